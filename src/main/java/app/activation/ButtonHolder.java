package app.activation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CellAdapter row holder of mobile_cell_button (view type 5).
 */
public final class ButtonHolder extends RecyclerView.ViewHolder {

    public ButtonHolder(View view) {
        super(view);
    }
}
