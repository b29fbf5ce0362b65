/*
 * Drives the end icon of an exposed dropdown menu: it binds an AutoCompleteTextView, opens or
 * closes its popup from icon clicks, touches and accessibility events, and keeps isDropdownOpen in
 * step. clickPending and lastTouchTime together swallow a second toggle that arrives within 300 ms
 * of a recorded one. onEndIconDetached creates both animators and fetches the
 * AccessibilityManager, so it must run before the methods that use them, such as dismissDropdown,
 * onAccessibilityEvent and setDropdownOpen.
 */
package app.textfield;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.leanback.widget.q0_2;

import app.accessibility.AccessibilityNodeInfoWrapper;
import app.activation.ClickHandler;
import app.animation.ValueUpdateListener;
import app.interpolator.Interpolators;
import app.license.AppUtil;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputLayout;

public final class DropdownMenuEndIconDelegate
    extends EndIconDelegate
{
    public final ClickHandler dropdownClickListener = new ClickHandler(7, this);
    public final FocusChangeListener focusChangeListener = new FocusChangeListener(this, 1);
    public final TouchExplorationStateListener touchExplorationListener = new TouchExplorationStateListener(this);
    public AccessibilityManager accessibilityManager;
    public boolean clickPending;
    public AutoCompleteTextView dropdownView;
    public final int hideDuration;
    public ValueAnimator hideAnimator;
    public final TimeInterpolator interpolator;
    public boolean isDropdownOpen;
    /**
     * Starts at Long.MAX_VALUE, so the first elapsed time is negative and counts as stale, which
     * clears any pending click.
     */
    public long lastTouchTime = Long.MAX_VALUE;
    public final int showDuration;
    public ValueAnimator showAnimator;
    public boolean wasEditTextFocused;

    public DropdownMenuEndIconDelegate(EndCompoundLayout endCompoundLayout)
    {
        super(endCompoundLayout);
        Context context = endCompoundLayout.getContext();
        int motionDurationShort3 = R.attr.motionDurationShort3;
        // Both durations read the same theme attribute, with 67 ms and 50 ms passed as the
        // defaults for showing and hiding.
        showDuration = MotionTheme.duration(context, motionDurationShort3, 67);
        hideDuration = MotionTheme.duration(endCompoundLayout.getContext(), motionDurationShort3, 50);
		interpolator = MotionTheme.interpolator(endCompoundLayout.getContext(), R.attr.motionEasingLinearInterpolator,
                        Interpolators.LINEAR
                    );
    }

    @Override
    public final void dismissDropdown()
    {
        // The popup is dismissed here only when touch exploration is on, AppUtil.hasInputType is
        // true and the edit text has no focus; the posted task runs in every case.
        if (accessibilityManager.isTouchExplorationEnabled() && AppUtil.hasInputType(dropdownView) && !editText.hasFocus()) {
            dropdownView.dismissDropDown();
        }
        dropdownView.post(new androidx.activity.d(12, this));
    }

    @Override
    public final int getIconContentDescriptionRes()
    {
        return R.string.exposed_dropdown_menu_content_description;
    }

    @Override
    public final int getIconDrawableRes()
    {
        return R.drawable.mtrl_dropdown_arrow;
    }

    @Override
    public final View.OnFocusChangeListener getOnFocusChangeListener()
    {
        return focusChangeListener;
    }

    @Override
    public final View.OnClickListener getOnClickListener()
    {
        return dropdownClickListener;
    }

    @Override
    public final AccessibilityManager.TouchExplorationStateChangeListener getTouchExplorationListener()
    {
        return touchExplorationListener;
    }

    @Override
    public final boolean isIconValid(int i)
    {
        // Any non-zero resource id counts as valid.
        return i != 0;
    }

    @Override
    public final boolean isOpen()
    {
        return isDropdownOpen;
    }

    @Override
    public final void setEditText(EditText editText)
    {
        // Only an AutoCompleteTextView can host the popup; any other view throws before a listener
        // is attached.
        if (editText instanceof AutoCompleteTextView) {
            dropdownView = (AutoCompleteTextView) editText;
            dropdownView.setOnTouchListener(new DropdownTouchListener(this));
            dropdownView.setOnDismissListener(new DropdownDismissListener(this));
            dropdownView.setThreshold(0);
            TextInputLayout textInputLayout = this.textInputLayout;
            textInputLayout.setErrorIconDrawable(null);
            // With input type 0 and touch exploration on, the field is marked not important for
            // accessibility; the AccessibilityManager is only read when the input type is 0.
            if (editText.getInputType() == 0 && accessibilityManager.isTouchExplorationEnabled()) {
                this.editText.setImportantForAccessibility(2);
            }
            textInputLayout.setEndIconVisible(true);
            return;
        }
        throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoWrapper nodeInfo)
    {
        // When AppUtil.hasInputType is false, the field is announced as a Spinner.
        if (!AppUtil.hasInputType(dropdownView)) {
            nodeInfo.setClassName(Spinner.class.getName());
        }
        // Hint text is cleared when the node reports that it is showing hint text; API 26 and
        // later ask the platform node, and older versions read boolean property 4 of the wrapper.
        if (Build.VERSION.SDK_INT >= 26 ? nodeInfo.info.isShowingHintText() : nodeInfo.getBooleanProperty(4)) {
            nodeInfo.setHintText(null);
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent)
    {
        boolean z = false;
        if (accessibilityManager.isEnabled() && !AppUtil.hasInputType(dropdownView)) {
            // 32768 and 8 are the accessibility-focused and focused event types. Either one
            // toggles only when isDropdownOpen is set but the popup is not showing, while type 1,
            // a click, always toggles.
            if (accessibilityEvent.getEventType() == 32768) {
                if (isDropdownOpen && !dropdownView.isPopupShowing()) {
                    z = true;
                }
            } else if (accessibilityEvent.getEventType() == 8) {
                if (isDropdownOpen && !dropdownView.isPopupShowing()) {
                    z = true;
                }
            }
            if (accessibilityEvent.getEventType() == 1 || z) {
                toggleDropdownOnTouch();
                // The pending click is recorded after the toggle, so this toggle runs and the next
                // one within 300 ms is skipped.
                clickPending = true;
                lastTouchTime = SystemClock.uptimeMillis();
            }
        }
    }

    @Override
    public final void onEndIconDetached()
    {
        // The show animator runs from 0 to 1 and the hide animator from 1 to 0, each over its own
        // duration, and both report progress through ValueUpdateListener; only the hide animator
        // gets the extra listener.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setInterpolator(interpolator);
        ofFloat.setDuration(showDuration);
        ofFloat.addUpdateListener(new ValueUpdateListener(1, this));
        showAnimator = ofFloat;
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0f, 0.0f);
        ofFloat2.setInterpolator(interpolator);
        ofFloat2.setDuration(hideDuration);
        ofFloat2.addUpdateListener(new ValueUpdateListener(1, this));
        hideAnimator = ofFloat2;
        ofFloat2.addListener(new q0_2(5, this));
        accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
    }

    @Override
    public final void tearDown()
    {
        View view = dropdownView;
        // dropdownView stays null when setEditText never bound a view, so the removal is guarded.
        if (view != null) {
            view.setOnTouchListener(null);
            dropdownView.setOnDismissListener(null);
        }
    }

    public final void setDropdownOpen(boolean z)
    {
        // Only a real change touches the animators; calling with the current state does nothing.
        if (isDropdownOpen != z) {
            isDropdownOpen = z;
            showAnimator.cancel();
            hideAnimator.start();
        }
    }

    public final void toggleDropdownOnTouch()
    {
        if (dropdownView == null) {
            return;
        }
        // A toggle within 300 ms of a recorded click is skipped once
        long elapsed = SystemClock.uptimeMillis() - lastTouchTime;
        // Example: a click recorded at 1000 ms and a toggle at 1200 ms give 200, so clickPending
        // stays set and the toggle is skipped. At 1400 ms the gap of 400 exceeds 300, the flag is
        // cleared and the popup toggles.
        if (elapsed < 0 || elapsed > 300) {
            clickPending = false;
        }
        if (!clickPending) {
            setDropdownOpen(!isDropdownOpen);
            // isDropdownOpen was just flipped, so it holds the new state; opening also moves focus
            // to the field.
            if (isDropdownOpen) {
                dropdownView.requestFocus();
                dropdownView.showDropDown();
            } else {
                dropdownView.dismissDropDown();
            }
        } else {
            clickPending = false;
        }
    }
}
