package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_list_header (IconItem rows: title and image).
 */
public final class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView image;

    public HeaderHolder(View view) {
        super(view);
    }
}
