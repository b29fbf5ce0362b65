/*
 * Single-method callback that ActionClickListener invokes once, then drops.
 */
package app.item;

public interface Releasable {
	void release();
}
