package app.activation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_single (SectionItem rows: one text).
 */
public final class SingleHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView text;

    public SingleHolder(View view) {
        super(view);
    }
}
