package app.item;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The image of a list row: either a raw resource named by the caller or the bytes of a picture
 * (the user's avatar). An empty reference has no bitmap.
 */
public final class IconRef implements Serializable {

	public final String name;
	public final byte[] data;

	public IconRef() {
		this("");
	}

	public IconRef(String name) {
		this.name = name != null ? name : "";
		this.data = null;
	}

	public IconRef(byte[] data) {
		this.name = "";
		this.data = data;
	}

	/**
	 * Decodes the bytes, or loads the raw resource of that name; null when there is neither.
	 */
	public Bitmap getBitmap(Context context) {
		if (data != null && data.length != 0) {
			return ImageUtils.decodeBytes(data);
		}
		if (name.isEmpty()) {
			return null;
		}
		return ImageUtils.loadRawBitmap(context, name);
	}
}
