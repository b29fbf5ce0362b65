package app.activation;

import app.item.BaseNode;

/**
 * Receives a tap on a list row (CellAdapter.clickListener).
 */
public interface ResponseHandler {
	void onNodeClicked(int position, BaseNode node);
}
