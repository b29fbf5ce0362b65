/*
 * Adapts one target object to several unrelated callback interfaces, with each method casting
 * target to the type it needs. An instance therefore works only through the methods matching what
 * it was built with; a wrong pairing fails with ClassCastException at the call. The int
 * constructor creates a collection or connection store as target; the Object constructor wraps an
 * existing object such as a fragment, swipe behavior, plan source or coordinator layout. Apart
 * from target, the only state is swipeDirection and the two fields the insets method keeps between
 * calls.
 */
package app.brivozo;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.leanback.widget.a0;

import com.google.android.material.behavior.SwipeDismissBehavior;

import accessibility.ViewAction;
import app.dialog.ResetCallback;
import app.license.AppUtil;
import connection.ConnectionFinder;
import connection.ConnectionStore;
import connection.PlanSource;
import connection.PlanStep;
import connection.PooledConnection;
import connection.StepResult;
import handler.ActionHandler;
import http.NetRoute;
import sequence.ItemSequence;
import tasks.TaskScheduler;

import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.ViewCompatHelper;
import viewcompat.WindowInsetsState;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

public final class SwitchableDelegate implements ResetCallback, ItemSequence, ViewAction, ConnectionFinder, InsetsListener, ActionHandler {

   public Object target;
   /** Swipe direction of the dismiss role (0 start to end, 1 end to start, 2 any). */
   public int swipeDirection = 2;
   /** Insets last applied in the insets role, and whether a top inset is drawn behind the bar. */
   public WindowInsetsState lastInsets;
   public boolean drawStatusBarBackground;


    public SwitchableDelegate(){

    }


    /**
     * Code 2 builds a ConnectionStore on the shared TaskScheduler, 4 an ArrayList with capacity
     * 20, and 11 a LinkedHashSet. Any other code builds a LinkedHashMap whose true flag orders
     * entries by access, moving an entry to the end on each get.
     */
    public SwitchableDelegate(int n){
        switch (n){
            case 2:
                Objects.requireNonNull(TimeUnit.MINUTES, "timeUnit");
                TaskScheduler taskRunner = TaskScheduler.shared;
                Objects.requireNonNull(taskRunner, "taskRunner");
                ConnectionStore queue = new ConnectionStore(taskRunner);
                target = queue;
                break;
            case 4:
                target = new ArrayList(4 * 5);
                break;
            case 11:
                target = new LinkedHashSet();
                break;
            default:
                LinkedHashMap linkedHashMap = new LinkedHashMap(0, 0.75f, true);
                target = linkedHashMap;
                break;
        }


    }


    public SwitchableDelegate(Object object) {
        target = object;
    }


    /**
     * Shifts the view one width sideways and hides it when the behavior allows dismissal,
     * returning whether it did. Layout direction 1 is right-to-left. Traced: swipeDirection 0 in
     * right-to-left gives -width, 1 in left-to-right gives -width, and every other case, including
     * the default 2, gives +width.
     */
    @Override
    public boolean slideOut(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;

        if(behavior.canSwipeDismissView(view)) {
            int signum;
            if (view.getLayoutDirection() == 1) {
                signum = 1;
            } else {
                signum = 0;
            }
            int i = swipeDirection;
            int left;
            if (i == 0 && signum != 0) {
                left = -view.getWidth();
            } else if (i != 1 || signum != 0) {
                left = view.getWidth();
            } else {
                left = -view.getWidth();
            }
            Field field = ViewCompatHelper.reflectedField;
            view.offsetLeftAndRight(left);
            view.setAlpha(0.0F);
            return true;
        }else {
            return false;
        }


    }




    @Override
    public PlanSource getCall() {
        return (PlanSource) target;
    }



    @Override
    public Iterator iterator() {
        return ((Iterable) target).iterator();
    }




    /**
     * Tries connection plans from the PlanSource target until one completes or the call is
     * canceled. A plan that is already ready is completed at once.
     */
    @Override
    public PooledConnection execute() {
        try{ IOException ioException = null;

            while (!((PlanSource)target).call.isCanceled()) {
                try {
                    PlanStep plan = ((PlanSource)target).nextPlan();
                    if (!plan.isReady()) {
                        StepResult result = plan.connect();
                        // Neither a follow-up step nor an error: finish the connection
                        if (result.nextStep == null && result.error == null) {
                            result = plan.connectNext();
                        }

                        PlanStep nextPlan = result.nextStep;
                        Throwable th = result.error;
                        if (th != null) {
                            throw th;
                        }

                        // A follow-up step goes to the front of deferredPlans, and the loop starts
                        // over without completing this plan.
                        if (nextPlan != null) {
                            ((PlanSource)target).deferredPlans.addFirst(nextPlan);
                            continue;
                        }
                    }

                    return plan.complete();
                } catch (IOException ioException2) {
                    // The first IOException is kept and later ones are attached to it as
                    // suppressed, so the final throw carries every failure. It is thrown only once
                    // hasMorePlans(null) reports none left.
                    if (ioException == null) {
                        ioException = ioException2;
                    } else {
                        AppUtil.addSuppressedException(ioException, ioException2);
                    }


                    if (!((PlanSource)target).hasMorePlans(null)) {
                        throw ioException;
                    }
                }
            }
            // Reached only when the call is canceled between attempts.
            throw new IOException("Canceled");



        } catch (Throwable th){
            // rethrow$ lets checked throwables, including those IOExceptions, leave this method
            // unwrapped even though it declares none.
            throw rethrow$(th);
        }


    }


    @Override
    public void reset(a0 dialog) {
        // target must be the StreamerModeFragment; the page opens in that fragment's activity.
        StreamerModeFragment streamerModeFragment = (StreamerModeFragment) target;
        android.support.v4.media.session.ActivityUtils.openPage(streamerModeFragment.activity, "https://beamer.example/downloads");
    }



    /**
     * Treats the list as flat key/value pairs and drops every pair whose key matches
     * case-insensitively. Removing twice at i drops the key, then the value that shifted into its
     * slot. Setting i back by 2 cancels the loop step so the same slot is checked again. Example:
     * [A,1,a,2,B,3] with key "a" becomes [a,2,B,3], then [B,3], then stops.
     */
    public void removeByKey(String key) {

        ArrayList arrayList = (ArrayList) target;

        // Entries are stored as key/value pairs
        for(int i=0; i<arrayList.size(); i+=2) {
            String item = (String) arrayList.get(i);
            if (key.equalsIgnoreCase(item)) {
                arrayList.remove(i);
                arrayList.remove(i);
                i-=2;
            }
        }
    }


    @Override
    public WindowInsetsState onApplyWindowInsets(View v, WindowInsetsState insets) {
        WindowInsetsState result;
        InsetsImpl impl = insets.impl;

        CoordinatorLayout layout = (CoordinatorLayout) target;

        // Objects.equals treats the initial null as different from any insets, so the first call
        // always does the work.
        boolean sysBarChanged = !Objects.equals(lastInsets, insets);

        if (sysBarChanged) {
            lastInsets = insets;

            boolean hasTopInset = insets.getTopInset()>0;
            drawStatusBarBackground = hasTopInset;
            // The layout skips drawing only when there is neither a top inset to paint behind nor
            // a background.
            layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);

            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View childAt = layout.getChildAt(i);
                    Field field = ViewCompatHelper.reflectedField;
                    if (childAt.getFitsSystemWindows()) {
                        if (((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior() != null) {
                            if (impl.isConsumed()) {
                                break;
                            }
                        }
                    }
                }
            }

            layout.requestLayout();
        }

        // The insets are returned as received, neither consumed nor changed here.
        result = insets;

        return result;
    }



    /**
     * Headers.of reads the array as alternating name/value pairs, the same layout removeByKey
     * assumes, and rejects an odd count.
     */
    public Headers toStringArray() {
        return Headers.of((String[]) ( (ArrayList)target ).toArray(new String[0]));
    }



    /**
     * Synchronized on this delegate; a null route is rejected with a NullPointerException naming
     * "route" before any removal.
     */
    public synchronized void removeRoute(NetRoute route) {
        Objects.requireNonNull(route, "route");
        ((LinkedHashSet) target).remove(route);
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is while the
     * declared return type satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }




}
