package app.activation;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_edit (EditItem rows: one text field).
 */
public final class EditHolder extends RecyclerView.ViewHolder {
    public EditText editText;

    public EditHolder(View view) {
        super(view);
    }
}
