/*
 * Packs many small UI and callback actions into one Runnable so they can be posted to a thread or
 * view and run later. The kind field picks the branch in run, and owner and payload hold the
 * objects that branch casts them to, so each kind must be built with matching types or run fails
 * with a ClassCastException. The branches deliver typefaces and consumer values, open an overflow
 * popup, react to failed network calls, offer an application update, and refresh session, video
 * and broadcast screens. The default branch, which the swipe-dismiss constructor selects, reposts
 * the same runnable on each animation frame until the drag settles.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.activation.ActivationHandler;
import app.activation.FrontActivityCallback;
import app.activation.UpdateCallback;
import app.activation.UpdateScreenOpener;
import callbacks.TypefaceCallback;
import app.brivozo.GuidedActionListener;
import app.brivozo.IncomingConnectionsFragment;
import app.brivozo.SwitchableDelegate;
import app.brivozo.UpdateDialogCallbacks;
import drag.DragHelper;
import app.input.ViewUtils;
import app.license.AppLog;
import app.license.AppUtil;
import menu.MenuModel;
import menu.MenuModelCallback;
import menuview.OverflowMenuController;
import menuview.OverflowPopupWindow;
import okhttp3.Call;
import app.notify.NotifyReceiver;
import store.ActivationStore;

import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.UpdateActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.UpdateInfo;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.VideoAccess;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.MediaParams;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

// Posted task whose behaviour is selected by kind.
public final class DispatchRunnable implements Runnable {
   /**
    * Selects the branch in run; values 0 to 21 have their own branch and any other value, such as
    * the 22 set by the swipe constructor, takes the default drag branch.
    */
   public final int kind;
   public final Object owner;
   public final Object payload;

   /**
    * The two generic constructors differ only in argument order; both store owner and payload as
    * given for run to cast.
    */
   public DispatchRunnable(Object owner, int kind, Object payload) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   public DispatchRunnable(Object payload, Object owner, int kind, boolean marker) {
      this.kind = kind;
      this.payload = payload;
      this.owner = owner;
   }

   /**
    * Fixes kind 22, which no case matches, so run takes the default branch with the view as owner
    * and the behavior as payload.
    */
   public DispatchRunnable(SwipeDismissBehavior behavior, View view, boolean marker) {
      this.kind = 22;
      this.payload = behavior;
      this.owner = view;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      boolean fallback = false;
      switch(kind) {
      case 0: {
         // Passes the typeface to the delegate's callback only when one is attached; with no
         // target the result is dropped.
         SwitchableDelegate delegate = (SwitchableDelegate)this.owner;
         Typeface typeface = (Typeface)this.payload;
         TypefaceCallback callback = (TypefaceCallback)delegate.target;
         if (callback != null) {
            callback.deliver(typeface);
         }

         return;
      }
      case 1:
         ((androidx.core.util.Consumer)this.owner).accept(this.payload);
         return;
      case 2: {
         // The menu model's callback hears of the mode change first, even if the popup is not
         // shown afterwards.
         OverflowPopupWindow popup = (OverflowPopupWindow)this.owner;
         OverflowMenuController controller = (OverflowMenuController)this.payload;
         MenuModel menuModel = controller.menu;
         if (menuModel != null) {
            MenuModelCallback menuCallback = menuModel.callback;
            if (menuCallback != null) {
               menuCallback.onModeChange(menuModel);
            }
         }

         View menuView = controller.menuView;
         // A view with no window token is not attached to a window, so the popup is not shown
         // then.
         if (menuView != null && menuView.getWindowToken() != null) {
            // If tryShow fails but the popup has an anchor, it is forced open at offset 0, 0;
            // either way the controller keeps a reference to the popup as shown.
            if (popup.tryShow()) {
               controller.overflowPopup = popup;
            } else if (popup.anchor != null) {
               popup.show(0, 0, false, false);
               controller.overflowPopup = popup;
            }
         }

         // The pending open request is cleared whether or not the popup appeared, so this runnable
         // is not treated as still waiting.
         controller.pendingOpen = null;
         return;
      }
      case 3:
         // Runs only for calls that were not cancelled, so a cancelled request leaves the
         // activation screen untouched; cases 3 and 4 do the same thing.
         if (!((Call)this.owner).isCanceled()) {
            ActivateActivity activateActivity = ((ActivationHandler)this.payload).activity;
            int defaultFlag = ActivateActivity.DEFAULT_FLAG;
            activateActivity.setState(8);
            return;
         }

         return;
      case 4:
         if (!((Call)this.owner).isCanceled()) {
            ActivateActivity activateActivity = ((ActivationHandler)this.payload).activity;
            int defaultFlag = ActivateActivity.DEFAULT_FLAG;
            activateActivity.setState(8);
            return;
         }

         return;
      case 5: {
         UpdateInfo version = (UpdateInfo)this.owner;
         FrontActivity frontActivity = ((FrontActivityCallback)this.payload).activity;
         // Without window focus the offer is skipped with a log line; nothing in this branch posts
         // it again.
         if (!frontActivity.hasWindowFocus()) {
            int noValue = FrontActivity.NO_VALUE;
            AppLog.debug("FrontActivity", "wait activity focus");
            return;
         }

         // The version shows as major.minor, so major 2 and minor 5 give "2.5".
         String versionText = version.major + "." + version.minor;
         String message = frontActivity.getString(R.string.There_is_new_application_version) + ": " + versionText + ". "
               + frontActivity.getString(R.string.Would_you_like_to_download_application_update_now);
         androidx.emoji2.text.y_2 dialog = android.support.v4.media.session.ActivityUtils.questionDialog(frontActivity, frontActivity.getString(R.string.Information), message, frontActivity.getString(R.string.Yes), frontActivity.getString(R.string.No), "icon_question");
         // Both dialog callbacks get an UpdateScreenOpener built around this runnable, so they can
         // reach the same update version and activity.
         dialog.d_2 = new UpdateScreenOpener(this);
         dialog.e = new UpdateScreenOpener(this);
         ((Dialog)dialog.b).show();
         return;
      }
      case 6: {
         XCXID fieldId = (XCXID)this.owner;
         boolean changed;
         // The session list is told a change happened only when the field id is the status field
         // or the user id field.
         if (fieldId.compareToString("node.status.field") == 0) {
            changed = true;
         } else {
            changed = fallback;
            if (fieldId.compareToString("node.userid.field") == 0) {
               changed = true;
            }
         }

         FrontActivity frontActivity = (FrontActivity)((NotifyReceiver)this.payload).target;
         frontActivity.sessionAdapter.refresh(changed);
         return;
      }
      case 7: {
         MediaParams params = (MediaParams)this.owner;
         NotifyReceiver receiver = (NotifyReceiver)this.payload;
         // Only a drop of the channel this screen is bound to shows the no-connection state and
         // replaces the stored session id with a new XCXID.
         if (params.channelId.equals(((InfoActivity)receiver.target).connectionId)) {
            int defaultFlag = InfoActivity.defaultFlag;
            AppLog.debug("InfoActivity", "unbind");
            InfoActivity.showNoConnection((InfoActivity)receiver.target);
            ((InfoActivity)receiver.target).sessionId = new XCXID();
            return;
         }

         return;
      }
      case 8:
         // Cases 8 and 9 both show the same failure message with state 7 on the update screen, and
         // only for calls that were not cancelled.
         if (!((Call)this.owner).isCanceled()) {
            UpdateActivity updateActivity = ((UpdateCallback)this.payload).activity;
            String message = ((UpdateCallback)this.payload).activity.getString(R.string.Failed_on_update_the_application) + ". "
                  + ((UpdateCallback)this.payload).activity.getString(R.string.Please_try_to_do_update_manually) + ".";
            int idleState = UpdateActivity.STATE_IDLE;
            updateActivity.showState(message, 7);
            return;
         }

         return;
      case 9:
         if (!((Call)this.owner).isCanceled()) {
            UpdateActivity updateActivity = ((UpdateCallback)this.payload).activity;
            String message = ((UpdateCallback)this.payload).activity.getString(R.string.Failed_on_update_the_application) + ". "
                  + ((UpdateCallback)this.payload).activity.getString(R.string.Please_try_to_do_update_manually) + ".";
            int idleState = UpdateActivity.STATE_IDLE;
            updateActivity.showState(message, 7);
            return;
         }

         return;
      case 10: {
         Bundle extras = (Bundle)this.owner;
         VideoActivity videoActivity = (VideoActivity)((NotifyReceiver)this.payload).target;
         // The ROTATION extra is unboxed into scaleOffset, and the layout is redone only once a
         // valid video size is known.
         videoActivity.scaleOffset = (Integer)extras.get("ROTATION");
         if (videoActivity.videoSize.isValid()) {
            videoActivity.updateAspectRatioAndZoom(false, false, false);
            return;
         }

         return;
      }
      case 11: {
         ChannelInfo channel = (ChannelInfo)this.owner;
         VideoActivity videoActivity = (VideoActivity)((NotifyReceiver)this.payload).target;
         VideoAccess stats = channel.remoteVideo;
         // The first valid remote resolution becomes the saved initial size and triggers a layout
         // once; later calls leave videoSize as it is.
         if (!stats.resolution.size.isValid()) {
            int zero = VideoActivity.ZERO;
            AppLog.debug("VideoActivity", "wait valid video receiver resolution");
         } else if (!videoActivity.videoSize.isValid()) {
            videoActivity.videoSize = new XCSize(stats.resolution.size);
            int zero = VideoActivity.ZERO;
            AppLog.debug("VideoActivity", "saved initial size " + videoActivity.videoSize.toString());
            videoActivity.updateAspectRatioAndZoom(false, false, false);
         }

         // A visibility of 0 is View.VISIBLE, so the statistics text is built only while the info
         // bar is on screen.
         if (videoActivity.infoBar.getVisibility() == 0) {
            String encryptionLine = videoActivity.getString(R.string.Encryption) + ": " + videoActivity.getString(R.string.N_A);
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            // Formatting in GMT keeps the time zone offset out of the HH:mm:ss text; for example,
            // 3,725,000 milliseconds shows as 01:02:05.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            int flags = stats.encryptionFlags;
            // Bit 2 wins over bit 1, so flags 3 show AES-256; with neither bit set the N/A text
            // stays.
            if ((flags & 2) != 0) {
               encryptionLine = videoActivity.getString(R.string.Encryption) + ": AES-256";
            } else if ((flags & 1) != 0) {
               encryptionLine = videoActivity.getString(R.string.Encryption) + ": AES-128";
            }

            XCVideoResolution resolution = new XCVideoResolution(stats.resolution);
            // The resolution is put in landscape form before it is shown.
            resolution.rotate2landscape();
            String resolutionLine = videoActivity.getString(R.string.Resolution) + ": " + ViewUtils.getResolutionText(videoActivity, resolution);
            // The bitrate shown is the audio value plus the video value of the channel.
            String bitrateLine = videoActivity.getString(R.string.Bitrate) + ": " + ActivationStore.formatBitrate(videoActivity, channel.remoteAudio.value + stats.value);
            String timeLine = videoActivity.getString(R.string.Connected_time) + ": " + format.format(channel.time);
            String sourceLine = videoActivity.getString(R.string.Source) + ": " + android.support.v4.media.session.ActivityUtils.channelName(videoActivity, channel.sessionId);
            videoActivity.resolutionText.setText(resolutionLine);
            videoActivity.encryptionText.setText(encryptionLine);
            videoActivity.bitrateText.setText(bitrateLine);
            videoActivity.connectedText.setText(timeLine);
            videoActivity.sourceText.setText(sourceLine);
            return;
         }

         return;
      }
      case 12: {
         MediaParams params = (MediaParams)this.owner;
         NotifyReceiver receiver = (NotifyReceiver)this.payload;
         VideoActivity videoActivity = (VideoActivity)receiver.target;
         // The label is taken only while the title has not been shown; titleShown is set only when
         // the session exists, so a later call can try again.
         if (!params.label.isEmpty() && !videoActivity.titleShown) {
            ClientState session = XCCenterNotify.getInstance().getSession(videoActivity.sessionId);
            videoActivity.channelName = params.label;
            if (session != null) {
               VideoActivity.updateUserInfo(videoActivity, videoActivity.sessionId);
               videoActivity.titleShown = true;
            }
         }

         // The connection state is set to 1 whether or not the title was updated.
         int zero = VideoActivity.ZERO;
         videoActivity.setConnectionState(1);
         return;
      }
      case 13:
         // Cases 13 and 14 both move the guided fragment to state 8, and only when the call was
         // not cancelled.
         if (!((Call)this.owner).isCanceled()) {
            ((GuidedActionListener)this.payload).fragment.setState(8);
            return;
         }

         return;
      case 14:
         if (!((Call)this.owner).isCanceled()) {
            ((GuidedActionListener)this.payload).fragment.setState(8);
            return;
         }

         return;
      case 15: {
         UpdateInfo version = (UpdateInfo)this.owner;
         FrontTVActivity tvActivity = (FrontTVActivity)((androidx.emoji2.text.p_2)this.payload).b;
         // The TV version also needs window focus, and it joins the two message parts with a line
         // break instead of a space.
         if (!tvActivity.hasWindowFocus()) {
            int defaultState = FrontTVActivity.DEFAULT_STATE;
            AppLog.debug("FrontTVActivity", "wait activity focus");
            return;
         }

         String versionText = version.major + "." + version.minor;
         String message = tvActivity.getString(R.string.There_is_new_application_version) + ": " + versionText + ".\n"
               + tvActivity.getString(R.string.Would_you_like_to_download_application_update_now);
         AlertDialog.Builder builder = androidx.leanback.widget.a0.a(tvActivity, tvActivity.getString(R.string.Information), message);
         androidx.leanback.widget.a0 dialog = new androidx.leanback.widget.a0(builder, tvActivity.getString(R.string.Yes), tvActivity.getString(R.string.No));
         dialog.d_2 = new UpdateDialogCallbacks(this);
         dialog.f = new UpdateDialogCallbacks(this);
         AlertDialog alertDialog = (AlertDialog)dialog.b;
         // A value of -1 is AlertDialog.BUTTON_POSITIVE; the button can be null before the dialog
         // is shown, so focus is requested only when it exists.
         View positiveButton = alertDialog.getButton(-1);
         if (positiveButton != null) {
            positiveButton.requestFocus();
         }

         alertDialog.show();
         return;
      }
      case 16: {
         MediaTotalInfo encoder = (MediaTotalInfo)this.owner;
         IncomingConnectionsFragment fragment = (IncomingConnectionsFragment)((NotifyReceiver)this.payload).target;
         // The encoder summary is written only while no incoming session is selected, so a
         // selected session keeps its own description.
         if (fragment.selectedSessionId.isEmpty()) {
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String resolutionLine = fragment.l(R.string.Encoder_resolution) + ": " + ViewUtils.getResolutionText(fragment.activity, encoder.videoResolution);
            String bitrateLine = fragment.l(R.string.Total_bitrate) + ": " + ActivationStore.formatBitrate(fragment.activity, encoder.averageBitrate);
            int flags = encoder.encryptionFlags;
            String encryptionLine;
            // Bit 2 reports both AES-128 and AES-256 support and wins over bit 1, which reports
            // AES-128 alone; for example, flags 3 show "AES-128/AES-256".
            if ((flags & 2) != 0) {
               encryptionLine = fragment.l(R.string.Encryption_support) + ": AES-128/AES-256";
            } else if ((flags & 1) != 0) {
               encryptionLine = fragment.l(R.string.Encryption_support) + ": AES-128";
            } else {
               encryptionLine = fragment.l(R.string.Encryption_support) + ": " + fragment.l(R.string.N_A);
            }

            // The broadcast time is now minus the start time, formatted in GMT as an elapsed time;
            // a start 90 seconds ago shows 00:01:30.
            String timeLine = fragment.l(R.string.Broadcast_time) + ": " + format.format(new java.util.Date(System.currentTimeMillis() - encoder.startTime.getTime()));
            String nodesLine = fragment.l(R.string.Connected_nodes) + ": " + encoder.connectedNodes;
            TextView description = (TextView)fragment.activity.findViewById(R.id.guidance_description);
            // If the guidance description view is missing, the five built lines are not shown.
            if (description != null) {
               description.setText(resolutionLine + "\n" + encryptionLine + "\n" + bitrateLine + "\n" + timeLine + "\n" + nodesLine);
            }
         }

         return;
      }
      case 17: {
         XCXID nodeId = ((MediaParams)this.owner).channelId;
         NotifyReceiver receiver = (NotifyReceiver)this.payload;
         // Only a drop of the selected session refreshes the guidance panel.
         if (nodeId.compareTo(((IncomingConnectionsFragment)receiver.target).selectedSessionId) == 0) {
            AppLog.debug("n", "unbind");
            ((IncomingConnectionsFragment)receiver.target).refreshGuidance();
            // a fresh identifier is created but not stored
            new XCXID();
            return;
         }

         return;
      }
      case 18:
         // Cases 18 and 19 both show the same failure message with status 7 on the brivozo update
         // screen, and only for calls that were not cancelled.
         if (!((Call)this.owner).isCanceled()) {
            ((app.brivozo.UpdateCallback)this.payload).owner.showStatus(((app.brivozo.UpdateCallback)this.payload).owner.l(R.string.Failed_on_update_the_application) + ". "
                  + ((app.brivozo.UpdateCallback)this.payload).owner.l(R.string.Please_try_to_do_update_manually) + ".", 7);
            return;
         }

         return;
      case 19:
         if (!((Call)this.owner).isCanceled()) {
            ((app.brivozo.UpdateCallback)this.payload).owner.showStatus(((app.brivozo.UpdateCallback)this.payload).owner.l(R.string.Failed_on_update_the_application) + ". "
                  + ((app.brivozo.UpdateCallback)this.payload).owner.l(R.string.Please_try_to_do_update_manually) + ".", 7);
            return;
         }

         return;
      case 20: {
         Bundle extras = (Bundle)this.owner;
         VideoTVActivity tvVideoActivity = (VideoTVActivity)((NotifyReceiver)this.payload).target;
         // The TV counterpart of case 10 stores the ROTATION extra in aspectScaleMode and redoes
         // the layout only once a valid video size is known.
         tvVideoActivity.aspectScaleMode = (Integer)extras.get("ROTATION");
         if (tvVideoActivity.videoSize.isValid()) {
            tvVideoActivity.updateAspectRatioAndZoom(false, false, false);
            return;
         }

         return;
      }
      case 21: {
         XCCenterNotify center = XCCenterNotify.getInstance();
         NotifyReceiver receiver = (NotifyReceiver)this.payload;
         ClientState session = center.getSession(((VideoTVActivity)receiver.target).sessionId);
         ((VideoTVActivity)receiver.target).playbackTag = ((MediaParams)this.owner).label;
         if (session != null) {
            String userName = AppUtil.buildUserName(session);
            // With a tag, the user line reads name " / " tag, for example "Ann / Live", while
            // userNameText keeps the name alone.
            if (!((VideoTVActivity)receiver.target).playbackTag.isEmpty()) {
               StringBuilder tagSuffix = new StringBuilder(" / ");
               tagSuffix.append(((VideoTVActivity)receiver.target).playbackTag);
               userName = userName.concat(tagSuffix.toString());
            }

            ((VideoTVActivity)receiver.target).userText.setText(userName);
            ((VideoTVActivity)receiver.target).userNameText.setText(AppUtil.buildUserName(session));
         }

         ((VideoTVActivity)receiver.target).updateStateUI(1);
         return;
      }
      default:
         // While settle reports more movement, the runnable posts itself for the next animation
         // frame on the view, so the drag keeps moving frame by frame until it settles.
         DragHelper dragHelper = new DragHelper(((SwipeDismissBehavior)this.payload).getDragState());
         if (dragHelper != null && dragHelper.settle()) {
            ((View)this.owner).postOnAnimation(this);
         }

      }
   }
}
