/*
 * Routes "NOTIFY" broadcasts to the one application, activity or fragment object that this
 * receiver was built for. The kind number given at construction picks the branch, and the branch
 * casts the stored callbacks object to that component's type. Each branch reads the integer NOTIFY
 * extra and checks that the extras it needs are present. Some branches also check that those
 * extras match the target's own session or channel ids. The work then goes to a Runnable posted
 * through runOnUiThread or ObvaliaApplication.runOnMainThread. The application branch also acts
 * inline: it paces license calls, tracks cast state, records errors, and creates or destroys
 * virtual video and audio devices.
 */
package app.notify;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import androidx.activity.h_2;
import androidx.emoji2.text.t_2;

import app.activation.ActivityTask;
import app.activation.AdapterRefresher;
import app.activation.BaseActivity;
import app.activation.ConnectorListUpdater;
import app.activation.VideoStateTask;
import app.activation.VideoTimeoutTask;
import app.activation.XCSessionField;

import app.brivozo.IconUpdateTask;
import app.brivozo.IncomingConnectionsFragment;
import app.brivozo.MainOptionsFragment;
import app.brivozo.MirrorPermissionActivity;
import app.brivozo.PlayerStateRunnable;
import app.brivozo.SessionExpiryTask;
import app.brivozo.SessionInfoUpdater;
import app.brivozo.SessionListUpdater;
import app.brivozo.StreamerModeFragment;

import app.dispatch.DispatchRunnable;
import app.dispatch.SessionTask;

import app.license.AppLog;
import app.license.AppUtil;

import okhttp3.Call;
import app.store.ActivationStore;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.MediaParams;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.XCAudioDimension;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.ErrorInfo;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

/**
 * One instance serves one receiving component, and both fields are final. The routing chosen at
 * construction therefore holds for the receiver's whole life.
 */
public final class NotifyReceiver extends BroadcastReceiver {
   // selects which component the notifications are dispatched to
   public final int kind;
   /**
    * Held as the common ComponentCallbacks type and cast in onReceive by kind. It must be an
    * ObvaliaApplication for 0, ObvaliaActivity for 1, FrontActivity for 2, InfoActivity for 3,
    * LiveActivity for 4, BaseActivity for 5, VideoActivity for 6, FrontTVActivity for 7,
    * IncomingConnectionsFragment for 8, StreamerModeFragment for 9, MainOptionsFragment for 10,
    * MirrorPermissionActivity for 11, and VideoTVActivity for any other value.
    */
   public final ComponentCallbacks target;

   /**
    * Neither argument is checked here. A kind that does not match the callbacks' real type only
    * shows up as a ClassCastException when the first broadcast arrives.
    */
   public NotifyReceiver(ComponentCallbacks callbacks, int kind) {
      this.kind = kind;
      this.target = callbacks;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      int kind = this.kind;
      ComponentCallbacks target = this.target;
      switch(kind) {
      // Application-wide branch: unlike the screen branches, several codes change fields on
      // ObvaliaApplication directly instead of posting a Runnable.
      case 0: {
         ObvaliaApplication application = (ObvaliaApplication)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            Handler handler = ObvaliaApplication.mainHandler;
            AppLog.error("ObvaliaApplication", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            Handler handler = ObvaliaApplication.mainHandler;
            androidx.activity.result.SharedHelpers.logWithNumber("notify ", notify, "ObvaliaApplication");
            switch(notify) {
            // Each tick takes one of two paths, chosen by d() on a t_2 built from the license key
            // loaded from settings.
            case 1: {
               AppLog.debug("ObvaliaApplication", "timer");
               LicenseSettings settings = SettingsManager.getInstance().load(application.getApplicationContext());
               if((new t_2(settings.licenseKey)).d()) {
                  // lastActivityTime works as a deadline: a new call is started only once uptime
                  // has passed it. Ticks that arrive earlier are ignored.
                  if(application.lastActivityTime < SystemClock.uptimeMillis()) {
                     // Any call still stored in webCall is cancelled through the shared client
                     // before a new one starts, so at most one call is tracked at a time.
                     if(application.webCall != null) {
                        AppLog.info("ObvaliaApplication", "cancel previous call");
                        Call previousCall = application.webCall;
                        HttpClientHolder.getInstance().cancel(previousCall);
                        application.webCall = null;
                     }

                     // Sets the next deadline from the uptime read just before. For example, if
                     // getTimeoutMillis(2) returned 30000 at uptime 100000, ticks before 130000
                     // skip the call.
                     long uptime = SystemClock.uptimeMillis();
                     application.lastActivityTime = AppLog.getTimeoutMillis(2) + uptime;
                     application.webCall = AppUtil.validateLicense(application.getApplicationContext(), new ActivationStore(), application.mirrorCallback, new t_2(settings.licenseKey));
                  }
               } else {
                  // A startTime of 0 means nothing is pending. A non-zero startTime that uptime
                  // has passed sends the unbind once, with a message joined from two string
                  // resources. Resetting the field to 0 stops later ticks from sending it again.
                  long startTime = application.startTime;
                  if(startTime != 0L && startTime < SystemClock.uptimeMillis()) {
                     AppLog.info("ObvaliaApplication", "send unbind");
                     String message = application.getString(R.string.This_is_trial_application_version) + ". " + application.getString(R.string.The_session_time_was_finished) + ".";
                     ObvaliaApplication.sendUnbind(application, message);
                     application.startTime = 0L;
                  }
               }
               break;
            }
            // Only FLOW 0 is tracked here; FLOW 1 starts and ends are handled by the video
            // screens. A missing FLOW also reads as 0 and so counts here.
            case 48:
               if(extras.getInt("FLOW") == 0) {
                  application.castStarted = true;
               }
               break;
            case 49:
               if(extras.getInt("FLOW") == 0) {
                  application.castStarted = false;
               }
               break;
            // Codes 56, 59 and 61 share one shape. Both SESSION and MEDIA_PARAMS must be present,
            // and the task gets both plus 0, 1 or 2 so it can tell the codes apart.
            case 56: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null) {
                     ObvaliaApplication.runOnMainThread(application, new NotificationTask(this, params, session, 0));
                  }
               }
               break;
            }
            case 59: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null) {
                     ObvaliaApplication.runOnMainThread(application, new NotificationTask(this, params, session, 1));
                  }
               }
               break;
            }
            case 61: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null) {
                     ObvaliaApplication.runOnMainThread(application, new NotificationTask(this, params, session, 2));
                  }
               }
               break;
            }
            // Codes 64 and 65 read no extras and post a ChannelTask with 0 or 1.
            case 64:
               ObvaliaApplication.runOnMainThread(application, new ChannelTask(this, 0));
               break;
            case 65:
               ObvaliaApplication.runOnMainThread(application, new ChannelTask(this, 1));
               break;
            // The ERROR extra is kept in connectionState, replacing any earlier one. The cast
            // throws if the extra is present but of another type.
            case 96: {
               Object error = extras.get("ERROR");
               if(error != null) {
                  application.connectionState = (ErrorInfo)error;
                  AppLog.info("ObvaliaApplication", "error message major " + application.connectionState.errorCode + " minor " + application.connectionState.mediaError + " details '" + application.connectionState.details + "'");
               } else {
                  AppLog.error("ObvaliaApplication", "invalid error message");
               }
               break;
            }
            // Codes 128 to 130 pass the code itself and the whole extras bundle, with 3, to an h_2
            // run on the main thread.
            case 128:
            case 129:
            case 130:
               ObvaliaApplication.runOnMainThread(application, new h_2(this, notify, extras, 3));
               break;
            // Foreground setup: reads the display, then creates one virtual video device and one
            // virtual audio device under the built-in ids and makes each the entry device.
            case 257: {
               WindowManager windowManager = (WindowManager)context.getSystemService("window");
               AppLog.info("ObvaliaApplication", "did foreground");
               // The network scan is started only on API level 30 and above. Older devices skip it
               // but still create the devices below.
               if(Build.VERSION.SDK_INT >= 30) {
                  AppLog.info("ObvaliaApplication", "start scanner");
                  NetworkScanner.getInstance().startScan(application.getApplicationContext(), application.connectionCallback);
               }

               // 1920x1080 stays in use only when no window manager is available. Otherwise it is
               // replaced by the measured display size.
               XCSize size = new XCSize(1920, 1080);
               float refreshRate;
               if(windowManager != null) {
                  Display display = windowManager.getDefaultDisplay();
                  size = AppUtil.getDisplaySize(display);
                  refreshRate = display.getRefreshRate();
                  // The clamp compares the truncated rate, not the float. For example, 29.97
                  // truncates to 29, so it becomes 30. A rate of 120.5 truncates to 120, passes,
                  // and is later cast to 120 where it is used.
                  if((int)refreshRate < 30) {
                     refreshRate = 30.0F;
                  }

                  if((int)refreshRate > 120) {
                     refreshRate = 120.0F;
                  }
               } else {
                  AppLog.error("ObvaliaApplication", "no window manager use default values");
                  // Without a window manager the rate falls back to 60 and the size keeps the
                  // default set above.
                  refreshRate = 60.0F;
               }

               XCVideoResolution resolution = new XCVideoResolution();
               // The clamped rate is cast to int here. The resulting resolution is passed twice:
               // once as built and once as a copy made through the copy constructor.
               XCVideoResolution landscapeResolution = new XCVideoResolution(size.width, size.height, (int)refreshRate, 1).rotate2landscape();
               XCVideoResolution landscapeCopy = new XCVideoResolution(landscapeResolution);
               XCCenterAction videoAction = XCCenterAction.getInstance();
               application.getApplicationContext();
               XCXID displayId = XCConstants.builtInDisplay;
               Context displayContext = application.getApplicationContext();
               String displayName;
               // The television check runs first, so a context that reports both television and
               // watch gets the television name. The audio name below is chosen the same way.
               if(XCToolApplication.isTelevision(displayContext)) {
                  displayName = "TV Display";
               } else if(XCToolApplication.isWatch(displayContext)) {
                  displayName = "Wearable Display";
               } else {
                  displayName = "Built-in Display";
               }

               // Created under XCConstants.builtInDisplay and then made the entry device under
               // the same id. Code 512 destroys it by that id.
               videoAction.mediaCreateVirtualVideoDevice(resolution, landscapeResolution, landscapeCopy, 0, 1162760014, 0, 1, displayId, displayName);
               // The display device created above becomes the entry device with first argument 1.
               // The audio device below is made the entry device with 0.
               XCCenterAction videoEntryAction = XCCenterAction.getInstance();
               application.getApplicationContext();
               videoEntryAction.mediaSetEntryDevice(1, displayId);
               XCCenterAction audioAction = XCCenterAction.getInstance();
               application.getApplicationContext();
               // The audio device is built from fixed format values and registered under the
               // built-in audio id.
               XCAudioDimension dimension = new XCAudioDimension(48000, 2, 16, 19525, 83);
               XCXID audioId = XCConstants.builtInAudio;
               Context audioContext = application.getApplicationContext();
               String audioName;
               if(XCToolApplication.isTelevision(audioContext)) {
                  audioName = "TV Default Audio";
               } else if(XCToolApplication.isWatch(audioContext)) {
                  audioName = "Wearable Default Audio";
               } else {
                  audioName = "Built-in Default Audio";
               }

               audioAction.mediaCreateVirtualAudioDevice(dimension, 0, 1162760014, 0, 1, audioId, audioName);
               XCCenterAction audioEntryAction = XCCenterAction.getInstance();
               application.getApplicationContext();
               audioEntryAction.mediaSetEntryDevice(0, audioId);
               break;
            }
            // Background teardown destroys five devices. The virtual video, loopback audio and
            // default audio devices are destroyed with first argument 0; the built-in display and
            // audio devices made on foreground are destroyed with 1. They are only recreated by
            // the next foreground code.
            case 512: {
               AppLog.info("ObvaliaApplication", "will background");
               XCCenterAction action = XCCenterAction.getInstance();
               application.getApplicationContext();
               action.mediaDestroyVirtualVideoDevice(0, XCConstants.virtualVideoDevice);
               XCCenterAction action1 = XCCenterAction.getInstance();
               application.getApplicationContext();
               action1.mediaDestroyVirtualAudioDevice(0, XCConstants.loopbackAudioDevice);
               XCCenterAction action2 = XCCenterAction.getInstance();
               application.getApplicationContext();
               action2.mediaDestroyVirtualAudioDevice(0, XCConstants.defaultAudioDevice);
               XCCenterAction action3 = XCCenterAction.getInstance();
               application.getApplicationContext();
               action3.mediaDestroyVirtualVideoDevice(1, XCConstants.builtInDisplay);
               XCCenterAction action4 = XCCenterAction.getInstance();
               application.getApplicationContext();
               action4.mediaDestroyVirtualAudioDevice(1, XCConstants.builtInAudio);
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // Only code 32 is acted on. retryCount rises by one for each such broadcast and is never
      // reset in this receiver, so the log shows a running count next to the reported state.
      case 1: {
         ObvaliaActivity activity = (ObvaliaActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = ObvaliaActivity.DEFAULT_FLAG;
            AppLog.error("ObvaliaActivity", "no extras");
         } else if(extras.getInt("NOTIFY") == 32) {
            int state = extras.getInt("STATE");
            activity.retryCount++;
            AppLog.info("ObvaliaActivity", "notifies " + activity.retryCount + " state " + state);
         }
         break;
      }
      // Phone front screen: session list changes, node field updates, state changes and channel
      // refreshes each post a different Runnable.
      case 2: {
         FrontActivity activity = (FrontActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = FrontActivity.NO_VALUE;
            AppLog.error("FrontActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // Codes 26 and 27 both need SESSION and post the same updater type, told apart by 0 or
            // 1.
            case 26: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  activity.runOnUiThread(new ConnectorListUpdater(this, session, 0));
               }
               break;
            }
            case 27: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  activity.runOnUiThread(new ConnectorListUpdater(this, session, 1));
               }
               break;
            }
            // Only three field ids are passed on. compareToString returns 0 on a match, so the
            // break runs when FIELDID is missing or matches none of status, user id and avatar.
            case 28: {
               XCXID fieldId = (XCXID)extras.get("FIELDID");
               if(fieldId == null || fieldId.compareToString("node.status.field") != 0 && fieldId.compareToString("node.userid.field") != 0 && fieldId.compareToString("node.avatar.field") != 0) {
                  break;
               }

               activity.runOnUiThread(new DispatchRunnable(this, fieldId, 6, false));
               break;
            }
            // STATE is forwarded without checking. A missing STATE reads as 0 and is still posted.
            case 32: {
               int state = extras.getInt("STATE");
               activity.runOnUiThread(new androidx.emoji2.text.StateRunnable(state, 7, this));
               break;
            }
            // Codes 62 and 63 filter on channel count in opposite ways. A session with channels
            // refreshes only on 62, and one with no channels only on 63.
            case 62: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && !session.channels.isEmpty()) {
                  activity.runOnUiThread(new AdapterRefresher(this, 0));
               }
               break;
            }
            case 63: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && session.channels.isEmpty()) {
                  activity.runOnUiThread(new AdapterRefresher(this, 1));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // Info screen: incoming channel info, totals and media parameter changes are each forwarded.
      case 3: {
         InfoActivity activity = (InfoActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = InfoActivity.defaultFlag;
            AppLog.error("InfoActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // SESSION must be present but is not forwarded. Only incoming channel info goes to the
            // runnable, together with 5.
            case 52:
               if((ClientState)extras.get("SESSION") != null) {
                  ChannelInfo channelInfo = (ChannelInfo)extras.get("CHANNEL_INFO");
                  if(channelInfo != null && channelInfo.direction.isIncoming()) {
                     activity.runOnUiThread(new androidx.fragment.app.d(this, 5, channelInfo));
                  }
               }
               break;
            // TOTAL_INFO alone is enough; no session check applies to code 53.
            case 53: {
               MediaTotalInfo totalInfo = (MediaTotalInfo)extras.get("TOTAL_INFO");
               if(totalInfo != null) {
                  activity.runOnUiThread(new androidx.fragment.app.d(this, 4, totalInfo));
               }
               break;
            }
            case 57: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null) {
                     activity.runOnUiThread(new SessionTask(this, params, session, 1));
                  }
               }
               break;
            }
            // Unlike code 57, code 61 needs only MEDIA_PARAMS and forwards it without a session.
            case 61: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null) {
                  activity.runOnUiThread(new DispatchRunnable(this, params, 7, false));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // Codes 64, 65 and 257 map to ActivityTask 1, 2 and 0. The streamer fragment branch uses the
      // same mapping with IconUpdateTask.
      case 4: {
         LiveActivity activity = (LiveActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = LiveActivity.defaultFlag;
            AppLog.error("LiveActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            int flag = LiveActivity.defaultFlag;
            androidx.activity.result.SharedHelpers.logWithNumber("notify ", notify, "LiveActivity");
            switch(notify) {
            case 64:
               AppLog.info("LiveActivity", "broadcast start");
               activity.runOnUiThread(new ActivityTask(this, 1));
               break;
            case 65:
               AppLog.info("LiveActivity", "broadcast stop");
               activity.runOnUiThread(new ActivityTask(this, 2));
               break;
            case 257:
               AppLog.info("LiveActivity", "did foreground");
               activity.runOnUiThread(new ActivityTask(this, 0));
               break;
            default:
               break;
            }
         }
         break;
      }
      // Code 56 needs both SESSION and MEDIA_PARAMS, yet neither is forwarded: the posted j_2 gets
      // only 20 and this receiver.
      case 5: {
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = BaseActivity.FLAG_NONE;
            AppLog.error("d0", "no extras");
         } else if(extras.getInt("NOTIFY") == 56 && (ClientState)extras.get("SESSION") != null && (MediaParams)extras.get("MEDIA_PARAMS") != null) {
            ((BaseActivity)target).runOnUiThread(new androidx.activity.j_2(20, this));
         }
         break;
      }
      // Phone video screen: most codes are filtered against the activity's own sessionId, and
      // channelId where relevant, so events for other sessions are dropped.
      case 6: {
         VideoActivity activity = (VideoActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = VideoActivity.ZERO;
            AppLog.error("VideoActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // Acts on the opposite outcome from the application tick. When d() on the stored key
            // returns false, the timeout task is posted with 0.
            case 1: {
               LicenseSettings settings = SettingsManager.getInstance().load(activity);
               if(!(new t_2(settings.licenseKey)).d()) {
                  activity.runOnUiThread(new VideoTimeoutTask(this, 0));
               }
               break;
            }
            // The session id must equal the activity's. Then the user id field posts with 0, the
            // avatar field posts with 1, and other fields are ignored.
            case 28: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && session.sessionId.compareTo(activity.sessionId) == 0) {
                  XCXID fieldId = (XCXID)extras.get("FIELDID");
                  if(fieldId != null) {
                     if(fieldId.compareToString("node.userid.field") == 0) {
                        activity.runOnUiThread(new XCSessionField(this, session, 0));
                     } else if(fieldId.equals(new XCXID().setFromString("node.avatar.field"))) {
                        activity.runOnUiThread(new XCSessionField(this, session, 1));
                     }
                  }
               }
               break;
            }
            // Only FLOW 1 is handled here; FLOW 0 is tracked by the application branch.
            // classifyStreamId is called even when STREAMID is missing, and the id is only logged
            // when present.
            case 48: {
               if(extras.getInt("FLOW") != 1) {
                  break;
               }

               XCXID streamId = (XCXID)extras.get("STREAMID");
               int streamKind = AppUtil.classifyStreamId(streamId);
               if(streamId != null) {
                  AppLog.info("VideoActivity", "stream start " + streamId.getString());
               }

               // Audio-class streams only store the interface count and post nothing. Video-class
               // streams store theirs and post FLAGS to VideoStateTask with 2. Any other class is
               // ignored.
               if(streamKind == 0) {
                  activity.audioInterfaces = extras.getInt("AUDIO_INTERFACES");
                  androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("stream start audio interfaces "), activity.audioInterfaces, "VideoActivity");
               } else if(streamKind == 1) {
                  int flags = extras.getInt("FLAGS");
                  activity.videoInterfaces = extras.getInt("VIDEO_INTERFACES");
                  AppLog.info("VideoActivity", "stream start video interfaces " + activity.videoInterfaces);
                  activity.runOnUiThread(new VideoStateTask(this, flags, 2));
               }
               break;
            }
            // Mirrors the start case for stream end. The video-class task gets 3 instead of 2, so
            // one task type handles both edges.
            case 49: {
               if(extras.getInt("FLOW") != 1) {
                  break;
               }

               XCXID streamId = (XCXID)extras.get("STREAMID");
               int streamKind = AppUtil.classifyStreamId(streamId);
               if(streamId != null) {
                  AppLog.info("VideoActivity", "stream end " + streamId.getString());
               }

               if(streamKind == 0) {
                  activity.audioInterfaces = extras.getInt("AUDIO_INTERFACES");
                  androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("stream end audio interfaces "), activity.audioInterfaces, "VideoActivity");
               } else if(streamKind == 1) {
                  int flags = extras.getInt("FLAGS");
                  activity.videoInterfaces = extras.getInt("VIDEO_INTERFACES");
                  AppLog.info("VideoActivity", "stream end video interfaces " + activity.videoInterfaces + " flags " + flags);
                  activity.runOnUiThread(new VideoStateTask(this, flags, 3));
               }
               break;
            }
            case 50:
               activity.runOnUiThread(new VideoTimeoutTask(this, 1));
               break;
            case 52: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  ChannelInfo channelInfo = (ChannelInfo)extras.get("CHANNEL_INFO");
                  if(channelInfo != null && session.sessionId.compareTo(activity.sessionId) == 0 && channelInfo.channelId.compareTo(activity.channelId) == 0) {
                     activity.runOnUiThread(new DispatchRunnable(this, channelInfo, 11, false));
                  }
               }
               break;
            }
            // The whole extras bundle is forwarded, but only for streams that classifyStreamId
            // puts in class 1.
            case 54:
               if(AppUtil.classifyStreamId((XCXID)extras.get("STREAMID")) == 1) {
                  activity.runOnUiThread(new DispatchRunnable(this, extras, 10, false));
               }
               break;
            case 58: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null) {
                  activity.runOnUiThread(new DispatchRunnable(this, params, 12, false));
               }
               break;
            }
            // The notify code itself goes to VideoStateTask with 1, so the task can tell 59, 61,
            // 62 and 63 apart. MEDIA_PARAMS must belong to this activity's session.
            case 59:
            case 61:
            case 62:
            case 63: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null && params.sessionId.equals(activity.sessionId)) {
                  activity.runOnUiThread(new VideoStateTask(this, notify, 1));
               }
               break;
            }
            // Code 60 goes to the same task type with 0 instead of 1.
            case 60: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null && params.sessionId.equals(activity.sessionId)) {
                  activity.runOnUiThread(new VideoStateTask(this, notify, 0));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // TV front screen: same codes as the phone front screen, handled with SessionListUpdater and
      // SessionTask.
      case 7: {
         FrontTVActivity activity = (FrontTVActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int state = FrontTVActivity.DEFAULT_STATE;
            AppLog.error("FrontTVActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            case 26: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  activity.runOnUiThread(new SessionListUpdater(this, session, 0));
               }
               break;
            }
            case 27: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  activity.runOnUiThread(new SessionListUpdater(this, session, 1));
               }
               break;
            }
            // Unlike the phone front screen, no field-name filter applies. SESSION, FIELDID and
            // the BUFFER byte array must all be present, and all three are forwarded.
            case 28: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session == null) {
                  break;
               }

               XCXID fieldId = (XCXID)extras.get("FIELDID");
               if(fieldId == null) {
                  break;
               }

               byte[] buffer = extras.getByteArray("BUFFER");
               if(buffer == null) {
                  break;
               }

               activity.runOnUiThread(new SessionTask(this, session, fieldId, buffer));
               break;
            }
            case 32: {
               int state = extras.getInt("STATE");
               activity.runOnUiThread(new androidx.emoji2.text.StateRunnable(state, 10, this));
               break;
            }
            // As on the phone front screen, 62 fires only for sessions with channels and 63 only
            // for sessions without. Here the session is forwarded with 2 or 3.
            case 62: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && !session.channels.isEmpty()) {
                  activity.runOnUiThread(new SessionListUpdater(this, session, 2));
               }
               break;
            }
            case 63: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && session.channels.isEmpty()) {
                  activity.runOnUiThread(new SessionListUpdater(this, session, 3));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // Fragment branches post through fragment.activity. That field must be set whenever a
      // broadcast can arrive, or the post throws a NullPointerException.
      case 8: {
         IncomingConnectionsFragment fragment = (IncomingConnectionsFragment)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            AppLog.error("n", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // As in the info screen, only incoming channel info with a session present is
            // forwarded. Here both go to SessionTask with 3.
            case 52: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  ChannelInfo channelInfo = (ChannelInfo)extras.get("CHANNEL_INFO");
                  if(channelInfo != null && channelInfo.direction.isIncoming()) {
                     fragment.activity.runOnUiThread(new SessionTask(this, channelInfo, session, 3));
                  }
               }
               break;
            }
            case 53: {
               MediaTotalInfo totalInfo = (MediaTotalInfo)extras.get("TOTAL_INFO");
               if(totalInfo != null) {
                  fragment.activity.runOnUiThread(new DispatchRunnable(this, totalInfo, 16, false));
               }
               break;
            }
            // Any direction is accepted here. The options fragment's code 57 branch, by contrast,
            // takes only incoming parameters.
            case 57: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null) {
                     fragment.activity.runOnUiThread(new SessionTask(this, params, session, 4));
                  }
               }
               break;
            }
            case 61: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null) {
                  fragment.activity.runOnUiThread(new DispatchRunnable(this, params, 17, false));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // The nested checks are equivalent to a switch: 64 posts IconUpdateTask 1, 65 posts 2, 257
      // posts 0, and other codes do nothing.
      case 9: {
         StreamerModeFragment fragment = (StreamerModeFragment)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            AppLog.error("q", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            if(notify != 64) {
               if(notify != 65) {
                  if(notify == 257) {
                     AppLog.info("q", "did foreground");
                     fragment.activity.runOnUiThread(new IconUpdateTask(this, 0));
                  }
               } else {
                  AppLog.info("q", "broadcast stop");
                  fragment.activity.runOnUiThread(new IconUpdateTask(this, 2));
               }
            } else {
               AppLog.info("q", "broadcast start");
               fragment.activity.runOnUiThread(new IconUpdateTask(this, 1));
            }
         }
         break;
      }
      case 10: {
         MainOptionsFragment fragment = (MainOptionsFragment)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            AppLog.error("r", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // Only incoming parameters are forwarded. Note that the session comes before the
            // parameters in this SessionTask call, unlike the other SessionTask calls.
            case 57: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null && params.direction.isIncoming()) {
                     fragment.activity.runOnUiThread(new SessionTask(this, session, params, 5));
                  }
               }
               break;
            }
            // Both the session id and the channel id must equal the fragment's. The posted j_2
            // gets only 28 and this receiver.
            case 61: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
                  if(params != null && session.sessionId.compareTo(fragment.sessionId) == 0 && params.channelId.compareTo(fragment.channelId) == 0) {
                     fragment.activity.runOnUiThread(new androidx.activity.j_2(28, this));
                  }
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      // Same shape as kind 5: code 56 with both extras present posts a j_2, here with 29, and
      // forwards neither extra.
      case 11: {
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int requestCode = MirrorPermissionActivity.DEFAULT_REQUEST_CODE;
            AppLog.error("s", "no extras");
         } else if(extras.getInt("NOTIFY") == 56 && (ClientState)extras.get("SESSION") != null && (MediaParams)extras.get("MEDIA_PARAMS") != null) {
            ((MirrorPermissionActivity)target).runOnUiThread(new androidx.activity.j_2(29, this));
         }
         break;
      }
      // Reached by every kind outside 0 to 11, including negative values, so the target must then
      // be a VideoTVActivity.
      default: {
         VideoTVActivity activity = (VideoTVActivity)target;
         Bundle extras = intent.getExtras();
         if(extras == null) {
            int flag = VideoTVActivity.ZERO;
            AppLog.error("VideoTVActivity", "no extras");
         } else {
            int notify = extras.getInt("NOTIFY");
            switch(notify) {
            // As on the phone video screen, the expiry task is posted with 0 only when d() on the
            // stored key returns false.
            case 1: {
               LicenseSettings settings = SettingsManager.getInstance().load(activity);
               if(!(new t_2(settings.licenseKey)).d()) {
                  activity.runOnUiThread(new SessionExpiryTask(this, 0));
               }
               break;
            }
            // Both field ids are matched with compareToString. The user id posts
            // SessionInfoUpdater 0 and the avatar posts 1.
            case 28: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null && session.sessionId.compareTo(activity.sessionId) == 0) {
                  XCXID fieldId = (XCXID)extras.get("FIELDID");
                  if(fieldId != null) {
                     if(fieldId.compareToString("node.userid.field") == 0) {
                        activity.runOnUiThread(new SessionInfoUpdater(this, session, 0));
                     } else if(fieldId.compareToString("node.avatar.field") == 0) {
                        activity.runOnUiThread(new SessionInfoUpdater(this, session, 1));
                     }
                  }
               }
               break;
            }
            // Same FLOW 1 and stream-class rules as the phone video screen. The video-class result
            // goes to PlayerStateRunnable with 2.
            case 48: {
               if(extras.getInt("FLOW") != 1) {
                  break;
               }

               XCXID streamId = (XCXID)extras.get("STREAMID");
               int streamKind = AppUtil.classifyStreamId(streamId);
               if(streamId != null) {
                  AppLog.info("VideoTVActivity", "stream start " + streamId.getString());
               }

               if(streamKind == 0) {
                  activity.audioInterfaces = extras.getInt("AUDIO_INTERFACES");
                  androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("audio interfaces "), activity.audioInterfaces, "VideoTVActivity");
               } else if(streamKind == 1) {
                  int flags = extras.getInt("FLAGS");
                  activity.videoInterfaces = extras.getInt("VIDEO_INTERFACES");
                  activity.runOnUiThread(new PlayerStateRunnable(this, flags, 2));
               }
               break;
            }
            // Stream end mirrors the start case, with PlayerStateRunnable given 3.
            case 49: {
               if(extras.getInt("FLOW") != 1) {
                  break;
               }

               XCXID streamId = (XCXID)extras.get("STREAMID");
               int streamKind = AppUtil.classifyStreamId(streamId);
               if(streamId != null) {
                  AppLog.info("VideoTVActivity", "stream end " + streamId.getString());
               }

               if(streamKind == 0) {
                  activity.audioInterfaces = extras.getInt("AUDIO_INTERFACES");
                  androidx.activity.result.SharedHelpers.logBuiltWithNumber(new StringBuilder("stream end audio interfaces "), activity.audioInterfaces, "VideoTVActivity");
               } else if(streamKind == 1) {
                  int flags = extras.getInt("FLAGS");
                  activity.videoInterfaces = extras.getInt("VIDEO_INTERFACES");
                  AppLog.info("VideoTVActivity", "stream end video interfaces " + activity.videoInterfaces);
                  activity.runOnUiThread(new PlayerStateRunnable(this, flags, 3));
               }
               break;
            }
            case 50:
               activity.runOnUiThread(new SessionExpiryTask(this, 1));
               break;
            // The session and channel ids must both equal the activity's before SessionTask is
            // posted with 6.
            case 52: {
               ClientState session = (ClientState)extras.get("SESSION");
               if(session != null) {
                  ChannelInfo channelInfo = (ChannelInfo)extras.get("CHANNEL_INFO");
                  if(channelInfo != null && session.sessionId.compareTo(activity.sessionId) == 0 && channelInfo.channelId.compareTo(activity.channelId) == 0) {
                     activity.runOnUiThread(new SessionTask(this, channelInfo, session, 6));
                  }
               }
               break;
            }
            case 54:
               if(AppUtil.classifyStreamId((XCXID)extras.get("STREAMID")) == 1) {
                  activity.runOnUiThread(new DispatchRunnable(this, extras, 20, false));
               }
               break;
            case 58: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null) {
                  activity.runOnUiThread(new DispatchRunnable(this, params, 21, false));
               }
               break;
            }
            // The notify code is forwarded to PlayerStateRunnable with 1. Code 62 has no case in
            // this switch, so it falls to default here.
            case 59:
            case 61:
            case 63: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null && params.sessionId.equals(activity.sessionId)) {
                  activity.runOnUiThread(new PlayerStateRunnable(this, notify, 1));
               }
               break;
            }
            // Code 60 is forwarded with 0, after the same session check.
            case 60: {
               MediaParams params = (MediaParams)extras.get("MEDIA_PARAMS");
               if(params != null && params.sessionId.equals(activity.sessionId)) {
                  activity.runOnUiThread(new PlayerStateRunnable(this, notify, 0));
               }
               break;
            }
            default:
               break;
            }
         }
         break;
      }
      }

   }
}
