package androidx.activity;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.k0_2;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.e0_2;
import androidx.leanback.widget.n2_2;
import androidx.leanback.widget.s1_2;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activation.ActivationHandler;
import app.activation.BaseActivity;
import app.activation.TimerAction;
import app.activation.UpdateCallback;
import app.brivozo.FrontCardView;
import app.brivozo.FrontGridPresenter;
import app.brivozo.GuidedActionListener;
import app.brivozo.MainOptionsFragment;
import app.brivozo.MirrorPermissionActivity;
import app.brivozo.RunOnUiTask;
import app.license.AppLog;
import app.license.ListScrollHelper;
import app.license.RampScroller;
import app.notify.NotifyReceiver;

import drawable.FrameDrawable;

import scrollbar.ScrollbarController;

import store.ActivationStore;

import ui.DownloadState;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * Runnable that runs one of several deferred tasks, picked by a, against the object b. Each case
 * casts b to its own type, so a and b must be paired to match or the cast throws
 * ClassCastException.
 */
public final class j_2 implements Runnable {
    public final int a;
    public final Object b;

    public j_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        Object target = this.b;
        // Each value of a selects a separate deferred task on its target.
        switch (this.a) {
            case 0:
                try {
                    n_2.c((n_2) target);
                    return;
                } catch (IllegalStateException e) {
                    // Only these exact messages are swallowed, so the task becomes a silent no-op
                    // once state is saved or the host is gone. Any other message, or a changed
                    // wording, is rethrown.
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e) {
                    if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e;
                }
            case 1:
                androidx.fragment.app.p_2 dismissTarget = (androidx.fragment.app.p_2) target;
                dismissTarget.U.onDismiss(dismissTarget.c0);
                return;
            case 2:
                androidx.fragment.app.u_2 hostFragment = (androidx.fragment.app.u_2) target;
                if (hostFragment.H != null) {
                    // getClass() here only forces a null check on d(); a null result throws
                    // NullPointerException.
                    hostFragment.d().getClass();
                    return;
                }
                return;
            case 3:
                k0_2 manager = (k0_2) target;
                manager.y(true);
                return;
            case 4:
                androidx.leanback.app.g_2 progressManager = (androidx.leanback.app.g_2) target;
                if (progressManager.d && progressManager.a != null) {
                    // The progress bar is created at most once, only while b is still null, and
                    // only when d, e and the container a are all set.
                    if (progressManager.e && progressManager.b == null) {
                        ProgressBar progressBar = new ProgressBar(progressManager.a.getContext(), null, android.R.attr.progressBarStyleLarge);
                        progressManager.b = progressBar;
                        // -2 is WRAP_CONTENT for both sides, and gravity 17 is Gravity.CENTER.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = 17;
                        progressManager.a.addView(progressManager.b, layoutParams);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                androidx.leanback.app.i_2 gridFragment = (androidx.leanback.app.i_2) target;
                FrontGridPresenter frontGridPresenter = gridFragment.o0;
                n2_2 viewHolder = gridFragment.p0;
                frontGridPresenter.getClass();
                // 0 is View.VISIBLE.
                viewHolder.c.setChildrenVisibility(0);
                return;
            case 6:
                ((FrontCardView) target).refresh(true);
                return;
            case 7:
                ((androidx.recyclerview.widget.RecyclerView.LayoutManager) target).requestLayout();
                return;
            case 8:
                e0_2 searchBarListener = (e0_2) target;
                SearchBar searchBar = (SearchBar) searchBarListener.b;
                searchBar.stopRecognition();
                searchBar.requestFocus();
                return;
            case 9:
                SearchEditText searchEditText = (SearchEditText) target;
                s1_2 listener = (s1_2) searchEditText.getTag();
                if (listener != null) {
                    ((SearchBar) ((androidx.emoji2.text.p_2) listener).b).getClass();
                    return;
                }
                return;
            case 10:
                ScrollbarController scrollbar = (ScrollbarController) target;
                ValueAnimator valueAnimator = scrollbar.showHideAnimator;
                int state = scrollbar.animationState;
                // State 1 cancels the running animator before reversing. State 2 reverses without
                // a cancel. Every other state leaves the animator untouched.
                if (state == 1) {
                    valueAnimator.cancel();
                } else if (state != 2) {
                    return;
                }
                scrollbar.animationState = 3;
                // Starts from the current animated value rather than 1, so a half-shown bar fades
                // out without a jump. The cast needs the animator to hold float values.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 11:
                ((StaggeredGridLayoutManager) target).requestLayout();
                return;
            case 12:
                FrameDrawable frameDrawable = (FrameDrawable) target;
                frameDrawable.animate(true);
                // Invalidated after animate() so the new frame is drawn.
                frameDrawable.invalidateSelf();
                return;
            case 13:
                DownloadState downloadState = (DownloadState) target;
                // Cleared before drawableStateChanged() so that call runs with no pending state.
                downloadState.pendingState = null;
                downloadState.drawableStateChanged();
                return;
            case 14:
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) target;
                // One-shot: f is cleared only after the keyboard has been requested.
                if (autoComplete.isFocused()) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                                        return;
                }
                return;
            case 15:
                Toolbar actionMenuView = (Toolbar) target;
                if (actionMenuView != null) {
                    Toolbar presenter = actionMenuView;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                    return;
                }
                return;
            case 16:
                ((ActivationHandler) target).activity.setState(9);
                return;
            case 17:
                ((ActivationHandler) target).activity.setState(9);
                return;
            case 18:
                ObvaliaActivity obvaliaActivity = (ObvaliaActivity) ((TimerAction) target).target;
                // The deadline is checked first, so a timeout wins even when retryCount is
                // non-zero. SystemClock.uptimeMillis() does not advance during deep sleep.
                if (obvaliaActivity.deadline < SystemClock.uptimeMillis()) {
                    AppLog.warn("ObvaliaActivity", "exceeded max wait timeout");
                    ObvaliaActivity.launchFront(obvaliaActivity, false);
                    return;
                } else if (obvaliaActivity.retryCount != 0) {
                    AppLog.info("ObvaliaActivity", "close activity");
                    ObvaliaActivity.launchFront(obvaliaActivity, true);
                    return;
                } else if (((ObvaliaApplication) obvaliaActivity.getApplicationContext()).requestCount >= 2) {
                    AppLog.info("ObvaliaActivity", "reset node state");
                    XCCenterNotify.getInstance().resetNodeStateNotified();
                    AppLog.info("ObvaliaActivity", "request node state");
                    XCCenterAction.getInstance().nodeSendRequestState();
                    return;
                } else {
                    AppLog.info("ObvaliaActivity", "wait netstream");
                    return;
                }
            case 19:
                FrontActivity frontActivity = (FrontActivity) ((TimerAction) target).target;
                // Without window focus this returns and leaves updateTimeout unchanged, so the
                // next run tries again.
                if (frontActivity.updateTimeout < SystemClock.uptimeMillis()) {
                    if (!frontActivity.hasWindowFocus()) {
                        AppLog.info("FrontActivity", "wait activity focus");
                        return;
                    }
                    if (frontActivity.uiHelper != null) {
                        // Any request still in flight is cancelled first, so at most one update
                        // call is held.
                        AppLog.info("FrontActivity", "cancel previous update request");
                        HttpClientHolder.getInstance().cancel(frontActivity.uiHelper);
                        frontActivity.uiHelper = null;
                    }
                    AppLog.info("FrontActivity", "check for update");
                    frontActivity.uiHelper = HttpClientHolder.getInstance().startCall("https://app-updates.example", "update.json", new ActivationStore().buildRequest(frontActivity), frontActivity.connectionWatcher, null);
                    // Next check in 12 hours: 43200000 ms = 12 × 3600 × 1000.
                    frontActivity.updateTimeout = SystemClock.uptimeMillis() + 43200000;
                    return;
                }
                return;
            case 20:
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                KeyguardManager keyguardManager = (KeyguardManager) ((BaseActivity) notifyReceiver.target).getSystemService("keyguard");
                // Capture is requested only when a KeyguardManager exists and the keyguard is not
                // restricting input. Otherwise nothing happens.
                if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    AppLog.info("d0", "accept connection with current activity");
                    ((ObvaliaApplication) ((BaseActivity) notifyReceiver.target).getApplicationContext()).requestCapture((BaseActivity) notifyReceiver.target);
                    return;
                }
                return;
            case 21:
                UpdateCallback updateCallback = (UpdateCallback) target;
                // The two strings are joined as "<first>. <second>." and shown with state 7.
                updateCallback.activity.showState(updateCallback.activity.getString(R.string.Failed_on_update_the_application) + ". " + updateCallback.activity.getString(R.string.Please_try_to_do_update_manually) + ".", 7);
                return;
            case 22:
                UpdateCallback updateCallback2 = (UpdateCallback) target;
                updateCallback2.activity.showState(updateCallback2.activity.getString(R.string.Failed_on_update_the_application) + ". " + updateCallback2.activity.getString(R.string.Please_try_to_do_update_manually) + ".", 7);
                return;
            case 23:
                ListScrollHelper scrollHelper = (ListScrollHelper) target;
                DownloadState view = scrollHelper.targetView;
                RampScroller scroller = scrollHelper.scroller;
                if (scrollHelper.animating) {
                    // Restarts the ramp. A stopTime of -1 marks it as not stopping, and lastTime
                    // is set so the first delta below is measured from now.
                    if (scrollHelper.needsReset) {
                        scrollHelper.needsReset = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = currentAnimationTimeMillis;
                        scroller.stopTime = -1L;
                        scroller.lastTime = currentAnimationTimeMillis;
                        scroller.stopValue = 0.5f;
                    }
                    // Scrolling ends once the ramp-down after stopTime has fully elapsed, or as
                    // soon as shouldAnimate() is false. The task is then not reposted, so the loop
                    // stops.
                    if (scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !scrollHelper.shouldAnimate()) {
                        scrollHelper.animating = false;
                    } else {
                        if (scrollHelper.needsCancel) {
                            scrollHelper.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL. It is sent once, so the view
                            // drops the touch it was tracking before scrolling starts.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        if (scroller.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.valueAt(currentAnimationTimeMillis2);
                        long elapsed = currentAnimationTimeMillis2 - scroller.lastTime;
                        scroller.lastTime = currentAnimationTimeMillis2;
                        // The factor 4v(1 - v) is 0 at v = 0 or 1 and peaks at 1 when v = 0.5. For
                        // example, 16 ms elapsed at v = 0.5 gives 16 × targetVelocity. The int
                        // cast truncates, so very small steps become 0.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity);
                        scrollHelper.listView.scrollListBy(delta);
                        // Reposts this same instance, so a stays 23 and the next animation frame
                        // continues the scroll.
                        view.postOnAnimation(this);
                    }
                }
                return;
            case 24:
                ((GuidedActionListener) target).host.setState(9);
                return;
            case 25:
                ((GuidedActionListener) target).host.setState(9);
                return;
            case 26:
                FrontTVActivity frontTVActivity = ((RunOnUiTask) target).activity;
                int waitCounter = frontTVActivity.waitCounter;
                // Gives up after 600 runs, hides the splash with false and resets the counter so a
                // later wait starts from 0.
                if (waitCounter >= 600) {
                    AppLog.info("FrontTVActivity", "exceeded max wait counter");
                    frontTVActivity.waitCounter = 0;
                    FrontTVActivity.hideSplashScreen(frontTVActivity, false);
                    return;
                }
                // Counted before the readiness checks, so every run moves toward the 600 limit.
                frontTVActivity.waitCounter = waitCounter + 1;
                if (frontTVActivity.readyState != 0) {
                    AppLog.info("FrontTVActivity", "close splash screen");
                    FrontTVActivity.hideSplashScreen(frontTVActivity, true);
                    return;
                } else if (((ObvaliaApplication) frontTVActivity.getApplicationContext()).requestCount >= 2) {
                    AppLog.info("FrontTVActivity", "reset node state");
                    XCCenterNotify.getInstance().resetNodeStateNotified();
                    AppLog.info("FrontTVActivity", "request node state");
                    XCCenterAction.getInstance().nodeSendRequestState();
                    return;
                } else {
                    AppLog.info("FrontTVActivity", "wait netstream");
                    return;
                }
            case 27:
                FrontTVActivity frontTVActivity2 = ((RunOnUiTask) target).activity;
                if (frontTVActivity2.lastUpdateTime < SystemClock.uptimeMillis()) {
                    // Without window focus this returns and leaves nextUpdateCheck unchanged, so
                    // the next run tries again.
                    if (!frontTVActivity2.hasWindowFocus()) {
                        AppLog.info("FrontTVActivity", "wait activity focus");
                        return;
                    }
                    if (frontTVActivity2.updateCall != null) {
                        AppLog.info("FrontTVActivity", "cancel previous update request");
                        HttpClientHolder.getInstance().cancel(frontTVActivity2.updateCall);
                        frontTVActivity2.updateCall = null;
                    }
                    AppLog.info("FrontTVActivity", "check for update");
                    frontTVActivity2.updateCall = HttpClientHolder.getInstance().startCall("https://app-updates.example", "update.json", new ActivationStore().buildRequest(frontTVActivity2), frontTVActivity2.updateListener, null);
                    // Next check in 12 hours: 43200000 ms = 12 × 3600 × 1000.
                    frontTVActivity2.lastUpdateTime = SystemClock.uptimeMillis() + 43200000;
                    return;
                }
                return;
            case 28:
                NotifyReceiver notifyReceiver2 = (NotifyReceiver) target;
                ((MainOptionsFragment) notifyReceiver2.target).sessionId = new XCXID();
                ((MainOptionsFragment) notifyReceiver2.target).channelId = new XCXID();
                ((MainOptionsFragment) notifyReceiver2.target).updateActionLabels();
                return;
            default:
                // Reached for every a not matched above.
                NotifyReceiver notifyReceiver3 = (NotifyReceiver) target;
                KeyguardManager keyguardManager2 = (KeyguardManager) ((MirrorPermissionActivity) notifyReceiver3.target).getSystemService("keyguard");
                // Capture is requested only when a KeyguardManager exists and the keyguard is not
                // restricting input.
                if (keyguardManager2 != null && !keyguardManager2.inKeyguardRestrictedInputMode()) {
                    AppLog.info("s", "accept connection with current activity");
                    ((ObvaliaApplication) ((MirrorPermissionActivity) notifyReceiver3.target).getApplicationContext()).requestCapture((MirrorPermissionActivity) notifyReceiver3.target);
                    return;
                }
                return;
        }
    }
}
