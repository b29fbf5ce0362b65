package outcome;

/**
 * A result known at once, without starting an activity (SynchronousResult).
 */
public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
