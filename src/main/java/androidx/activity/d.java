/*
 * Runs one deferred action chosen by the tag a against the single target object b, so one Runnable
 * type can be posted to handlers, views and frame callbacks for unrelated components. Each tag
 * from 0 to 15 casts b to a fixed type, and any other tag falls through to the carousel layout
 * manager. Most branches are a single call. Case 3 loads emoji font metadata and reports the
 * outcome to a callback under a lock. Case 14 advances every scheduled spring animation by one
 * frame and reposts itself through the Choreographer while any animation remains.
 */
package androidx.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.support.v4.media.session.ActivityUtils;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.SharedHelpers;
import androidx.emoji2.text.v_2;
import androidx.emoji2.text.y_2;
import androidx.fragment.app.a1_2;
import androidx.fragment.app.s0_2;
import androidx.fragment.app.u_2;
import androidx.lifecycle.b0;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import accessibility.AccessibilityHelper;
import brivozo.HostActivity;
import collect.SmallMap;
import dispatch.FetchResult;
import frame.FrameCallbackAdapter;
import icons.IconAnimator;
import app.license.AppLog;
import app.license.AppUtil;
import app.textfield.DropdownMenuEndIconDelegate;
import sheet.SheetTask;
import spring.FrameScheduler;
import spring.MotionState;
import spring.ScaleListener;
import spring.Spring;
import spring.SpringMotion;
import store.ActivationStore;
import trace.TraceState;
import tracing.TraceSections;
import typeface.TypefaceHelper;
import views.ViewRef;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public final class d implements Runnable {
    /**
     * Selects the branch in run(). Each value is paired with the concrete type that b must hold,
     * and a mismatched pairing only fails with a ClassCastException when run() executes.
     */
    public final int a;
    public final Object b;

    public d(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((HostActivity) this.b).invalidateOptionsMenu();
                return;
            case 1:
                // Runs the stored runnable once and then clears the field, so running this task
                // again does nothing.
                m_2 holder = (m_2) this.b;
                if (holder.b != null) {
                    holder.b.run();
                    holder.b = null;
                    return;
                }
                return;
            case 2:
                p_2.b((p_2) this.b);
                return;
            case 3:
                v_2 loader = (v_2) this.b;
                // If callback h is already null there is nobody to notify, so the load is skipped.
                // The check uses lock d, the same lock held when the result is delivered below.
                Object lock = loader.d;
                synchronized (lock) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FetchResult fontInfo = loader.d();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any nonzero result code throws here, and the outer catch turns that
                    // exception into an onFailed report.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.MetadataRepo metadataRepo;
                    try {
                        int i2 = TraceState.mode;
                        // Trace sections nest. This outer section is closed at the end of the
                        // success path or in the catch on failure, and each inner section is
                        // closed right after its own call, so every begin gets one matching end.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Object activationStore = loader.c;
                        Context context = loader.a;
                        activationStore.getClass();
                        FetchResult[] fontInfos = new FetchResult[]{fontInfo};
                        typeface.TypefaceBuilder typefaceImpl = TypefaceHelper.impl;
                        TraceSections.begin("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            // Builds the typeface from a one-element FetchResult array with style
                            // 0.
                            typeface = TypefaceHelper.impl.createFromFontInfo(context, fontInfos, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        // Maps the font file named by fontInfo.source. A null buffer or a null
                        // typeface becomes an exception, so the callback never receives a repo
                        // built from missing data.
                        MappedByteBuffer buffer = AppUtil.mapFileToBuffer(loader.a, fontInfo.source);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = androidx.emoji2.text.MetadataRepo.create(typeface, buffer);
                        } catch (Throwable th) {
                            int i3 = TraceState.mode;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        int i4 = TraceState.mode;
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // Reads h under lock d again, so the callback used matches changes guarded by
                    // that lock. If h is null at this point the loaded repo is dropped. loader.a()
                    // is called after both the success path and the failure path.
                    synchronized (loader.d) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    loader.a();
                    return;
                } catch (Throwable th2) {
                    synchronized (loader.d) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback callback = loader.h;
                        if (callback != null) {
                            callback.onFailed(th2);
                        }
                    }
                    loader.a();
                    return;
                }
            case 4:
                s0_2.a((ArrayList) this.b, 4);
                return;
            case 5:
                u_2 fragment = (u_2) this.b;
                a1_2 childManager = fragment.N;
                // Hands the bundle in d_2 to childManager.e.e and then clears d_2, so the same
                // saved state is never applied twice.
                Bundle savedState = fragment.d_2;
                childManager.e.e(savedState);
                fragment.d_2 = null;
                return;
            case 6:
                b0 processOwner = (b0) this.b;
                LifecycleRegistry registry = processOwner.f;
                // ON_PAUSE must be dispatched before ON_STOP, so the order of the two checks
                // matters. For example, a=0 and b=0 sends pause and then stop in the same run.
                // With a=0, b=1 and c still false, nothing is sent.
                if (processOwner.b == 0) {
                    processOwner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processOwner.d_2 = true;
                }
                return;
            case 7:
                View view = (View) this.b;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 8:
                SheetTask sheetTask = (SheetTask) this.b;
                // posted is cleared first so the task reads as no longer pending while it runs,
                // including when it reschedules itself below.
                sheetTask.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetTask.behavior;
                AccessibilityHelper accessibilityHelper = sideSheetBehavior.i;
                // While step() returns true, the task is reposted with the same target state. Once
                // step() returns false, r() is applied only when h equals 2.
                if (accessibilityHelper != null && accessibilityHelper.step()) {
                    sheetTask.schedule(sheetTask.targetState);
                    return;
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.r(sheetTask.targetState);
                        return;
                    }
                    return;
                }
            case 9:
                View view2 = ((ViewRef) this.b).view;
                ViewParent parent = view2.getParent();
                // A detached view has a null parent, which fails the instanceof check, so the view
                // is left alone.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view2);
                    return;
                }
                return;
            case 10:
                Slider slider = (Slider) this.b;
                com.google.android.material.slider.SliderThumbs.clearActiveThumb(slider);
                // Redraws the slider so the cleared active thumb is reflected on screen.
                slider.invalidate();
                return;
            case 11:
                ((IconAnimator) this.b).animateIcon(true);
                return;
            case 12:
                DropdownMenuEndIconDelegate dropdownDelegate = (DropdownMenuEndIconDelegate) this.b;
                // Sets both the delegate's open state and clickPending from whether the popup is
                // showing at this moment.
                boolean popupShowing = dropdownDelegate.dropdownView.isPopupShowing();
                dropdownDelegate.setDropdownOpen(popupShowing);
                dropdownDelegate.clickPending = popupShowing;
                return;
            case 13:
                ((TextInputLayout) this.b).getEditText().requestLayout();
                return;
            case 14:
                // The scheduler used for this frame is reached through provider.handler of the
                // posted FrameScheduler, not the posted object itself.
                FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) this.b).provider.handler;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = scheduler.animations;
                // now is read separately from frameTime. frameTime feeds the elapsed time of each
                // spring, and now is compared against start delays.
                long now = SystemClock.uptimeMillis();
                // Finished animations are set to null instead of removed, so indices stay valid
                // during this loop. Compaction runs after the loop.
                for (int i6 = 0; i6 < animations.size(); i6++) {
                    SpringMotion motion = (SpringMotion) animations.get(i6);
                    if (motion != null) {
                        SmallMap delays = scheduler.delays;
                        Long delayUntil = (Long) delays.get(motion);
                        // Delayed start example: with delayUntil 1000, now 1000 skips this frame.
                        // Once now is 1001, the entry is removed and the animation steps normally.
                        if (delayUntil != null) {
                            if (delayUntil >= now) {
                                continue;
                            }
                            delays.remove(motion);
                        }
                        long lastFrameTime = motion.lastFrameTime;
                        // A lastFrameTime of 0 marks an animation that has not started. Its first
                        // frame only records the time and publishes the current value, without
                        // stepping the spring.
                        if (lastFrameTime == 0L) {
                            motion.lastFrameTime = frameTime;
                            motion.setValue(motion.value);
                        } else {
                            motion.lastFrameTime = frameTime;
                            float durationScale = SpringMotion.scheduler().durationScale;
                            // Elapsed time is divided by the duration scale. For example, 16 ms at
                            // scale 0.5 becomes 32 ms. A scale of 0 makes one step cover
                            // Integer.MAX_VALUE ms.
                            long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            boolean finished;
                            // An end request skips simulation. Any pending final position is
                            // applied first, because Float.MAX_VALUE means none is pending. The
                            // value then snaps to the final position with zero velocity.
                            if (motion.endRequested) {
                                float pendingPosition = motion.pendingFinalPosition;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    motion.spring.finalPosition = pendingPosition;
                                    motion.pendingFinalPosition = Float.MAX_VALUE;
                                }
                                motion.value = (float) motion.spring.finalPosition;
                                motion.velocity = 0.0f;
                                motion.endRequested = false;
                                finished = true;
                            } else {
                                if (motion.pendingFinalPosition != Float.MAX_VALUE) {
                                    // Advance half the frame towards the old target, then switch to the pending one
                                    Spring spring = motion.spring;
                                    double startValue = motion.value;
                                    double startVelocity = motion.velocity;
                                    // Integer division applies here: a deltaTime of 33 gives two
                                    // halves of 16 ms each.
                                    long halfTime = deltaTime / 2L;
                                    MotionState midState = spring.update(startValue, startVelocity, halfTime);
                                    Spring spring2 = motion.spring;
                                    spring2.finalPosition = motion.pendingFinalPosition;
                                    motion.pendingFinalPosition = Float.MAX_VALUE;
                                    MotionState endState = spring2.update(midState.value, midState.velocity, halfTime);
                                    motion.value = endState.value;
                                    motion.velocity = endState.velocity;
                                } else {
                                    MotionState state = motion.spring.update(motion.value, motion.velocity, deltaTime);
                                    motion.value = state.value;
                                    motion.velocity = state.velocity;
                                }
                                // Keeps the value within the finite float range before the rest
                                // test.
                                float clampedValue = motion.value = Math.min(motion.value = Math.max(motion.value, -3.4028235E38f), Float.MAX_VALUE);
                                float velocity = motion.velocity;
                                Spring spring3 = motion.spring;
                                spring3.getClass();
                                // The spring settles only when both tests pass: |velocity| must be
                                // below velocityThreshold and the distance to finalPosition must
                                // be below valueThreshold. For example, velocity 0.1 against 0.5
                                // and distance 0.02 against 0.05 snaps the value exactly to the
                                // final position.
                                if (!(Math.abs(velocity) < spring3.velocityThreshold) || !(Math.abs(clampedValue - (float) spring3.finalPosition) < spring3.valueThreshold)) {
                                    finished = false;
                                } else {
                                    motion.value = (float) motion.spring.finalPosition;
                                    motion.velocity = 0.0f;
                                    finished = true;
                                }
                            }
                            // The clamped value is published on every frame, whether or not the
                            // animation finished.
                            motion.setValue(motion.value = Math.max(motion.value = Math.min(motion.value, Float.MAX_VALUE), -3.4028235E38f));
                            if (finished) {
                                ArrayList endListeners = motion.endListeners;
                                // A finished animation stops running and drops its delay. Its slot
                                // is nulled and dirty is set so compaction runs. lastFrameTime is
                                // reset to 0 so a later restart takes the first-frame path.
                                motion.running = false;
                                FrameScheduler activeScheduler = SpringMotion.scheduler();
                                activeScheduler.delays.remove(motion);
                                ArrayList scheduled = activeScheduler.animations;
                                int index = scheduled.indexOf(motion);
                                if (index >= 0) {
                                    scheduled.set(index, null);
                                    activeScheduler.dirty = true;
                                }
                                motion.lastFrameTime = 0L;
                                for (int i7 = 0; i7 < endListeners.size(); i7++) {
                                    if (endListeners.get(i7) != null) {
                                        throw SharedHelpers.noBindingError(endListeners, i7);
                                    }
                                }
                                // Walks backwards so each removal does not shift entries that have
                                // not been checked yet.
                                for (int size = endListeners.size() - 1; size >= 0; size--) {
                                    if (endListeners.get(size) == null) {
                                        endListeners.remove(size);
                                    }
                                }
                            }
                        }
                    }
                }
                // Compacts the list backwards. When no animations remain on API 33 or higher, it
                // also unregisters the duration-scale listener and clears its holder.
                if (scheduler.dirty) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        FrameScheduler.Holder scaleHolder = scheduler.scaleHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleListener) scaleHolder.target);
                        scaleHolder.target = null;
                    }
                    scheduler.dirty = false;
                }
                // While any animation remains, a new frame callback wrapping frameRunnable is
                // posted, so this case runs again on the next frame. An empty list ends the loop.
                if (animations.size() > 0) {
                    FrameScheduler.Holder frameHost = scheduler.frameHost;
                    d frameRunnable = scheduler.frameRunnable;
                    ((Choreographer) frameHost.target).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
                    return;
                }
                return;
            case 15:
                ((MaterialButton) this.b).requestLayout();
                return;
            default:
                ((CarouselLayoutManager) this.b).C0();
                return;
        }
    }
}
