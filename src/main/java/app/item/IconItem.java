package app.item;

import android.graphics.Typeface;
import android.view.Gravity;

/**
 * The header row of a list: a large image, optionally rounded and sized from the screen, with an
 * optional title under it.
 */
public final class IconItem extends BaseNode {

	public int gravity = Gravity.CENTER;
	public int textStyle = Typeface.NORMAL;
	public boolean clickable;
	public boolean isHeader;
	public boolean defaultEnabled = true;
	/** Corner radius as a part of the image width (0 keeps square corners). */
	public float cornerRatio;
	/** Edge bounds in dp and the part of the shorter screen side the image takes (0 = as laid out). */
	public float minSize;
	public float maxSize;
	public float sizeRatio;

	public IconItem(String title, int id, String iconName) {
		super(id, title, "", iconName);
	}

	/**
	 * Sizes the header image from the screen: a third of the shorter side, kept between 96 and
	 * 192 dp. Called after cornerRatio is set; the corner never goes past a circle.
	 */
	public void computeLayout() {
		cornerRatio = Math.min(cornerRatio, 0.5f);
		sizeRatio = 0.33f;
		minSize = 96.0f;
		maxSize = 192.0f;
	}
}
