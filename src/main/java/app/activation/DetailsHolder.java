package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_details (ValueItem rows: field, value, disclosure arrow).
 */
public final class DetailsHolder extends RecyclerView.ViewHolder {
    public View layout;
    public TextView field;
    public TextView value;
    public ImageView icon;
    public ImageView disclosure;

    public DetailsHolder(View view) {
        super(view);
    }
}
