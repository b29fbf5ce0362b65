/*
 * Bundles several unrelated helpers that all keep their working state in the three generic fields,
 * so an instance only suits the methods that match the constructor that built it. The graph
 * helpers work as a group: connect links nodes with edges, and the kind-14 constructor supplies
 * three lists. dispatch marks edges that match a trigger and then calls resolvePending, which
 * moves pending nodes whose incoming edges are satisfied into the resolved list. The
 * Context/TypedArray instances read styled colors, drawables and fonts and need recycle when done.
 * The emoji helpers delete whole emoji spans and match text against a code-point trie, and the
 * rest adapt the fields to layout, stream, content and menu interfaces or form a lazily created
 * singleton.
 */
package app.activation;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.leanback.widget.v0_2;

import app.channel.InputChannel;
import app.channel.OutputChannel;
import app.compat.ApiLevel;
import app.list.ListTouchHandler;
import app.graph.Edge;
import app.graph.Node;
import app.input.ContentInfo;
import app.item.ListItem;
import app.item.BaseNode;
import app.layout.Widget;
import app.layout.WidgetContainer;
import app.license.AppLog;
import app.license.AppUtil;
import app.measure.Measure;
import app.metadata.MetadataTable;
import app.res.FontLoader;
import app.sizing.Measurer;
import app.stream.BufferedStreamSink;
import app.stream.BufferedStreamSource;
import app.stream.StreamPair;
import app.stream.StreamSink;
import app.stream.StreamSource;
import app.veldanor.VeldaNor;
import app.util.MiscUtils;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.resources.MaterialAttributes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.obvalia.mobile.ChannelsActivity;
import net.alfacastx.R;
import net.dortevo.ximobile.XIButton;

/**
 * Multi-purpose holder; the constructor used decides what its three fields hold.
 */
public final class TextSupport implements ContentInfo, ResponseHandler, StreamPair {

    /**
     * Singleton slot filled lazily by getInstance and cleared by release; volatile so a thread
     * reading it outside the lock sees a fully constructed instance.
     */
    public static volatile TextSupport sInstance;
    /**
     * The slot meaning depends on the constructor, e.g. mContext is the resolved-node list for the
     * graph methods, the Context for attribute reads, the Measure for measure and the button for
     * onNodeClicked.
     */
    public Object mContext;
    public Object mData;
    public Object mInfo;
    /** Rows of the front popup menu (FrontActivity fills them through addItem). */
    public ArrayList items;
    /** The popup menu built from items, shown by the front menu button. */
    public Object target;
    /** Callback of the front menu (FrontActivityCallback), kept while the popup is up. */
    public Object extraHolder;

    /**
     * Stores arguments as first to mInfo, second to mContext, third to mData, so new
     * TextSupport(contentUri, linkUri, description) serves the content getters; the boolean
     * overload below uses a different order and callers must pick the one matching the slots their
     * methods read.
     */
    public TextSupport(Object first, Object second, Object third) {
        this.mInfo = first;
        this.mContext = second;
        this.mData = third;
    }

    /**
     * Builds a single edge and registers it on the target as incoming and on the source as
     * outgoing, the lists that resolvePending and dispatch inspect.
     */
    public static void connect(Node from, Node to, androidx.emoji2.text.t_2 trigger) {
        Edge edge = new Edge(from, to, trigger);
        to.addIncoming(edge);
        from.addOutgoing(edge);
    }

    /**
     * Removes a whole EmojiSpan on a delete key and returns true when it did, so the caller can
     * consume the event; e.g. span 4..6 with cursor at 6 and backspace, or cursor at 4 and forward
     * delete, removes chars 4..6.
     */
    public static boolean deleteEmojiSpan(Editable editable, KeyEvent event, boolean forwardDelete) {
        // Any held modifier leaves the key to normal handling.
        if(KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // -1 means there is no selection; a non-empty range selection is also left alone, so
            // only a collapsed cursor qualifies.
            if(selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                androidx.emoji2.text.EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, androidx.emoji2.text.EmojiSpan.class);
                if(spans != null) {
                    if(spans.length > 0) {
                        for(int i = 0; i < spans.length; ++i) {
                            androidx.emoji2.text.EmojiSpan span = spans[i];
                            int spanStart = editable.getSpanStart(span);
                            int spanEnd = editable.getSpanEnd(span);
                            // Forward delete with the cursor right before the span removes the
                            // span that follows the cursor.
                            if(forwardDelete && spanStart == selectionStart) {
                                editable.delete(spanStart, spanEnd);
                                return true;
                            }
                            // Backspace with the cursor exactly at the span end takes the else
                            // branch; otherwise only a cursor strictly inside the span (e.g. at 5
                            // for span 4..6) deletes it, and a backspace at 4 moves on to the next
                            // span.
                            if(forwardDelete || spanEnd != selectionStart) {
                                if(selectionStart > spanStart && selectionStart < spanEnd) {
                                    editable.delete(spanStart, spanEnd);
                                    return true;
                                }
                            }
                            else {
                                editable.delete(spanStart, spanEnd);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // False tells the caller that no span was removed.
        return false;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static TextSupport getInstance() {
        if(TextSupport.sInstance == null) {
            synchronized(TextSupport.class) {
                if(TextSupport.sInstance == null) {
                    TextSupport.sInstance = new TextSupport();
                }
            }
        }
        return TextSupport.sInstance;
    }

    /**
     * The caller owns the returned TypedArray and must call recycle after reading attributes.
     */
    public static TextSupport inflate(int defStyleAttr, int defStyleRes, Context context, AttributeSet set, int[] attrs) {
        return new TextSupport(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * Clears under the same lock as getInstance, so the next getInstance call builds a new
     * instance.
     */
    public static void release() {
        AppLog.info("p", "release");
        synchronized(TextSupport.class) {
            TextSupport.sInstance = null;
        }
    }

    /**
     * Valid only when mData holds a BufferedStreamSource; any other content makes the cast throw
     * ClassCastException.
     */
    @Override
    public StreamSource source() {
        return (BufferedStreamSource)this.mData;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription)this.mData;
    }

    /**
     * Always null; no platform content-info object is kept.
     */
    @Override
    public Object getInputContentInfo() {
        return null;
    }

    @Override
    public Uri getLinkUri() {
        return (Uri)this.mContext;
    }

    @Override
    public void requestPermission() {
    }

    @Override
    public Uri getContentUri() {
        return (Uri)this.mInfo;
    }

    /**
     * mInfo holds the BufferedStreamSink that the stream constructor wraps around the source's
     * output channel.
     */
    @Override
    public StreamSink sink() {
        return (BufferedStreamSink)this.mInfo;
    }

    /**
     * items is set by no constructor, so an ArrayList must be assigned before the first call.
     */
    public void addItem(int id, SpannableString text) {
        androidx.activity.result.SharedHelpers.logWithNumber("add id ", id, "p");
        ((ArrayList)this.items).add(new ListItem(id, text));
    }

    /**
     * contains uses equals, so a node already listed is not added twice.
     */
    public void addNode(Node node) {
        ArrayList nodes = (ArrayList)this.mData;
        if(!nodes.contains(node)) {
            nodes.add(node);
        }
    }

    /**
     * mContext is the button, mInfo the ChannelsActivity and mData the CellAdapter. Id 0 opens a
     * Reset/Cancel popup; any other id enables the button and stores a channel id from id - 1,
     * e.g. id 3 gives buildChannelId(1, 2).
     */
    @Override
    public void onNodeClicked(int position, BaseNode entry) {
        XIButton button = (XIButton)this.mContext;
        ChannelsActivity channelsActivity = (ChannelsActivity)this.mInfo;
        int id = entry.id;
        if(id == 0) {
            ArrayList list = new ArrayList();
            list.add(new ListItem(0, new SpannableString(channelsActivity.getString(R.string.Reset))));
            list.add(new ListItem(1, AppUtil.makeBoldSpan(channelsActivity.getString(R.string.Cancel))));
            ListTouchHandler listTouchHandler = android.support.v4.media.session.ActivityUtils.popupMenu(channelsActivity, list);
            listTouchHandler.listener = new androidx.fragment.app.e_2(button, 2, ((CellAdapter)this.mData));
            listTouchHandler.show();
        }
        else {
            button.setEnabled(true);
            channelsActivity.extraId = AppUtil.buildChannelId(1, id - 1);
        }
    }

    // Marks the outgoing edges of resolved nodes that match the trigger, then resolves what became ready.
    public void dispatch(androidx.emoji2.text.t_2 trigger) {
        // Only resolved nodes (mContext) can fire; pending nodes wait until resolvePending moves
        // them.
        ArrayList resolved = (ArrayList)this.mContext;
        for(int i = 0; i < resolved.size(); i++) {
            Node node = (Node)resolved.get(i);
            ArrayList outgoing = node.outgoing;
            boolean fireAll = node.fireAll;
            // A node without fireAll stops once firedCount is positive, including an untriggered
            // edge fired when it activated, so it fires at most one edge; fireAll nodes fire every
            // matching edge.
            if(outgoing != null && (fireAll || node.firedCount <= 0)) {
                int size = outgoing.size();
                int j = 0;
                while(j < size) {
                    Object item = outgoing.get(j);
                    j++;
                    Edge edge = (Edge)item;
                    // Edges already set are skipped so firedCount counts each edge once; the
                    // trigger is compared by identity.
                    if(edge.state != 1 && edge.trigger == trigger) {
                        edge.state = 1;
                        node.firedCount++;
                        if(!fireAll) {
                            break;
                        }
                    }
                }
            }
        }
        // Newly set edges may satisfy incoming requirements of pending nodes, so they are
        // re-evaluated at once.
        this.resolvePending();
    }

    /**
     * A referenced resource is resolved through the Context first; the TypedArray's own value is
     * used when the attribute is absent, is not a reference (id 0) or the lookup returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray)this.mData;
        if(typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if(resourceId != 0) {
                ColorStateList colorStateList = AppLog.getColorStateList(((Context)this.mContext), resourceId);
                if(colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Unlike getColorStateList, a non-zero resource id is returned directly with no fallback on a
     * null result.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray)this.mData;
        if(typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if(resourceId != 0) {
                return android.support.v4.media.session.ActivityUtils.drawableOf(((Context)this.mContext), resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null when the attribute has no resource id or the Context is restricted; otherwise
     * FontLoader loads it with a TypedValue that is created once in mInfo and reused on later
     * calls.
     */
    public Typeface getFont(int index, int style, VeldaNor callback) {
        int resourceId = ((TypedArray)this.mData).getResourceId(index, 0);
        if(resourceId != 0) {
            if(((TypedValue)this.mInfo) == null) {
                this.mInfo = new TypedValue();
            }
            Object cache = FontLoader.cache;
            Context context = (Context)this.mContext;
            if(!context.isRestricted()) {
                return FontLoader.load(context, resourceId, ((TypedValue)this.mInfo), style, callback, true, false);
            }
        }
        return null;
    }

    // Caches in the metadata whether the paint can draw the given text as a single glyph.
    public boolean hasGlyph(CharSequence text, int start, int end, androidx.emoji2.text.b0 metadata) {
        // The low two bits of c cache the result: 0 means unchecked, then 2 if the paint has the
        // glyph or 1 if not, while bit value 4 is kept; e.g. c = 4 becomes 6 or 5.
        if((metadata.c & 3) == 0) {
            androidx.emoji2.text.i_2 checker = (androidx.emoji2.text.i_2)this.mInfo;
            MetadataTable table = metadata.b();
            int offset = table.offset(8);
            if(offset != 0) {
                ((ByteBuffer)table.buffer).getShort(offset + table.position);
            }
            androidx.emoji2.text.e_2 glyphChecker = (androidx.emoji2.text.e_2)checker;
            ThreadLocal builders = androidx.emoji2.text.e_2.b;
            // Each thread reuses its own StringBuilder, cleared before use, so concurrent callers
            // never share a buffer.
            if(builders.get() == null) {
                builders.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder)builders.get();
            builder.setLength(0);
            // Copies chars start through end - 1 into the buffer as the candidate glyph string.
            while(start < end) {
                builder.append(text.charAt(start));
                ++start;
            }
            Paint paint = glyphChecker.a;
            String glyph = builder.toString();
            int apiLevel = ApiLevel.value;
            boolean found = paint.hasGlyph(glyph);
            int flags = metadata.c & 4;
            metadata.c = found ? flags | 2 : flags | 1;
        }
        // Later calls with the same metadata return the cached answer without querying the paint.
        return (metadata.c & 3) == 2;
    }

    /**
     * Copies the widget's behaviors and size into the reused Measure in mContext, lets the
     * measurer fill the measured values, writes them back and returns whether a solver pass is
     * needed.
     */
    public boolean measure(int strategy, Widget widget, Measurer measurer) {
        Measure measure = (Measure)this.mContext;
        int[] behaviors = widget.dimensionBehaviors;
        int[] matchDefaults = widget.matchConstraintDefaults;
        measure.horizontalBehavior = behaviors[0];
        measure.verticalBehavior = behaviors[1];
        measure.horizontalDimension = widget.getWidth();
        measure.verticalDimension = widget.getHeight();
        // Reset before measuring so a flag left by the previous widget is not returned.
        measure.measuredNeedsSolverPass = false;
        measure.measureStrategy = strategy;
        boolean horizontalMatch = measure.horizontalBehavior == 3;
        boolean verticalMatch = measure.verticalBehavior == 3;
        boolean horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0F;
        boolean verticalRatio = verticalMatch && widget.dimensionRatio > 0.0F;
        // A behavior of 3 with a positive ratio and a match default of 4 is passed to the measurer
        // as 1.
        if(horizontalRatio && matchDefaults[0] == 4) {
            measure.horizontalBehavior = 1;
        }
        if(verticalRatio && matchDefaults[1] == 4) {
            measure.verticalBehavior = 1;
        }
        measurer.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.setBaselineDistance(measure.measuredBaseline);
        // Strategy is cleared afterwards because the same Measure object serves every widget.
        measure.measureStrategy = 0;
        return measure.measuredNeedsSolverPass;
    }

    // Walks the text code point by code point and reports every emoji sequence found to the callback.
    public Object segmentEmoji(CharSequence text, int position, int end, int maxCount, boolean replaceAll, androidx.emoji2.text.s_2 callback) {
        // A fresh walker starts at the trie root taken from mData; each child lookup is keyed by
        // code point.
        androidx.emoji2.text.u_2 state = new androidx.emoji2.text.u_2((androidx.emoji2.text.x_2)((androidx.emoji2.text.y_2)this.mData).d_2);
        // position must be a valid index, or codePointAt throws.
        int codePoint = Character.codePointAt(text, position);
        int count = 0;
        boolean keepGoing = true;
        outer: while(true) {
            int start = position;
            // The inner walk stops at end, after maxCount reported sequences, or when the callback
            // returned false.
            while(position < end && count < maxCount && keepGoing) {
                SparseArray children = state.c.a;
                androidx.emoji2.text.x_2 node;
                if(children == null) {
                    node = null;
                }
                else {
                    node = (androidx.emoji2.text.x_2)children.get(codePoint);
                }
                // Action 1 means no match, so the walk restarts one code point after start; 2
                // consumes the code point and continues; 3 means a complete sequence ended before
                // the current code point.
                int action;
                if(state.a != 2) {
                    if(node == null) {
                        state.a();
                        action = 1;
                    }
                    else {
                        state.a = 2;
                        state.c = node;
                        state.f = 1;
                        action = 2;
                    }
                }
                else if(node != null) {
                    state.c = node;
                    state.f++;
                    action = 2;
                }
                else if(codePoint == 65038) {
                    state.a();
                    action = 1;
                }
                else if(codePoint != 65039) {
                    androidx.emoji2.text.x_2 current = state.c;
                    // A node with non-null b completes a sequence; a one-code-point match (f == 1)
                    // is reported only when state.b() holds.
                    if(current.b != null) {
                        if(state.f == 1) {
                            if(!state.b()) {
                                state.a();
                                action = 1;
                            }
                            else {
                                state.d = state.c;
                                state.a();
                                action = 3;
                            }
                        }
                        else {
                            state.d = current;
                            state.a();
                            action = 3;
                        }
                    }
                    else {
                        state.a();
                        action = 1;
                    }
                }
                else {
                    action = 2;
                }
                state.e = codePoint;
                if(action != 1) {
                    if(action != 2) {
                        if(action != 3) {
                            continue;
                        }
                        // Unless replaceAll is set, sequences the paint already draws are skipped.
                        // position is not advanced, so the current code point starts the next
                        // attempt.
                        if(!replaceAll && this.hasGlyph(text, start, position, state.d.b)) {
                            continue outer;
                        }
                        // Each reported sequence increments count, and the callback's return value
                        // decides whether scanning continues.
                        keepGoing = callback.b(text, start, position, state.d.b);
                        count++;
                        continue outer;
                    }
                    // Advances by one or two chars, depending on whether the code point is a
                    // surrogate pair, and reads the next code point only while still in range.
                    position = Character.charCount(codePoint) + position;
                    if(position < end) {
                        codePoint = Character.codePointAt(text, position);
                    }
                    continue;
                }
                // Restarts one code point after start rather than at position, so an emoji
                // beginning inside a failed longer match is still found; e.g. a failed walk over
                // chars 0..4 resumes at 1.
                position = Character.charCount(Character.codePointAt(text, start)) + start;
                if(position < end) {
                    codePoint = Character.codePointAt(text, position);
                }
                continue outer;
            }
            // At end of input a match still in progress is reported under the same completeness,
            // count and glyph rules.
            if(state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && count < maxCount && keepGoing
                    && (replaceAll || !this.hasGlyph(text, start, position, state.c.b))) {
                callback.b(text, start, position, state.c.b);
            }
            // Returns whatever the callback accumulated.
            return callback.a();
        }
    }

    /**
     * Attribute getters must not be called after this.
     */
    public void recycle() {
        ((TypedArray)this.mData).recycle();
    }

    // Moves pending nodes whose incoming edges are satisfied to the resolved list until nothing changes.
    public void resolvePending() {
        // Pending nodes live in mInfo and resolved ones in mContext.
        ArrayList pending = (ArrayList)this.mInfo;
        boolean changed;
        do {
            // Walks backwards so remove(i) never shifts entries not yet visited.
            int i = pending.size() - 1;
            changed = false;
            nodes: for(; i >= 0; i--) {
                Node node = (Node)pending.get(i);
                if(node.state != 1) {
                    ArrayList incoming = node.incoming;
                    check: {
                        if(incoming != null) {
                            // With requireAll, any unset incoming edge skips the node; otherwise
                            // one set edge is enough; e.g. states [1, 0] activate only in the
                            // any-edge mode. A node with no incoming list activates at once.
                            if(node.requireAll) {
                                int size = incoming.size();
                                int j = 0;
                                Object item;
                                do {
                                    if(j >= size) {
                                        break check;
                                    }
                                    item = incoming.get(j);
                                    j++;
                                } while(((Edge)item).state == 1);
                                continue;
                            }
                            int size = incoming.size();
                            int j = 0;
                            Object item;
                            do {
                                if(j >= size) {
                                    continue nodes;
                                }
                                item = incoming.get(j);
                                j++;
                            } while(((Edge)item).state != 1);
                        }
                    }
                    // onActivated runs before the node's own edges fire.
                    node.state = 1;
                    node.onActivated();
                    ArrayList outgoing = node.outgoing;
                    if(outgoing != null) {
                        int size = outgoing.size();
                        int j = 0;
                        while(j < size) {
                            Object item = outgoing.get(j);
                            j++;
                            Edge edge = (Edge)item;
                            // Only edges with neither trigger nor guard fire on activation;
                            // triggered edges wait for dispatch, and a node without fireAll fires
                            // only the first such edge.
                            if(edge.trigger == null && edge.guard == null) {
                                node.firedCount++;
                                edge.state = 1;
                                if(!node.fireAll) {
                                    break;
                                }
                            }
                        }
                    }
                    pending.remove(i);
                    ((ArrayList)this.mContext).add(node);
                    // Another full pass is needed because, iterating backwards, a node at index 2
                    // that depends on index 0 is checked before index 0 activates.
                    changed = true;
                }
            }
        } while(changed);
    }

    /**
     * The container's minimum sizes are zeroed around setWidth/setHeight and then restored, with
     * negatives stored as 0; the root in mInfo is then laid out at the given optimization level.
     */
    public void applyLayout(WidgetContainer container, int optimizationLevel, int width, int height) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        if(minWidth < 0) {
            container.minWidth = 0;
        }
        else {
            container.minWidth = minWidth;
        }
        if(minHeight < 0) {
            container.minHeight = 0;
        }
        else {
            container.minHeight = minHeight;
        }
        WidgetContainer root = (WidgetContainer)this.mInfo;
        root.optimizationLevel = optimizationLevel;
        root.layout();
    }

    /**
     * Rebuilds the list in mData from the children whose horizontal or vertical behavior is 3,
     * then flags the container's dependency graph for rebuild.
     */
    public void updateHierarchy(WidgetContainer container) {
        ArrayList widgets = (ArrayList)this.mData;
        widgets.clear();
        int size = container.children.size();
        for(int i = 0; i < size; i++) {
            Widget widget = (Widget)container.children.get(i);
            int[] behaviors = widget.dimensionBehaviors;
            if(behaviors[0] == 3 || behaviors[1] == 3) {
                widgets.add(widget);
            }
        }
        container.dependencyGraph.needsRebuild = true;
    }

    /**
     * Stores arguments in order as mContext, mData, mInfo; the boolean only selects this overload
     * and is not stored.
     */
    public TextSupport(Object first, Object second, Object third, boolean variant) {
        this.mContext = first;
        this.mData = second;
        this.mInfo = third;
    }

    /**
     * Kind 14 builds the three graph lists: mData for addNode, mContext for resolved nodes and
     * mInfo for pending ones. Any other kind stores two v0_2 objects, and mInfo and mData share
     * one.
     */
    public TextSupport(int kind) {
        switch(kind) {
            case 14:
                this.mData = new ArrayList<>();
                this.mContext = new ArrayList<>();
                this.mInfo = new ArrayList<>();
                return;
            default:
                this.mContext = new v0_2(1);
                this.mInfo = this.mData = new v0_2(0);
                return;
        }
    }

    /**
     * Keeps the source in mContext, buffers its input channel into mData for source() and wraps
     * its output channel in a sink in mInfo for sink().
     */
    public TextSupport(androidx.emoji2.text.y_2 source) {
        this.mContext = source;
        this.mData = MiscUtils.buffer((InputChannel)source.d_2);
        OutputChannel output = (OutputChannel)source.e;
        this.mInfo = new BufferedStreamSink(output);
    }

    /**
     * mInfo starts null and getFont fills it on first use.
     */
    public TextSupport(Context context, TypedArray array) {
        super();
        this.mContext = context;
        this.mData = array;
    }

    /**
     * mData is a CopyOnWriteArrayList, so iteration sees a snapshot even while the list is
     * modified; mInfo is an empty HashMap.
     */
    public TextSupport(Runnable runnable) {
        this.mData = new CopyOnWriteArrayList<>();
        this.mInfo = new HashMap<>();
        this.mContext = runnable;
    }

    /**
     * Reads the theme's materialCalendarStyle, which resolveOrThrow requires to be present. The
     * day style goes to mContext, the year style to mData and the year-today style to mInfo, and
     * the array is recycled before returning.
     */
    public TextSupport(Context context) {
        TypedArray array = context.obtainStyledAttributes(MaterialAttributes.resolveOrThrow(context,
                com.google.android.material.R.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()),
                com.google.android.material.R.styleable.MaterialCalendar);
        this.mContext = MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_dayStyle, 0));
        MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_dayInvalidStyle, 0));
        MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_daySelectedStyle, 0));
        MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_dayTodayStyle, 0));
        ColorStateList rangeFill = MiscUtils.getColorStateList(context, array, com.google.android.material.R.styleable.MaterialCalendar_rangeFillColor);
        this.mData = MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_yearStyle, 0));
        MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_yearSelectedStyle, 0));
        this.mInfo = MiscUtils.itemStyle(context, array.getResourceId(com.google.android.material.R.styleable.MaterialCalendar_yearTodayStyle, 0));
        new Paint().setColor(rangeFill.getDefaultColor());
        array.recycle();
    }

    // The regex match role (client.ContentType.Rule.matchAt): the Matcher and its groups.
    public Object contextOrList;
    public Object dataHolder;

    /**
     * Used by getInstance; all three fields start null.
     */
    public TextSupport() {
    }
}
