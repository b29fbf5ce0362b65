package accessibility;

/**
 * Drag state of a view being dragged or settled: 0 idle, 1 dragging, 2 settling.
 */
public class DragHelper {
    public int state;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDragging() {
        return state == 1;
    }
}
