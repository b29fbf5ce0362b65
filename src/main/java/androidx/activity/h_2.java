/*
 * Runs one deferred action chosen by kind a, using a target c, an int value b and an argument d,
 * so each action can be posted to a handler. The actions are: delivering or storing an activity
 * result, reporting an intent-sender failure, applying a typeface, reporting a capture-service
 * error and shutting the service down, showing update status, finishing an install-session stream,
 * or setting a bottom-sheet state. The general constructor takes its parameters in the order
 * target, value, argument, kind. The two typed constructors fix kind at 2 and 8, and kind 8
 * reaches the default branch.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.ActivityUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.c_2;
import androidx.fragment.app.b0;

import app.activation.DownloadListener;
import app.activation.UpdateCallback;
import app.brivozo.UpdateFragment;
import app.license.AppLog;
import app.notify.NotifyReceiver;
import outcome.ResultHolder;
import text.StringHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.UpdateActivity;
import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public final class h_2 implements Runnable {
    public final int a;
    public final Object d;
    public final Object c;
    public final int b;

    /**
     * Parameter order differs from field order: kind goes to a, target to c, value to b and
     * argument to d.
     */
    public h_2(Object target, int value, Object argument, int kind) {
        this.a = kind;
        this.c = target;
        this.b = value;
        this.d = argument;
    }

    @Override
    public final void run() {
        int kind = this.a;
        int value = this.b;
        Object target = this.c;
        Object argument = this.d;
        // Status code reported when closing the download stream fails. On success it is replaced
        // by value.
        int rcCode = 7;
        switch (kind) {
            case 0:
                i_2 registry = (i_2) target;
                Object resultValue = ((ResultHolder) argument).value;
                // If no key is mapped to the request code, the result is dropped. When a callback
                // is registered, the result is delivered only if the key was still in the launched
                // set d, so each launch delivers at most once. Without a callback, any entry for
                // the key is removed from g and the result is stored in f.
                String key = (String) registry.a.get(value);
                if (key != null) {
                    c_2 callback = (c_2) registry.e.get(key);
                    if (callback != null) {
                        b0 launcher = callback.a;
                        if (registry.d.remove(key)) {
                            launcher.a(resultValue);
                        }
                        return;
                    } else {
                        registry.g.remove(key);
                        registry.f.put(key, resultValue);
                        return;
                    }
                }
                return;
            case 1:
                i_2 registry2 = (i_2) target;
                // Wraps the exception in an Intent with the intent-sender request action. That
                // Intent goes to registry2.a with result code 0, which is
                // Activity.RESULT_CANCELED.
                registry2.a(value, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) argument));
                return;
            case 2:
                ((TextView) argument).setTypeface((Typeface) target, value);
                return;
            case 3:
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                String string = ((ObvaliaApplication) notifyReceiver.target).getString(R.string.General_error_in_capture_service) + ".";
                SparseArray<Object> sparseArray = new SparseArray<>();
                sparseArray.put(32, 22);
                // Value 129 or 130 selects a specific message. Any other value keeps the general
                // error text.
                if (value == 129) {
                    string = ((ObvaliaApplication) notifyReceiver.target).getString(R.string.Failed_on_start_capture_service) + ".";
                } else if (value == 130) {
                    string = ((ObvaliaApplication) notifyReceiver.target).getString(R.string.Failed_on_capture_screen_image) + ".";
                }
                Bundle bundle = (Bundle) argument;
                String details = (String) bundle.get("DETAILS");
                // Details are appended only when the bundle holds a non-empty DETAILS string.
                if (details != null && !details.isEmpty()) {
                    string = StringHelper.builder(string, " ").append(((ObvaliaApplication) notifyReceiver.target).getString(R.string.Details)).append(": ").append(details).append(".").toString();
                }
                sparseArray.put(10, string);
                Context applicationContext = ((ObvaliaApplication) notifyReceiver.target).getApplicationContext();
                // After the notice is shown, teardown runs in a fixed order, each step logged
                // first: stop the capture service, unbind the connector channel, sync, and stop
                // broadcasting.
                ActivityUtils.showNotice(applicationContext, sparseArray);
                Handler handler = ObvaliaApplication.mainHandler;
                AppLog.logInfo("ObvaliaApplication", "stop capture service");
                ObvaliaApplication.stopCaptureService(((ObvaliaApplication) notifyReceiver.target).getApplicationContext());
                AppLog.logInfo("ObvaliaApplication", "unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                AppLog.logInfo("ObvaliaApplication", "sync");
                XCCenterAction.getInstance().connectorSync();
                AppLog.logInfo("ObvaliaApplication", "stop broadcast");
                XCCenterAction.getInstance().connectorStopBroadcast();
                return;
            case 4:
                UpdateActivity updateActivity = ((app.activation.UpdateCallback) target).activity;
                String str3 = (String) argument;
                int i4 = UpdateActivity.STATE_IDLE;
                updateActivity.showState(str3, value);
                return;
            case 5:
                DownloadListener downloadListener = (DownloadListener) target;
                String str4 = (String) argument;
                // fsync commits the session's written data to disk before the stream is closed. On
                // IOException the message becomes the failure text, rcCode stays 7, and outStream
                // is not cleared.
                try {
                    PackageInstaller.Session session = ((UpdateActivity) downloadListener.owner).installSession;
                    if (session != null) {
                        session.fsync(((UpdateActivity) downloadListener.owner).outStream);
                    }
                    ((UpdateActivity) downloadListener.owner).outStream.close();
                    ((UpdateActivity) downloadListener.owner).outStream = null;
                    rcCode = value;
                } catch (IOException e) {
                    int i5 = UpdateActivity.STATE_IDLE;
                    AppLog.logError("UpdateActivity", "failed on close " + e.getMessage());
                    str4 = ((UpdateActivity) downloadListener.owner).getString(R.string.Failed_on_update_the_application) + ". " + ((UpdateActivity) downloadListener.owner).getString(R.string.Please_try_to_do_update_manually) + ".";
                }
                ((UpdateActivity) downloadListener.owner).showState(str4, rcCode);
                return;
            case 6:
                ((app.brivozo.UpdateCallback) target).owner.showStatus((String) argument, value);
                return;
            case 7:
                DownloadListener downloadListener2 = (DownloadListener) target;
                String str5 = (String) argument;
                // Same sequence as kind 5, for a fragment owner whose strings come from l().
                try {
                    PackageInstaller.Session session2 = ((UpdateFragment) downloadListener2.owner).installSession;
                    if (session2 != null) {
                        session2.fsync(((UpdateFragment) downloadListener2.owner).outStream);
                    }
                    ((UpdateFragment) downloadListener2.owner).outStream.close();
                    ((UpdateFragment) downloadListener2.owner).outStream = null;
                    rcCode = value;
                } catch (IOException e2) {
                    AppLog.logError("y", "failed on close " + e2.getMessage());
                    str5 = ((UpdateFragment) downloadListener2.owner).l(R.string.Failed_on_update_the_application) + ". " + ((UpdateFragment) downloadListener2.owner).l(R.string.Please_try_to_do_update_manually) + ".";
                }
                ((UpdateFragment) downloadListener2.owner).showStatus(str5, rcCode);
                return;
            default:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                View view = (View) argument;
                int i6 = BottomSheetBehavior.STATE_SETTLING;
                // Applies the state passed to the typed constructor.
                bottomSheetBehavior.setState(value);
                return;
        }
    }

    /**
     * Fixes kind 2: argument d is the TextView and target c is the typeface.
     */
    public h_2(TextView textView, Typeface typeface, int style) {
        this.a = 2;
        this.d = textView;
        this.c = typeface;
        this.b = style;
    }

    /**
     * Fixes kind 8, which reaches the default branch of run().
     */
    public h_2(BottomSheetBehavior bottomSheetBehavior, View view, int state) {
        this.a = 8;
        this.c = bottomSheetBehavior;
        this.d = view;
        this.b = state;
    }
}
