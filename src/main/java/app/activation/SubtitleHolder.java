package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_subtitle (LinkItem rows).
 */
public final class SubtitleHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView title;
    public TextView details;
    public ImageView icon;

    public SubtitleHolder(View view) {
        super(view);
    }
}
