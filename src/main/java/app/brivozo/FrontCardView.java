package app.brivozo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.BaseCardView;

/**
 * Card of the front grid: streamer avatar, name and multichannel badge on a coloured panel. The
 * views come from tv_front_card_view, which FrontCardPresenter inflates into the card.
 */
public class FrontCardView extends BaseCardView {
    public ConstraintLayout layout;
    public ImageView imageView;
    public TextView titleView;
    public ImageView badgeView;

    public FrontCardView(Context context) {
        super(context);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    public void setLayoutColor(int color) {
        layout.setBackgroundColor(color);
    }

    public ImageView getMainImageView() {
        return imageView;
    }

    public void setMainImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    public void setBadgeVisibility(int visibility) {
        badgeView.setVisibility(visibility);
    }

    public void setMainImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /** Re-applies the selected look of the card. */
    public void refresh(boolean selected) {
        setSelected(selected);
    }
}
