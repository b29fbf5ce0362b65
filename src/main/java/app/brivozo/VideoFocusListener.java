package app.brivozo;

import android.view.View;

import net.obvalia.tv.VideoTVActivity;

/**
 * Focus listener of the picture (BCSH) bar buttons: lights the row that holds focus.
 */
public final class VideoFocusListener implements View.OnFocusChangeListener {
    public final VideoTVActivity activity;
    public final int kind;

    public VideoFocusListener(VideoTVActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        VideoTVActivity.updateBcshFocus(activity, view);
    }
}
