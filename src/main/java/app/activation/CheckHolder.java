package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_check (SpanItem rows with a check mark).
 */
public final class CheckHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView title;
    public TextView details;
    public ImageView icon;
    public View check;

    public CheckHolder(View view) {
        super(view);
    }
}
