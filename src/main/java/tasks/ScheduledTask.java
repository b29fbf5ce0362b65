package tasks;

/**
 * An entry of ChannelQueue's timeout heap (okio's AsyncTimeout node): when it is due and where
 * it sits in the heap (-1 when outside).
 */
public class ScheduledTask {
    public long dueTime;
    public int heapIndex = -1;
}
