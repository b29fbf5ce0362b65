/*
 * Draws the bar decoration on one of a VideoActivity's two bar surfaces each time that surface is
 * created or changed. Variant 0 draws on the top bar with the last flag false. Any other variant
 * draws on the bottom bar with it true, and both use the bar and separator colours. Sizes come
 * from the surface views themselves, not from the width and height passed to surfaceChanged, so
 * both callbacks draw the same way. surfaceDestroyed does no work for either variant.
 */
package app.activation;

import android.view.SurfaceHolder;

import net.obvalia.mobile.VideoActivity;
import net.alfacastx.R;

public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public final int variant;
    public final VideoActivity activity;

    public VideoSurfaceCallback(VideoActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    private final void firstSurfaceDestroyed(SurfaceHolder holder) {}

    private final void secondSurfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        switch (variant) {
            case 0:
                VideoActivity.drawBars(activity, holder,
                        activity.topBarSurface.getWidth(),
                        activity.topBarSurface.getHeight(),
                        activity.getColor(R.color.colorBar),
                        activity.getColor(R.color.color_video_separator),
                        false);
                break;

            default:
                VideoActivity.drawBars(activity, holder,
                        activity.downBarSurface.getWidth(),
                        activity.downBarSurface.getHeight(),
                        activity.getColor(R.color.colorBar),
                        activity.getColor(R.color.color_video_separator),
                        true);
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        switch (variant) {
            case 0:
                // The width and height arguments are not used; the view's current size is read
                // instead, exactly as in surfaceCreated.
                VideoActivity.drawBars(activity, holder,
                        activity.topBarSurface.getWidth(),
                        activity.topBarSurface.getHeight(),
                        activity.getColor(R.color.colorBar),
                        activity.getColor(R.color.color_video_separator),
                        false);
                break;

            default:
                VideoActivity.drawBars(activity, holder,
                        activity.downBarSurface.getWidth(),
                        activity.downBarSurface.getHeight(),
                        activity.getColor(R.color.colorBar),
                        activity.getColor(R.color.color_video_separator),
                        true);
                break;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // nothing to release for either variant
        int current = variant;
    }
}
