/*
 * Runs one of several unrelated UI or worker jobs chosen by kind, each casting target to the type
 * that job needs. Kinds 0 and 1 put an UpdateFragment into error state 7 after a failed check or
 * download, and kinds 2 and 3 act on a TextInputLayout end icon and a DragHelper. Kind 4 drains a
 * TaskQueue on the current thread, kind 5 finishes a posted bottom-sheet step, and any other kind
 * refreshes the ranges and selection of DatePicker columns. The constructor only stores both
 * values and run does all the work, so a kind paired with a target of the wrong type fails with
 * ClassCastException.
 */
package app.brivozo;

import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

import accessibility.DragHelper;
import app.license.AppUtil;
import app.picker.DatePicker;
import app.picker.DateRange;
import app.sheet.SheetTask;
import app.tasks.TaskEntry;
import app.tasks.TaskMeta;
import app.tasks.TaskQueue;

import net.alfacastx.R;

public final class UpdateTask implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match kind: UpdateCallback for 0 and 1, TextInputLayout for 2,
     * DragHelper for 3, TaskQueue for 4, SheetTask for 5 and DatePicker otherwise.
     */
    public final Object target;

    public UpdateTask(int type, Object obj) {
        this.kind = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                UpdateCallback updatecallback = (UpdateCallback) this.target;
                updatecallback.owner.showStatus((updatecallback.owner.l(R.string.Failed_on_update_the_application) + ". ") + updatecallback.owner.l(R.string.Please_try_to_do_update_manually) + ".", 7);
                return;
            }
            case 1: {
                UpdateCallback updatecallback1 = (UpdateCallback) this.target;
                updatecallback1.owner.showStatus((updatecallback1.owner.l(R.string.Failed_on_update_the_application) + ". ") + updatecallback1.owner.l(R.string.Please_try_to_do_update_manually) + ".", 7);
                return;
            }
            case 2: {
                View view = ((TextInputLayout) this.target).findViewById(com.google.android.material.R.id.text_input_end_icon);
                // jumpDrawablesToCurrentState right after the click skips the icon's drawable
                // state animations.
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            }
            case 3: {
                ((DragHelper) this.target).setState(0);
                return;
            }
            case 4: {
                TaskQueue taskqueue = (TaskQueue) this.target;
                TaskEntry taskentry;
                synchronized (taskqueue) {
                    // The count is raised and the first entry polled inside one synchronized block
                    // on the queue.
                    taskqueue.activeCount++;
                    taskentry = taskqueue.poll();
                }
                if (taskentry != null) {
                    Thread thread = Thread.currentThread();
                    String s = thread.getName();
                    // The thread's name is saved so it can be set to each entry's name while that
                    // entry runs, and restored in the finally block.
                    try {
                        // Runs queued tasks on this thread until none is left or one fails
                        while (true) {
                            try {
                                thread.setName(taskentry.name);
                                Logger logger = ((TaskQueue) target).logger;
                                TaskMeta taskmeta = taskentry.meta;
                                java.util.Objects.requireNonNull(taskmeta);
                                // Timing and log lines happen only when the queue's logger accepts
                                // FINE; otherwise l stays -1 and no duration is computed from it.
                                boolean flag = logger.isLoggable(Level.FINE);
                                long l = -1L;
                                if (flag) {
                                    l = System.nanoTime();
                                    AppUtil.logFormatted(logger, taskentry, taskmeta, "starting");
                                }
                                long l2;
                                try {
                                    l2 = taskentry.execute();
                                } catch (Throwable runError) {
                                    if (flag)
                                        AppUtil.logFormatted(logger, taskentry, taskmeta, "failed a run in " + AppUtil.formatDuration(System.nanoTime() - l));
                                    // Rethrown after logging so the outer catch marks the entry as
                                    // failed.
                                    throw runError;
                                }
                                if (flag)
                                    AppUtil.logFormatted(logger, taskentry, taskmeta, "finished run in ".concat(AppUtil.formatDuration(System.nanoTime() - l)));
                                TaskEntry next;
                                synchronized ((TaskQueue) target) {
                                    // Completing the current entry with its execute result and
                                    // polling the next share one lock; the loop returns when poll
                                    // gives null.
                                    TaskQueue.complete(((TaskQueue) target), taskentry, l2, true);
                                    next = ((TaskQueue) target).poll();
                                }
                                if (next == null) {
                                    return;
                                }
                                taskentry = next;
                            } catch (Throwable throwable) {
                                synchronized ((TaskQueue) target) {
                                    // A failed entry is completed with -1 and false. An
                                    // InterruptedException then restores the thread's interrupt
                                    // flag and stops the loop, while any other error is rethrown.
                                    TaskQueue.complete(((TaskQueue) target), taskentry, -1L, false);
                                }
                                if (throwable instanceof InterruptedException) {
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                                throw throwable;
                            }
                        }
                    } finally {
                        thread.setName(s);
                    }
                }
                return;
            }
            case 5: {
                SheetTask sheettask = (SheetTask) this.target;
                // posted is cleared before the work below, whichever branch runs.
                sheettask.posted = false;
                BottomSheetBehavior bottomsheetbehavior = (BottomSheetBehavior) sheettask.behavior;
                DragHelper dragHelper = sheettask.dragHelper;
                // An active drag takes precedence: the view is settled and the behavior state is
                // left alone. Otherwise targetState is applied only while the behavior reports
                // state 2.
                if (dragHelper != null && dragHelper.isDragging()) {
                    sheettask.settle(sheettask.view);
                    return;
                } else {
                    if (bottomsheetbehavior.getState() == 2) {
                        bottomsheetbehavior.setState(sheettask.targetState);
                        return;
                    }
                    return;
                }
            }
            default: {
                // ai holds the column indices in u, t, v order. The loop walks them from index 2
                // down to 0, and a negative index skips that column.
                int ai[] = {((DatePicker) target).u, ((DatePicker) target).t, ((DatePicker) target).v};
                boolean flag1 = true;
                boolean flag2 = true;
                for (int i = 2; i >= 0; i--) {
                    int j = ai[i];
                    if (j >= 0) {
                        int k = DatePicker.C[i];
                        DateRange daterange = ((DatePicker) target).c == null ? null : (DateRange) ((DatePicker) target).c.get(j);
                        boolean flag3;
                        // flag1 stays true while every field handled so far equals y's, so this
                        // column's lower bound comes from y; once one field differs, later columns
                        // use A's actual minimum. Example: the first handled field is 4 in both A
                        // and y, and the next is 7 in A against 5 in y. That next column gets
                        // minimum 5, and every column after it uses getActualMinimum.
                        if (flag1) {
                            flag3 = ((DatePicker) target).y.get(k) != daterange.minValue;
                            if (flag3) {
                                daterange.minValue = ((DatePicker) target).y.get(k);
                            }
                        } else {
                            int h1 = ((DatePicker) target).A.getActualMinimum(k);
                            if (h1 != daterange.minValue) {
                                daterange.minValue = h1;
                                flag3 = true;
                            } else {
                                flag3 = false;
                            }
                        }
                        int l1;
                        // The upper bound follows the same rule, using z, getActualMaximum and
                        // flag2.
                        if (flag2) {
                            int i1 = ((DatePicker) target).z.get(k);
                            if (i1 != daterange.maxValue) {
                                daterange.maxValue = i1;
                                l1 = 1;
                            } else {
                                l1 = 0;
                            }
                        } else {
                            int j1 = ((DatePicker) target).A.getActualMaximum(k);
                            if (j1 != daterange.maxValue) {
                                daterange.maxValue = j1;
                                l1 = 1;
                            } else {
                                l1 = 0;
                            }
                        }
                        boolean flag4 = flag3 | l1 != 0;
                        flag1 &= ((DatePicker) target).A.get(k) == ((DatePicker) target).y.get(k);
                        flag2 &= ((DatePicker) target).A.get(k) == ((DatePicker) target).z.get(k);
                        // a is called only when the minimum or maximum actually changed.
                        if (flag4)
                            ((DatePicker) target).a(ai[i], daterange);
                        int current = ((DatePicker) target).A.get(k);
                        DateRange column = (DateRange) ((DatePicker) target).c.get(ai[i]);
                        // The column value is updated and its grid reselected only when A's value
                        // differs; a missing grid view is skipped.
                        if (column.value != current) {
                            column.value = current;
                            BaseGridView gridView = (VerticalGridView) ((DatePicker) target).b.get(ai[i]);
                            if (gridView != null) {
                                // The selected row is the value's offset from the column minimum:
                                // for example, value 7 with minimum 5 selects position 2.
                                gridView.setSelectedPosition(current - ((DateRange) ((DatePicker) target).c.get(ai[i])).minValue);
                            }
                        }
                    }
                }

                return;
            }
        }
    }
}
