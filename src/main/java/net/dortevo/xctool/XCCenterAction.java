/*
 * Routes media, connector, node and ID-sequencer requests to the XCDeam singleton, but only while
 * an XCNetstreamService reference is held. getInstance lazily builds one shared instance.
 * bindNetworkService binds the service through an XCDualServiceConnection that is given this
 * instance, setService is the only shown way mService becomes non-null, and unbindNetworkService
 * clears both the connection and the service reference. When mService is null, each request method
 * logs a warning naming itself and returns a fixed fallback without calling XCDeam: -100 for int
 * status, 0 for long, false, null, or a new XCXID or XCCodecMedia. Callers must read these
 * fallbacks as "no service".
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.license.AppLog;
import app.license.AppUtil;

import java.nio.ByteBuffer;

@Keep
public class XCCenterAction
{
    /**
     * Resolves to "XCCenterAction", since getSimpleName drops the package. Every log line here
     * uses it, and getTag returns it.
     */
    private static final String TAG = XCCenterAction.class.getSimpleName();

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null value also sees a fully constructed object, not one whose constructor has not
     * finished.
     */
    private static volatile XCCenterAction mInstance = null;

    /**
     * Non-null means the service is available. Most methods use it only as a gate and then call
     * XCDeam.getInstance(), not this object. waitAction is the one method that calls into it
     * directly. It is written by setService and cleared by unbindNetworkService.
     */
    private XCNetstreamService mService = null;
    /**
     * Non-null from bindNetworkService until unbindNetworkService. It keeps a second bind from
     * registering another connection. Android also needs this same object passed to unbindService.
     */
    private ServiceConnection mConnection = null;

    /**
     * Private, so getInstance is the only way to get an instance. "create" is logged each time a
     * new object is built, which includes the first getInstance after each release.
     */
    private XCCenterAction() {
        AppLog.info(TAG, "create");
    }

    /**
     * Static, but it writes the field of the object passed in, not of mInstance. After release, a
     * call with the old object does not affect the new singleton. Passing null for s puts that
     * object back into no-service mode.
     */
    public static void setService(XCCenterAction action, XCNetstreamService s)
    {
        action.mService = s;
    }

    /**
     * Gives code outside the class the log tag without exposing the private field.
     */
    public static String getTag()
    {
        return TAG;
    }

    /**
     * The first null check skips the lock once an instance exists. The second check, made while
     * holding the class lock, ensures that two threads which both saw null still create only one
     * object: the second thread to get the lock finds mInstance already set.
     */
    public static XCCenterAction getInstance()
    {
        if (mInstance == null) {
            synchronized (XCCenterAction.class) {
                if (mInstance == null)
                    mInstance = new XCCenterAction();
            }
        }

        return mInstance;
    }

    /**
     * Only drops the static reference. The next getInstance builds a fresh object with no service
     * and no connection. The old object keeps its own mService and mConnection, and only
     * unbindNetworkService called on that old object clears them.
     */
    public static void release()
    {
        synchronized (XCCenterNotify.class) {
            mInstance = null;
        }
    }

    /**
     * Binds at most once per instance. While mConnection is non-null, later calls only log
     * "already binded", until unbindNetworkService resets it.
     */
    public void bindNetworkService(Context c)
    {
        AppLog.info(TAG, "bindNetworkService");

        // mConnection is set before bindService runs and is kept even if the bind returns false. A
        // failed bind therefore still makes later calls take the "already binded" branch.
        if (mConnection == null) {
            // The connection is given this instance rather than reading mInstance later, so it
            // stays tied to the object that made the bind.
            mConnection = new XCDualServiceConnection(1, this);

            // The Intent names the service class directly. Flags 0 omits Context.BIND_AUTO_CREATE,
            // so under Android's binding rules this call does not create the service itself. The
            // connection is only delivered once the service is running.
            boolean b = c.bindService(
                    new Intent(c, XCNetstreamService.class), mConnection, 0);
            AppLog.info(TAG, "bind result " + b);
        }
        else
            AppLog.info(TAG, "already binded");
    }

    /**
     * The fallback is null, unlike the connectorGet* methods, which return a new XCXID. Callers of
     * buildChannelID and buildStreamID must null-check.
     */
    public XCXID buildChannelID(int flags, int channelIn)
    {
        if (mService != null)
            return XCDeam.getInstance().buildChannelID(flags, channelIn);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCXID buildStreamID(int flags, int channelIn, int streamIn)
    {
        if (mService != null)
            return XCDeam.getInstance().buildStreamID(flags, channelIn, streamIn);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * -100 is the fallback shared by every int-returning method here. For example,
     * changeServiceState(1) before setService returns -100 and logs "action no service" followed
     * by this method's name.
     */
    public int changeServiceState(int state)
    {
        if (mService != null)
            return XCDeam.getInstance().changeState(state);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Returns nothing, so without a service the call is silently skipped apart from the warning
     * log. configureVideoProcessing below behaves the same way.
     */
    public void configureAudioProcessing(boolean enable, int delay, int flags)
    {
        if (mService != null)
            XCDeam.getInstance().configureAudioProcessing(enable, delay, flags);
        else
            AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
    }

    public void configureVideoProcessing(boolean enable, int delayNs, int flags)
    {
        if (mService != null)
            XCDeam.getInstance().configureVideoProcessing(enable, delayNs, flags);
        else
            AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
    }

    public int connectorChannelBind(@NonNull XCXID sessionID, @NonNull XCXID channelID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorChannelBind(sessionID, channelID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * false is the fallback for all boolean queries here, so without a service "not bound" and "no
     * service" look the same to the caller. Only the warning log tells them apart.
     */
    public boolean connectorChannelIsBinded(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorChannelIsBinded(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    public boolean connectorChannelIsInProgress(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorChannelIsInProgress(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    public boolean connectorChannelIsIncoming(@NonNull XCXID channelID)
    {
        if (mService != null) {
            return XCDeam.getInstance().connectorChannelIsIncoming(channelID);
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    public boolean connectorChannelIsOutgoing(@NonNull XCXID channelID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorChannelIsOutgoing(channelID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    public int connectorChannelUnbind(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorChannelUnbind(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Without a service this returns a freshly built XCXID rather than null, so callers can use
     * the result without a null check. The same holds for the other connectorGet* lookups down to
     * connectorGetInProgressSessionID.
     */
    public XCXID connectorGetBindedChannelID(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetBindedChannelID(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    public XCXID connectorGetBindedSessionID(@NonNull XCXID channelID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetBindedSessionID(channelID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    public XCXID connectorGetConfiguredChannelID(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetConfiguredChannelID(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    public XCXID connectorGetConfiguredSessionID(@NonNull XCXID channelID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetConfiguredSessionID(channelID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    public XCXID connectorGetInProgressChannelID(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetInProgressChannelID(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    public XCXID connectorGetInProgressSessionID(@NonNull XCXID channelID)
    {
        if (mService != null)
            return XCDeam.getInstance().connectorGetInProgressSessionID(channelID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCXID();
    }

    /**
     * connectorIsBroadcast and connectorIsInProgress take no ID and ask about the connector as a
     * whole. Both report false when there is no service.
     */
    public boolean connectorIsBroadcast()
    {
        if (mService != null)
            return XCDeam.getInstance().connectorIsBroadcast();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    public boolean connectorIsInProgress()
    {
        if (mService != null)
            return XCDeam.getInstance().connectorIsInProgress();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return false;
    }

    /**
     * Start, stop and sync return XCDeam's int result as is, or -100 when there is no service.
     */
    public int connectorStartBroadcast()
    {
        if (mService != null)
            return XCDeam.getInstance().connectorStartBroadcast();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int connectorStopBroadcast()
    {
        if (mService != null)
            return XCDeam.getInstance().connectorStopBroadcast();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int connectorSync()
    {
        if (mService != null)
            return XCDeam.getInstance().connectorSync();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * 0 is returned both here and for the long-valued counts below. Without a service, a caller
     * cannot tell it from a real 0 result.
     */
    public int getCPUType()
    {
        if (mService != null)
            return XCDeam.getInstance().getCPUType();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * getFirstUUID, getInvalidUUID and getLastUUID all fall back to null rather than to an empty
     * XCXID.
     */
    public XCXID getFirstUUID()
    {
        if (mService != null)
            return XCDeam.getInstance().getFirstUUID();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCXID getInvalidUUID()
    {
        if (mService != null)
            return XCDeam.getInstance().getInvalidUUID();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCXID getLastUUID()
    {
        if (mService != null)
            return XCDeam.getInstance().getLastUUID();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * The buffer is passed through untouched. This method neither reads nor changes its position
     * or limit, and size travels as a separate argument.
     */
    public int mediaAudioPushBuffer
            (@NonNull XCXID mediaID, ByteBuffer pcmFrame, long size,
             XCMediaPush pushType, XCAudioInfo extra)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaAudioPushBuffer(
                    mediaID, pcmFrame, size, pushType, extra);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Both arguments are plain Object, so no type check happens here. Whatever is passed goes
     * straight to XCDeam.
     */
    public int mediaConfigurePreview(Object object, Object previewSurface)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaConfigurePreview(object, previewSurface);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Seven arguments are forwarded in the same order, and without a service the method returns
     * -100 like the other int methods. mediaCreateVirtualVideoDevice below does the same with its
     * nine arguments.
     */
    public int mediaCreateVirtualAudioDevice(@NonNull XCAudioDimension dimension,
         int bitsPerSample, int channels,  int formatType, int managerPreset,
         XCXID from, String deviceNameToFind)
    {
        if (mService != null) {
            return XCDeam.getInstance().mediaCreateVirtualAudioDevice(
                    dimension, bitsPerSample, channels,
                    formatType, managerPreset, from, deviceNameToFind);
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaCreateVirtualVideoDevice(
            XCVideoResolution cropDimension, XCVideoResolution scaleDimension,
            XCVideoResolution targetDimension, int pixelFormat, int fps,
            int managerPreset, int hw2dEffect, XCXID from, String deviceNameToFind)
    {
        if (mService != null) {
            return XCDeam.getInstance().mediaCreateVirtualVideoDevice(
                    cropDimension, scaleDimension, targetDimension,
                    pixelFormat, fps, managerPreset, hw2dEffect, from, deviceNameToFind);
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * The destroy calls take the same managerPreset and from values as the matching create calls,
     * and fall back to -100.
     */
    public int mediaDestroyVirtualAudioDevice(int managerPreset,
           XCXID from)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaDestroyVirtualAudioDevice(managerPreset, from);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaDestroyVirtualVideoDevice(int managerPreset,
          XCXID from)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaDestroyVirtualVideoDevice(managerPreset, from);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * The XCValue getters (brightness, contrast, hue, saturation) return null without a service,
     * unlike mediaGetDecoder and mediaGetEncoder, which return empty objects.
     */
    public XCValue mediaGetBrightness()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetBrightness();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCValue mediaGetContrast()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetContrast();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * The fallback is a new empty XCCodecMedia rather than null.
     */
    public XCCodecMedia mediaGetDecoder(int startPosition, int defaultIndex)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetDecoder(startPosition, defaultIndex);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCCodecMedia();
    }

    /**
     * A 0 fallback means a loop bounded by this count runs zero times when there is no service.
     * The paired getter is then never reached.
     */
    public long mediaGetDecodersCount(int defaultIndex)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetDecodersCount(defaultIndex);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public XCCodecMedia mediaGetEncoder(int startPosition, int defaultIndex)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetEncoder(startPosition, defaultIndex);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return new XCCodecMedia();
    }

    public long mediaGetEncodersCount(int defaultIndex)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetEncodersCount(defaultIndex);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public XCValue mediaGetHue()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetHue();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCValue mediaGetSaturation()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetSaturation();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * startPosition is a long here, while the decoder and encoder getters take int positions.
     * Without a service the result is null.
     */
    public XCVideoResolution mediaGetVideoResolution
            (@NonNull XCXID sessionID, long startPosition)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetVideoResolution(sessionID,startPosition);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * Returns 0 without a service, so a loop over resolutions bounded by this count runs zero
     * times.
     */
    public long mediaGetVideoResolutionCount(@NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaGetVideoResolutionCount(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * The reset and select methods return XCDeam's int status, or -100 without a service.
     */
    public int mediaResetEntryDevice(int entryType)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaResetEntryDevice(entryType);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaResetSourceDevice(int sourceResetType)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaResetSourceDevice(sourceResetType);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSelectDecoder(int selectPosition, int startPosition)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSelectDecoder(selectPosition, startPosition);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSelectEncoder(int selectPosition, int startPosition)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSelectEncoder(selectPosition, startPosition);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSelectVideoResolution(@NonNull XCXID sessionID, XCVideoResolution res)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSelectVideoResolution(sessionID, res);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Goes to XCDeam.mediaSendSetBrightness and returns a long, with 0 as the fallback. This is a
     * different path from mediaSetBrightness, which returns an int status and falls back to -100.
     * The other mediaSend* methods here follow the same long/0 pattern.
     */
    public long mediaSendBrightness(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetBrightness(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendContrast(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetContrast(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendHue(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetHue(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendSaturation(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetSaturation(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendSetBitratePolicy(int policyFlags)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetBitratePolicy(policyFlags);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendSetDelayPreview(int flags)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetDelayPreview(flags);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendSetForceAspectRatio(boolean keepAspectRatio)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetForceAspectRatio(keepAspectRatio);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * Both scale factors are forwarded as doubles with no range check in this method.
     */
    public long mediaSendSetScale(double xScale, double yScale)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendSetScale(xScale, yScale);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendStartPreview()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendStartPreview();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long mediaSendStopPreview()
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSendStopPreview();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * The int-returning setters fall back to -100, unlike the long-returning mediaSend* methods
     * above, which fall back to 0.
     */
    public int mediaSetBrightness(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetBrightness(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSetContrast(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetContrast(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * Takes an entry type plus a session, while mediaResetEntryDevice takes only the type.
     */
    public int mediaSetEntryDevice(int entryType, @NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetEntryDevice(entryType, sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSetHue(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetHue(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSetSaturation(XCValue value)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetSaturation(value);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public int mediaSetSourceDevice(int sourceResetType, @NonNull XCXID sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaSetSourceDevice(sourceResetType, sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    /**
     * The second long argument here is a timestamp, while in mediaAudioPushBuffer it is a size.
     * The buffer is forwarded untouched.
     */
    public int mediaVideoPushBuffer(@NonNull XCXID mediaID, ByteBuffer buffer,
          long timestamp, XCMediaPush pushType, XCVideoInfo extra)
    {
        if (mService != null)
            return XCDeam.getInstance().mediaVideoPushBuffer(
                    mediaID, buffer, timestamp, pushType, extra);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return -100;
    }

    public long nodeSendAddBan(BanAddress ban)
    {
        if (mService != null) {
            throw new NullPointerException();
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * The node request methods return a long from XCDeam, or 0 without a service.
     */
    public long nodeSendConnect(@NonNull XCAddress address)
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendConnect(address);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendDeleteBan(BanAddress ban)
    {
        if (mService != null) {
            throw new NullPointerException();
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendDisconnect(@NonNull XCAddress address)
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendDisconnect(address);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * The byte array is passed by reference without copying. This method adds no null check for
     * destinationID or targetData.
     */
    public long nodeSendField(XCXID destinationID, byte[] targetData)
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendField(destinationID, targetData);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendLinkAdd(@NonNull XCNetwork network)
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendLinkAdd(network);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendLinkDel(@NonNull XCNetwork network)
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendLinkDel(network);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendRequestIfaces()
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendRequestIfaces();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendRequestState()
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendRequestState();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendResync()
    {
        if (mService != null)
            return XCDeam.getInstance().nodeSendResync();

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    public long nodeSendStatus(NodeStatus status)
    {
        if (mService != null) {
            throw new NullPointerException();
        }

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return 0;
    }

    /**
     * Both sequencer methods return null without a service, so a generated ID must be null-checked
     * before use.
     */
    public XCXID sequencerGenerateSimpleID(int sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().sequencerGenerateSimpleID(sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    public XCXID sequencerGenerateUniqueID(XCXID uuid, int sessionID)
    {
        if (mService != null)
            return XCDeam.getInstance().sequencerGenerateUniqueID(uuid, sessionID);

        AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
        return null;
    }

    /**
     * Can be called at any time. Each step checks its own field and, when that field is already
     * null, only logs.
     */
    public void unbindNetworkService(Context c)
    {
        AppLog.info(TAG, "unbindNetworkService");

        if (mConnection != null) {
            AppLog.info(TAG, "unbind service");

            // The same connection object created in bindNetworkService is passed back. Resetting
            // mConnection afterwards lets the next bindNetworkService register a new connection.
            c.unbindService(mConnection);
            mConnection = null;
        }
        else
            AppLog.info(TAG, "no service connection");

        // mService is cleared here directly instead of waiting for a disconnect callback. Request
        // methods return their fallbacks as soon as this returns.
        if (mService != null)
            mService = null;
        else
            AppLog.info(TAG, "no service");
    }

    /**
     * Calls into the held service itself rather than XCDeam, always passing 0 as the second
     * argument. Without a service it only logs.
     */
    public void waitAction(long delayWait)
    {
        if (mService != null)
            mService.waitAction(delayWait, 0);
        else
            AppLog.warn(TAG, "action no service " + AppUtil.getCurrentMethodName());
    }
}
