package icons;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Starts or stops the animation of an image view's icon, when the icon is animatable. */
public final class IconAnimator {
    public final ImageView icon;

    public IconAnimator(ImageView icon) {
        this.icon = icon;
    }

    public void animateIcon(boolean start) {
        Drawable drawable = icon.getDrawable();
        if (drawable instanceof Animatable) {
            if (start) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
    }
}
