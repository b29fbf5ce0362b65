/*
 * Turns a list of item objects into RecyclerView rows. getItemViewType picks an integer type from
 * each item's class. onCreateViewHolder inflates the matching layout and caches its child views in
 * a holder. onBindViewHolder then fills those views from the item at the same position. Each bind
 * builds new click, text and editor-action listeners that hold the adapter and the row position,
 * so handlers can read the item back from the shared items list. replaceItem swaps an entry by id
 * in that same list but does not notify the adapter, so a redraw depends on a later notify call.
 */
package app.activation;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.item.BaseNode;
import app.item.EditItem;
import app.item.IconItem;
import app.item.LinkItem;
import app.item.SectionItem;
import app.item.SpanItem;
import app.item.ValueItem;
import app.license.AppLog;
import net.alfacastx.R;
import net.dortevo.xctool.XCSize;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XISpannableString;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Callers share this raw list: ClickHandler reads it through the activities' adapters, for
	 * example. Entries are cast to BaseNode or a subclass, and their order defines the row
	 * positions.
	 */
	public final ArrayList items;
	public int selectedPosition;
	public ResponseHandler clickListener;
	public app.list.ListTouchHandler callback;
	/**
	 * Stores the watcher last attached to each EditText, so a recycled field can drop the previous
	 * row's watcher before a new one is added. Weak keys let an entry go once its view is
	 * collected.
	 */
	private final WeakHashMap<EditText, TextWatcher> textWatchers = new WeakHashMap<>();
	
	public CellAdapter(ArrayList items) {
		selectedPosition = -1;
		clickListener = null;
		callback = null;
		this.items = items;
	}
	
    @Override
	public final int getItemCount() {
		return items.size();
	}
	
    /**
     * Order matters: the first matching instanceof test wins, so an item of a class that passes
     * several tests gets the earliest number. An item that matches none also gets 0, the header
     * type.
     */
    @Override
	public final int getItemViewType(int position) {

		if(items.get(position) instanceof IconItem)
			return 0;
		if(items.get(position) instanceof LinkItem)
			return 1;
		if(items.get(position) instanceof SpanItem)
			return 2;
		if(items.get(position) instanceof ValueItem)
			return 3;
		if(items.get(position) instanceof SectionItem)
			return 4;
		items.get(position);
		if(items.get(position) instanceof EditItem)
			return 6;
        return 0;
	}
	
    @Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View view;
		switch(viewType) {
            case 1: {
				view = layoutInflater.inflate(R.layout.mobile_cell_subtitle, parent, false);
				SubtitleHolder subtitleHolder = new SubtitleHolder(view);
				subtitleHolder.layout = view.findViewById(R.id.mobile_cell_subtitle_layout);
				subtitleHolder.title = view.findViewById(R.id.mobile_cell_subtitle_title);
				subtitleHolder.details = view.findViewById(R.id.mobile_cell_subtitle_details);
				subtitleHolder.icon = view.findViewById(R.id.mobile_cell_subtitle_icon);
				return subtitleHolder;
            }
            case 2: {
				view = layoutInflater.inflate(R.layout.mobile_cell_check, parent, false);
				CheckHolder checkHolder = new CheckHolder(view);
				checkHolder.layout = view.findViewById(R.id.mobile_cell_check_layout);
				checkHolder.title = view.findViewById(R.id.mobile_cell_check_title);
				checkHolder.details = view.findViewById(R.id.mobile_cell_check_details);
				checkHolder.icon = view.findViewById(R.id.mobile_cell_check_icon);
				checkHolder.check = view.findViewById(R.id.mobile_cell_check_check);
				return checkHolder;
            }
            case 3: {
				view = layoutInflater.inflate(R.layout.mobile_cell_details, parent, false);
				DetailsHolder detailsHolder = new DetailsHolder(view);
				detailsHolder.layout = view.findViewById(R.id.mobile_cell_details_layout);
				detailsHolder.field = view.findViewById(R.id.mobile_cell_details_field);
				detailsHolder.value = view.findViewById(R.id.mobile_cell_details_value);
				detailsHolder.icon = view.findViewById(R.id.mobile_cell_details_icon);
				detailsHolder.disclosure = view.findViewById(R.id.mobile_cell_details_disclosure);
				return detailsHolder;
            }
            case 4: {
				view = layoutInflater.inflate(R.layout.mobile_cell_single, parent, false);
				SingleHolder singleHolder = new SingleHolder(view);
				singleHolder.layout = view.findViewById(R.id.mobile_cell_single_layout);
				singleHolder.text = view.findViewById(R.id.mobile_cell_single_text);
				return singleHolder;
            }
            case 5: {
				view = layoutInflater.inflate(R.layout.mobile_cell_button, parent, false);
				ButtonHolder buttonHolder = new ButtonHolder(view);
				LinearLayout buttonLayout = view.findViewById(R.id.mobile_cell_button_layout);
				XIButton button = view.findViewById(R.id.mobile_cell_button);
				return buttonHolder;
            }
            case 6: {
				view = layoutInflater.inflate(R.layout.mobile_cell_edit, parent, false);
				EditHolder editHolder = new EditHolder(view);
				editHolder.editText = view.findViewById(R.id.mobile_cell_edit_text);
				return editHolder;
            }
		}
		// Type 0, and any type the switch does not list, ends up here and builds the header
		// holder.
		view = layoutInflater.inflate(R.layout.mobile_list_header, parent, false);
		HeaderHolder headerHolder = new HeaderHolder(view);
		headerHolder.title = view.findViewById(R.id.mobile_list_header_title);
		headerHolder.image = view.findViewById(R.id.mobile_list_header_image);
        return headerHolder;
	}
	
    @Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch(getItemViewType(position)) {
            case 0:
                if(holder instanceof HeaderHolder) {
					HeaderHolder headerHolder = (HeaderHolder) holder;
					final IconItem item = (IconItem) items.get(position);
					final ImageView headerImage = headerHolder.image;
					headerImage.setVisibility(View.GONE);
					final TextView headerTitle = headerHolder.title;
					headerTitle.setVisibility(View.GONE);
					// Unlike the later branches, this one dereferences title without a null check,
					// so an IconItem must always carry a title.
					if(!item.title.toString().isEmpty()) {
						headerTitle.setText(item.title.getSpannable(), TextView.BufferType.SPANNABLE);
						headerTitle.setVisibility(View.VISIBLE);
						headerTitle.setGravity(item.gravity);
						headerTitle.setTypeface(null, item.textStyle);
					}
					// When getBitmap returns null, the image stays hidden from the reset above and
					// gets no click listener or sizing.
					Bitmap bitmap = item.icon.getBitmap(headerImage.getContext());
					if(bitmap != null) {
						headerImage.setImageBitmap(bitmap);
						headerImage.setVisibility(View.VISIBLE);
						if(clickListener != null || item.clickable)
							headerImage.setOnClickListener(new ImageClickListener(this, position, item, headerHolder));
						// The corner radius scales with bitmap width. For a 200 px wide bitmap and
						// a cornerRatio of 0.5 the radius is 100 px, which makes a circle of a
						// square image.
						if(item.cornerRatio != 0.0f) {
							Resources resources = headerImage.getResources();
							RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
							roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() * item.cornerRatio);
							headerImage.setImageDrawable(roundedBitmapDrawable);
							Drawable drawable = headerImage.getForeground();
							if(drawable != null && drawable instanceof RippleDrawable) {
								RippleDrawable rippleDrawable = (RippleDrawable) drawable;
								// The ripple foreground is cloned and mutated before its mask is
								// changed, so other views that share the same drawable state keep
								// their corners.
								rippleDrawable = (RippleDrawable) rippleDrawable.getConstantState().newDrawable().mutate();
								if(rippleDrawable.getNumberOfLayers() != 0) {
									drawable = rippleDrawable.getDrawable(0);
									if(drawable instanceof GradientDrawable) {
										GradientDrawable gradientDrawable = (GradientDrawable) drawable;
										// In landscape the ripple mask radius is scaled by 0.7:
										// 100 px becomes 70 px, while the bitmap's own rounding
										// stays at 100 px.
										float cornerRadius = item.cornerRatio * bitmap.getWidth();
										int orientation = headerImage.getResources().getConfiguration().orientation;
										if(orientation == Configuration.ORIENTATION_LANDSCAPE)
											cornerRadius *= 0.7f;
										gradientDrawable.setCornerRadius(cornerRadius);
									}
								}
								headerImage.setForeground(rippleDrawable);
							}
						}
						// Sizing runs only when all three values are non-zero. minSize and maxSize
						// are multiplied by display density, and the ratio is applied to the
						// shorter screen side in pixels.
						if(item.minSize != 0.0f && item.maxSize != 0.0f && item.sizeRatio != 0.0f) {
							app.display.DisplayInfo displayInfo = app.display.DisplayProvider.getInstance().getDisplayInfo(headerImage.getContext());
							XCSize size = new XCSize(displayInfo.getBounds().width(), displayInfo.getBounds().height());
							float density = displayInfo.density;
							// The cast assumes that the header image sits inside a LinearLayout.
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerImage.getLayoutParams();
							int minSize = Math.min(size.width, size.height);
							float maxSize = item.maxSize * density;
							float minSizeValue = item.minSize * density;
							// Example: a shorter side of 1080 px and a sizeRatio of 0.5 give 540.
							// A maxSize of 200 at density 2.0 caps this at 400. A minSize of 80
							// gives a floor of 160, which is not reached. The max clamp runs
							// first, so if the floor exceeds the cap, the floor wins.
							layoutParams.width = (int) (minSize * item.sizeRatio);
							if(layoutParams.width > (int) maxSize)
								layoutParams.width = (int) maxSize;
							if(layoutParams.width < (int) minSizeValue)
								layoutParams.width = (int) minSizeValue;
							// Height copies width, so the image stays square.
							layoutParams.height = layoutParams.width;
							headerImage.setLayoutParams(layoutParams);
						}
					}
				}
                break;
            case 1:
                if(holder instanceof SubtitleHolder) {
					SubtitleHolder subtitleHolder = (SubtitleHolder) holder;
					LinkItem item = (LinkItem) items.get(position);
					TextView title = subtitleHolder.title;
					View layout = subtitleHolder.layout;
					title.setVisibility(View.GONE);
					TextView subtitle = subtitleHolder.details;
					subtitle.setVisibility(View.GONE);
					ImageView icon = subtitleHolder.icon;
					icon.setVisibility(View.GONE);
					XISpannableString stringTitle = item.title;
					// A value of -1 in background, titleColor or detailsColor selects the default
					// resource. Any other value is passed to getDrawable or getColor as a resource
					// id, not as a colour value.
					int backgroundColor = item.background;
					int subtitleTextColor = item.detailsColor;
					if(stringTitle != null)
						if(!stringTitle.toString().isEmpty()) {
							title.setText(item.title.getSpannable(), TextView.BufferType.SPANNABLE);
							title.setVisibility(View.VISIBLE);
							if(item.titleColor == -1)
								title.setTextColor(title.getContext().getColor(R.color.colorText));
							else
								title.setTextColor(title.getContext().getColor(item.titleColor));
						}
					XISpannableString stringSubtitle = item.details;
					if(stringSubtitle != null)
						if(!stringSubtitle.toString().isEmpty()) {
							subtitle.setText(item.details.getSpannable(), TextView.BufferType.SPANNABLE);
							subtitle.setVisibility(View.VISIBLE);
							if(subtitleTextColor == -1)
								subtitle.setTextColor(subtitle.getContext().getColor(R.color.colorSubtitleText));
							else
								subtitle.setTextColor(subtitle.getContext().getColor(subtitleTextColor));
						}
					if(backgroundColor == -1)
						layout.setBackground(layout.getContext().getDrawable(R.drawable.mobile_ripple_list_item));
					else
						layout.setBackground(layout.getContext().getDrawable(backgroundColor));
					Bitmap bitmap = item.icon.getBitmap(icon.getContext());
					if(bitmap != null) {
						Resources resources = icon.getResources();
						RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
						// List icons use a fixed radius of a quarter of the width, for example 24
						// px for a 96 px bitmap.
						roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() / 4.0f);
						icon.setImageDrawable(roundedBitmapDrawable);
						icon.setVisibility(View.VISIBLE);
					}
					// The last argument is a mode number for ItemClickListener: 2 here, while the
					// other branches pass 1, 0 and 3.
					layout.setOnClickListener(new ItemClickListener(this, item, position, 2));
				}
                break;
            case 2:
                if(holder instanceof CheckHolder) {
					CheckHolder checkHolder = (CheckHolder) holder;
					SpanItem item = (SpanItem) items.get(position);
					View layout = checkHolder.layout;
					// The holder is stored as the layout's tag, so code that gets only the clicked
					// view can reach the holder and its check view.
					layout.setTag(checkHolder);
					TextView title = checkHolder.title;
					title.setVisibility(View.GONE);
					TextView subtitle = checkHolder.details;
					subtitle.setVisibility(View.GONE);
					View checkLayout = checkHolder.check;
					checkLayout.setVisibility(View.GONE);
					ImageView icon = checkHolder.icon;
					icon.setVisibility(View.GONE);
					XISpannableString stringTitle = item.title;
					int backgroundColor = item.background;
					int subtitleTextColor = item.detailsColor;
					if(stringTitle != null)
						if(!stringTitle.toString().isEmpty()) {
							title.setText(item.title.getSpannable(), TextView.BufferType.SPANNABLE);
							title.setVisibility(View.VISIBLE);
							if(item.titleColor == -1)
								title.setTextColor(title.getContext().getColor(R.color.colorText));
							else
								title.setTextColor(title.getContext().getColor(item.titleColor));
						}
					XISpannableString stringSubtitle = item.details;
					if(stringSubtitle != null)
						if(!stringSubtitle.toString().isEmpty()) {
							subtitle.setText(item.details.getSpannable(), TextView.BufferType.SPANNABLE);
							subtitle.setVisibility(View.VISIBLE);
							if(subtitleTextColor == -1)
								subtitle.setTextColor(subtitle.getContext().getColor(R.color.colorSubtitleText));
							else
								subtitle.setTextColor(subtitle.getContext().getColor(subtitleTextColor));
						}
					if(backgroundColor == -1)
						layout.setBackground(layout.getContext().getDrawable(R.drawable.mobile_ripple_list_item));
					else
						layout.setBackground(layout.getContext().getDrawable(backgroundColor));
					Bitmap bitmap = item.icon.getBitmap(icon.getContext());
					if(bitmap != null) {
						Resources resources = icon.getResources();
						RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
						roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() / 4.0f);
						icon.setImageDrawable(roundedBitmapDrawable);
						icon.setVisibility(View.VISIBLE);
					}
					// The check mark is shown only for level 1 items whose flag is set. At any
					// other level it stays hidden from the reset above.
					boolean selected = item.level == 1;
					if(selected) {
						if(item.flag) {
							AppLog.debug("c0", "fillCheckHolder item selected " + position);
							checkLayout.setVisibility(View.VISIBLE);
						}
						else {
							AppLog.debug("c0", "fillCheckHolder item not selected " + position);
							checkLayout.setVisibility(View.GONE);
						}
					}
					layout.setOnClickListener(new ItemClickListener(this, item, position, 1));
				}
                break;
            case 3:
                if(holder instanceof DetailsHolder) {
					DetailsHolder detailsHolder = (DetailsHolder) holder;
					ValueItem item = (ValueItem) items.get(position);
					final TextView title = detailsHolder.field;
					View layout = detailsHolder.layout;
					title.setVisibility(View.GONE);
					TextView subtitle = detailsHolder.value;
					subtitle.setVisibility(View.GONE);
					ImageView icon = detailsHolder.icon;
					icon.setVisibility(View.GONE);
					ImageView disclosure = detailsHolder.disclosure;
					disclosure.setVisibility(View.GONE);
					int backgroundColor = item.background;
					int subtitleTextColor = item.detailsColor;
					if(backgroundColor == -1)
						layout.setBackground(layout.getContext().getDrawable(R.drawable.mobile_ripple_list_item));
					else
						layout.setBackground(layout.getContext().getDrawable(item.background));
					XISpannableString stringTitle = item.title;
					if(stringTitle != null)
						if(!stringTitle.toString().isEmpty()) {
							title.setText(item.title.getSpannable(), TextView.BufferType.SPANNABLE);
							title.setVisibility(View.VISIBLE);
							if(item.titleColor == -1)
								title.setTextColor(title.getContext().getColor(R.color.colorText));
							else
								title.setTextColor(title.getContext().getColor(item.titleColor));
						}
					XISpannableString stringSubtitle = item.details;
					// If the value text is missing or empty, the disclosure arrow is shown in its
					// place. A row therefore shows either a value or the arrow, never both.
					if(stringSubtitle != null && !stringSubtitle.toString().isEmpty()) {
						subtitle.setText(item.details.getSpannable(), TextView.BufferType.SPANNABLE);
						subtitle.setVisibility(View.VISIBLE);
						if(subtitleTextColor == -1)
							subtitle.setTextColor(subtitle.getContext().getColor(R.color.colorSubtitleText));
						else
							subtitle.setTextColor(subtitle.getContext().getColor(subtitleTextColor));
					}
					else
						disclosure.setVisibility(View.VISIBLE);
					Bitmap bitmap = item.icon.getBitmap(icon.getContext());
					if(bitmap != null) {
						Resources resources = icon.getResources();
						RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
						roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() / 4.0f);
						icon.setImageDrawable(roundedBitmapDrawable);
						icon.setVisibility(View.VISIBLE);
					}
					layout.setOnClickListener(new ItemClickListener(this, position, item, 0));
				}
                break;
            case 4:
                if(holder instanceof SingleHolder) {
					SingleHolder singleHolder = (SingleHolder) holder;
					View layout = singleHolder.layout;
					SectionItem item = (SectionItem) items.get(position);
					if(item.background == -1)
						layout.setBackground(layout.getContext().getDrawable(R.drawable.mobile_ripple_list_item));
					else {
						layout.setBackground(layout.getContext().getDrawable(item.background));
					}
					TextView text = singleHolder.text;
					// As in the header branch, title is used without a null check, so a
					// SectionItem must have one.
					text.setText(item.title.getSpannable(), TextView.BufferType.SPANNABLE);
					if(item.titleColor == -1)
						text.setTextColor(layout.getContext().getColor(R.color.colorText));
					else
						text.setTextColor(layout.getContext().getColor(item.titleColor));
					layout.setOnClickListener(new ItemClickListener(this, position, item, 3));
				}
                break;
            case 5:
                if(holder instanceof ButtonHolder) {
					throw androidx.activity.result.SharedHelpers.noBindingError(items, position);
				}
                break;
            case 6:
                if(holder instanceof EditHolder) {
					EditHolder editHolder = (EditHolder) holder;
					final EditItem item = (EditItem) items.get(position);
					EditText text = editHolder.editText;
					text.setVisibility(View.VISIBLE);
					// Removing the watcher from the previous bind keeps later edits from also
					// reaching the listener for an old position.
					TextWatcher oldWatcher = textWatchers.get(text);
					if(oldWatcher != null)
						text.removeTextChangedListener(oldWatcher);
					// Hint and text are cleared only after the old watcher is gone, so
					// setText(null) fires no stale callback.
					text.setHint(null);
					text.setText(null);
					XISpannableString stringTitle = item.title;
					if(stringTitle != null) {
						if(!stringTitle.toString().isEmpty()) {
							text.setHint(item.title.getSpannable());
							// Focus is requested only when a hint is shown.
							text.requestFocus();
						}
					}
					XISpannableString stringValue = item.details;
					if(stringValue != null) {
						if(!stringValue.toString().isEmpty()) {
							text.setText(item.details.getSpannable(), TextView.BufferType.SPANNABLE);
							// Puts the cursor at the end of the value, for example at 5 for a
							// five-character value.
							text.setSelection(item.details.toString().length());
							// The input type and the tag are set only when the value is non-empty.
							// An empty value keeps the input type from the layout or from an
							// earlier bind.
							text.setInputType(item.inputType);
							text.setTag(editHolder);
						}
					}
					// The new watcher is added after the text is filled in, so programmatic
					// filling does not count as an edit.
					TextWatcher watcher = new ItemTextWatcher(this, position);
					textWatchers.put(text, watcher);
					text.addTextChangedListener(watcher);
					text.setOnEditorActionListener(new ItemEditorActionListener(this, position));
				}
				break;
		}
	}
	
	/**
	 * Searches the list linearly by id. The first entry with an equal id is replaced in place and
	 * its index is returned, so later duplicates stay untouched. If no entry matches, a warning is
	 * logged and -1 is returned.
	 */
	public final int replaceItem(BaseNode dataItem) {
		BaseNode item;
		int position = 0;
		for(; position < items.size(); position += 1) {
            item = (BaseNode) items.get(position);
            if(dataItem.id == item.id) {
                items.set(position, dataItem);
                return position;
            }
		}
		AppLog.warn("c0", "not found item");
		return -1;
	}
}
