package touch;

import android.view.MotionEvent;
import android.view.View;

import app.activation.VideoActivityTask;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import net.obvalia.mobile.VideoActivity;

/**
 * Touch listener of the viewer's four picture sliders (kind 1): while a slider is dragged the bars
 * stay up and the brightness, contrast, saturation and hue values go to the engine and the labels;
 * they are saved when the finger lifts. The slider itself handles the touch (returns false).
 */
public final class SliderTouchHandler implements View.OnTouchListener {
    public final int kind;
    public final VideoActivity activity;

    public SliderTouchHandler(int kind, VideoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.topBar.removeCallbacks(activity.hideBarsTask);
        final boolean save = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        // Runs after the slider has taken the event, so it reads the new values.
        view.post(new Runnable() {
            @Override
            public void run() {
                LicenseSettings settings = SettingsManager.load(activity);
                settings.trialPeriod = (int) activity.brightnessSlider.getValue();
                settings.maxChannels = (int) activity.contrastSlider.getValue();
                settings.maxSessions = (int) activity.saturationSlider.getValue();
                settings.lastStatus = (int) activity.hueSlider.getValue();
                VideoActivity.applyColorSettings(activity, settings);
                // As after a stream start, the surface is resized and given back once so the
                // engine redraws with the new values; one pair of tasks per stream.
                if (!activity.dimmed) {
                    activity.dimmed = true;
                    activity.videoSurface.postDelayed(new VideoActivityTask(activity, 2), 300L);
                    activity.videoSurface.postDelayed(new VideoActivityTask(activity, 3), 1300L);
                }
                if (save) {
                    SettingsManager.save(activity, settings);
                }
            }
        });
        return false;
    }
}
