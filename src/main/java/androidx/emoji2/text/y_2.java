package androidx.emoji2.text;

/**
 * The holder of a phone dialog built by ActivityUtils.questionDialog/infoDialog: b is the
 * Dialog, d_2 the Releasable of the positive button, e the Releasable of the second button and c
 * the Releasable run when the dialog is dismissed. ActionClickListener and DismissListener run
 * each at most once.
 */
public final class y_2 {

	public Object b;
	public Object c;
	public Object d_2;
	public Object e;

	public y_2() {
	}
}
