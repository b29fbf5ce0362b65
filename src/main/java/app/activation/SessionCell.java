/*
 * A square grid cell showing one session's avatar, name and a badge for sessions with channels, or
 * a logo-coloured placeholder when the session id is empty. The constructor inflates the layout
 * and derives the cell side from the display width, a side bar correction, the grid margin and the
 * grid's column count. It sizes the layout and image to that side before binding. bindSession
 * redraws the content and is reused by SessionAdapter when a recycled cell keeps its position,
 * which the cell holds in its own field behind getTag and setTag.
 */
package app.activation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.display.DisplayInfo;
import app.display.DisplayProvider;
import app.item.ImageUtils;
import app.license.AppLog;
import app.license.AppUtil;
import net.obvalia.mobile.FrontActivity;
import net.alfacastx.R;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCSize;

public final class SessionCell extends RelativeLayout {
	public final FrontActivity activity;
	public final ImageView imageView;
	public final ImageView multiImageView;
	public final TextView nameView;
	/**
	 * Returned by getTag; SessionAdapter compares it with the requested position to decide whether
	 * to rebind or rebuild.
	 */
	public Integer position;

	public SessionCell(FrontActivity activity, Context context, ClientState session, Integer position) {
		super(context);

		this.activity = activity;

		final String tag=SessionCell.class.getSimpleName();
		final View relLayout=inflate(context, R.layout.mobile_cell_session, this);

		// get screen size
		final DisplayInfo displayInfo=DisplayProvider.getInstance().getDisplayInfo(activity);
		final int maxDisplayX=displayInfo.getBounds().width();
		final int maxDisplayY=displayInfo.getBounds().height();
		final XCSize size =new XCSize(maxDisplayX, maxDisplayY);

		// dynamic screen height correction by gesture height or status bar or other
		final Rect rect=new Rect();
		final DisplayMetrics realMetrics=new DisplayMetrics();

		final int configOrientation=activity.getResources().getConfiguration().orientation;
		final boolean portraitMode=configOrientation==Configuration.ORIENTATION_PORTRAIT;
		final XCSize screenSize=AppUtil.getScreenSize(activity);
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
		// Real height minus the bottom of the visible frame in portrait, or real width minus its
		// right edge otherwise; a 2400 real height with the frame ending at 2280 gives 120.
		final int heightCheck=(portraitMode ? realMetrics.heightPixels : realMetrics.widthPixels)-
				(portraitMode ? rect.top+rect.height() : rect.left+rect.width());

		// computed bar height - ignored when too large, negative or in landscape
		int areaOnSide=heightCheck;
		// Over a quarter of the shorter screen side, such as above 270 on a 1080 wide screen,
		// counts as no bar.
		if(heightCheck>Math.min(screenSize.width, screenSize.height)/4) areaOnSide=0;
		if(areaOnSide<0) areaOnSide=0;
		// The correction is dropped whenever the display is narrower than tall, so it applies only
		// on a display wider than tall.
		if(maxDisplayX<maxDisplayY) areaOnSide=0;

		final int gridMargin=(int)context.getResources().getDimension(R.dimen.cellFrontGridMargin);
		// With width 1080, no bar, margin 10 and 3 columns: (1080-10)/3-10 = 356-10 = 346 pixels,
		// the integer division dropping the remainder.
		final int cellSide=(size.width-(areaOnSide+gridMargin))/activity.sessionList.getNumColumns()-gridMargin;

		AppLog.log(tag, "create position "+position+" cell side "+cellSide+" size "+size+" barHeight "+areaOnSide);

		imageView=(ImageView)relLayout.findViewById(R.id.mobile_cell_session_image);
		multiImageView=(ImageView)relLayout.findViewById(R.id.mobile_cell_session_multi);
		nameView=(TextView)relLayout.findViewById(R.id.mobile_cell_session_name);

		// The badge bitmap is set once here; bindSession only toggles its visibility.
		multiImageView.setImageBitmap(ImageUtils.loadRawBitmap(getContext(), "icon_multix"));

		final ConstraintLayout layout=(ConstraintLayout)relLayout.findViewById(R.id.mobile_cell_session_layout);

		if(session.sessionId.isEmpty()) layout.setBackgroundColor(activity.getColor(R.color.colorLogo));
		else layout.setBackgroundColor(Color.TRANSPARENT);

		// set size for work cell
		ViewGroup.LayoutParams params1=layout.getLayoutParams();
		// Width and height both take cellSide, and bindSession later reads the image params to
		// scale its bitmap to that size.
		params1.width=cellSide;
		params1.height=cellSide;
		layout.setLayoutParams(params1);

		// set size for bitmap
		ViewGroup.LayoutParams params2=imageView.getLayoutParams();
		params2.width=cellSide;
		params2.height=cellSide;
		imageView.setLayoutParams(params2);

		this.position=position;
		bindSession(context, session);
	}

	public void bindSession(Context context, ClientState session) {
		ViewParent parent=imageView.getParent();

		if(session.sessionId.isEmpty()) {
			Bitmap bmp=ImageUtils.loadRawBitmap(context, "icon_streamer");

			// scale bitmap
			final int layoutWidth=imageView.getLayoutParams().width;
			final int layoutHeight=imageView.getLayoutParams().height;

			// A zero width or height skips scaling, leaving the bitmap at its loaded size.
			if(layoutWidth!=0 && layoutHeight!=0) {
				// scale to view size
				final XCSize imageSize=new XCSize(layoutWidth, layoutHeight);
				bmp=Bitmap.createScaledBitmap(bmp, imageSize.width, imageSize.height, false);
			}

			imageView.setImageBitmap(bmp);
			final String string=activity.getString(R.string.No_streamers);
			nameView.setText(string);
			multiImageView.setVisibility(View.GONE);

			// The parent is checked before the cast; any other parent keeps its background
			// unchanged.
			if(parent instanceof ConstraintLayout) {
				final ConstraintLayout layout=(ConstraintLayout)parent;
				layout.setBackgroundColor(activity.getColor(R.color.colorLogo));
			}

			// Returning here keeps the avatar path below from running for the placeholder.
			return;
		}

		if(parent instanceof ConstraintLayout) {
			final ConstraintLayout layout=(ConstraintLayout)parent;
			layout.setBackgroundColor(Color.TRANSPARENT);
		}

		Bitmap bmp=ImageUtils.getAvatarFromNode(session);

		// scale bitmap
		final int layoutWidth=imageView.getLayoutParams().width;
		final int layoutHeight=imageView.getLayoutParams().height;

		// limit bitmap size and cut logo
		bmp=ImageUtils.cropAndScale(bmp, new XCSize(320, 320));

		if(layoutWidth!=0 && layoutHeight!=0) {
			// scale to view size
			final XCSize imageSize=new XCSize(layoutWidth, layoutHeight);
			bmp=Bitmap.createScaledBitmap(bmp, imageSize.width, imageSize.height, false);
		}

		imageView.setImageBitmap(bmp);
		nameView.setText(AppUtil.buildUserName(session));

		// The badge appears only when the session lists at least one channel.
		if(!session.channels.isEmpty()) multiImageView.setVisibility(View.VISIBLE);
		else multiImageView.setVisibility(View.GONE);
	}

	@Override
	public Object getTag() {
		// The superclass value is read but not returned; callers always get the position field.
		super.getTag();
		return position;
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// A non-Integer tag throws ClassCastException here, after the superclass has already
		// stored it.
		position=(Integer)tag;
	}

	// square cell: height follows width
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
