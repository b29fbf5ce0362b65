/*
 * Static helpers for bitmaps and for a few platform tasks. getAvatar and getAvatarFromNode decode
 * stored image bytes when there are any; otherwise createInitialsAvatar paints up to two initials
 * on an opaque square whose color is picked from COLORS by an MD5 hash of profile fields.
 * addBorder builds on roundCorners, which clips a bitmap to an ellipse. startInstallSession
 * returns the session that commitInstallSession later takes, and the dark-mode helpers read or
 * briefly switch the night bits of the resource configuration.
 */
package app.item;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import app.license.AppLog;
import app.license.AppUtil;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

public abstract class ImageUtils {

	public static final int NONE = 0;

	/**
	 * Holds 34 pairs of RGB ints without alpha, and createInitialsAvatar indexes them with hash %
	 * 34, so the row count and that modulus must stay equal.
	 */
	public static final int [][] COLORS = new int [] [] {
		{6280186, 36048}, {16755043, 13785624}, {3716456, 229435}, {6974891, 1452419},
		{12092083, 7675263}, {13395294, 11534336}, {6343129, 29561}, {14514669, 13382604},
		{16217461, 16726016}, {13278820, 6765333}, {11430597, 7209108}, {15364260, 14811258},
		{15305096, 16711680}, {11843514, 4216674}, {11762905, 9063049}, {9607167, 262399},
		{15845204, 12948227}, {16746933, 15293032}, {8183912, 3971374}, {12756991, 9992176},
		{12544656, 6946899}, {13286656, 8354816}, {718341, 28416}, {7326894, 37524},
		{5540315, 16252}, {16755843, 15164237}, {7052778, 23455}, {12440431, 4613138},
		{8469802, 3081733}, {49068, 11604}, {6014892, 26170}, {10970459, 6619136},
		{9154264, 4216689}, {14474460, 10133927}
	};

	/**
	 * Paints the source through a clamped shader into a new bitmap of the same size and config.
	 * The corner radii are the full width and height, which is more than half the rect, so the
	 * drawn shape is the ellipse that fills the bounds.
	 */
	public static Bitmap roundCorners(Bitmap source) {
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth() - 1, source.getHeight() - 1), source.getWidth(), source.getHeight(), paint);

		return bitmap;
	}

	public static Bitmap addBorder(Bitmap source, int color) {
		Bitmap alpha = roundCorners(source);

		// The frame is 10% larger on each axis before AppUtil.alignToMultiple with 2 is applied; a
		// 100-px side gives 110 before alignment.
		int width = AppUtil.alignToMultiple(true, (alpha.getWidth() * 110) / 100, 2);
		int height = AppUtil.alignToMultiple(true, (alpha.getHeight() * 110) / 100, 2);

		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


		Canvas dc = new Canvas(frame);
		Paint pt = new Paint();
		pt.setColor(color);
		dc.drawRect(0.0f, 0.0f, dc.getWidth(), dc.getHeight(), pt);

		// Rounding the solid frame turns it into a colored ellipse, and the clipped source is
		// centered on it, leaving a ring about 5% wide on each side.
		frame = roundCorners(frame);

		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);

		c.drawBitmap(frame, 0.0f, 0.0f, p);
		// Centers the smaller bitmap on the frame; a 110-px frame and a 100-px image give an
		// offset of 5.0 on each axis.
		c.drawBitmap(alpha, (frame.getWidth() - alpha.getWidth()) / 2.0f, (frame.getHeight() - alpha.getHeight()) / 2.0f, p);

		return bitmap;
	}

	public static Bitmap createInitialsAvatar(ClientState session) {

		final String FIRST = session.getEntry("node.firstname.field").value;
		final String LAST = session.getEntry("node.lastname.field").value;
		final String ID = session.channelId.getString();

		// initials from the first and last name, falling back to the id

		StringBuilder builder = new StringBuilder();

		// First and last name win whenever either is non-empty, and the channel id is only
		// consulted when both are empty or null; "Ann" with an empty last name gives "A".
		if ((FIRST != null && !FIRST.isEmpty()) || (LAST != null && !LAST.isEmpty())) {

			if (FIRST != null && !FIRST.isEmpty()) {
				builder.append(FIRST.charAt(0));
			}

			if (LAST != null && !LAST.isEmpty()) {
				builder.append(LAST.charAt(0));
			}
		}

		else if (!ID.isEmpty()) {

			// Splitting "jane q doe" gives "jd". A leading blank yields an empty first word that
			// the check below skips, so " jane" gives only "j".
			String [] words = ID.split("\\s+");
			if (words.length != 0) {

				// use one character from the first word

				String firstWord = words[0];
				if (firstWord != null && !firstWord.isEmpty()) {
					builder.append(firstWord.charAt(0));
				}

				// use one character from the last word

				if (words.length >= 2) {
					String lastWord = words[words.length - 1];
					if (lastWord != null && !lastWord.isEmpty()) {
						builder.append(lastWord.charAt(0));
					}
				}
			}
		}

		// the hashed profile fields select the background color

		byte [] salt = (new XCXID(session.channelId).getString()
			+ session.getEntry("node.firstname.field").value + session.getEntry("node.lastname.field").value
			+ session.gender.value + session.birthday.value).getBytes();

		// If MD5 is unavailable the index stays 0 and row 0 is used. The salt above concatenates
		// the values as strings, so a null field adds the text "null" to the hash input.
		int valColor = 0;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte [] hashBytes = digest.digest(salt);

			// middle byte of the digest as an unsigned value

			int valScheme = hashBytes[hashBytes.length / 2];

			// Maps the signed middle byte into 0..255; -56 becomes 200, which gives 200 % 34 = 30
			// and so row 30 below.
			if (valScheme < 0) valScheme += 256;
			valColor = valScheme;
		}

		catch (NoSuchAlgorithmException nsae) {
			AppLog.error("d", "NoSuchAlgorithmException ");
		}

		// OR-ing in 0xff000000 makes the chosen color fully opaque.
		int colorValue = 0xff000000 | COLORS[valColor % 34][1];

		Bitmap avatar;

		// empty avatar if there are no initials

		if (builder.length() == 0) {
			// A new ARGB_8888 bitmap is fully transparent, so with no initials the avatar has
			// neither color nor text.
			avatar = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		}

		else {
			XCSize size = new XCSize(320, 320);

			Paint textPaint = new Paint();

			textPaint.setTextSize(320);
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setDither(true);
			textPaint.setTypeface(textPaint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD)));

			String initials = builder.toString();
			Rect bounds = new Rect();
			textPaint.getTextBounds(initials, 0, initials.length(), bounds);

			// share of the square taken by the glyph height

			final float EGAP = 0.3f;

			// The measured advance width is used to center the text horizontally on the square.
			int center = (int) textPaint.measureText(initials);
			int pejor = bounds.height();
			// Uses the glyph part above the baseline divided by 0.3; bounds with top -70 and
			// bottom 10 give (80 - 10) / 0.3 = 233 px.
			int diameter = (int) ((pejor - Math.abs(bounds.bottom)) / EGAP);
			// Glyphs without height (a leading blank in the name) would give an empty square.
			if (diameter <= 0) diameter = size.width;

			Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

			// With those numbers the baseline below is 10/2 + (233 - 80)/2 + 70 = 151.5, which
			// centers the glyph box vertically.
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();

			// baseline that centers the text vertically

			final float CONT = Math.abs(bounds.bottom) / 2.0f + ((diameter - pejor) / 2.0f + Math.abs(bounds.top));

			// first draw the color box only
			paint.setColor(colorValue);
			canvas.drawRect(0, 0, diameter, diameter, paint);

			// then the initials on top
			canvas.drawText(initials, (canvas.getWidth() - center) / 2.0f, CONT, textPaint);

			// The square is drawn at its computed diameter and then scaled without filtering, so
			// every initials avatar ends up 320×320.
			avatar = Bitmap.createScaledBitmap(bitmap, size.width, size.height, false);
		}

		return avatar;
	}

	public static Bitmap decodeBytes(byte[] bytes) {
		// Decodes at full resolution; BitmapFactory returns null when the bytes are not a
		// decodable image.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, new BitmapFactory.Options() {{ inSampleSize = 1; }});
	}

	public static Bitmap loadRawBitmap(Context context, String name) {
		return BitmapFactory.decodeStream(AppUtil.openRawResourceWithUiMode(context, "raw", name, 0));
	}

	/**
	 * Center-crops to a square and then scales to the screen size. A 1920×1080 image loses 420 px
	 * on each side and becomes 1080×1080 before scaling.
	 */
	public static Bitmap cropAndScale(Bitmap image, XCSize screen) {

		int width = image.getWidth();
		int height = image.getHeight();

		Bitmap square;

		if (width > height) {
			// landscape
			int diff = width - height;
			square = Bitmap.createBitmap(image, diff / 2, 0, height, height);
		}

		else if (width < height) {
			// portrait
			int diff = height - width;
			square = Bitmap.createBitmap(image, 0, diff / 2, width, width);
		}

		else {
			square = image;
		}

		// When no scaling is needed the square is returned as is, and that can be the caller's own
		// input bitmap.
		return (square.getWidth() != screen.width || square.getHeight() != screen.height) ? Bitmap.createScaledBitmap(square, screen.width, screen.height, false) : square;
	}

	public static Bitmap getAvatar(XCXID id, byte [] bytes) {
		Bitmap bitmap;
		// bytes must be non-null. An empty array builds a fresh ClientState with only the channel
		// id set, so the initials come from the id.
		if (bytes.length != 0) {
			bitmap = ImageUtils.decodeBytes(bytes);
		}
		else {
			ClientState session = new ClientState();
			session.channelId = new XCXID(id);

			bitmap = ImageUtils.createInitialsAvatar(session);
		}
		return bitmap;
	}

	public static Bitmap getAvatarFromNode(ClientState session) {

		Bitmap bitmap;
		// A missing profile or empty profile data falls back to drawn initials.
		if (session.profile != null && session.profile.data.length != 0) {
			bitmap = ImageUtils.decodeBytes(session.profile.data);
		}
		else {
			bitmap = ImageUtils.createInitialsAvatar(session);
		}
		return bitmap;
	}

	public static byte[] compressToJpeg(Bitmap bitmap) {
		byte [] bytes;
		// Tries quality 100, 90, … down to 20. It stops at the first result of at most 98,304
		// bytes or after the 20 pass, so the returned bytes can still exceed the limit.
		int quality = 100;

		// lower the quality step by step until the output is at most 96 KiB

		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			bytes = out.toByteArray();
			quality -= 10;
		} while (bytes.length > 96 * 1024L && quality > 10);

		return bytes;
	}

	/**
	 * Temporarily sets the shared Resources configuration to night mode, reads the color and
	 * restores the previous uiMode. The restore has to follow the read, or the app would stay in
	 * night configuration.
	 */
	public static int getDarkModeColor(VideoTVActivity activity, int id) {
		Resources resources = activity.getResources();

		Configuration configuration = new Configuration(resources.getConfiguration());
		int originalUiMode = configuration.uiMode;

		configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		int color = activity.getColor(id);

		configuration.uiMode = originalUiMode;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		return color;
	}

	/**
	 * Returns false for a null session. On a RuntimeException the session is abandoned so it does
	 * not linger, and the method returns false.
	 */
	public static boolean commitInstallSession(Context context, PackageInstaller.Session session, Class callback, String ACTION_INSTALL_COMMIT) {
		AppLog.info("i", "end install");

		if (session == null) {
			AppLog.error("i", "invalid session");
			return false;
		}

		try {
			// The pending intent is mutable so the installer can add its status extras. It brings
			// the given callback activity to front with the given action when the commit finishes.
			PendingIntent pi = PendingIntent.getActivity(
				context,
				0,
				new Intent(context, callback).setAction(ACTION_INSTALL_COMMIT).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
				PendingIntent.FLAG_MUTABLE
			);

			IntentSender intentSender = pi.getIntentSender();
			AppLog.info("i", "commit session");
			session.commit(intentSender);

			return true;
		}

		catch (RuntimeException e) {
			AppLog.error("i", "failed on install pkg end " + e.getMessage());

			session.abandon();

			return false;
		}
	}

	/**
	 * Opens a full-install session for this app's own package and returns null if creating or
	 * opening it throws IOException.
	 */
	public static PackageInstaller.Session startInstallSession(Context context) {
		AppLog.info("i", "start install");

		PackageInstaller.Session session = null;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInstaller installer = pm.getPackageInstaller();
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

			params.setAppPackageName(context.getPackageName());

			// abandon any sessions left over from earlier attempts

			try {
				// A SecurityException while clearing old sessions is only logged, and a new
				// session is still created.
				List<PackageInstaller.SessionInfo> sessions = installer.getMySessions();
				for (int i = 0; i < sessions.size(); i++) {
					PackageInstaller.SessionInfo sessionInfo = sessions.get(i);
					int id = sessionInfo.getSessionId();
					AppLog.info("i", "abandon session " + id);
					installer.abandonSession(id);
				}
			}

			catch (SecurityException e) {
				AppLog.error("i", "failed on abandon session " + e.getMessage());
			}

			int sessionId = installer.createSession(params);
			AppLog.info("i", "open session " + sessionId);
			session = installer.openSession(sessionId);
		}

		catch (IOException e) {
			AppLog.error("i", "failed on install pkg start " + e.getMessage());
		}

		return session;
	}

	public static boolean isDarkMode(Activity activity) {
		// check which day / night mode the app is using
		final int MASK = 0b110000;
		final int LIGHT = 0b010000;
		final int DARK = 0b100000;
		int mode = activity.getResources().getConfiguration().uiMode & MASK;

		boolean isDarkMode = false;
		// Only the DARK bits return true; an undefined mode or any other value counts as not dark.
		if (mode != LIGHT) {
			if (mode == DARK) {
				AppLog.info("i", "dark mode");
				isDarkMode = true;
			}
			else {
				AppLog.info("i", "undefined mode");
			}
		}
		else {
			AppLog.info("i", "light mode");
		}

		return isDarkMode;
	}
}
