package net.obvalia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What a user does on one screen opened with Robolectric.buildActivity: reads its texts, taps, types, waits. */
public final class Ui {
    private Ui() {
    }

    /** The texts the screen shows, one a line. */
    public static String shown(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the shown view, or its nearest clickable parent, whose text is the given one; a disabled one fails. */
    public static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + shown(screen));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is disabled");
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the screen's first text field. */
    public static void type(Activity screen, String text) {
        EditText field = find(screen.getWindow().getDecorView(), null);
        if (field == null) {
            throw new AssertionError("no text field in:\n" + shown(screen));
        }
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with the given text, or the first shown text field when text is null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, String text) {
        if (view.isShown() && (text == null ? view instanceof EditText
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** True when each view (within the panel) lies within the panel's bounds, where a tap or drag reaches it. */
    public static boolean inside(View panel, View... views) {
        int[] origin = new int[2];
        int[] at = new int[2];
        panel.getLocationInWindow(origin);
        for (View view : views) {
            view.getLocationInWindow(at);
            if (at[0] < origin[0] || at[1] < origin[1] || at[0] + view.getWidth() > origin[0] + panel.getWidth()
                    || at[1] + view.getHeight() > origin[1] + panel.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper (the app's network callbacks post to it) until the condition holds, for at most 30 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
