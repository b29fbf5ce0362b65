/*
 * Turns a ClientState into a square card for the leanback front screen. onCreateViewHolder builds
 * each card once, with placeholder content and a minimum size. onBindViewHolder fills the card
 * from the session, or shows the placeholder again when the session id is empty.
 * onUnbindViewHolder drops the image. needsFocus is a one-shot flag shared by every card this
 * presenter binds.
 */
package app.brivozo;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.Presenter;

import app.item.ImageUtils;
import app.license.AppLog;
import app.license.AppUtil;
import net.alfacastx.R;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.ClientState;

// Uses a tv_front_card_view layout.
public final class FrontCardPresenter extends Presenter {
  /**
   * The next onBindViewHolder reads this flag and clears it, so setting it affects only the card
   * bound next.
   */
  public boolean needsFocus = false;

  @Override
  public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
    ClientState session = (ClientState) item;
    FrontCardView cardView = (FrontCardView) viewHolder.view;
    // Cards are square, one fifth of the screen width: a 1920 px wide screen gives 384 x 384.
    // onCreateViewHolder uses the same size as the minimum.
    int width = AppUtil.getScreenSize(cardView.getContext()).width / 5;
    int height = width;

    AppLog.log("l","onBindViewHolder session " + session.sessionId.getHexString());
    // An empty session id means there is nothing to show, so the card repeats the look from
    // onCreateViewHolder: streamer icon, No_streamers title, logo colour and no badge.
    if (session.sessionId.isEmpty()) {
      Bitmap mainImage = ImageUtils.loadRawBitmap(cardView.getContext(),"icon_streamer");
      cardView.setTitleText(cardView.getContext().getString(R.string.No_streamers));
      cardView.setMainImageDimensions(width, height);
      cardView.setLayoutColor(cardView.getContext().getColor(R.color.colorLogo));
      cardView.getMainImageView().setImageBitmap(mainImage);
      cardView.setMainImageVisibility(View.VISIBLE);
      cardView.setBadgeVisibility(View.GONE);
    } else {
      cardView.getContext();
      // The avatar is cut to 320 x 320 whatever the card size is; setMainImageDimensions below
      // sizes the view on its own.
      Bitmap mainImage = ImageUtils.cropAndScale(ImageUtils.getAvatarFromNode(session), new XCSize(320, 320));
      cardView.setTitleText(AppUtil.buildUserName(session));
      cardView.setMainImageDimensions(width, height);
      // OR-ing 0xFF000000 sets the alpha byte to FF, so the palette entry is drawn fully opaque
      // even if it carries transparency.
      cardView.setLayoutColor(ImageUtils.COLORS[13][1] | 0xFF000000);
      cardView.getMainImageView().setImageBitmap(mainImage);
      cardView.setMainImageVisibility(View.VISIBLE);
      // The badge shows only when the session has at least one channel.
      if (session.channels.isEmpty()) {
        cardView.setBadgeVisibility(View.GONE);
      } else {
        cardView.setBadgeVisibility(View.VISIBLE);
      }
    }
    if (needsFocus) {
      AppLog.log("l", "request focus");
      cardView.requestFocus();
    }
    // The flag is cleared after every bind, whether or not focus was requested, so later binds do
    // not take focus.
    needsFocus = false;
  }

  @Override
  public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
    FrontCardView cardView = new FrontCardView(parent.getContext());

    // need to focus
    cardView.setFocusable(true);
    // Focusable in touch mode as well, so requestFocus in onBindViewHolder also takes effect while the
    // device is in touch mode.
    cardView.setFocusableInTouchMode(true);

    // elements
    LayoutInflater inflater = LayoutInflater.from(cardView.getContext());
    // The layout is inflated into the card itself, which is why the child views are looked up on
    // cardView next.
    inflater.inflate(R.layout.tv_front_card_view, cardView);
    cardView.layout = (ConstraintLayout) cardView.findViewById(R.id.tv_front_card_view_layout);
    cardView.imageView = (ImageView) cardView.findViewById(R.id.tv_front_card_view_image);
    cardView.titleView = (TextView) cardView.findViewById(R.id.tv_front_card_view_title);
    cardView.badgeView = (ImageView) cardView.findViewById(R.id.tv_front_card_view_badge);

    // layout
    Bitmap mainImage = ImageUtils.loadRawBitmap(cardView.getContext(),"icon_streamer");
    cardView.imageView.setImageBitmap(mainImage);
    Bitmap badgeImage = ImageUtils.loadRawBitmap(cardView.getContext(),"icon_multix");
    cardView.badgeView.setImageBitmap(badgeImage);
    // The badge starts hidden; only a bind whose session has a non-empty channel list makes it
    // visible.
    cardView.badgeView.setVisibility(View.GONE);

    // text
    cardView.titleView.setText(cardView.getResources().getString(R.string.No_streamers));

    // size
    int width = AppUtil.getScreenSize(parent.getContext()).width / 5;
    int height = width;
    cardView.setMinimumWidth(width);
    cardView.setMinimumHeight(height);

    return new Presenter.ViewHolder(cardView);
  }

  @Override
  public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    FrontCardView cardView = (FrontCardView) viewHolder.view;
    // Each bind sets a fresh bitmap on the image view, so an unbound card has no use for the
    // previous one.
    cardView.setMainImage(null);
  }

}
