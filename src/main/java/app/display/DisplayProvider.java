package app.display;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

/**
 * Measures the current window: its bounds from the window manager (the whole window from API
 * 30, the display's real size below) and the density of the context's resources.
 */
public final class DisplayProvider {

    private static final DisplayProvider INSTANCE = new DisplayProvider();

    public static DisplayProvider getInstance() {
        return INSTANCE;
    }

    public DisplayInfo getDisplayInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect bounds;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bounds = new Rect(windowManager.getCurrentWindowMetrics().getBounds());
        } else {
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            bounds = new Rect(0, 0, size.x, size.y);
        }
        return new DisplayInfo(bounds, context.getResources().getDisplayMetrics().density);
    }
}
