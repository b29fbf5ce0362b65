/*
 * Gathers static helpers for views, text, number ranges, tracing and resource lookup, plus a small
 * abstract base whose instance methods handle transition alpha, visibility and slide offsets. Info
 * toasts follow one path: showInfoToast reads a SparseArray of integer-keyed values and writes the
 * television flag into key 1. It then asks buildConnectionMessage for text, which feeds a list of
 * parts with "BOLD" markers to buildSpannableMessage. Several static fields are lazily filled
 * caches shared by every caller: the trace tag and reflected isTagEnabled method, the mViewFlags
 * field, and a flag that turns off the hidden transition-alpha calls after the first
 * NoSuchMethodError.
 */
package app.input;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.TransitionValues;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.leanback.transition.FadeAndShortSlide;
import androidx.leanback.widget.x1_2;
import androidx.leanback.widget.y1;

import app.activation.TextSupport;
import app.license.AppLog;

import check.Checks;

import compat.CutCorner;
import compat.DrawableState;
import compat.ElevatedDrawable;
import compat.RoundCorner;

import elevation.ElevationOverlay;

import androidx.core.provider.FontRequest;

import functions.Transformer;

import ranges.IntegerProgression;
import ranges.IntegerRange;

import stream.CodecProfile;
import stream.StreamerType;

import text.TextBuilder;

import tooltip.TooltipApi26;
import tooltip.TooltipHelper;

import trace.TraceApi29;

import transition.TransitionAlphaApi;

import viewcompat.UnhandledKeyManager;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.alfacastx.R;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCVideoResolution;

/**
 * Static members need no instance; subclasses must supply apply, start, stop and filter, and d and
 * g satisfy androidx.leanback.transition.f_2.
 */
public abstract class ViewUtils implements androidx.leanback.transition.f_2 {
    /**
     * Cached TRACE_TAG_APP value, read by isTraceEnabled below API 29 and passed to the reflected
     * isTagEnabled call.
     */
    public static long traceTagApp;
    /**
     * isTraceEnabled treats null as "not yet looked up", so a failed lookup leaves it null and the
     * lookup is retried on the next call.
     */
    public static Method isTagEnabledMethod;
    /**
     * Starts true and is shared by setTransitionAlpha and getTransitionAlpha; once either sees
     * NoSuchMethodError it stays false, and both use the plain View alpha from then on.
     */
    public static boolean tryHiddenTransitionAlpha = true;
    /**
     * Reflected View.mViewFlags, made accessible; stays null when the field does not exist, and
     * then setTransitionVisibility does nothing.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so a failed lookup is not
     * repeated on later calls.
     */
    public static boolean viewFlagsFieldFetched;
    public static boolean hiddenMethodFetched;
    public static Method hiddenMethod;

    /**
     * min is checked before max, so clampInt(1200, 1, 1000) gives 1000 and clampInt(0, 1, 1000)
     * gives 1.
     */
    public static int clampInt(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }
    /**
     * Same rule for floats; NaN fails both comparisons and is returned unchanged.
     */
    public static float clampFloat(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }
    /**
     * Resolves attr against the platform Animation_Activity style rather than the context's theme
     * and returns -1 when that style does not define it; the TypedArray is recycled before
     * returning.
     */
    public static int resolveResourceId(Context context, int attr) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }
    /**
     * Returns null below API 31, when the adjustment is unset (Integer.MAX_VALUE) or zero, or when
     * typeface is null, so callers must handle null. Otherwise the weight is shifted and clamped
     * to 1..1000 with italic kept: 400 plus 300 gives 700, and 900 plus 300 gives 1200, clamped to
     * 1000.
     */
    public static Typeface adjustTypefaceWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31 || configuration.fontWeightAdjustment == Integer.MAX_VALUE || configuration.fontWeightAdjustment == 0 || typeface == null) {
            return null;
        }
        return Typeface.create(typeface, clampInt(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000), typeface.isItalic());
    }

    /**
     * Positive i clips the view through ActivityUtils.clipToRoundedCorners; zero or negative i
     * installs y1.a as the outline provider. The view and both floats are stored on the returned
     * x1_2 object, and the view's Z is set to f_elev right away.
     */
    public static x1_2 createElevationState(View view, float f_elev, float f_trans, int i) {
        if (i > 0) {
            android.support.v4.media.session.ActivityUtils.clipToRoundedCorners(view, i);
        } else {
            view.setOutlineProvider(y1.a);
        }
        x1_2 elevationState = new x1_2();
        elevationState.a = view;
        elevationState.b = f_elev;
        elevationState.c = f_trans;
        view.setZ(f_elev);
        return elevationState;
    }
    /**
     * Does nothing unless the drawable's elevation overlay exists and is enabled. The elevations
     * of all View ancestors are summed, so a parent at 2 and a grandparent at 4 give 6. updateZ
     * runs only when that total differs from the stored parentAbsoluteElevation, so an unchanged
     * hierarchy costs just the walk.
     */
    public static void updateElevationShadow(View view, ElevatedDrawable drawable) {
        DrawableState state = drawable.drawableState;
        ElevationOverlay overlay = state.elevationOverlay;
        if (overlay != null && overlay.enabled) {
            float parentElevation = 0.0f;
            // The loop stops at the first parent that is not a View, so only View ancestors
            // contribute.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                parentElevation += ((View) parent).getElevation();
            }
            DrawableState currentState = drawable.drawableState;
            if (currentState.parentAbsoluteElevation != parentElevation) {
                currentState.parentAbsoluteElevation = parentElevation;
                drawable.updateZ();
            }
        }
    }

    /**
     * Acts only below API 28; newer versions always return false. A per-view manager kept in a
     * view tag remembers the last event weakly and the captured keys per key code. The same
     * KeyEvent object arriving again is recognised by identity and returns false. Whenever a
     * captured reference exists for the key code, the result is true, even if the referenced view
     * is gone or detached.
     */
    public static boolean handleUnhandledKeyEvent(View view, KeyEvent event) {
        if (Build.VERSION.SDK_INT < 28) {
            int managerTag = androidx.core.R.id.tag_unhandled_key_event_manager;
            UnhandledKeyManager manager = (UnhandledKeyManager) view.getTag(managerTag);
            Reference reference = null;
            // Created lazily and stored under tag_unhandled_key_event_manager, so later events on
            // this view reuse its captured keys.
            if (manager == null) {
                manager = new UnhandledKeyManager();
                manager.viewsWithListeners = null;
                manager.capturedKeys = null;
                manager.lastKeyEvent = null;
                view.setTag(managerTag, manager);
            }
            Reference lastEvent = manager.lastKeyEvent;
            if (lastEvent == null || lastEvent.get() != event) {
                // A weak reference keeps the tag from holding the event alive.
                manager.lastKeyEvent = new WeakReference<>(event);
                if (manager.capturedKeys == null) {
                    manager.capturedKeys = new SparseArray<>();
                }
                SparseArray capturedKeys = manager.capturedKeys;
                // Action 1 is KeyEvent.ACTION_UP: on release the captured entry is removed as it
                // is read, so a later press of that key no longer finds it.
                if (event.getAction() == 1) {
                    int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = (WeakReference) capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                // Reached for events that are not releases or that had no entry; this lookup
                // leaves the entry in place.
                if (reference == null) {
                    reference = (WeakReference) capturedKeys.get(event.getKeyCode());
                }
                if (reference != null) {
                    View target = (View) reference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) target.getTag(androidx.core.R.id.tag_unhandled_key_listeners);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                throw androidx.activity.result.SharedHelpers.noBindingError(listeners, last);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes obj to Checks.checkParameter under the label "<this>" before wrapping it in a new
     * CodecProfile.
     */
    public static CodecProfile createWrapper(StreamerType obj) {
        Checks.checkParameter(obj, "<this>");
        return new CodecProfile(obj);
    }
    /**
     * Returns null when no system provider answers the LOAD_EMOJI_FONT query or its package cannot
     * be resolved. The API 28 helper is chosen by version and used only to read signing
     * signatures.
     */
    public static EmojiCompat.Config createEmojiConfig(Context context) {
        EmojiCompat.Config config = null;
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper helper = Build.VERSION.SDK_INT >= 28 ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        PackageManager packageManager = context.getPackageManager();
        java.util.Objects.requireNonNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        Iterator<ResolveInfo> it = packageManager.queryIntentContentProviders(intent, 0).iterator();
        ProviderInfo providerInfo = null;
        // Take the first provider that belongs to a system application
        while (it.hasNext()) {
            ProviderInfo candidate = it.next().providerInfo;
            // Results without providerInfo are skipped, as are providers whose applicationInfo is
            // null.
            if (candidate == null) {
                continue;
            }
            ApplicationInfo applicationInfo = candidate.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                providerInfo = candidate;
                break;
            }
        }
        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // Each signing signature becomes one byte array, and the whole list is wrapped as
                // a single certificate set: a package with two signatures yields one set of two
                // arrays.
                Signature[] signatures = helper.getSigningSignatures(packageManager, packageName);
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                List certificates = Collections.singletonList(arrayList);
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificates);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found by name here is logged and leaves fontRequest
                // null, so the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (fontRequest != null) {
            config = new FontRequestEmojiCompatConfig(context, fontRequest);
        }
        return config;
    }
    /**
     * The threshold is inclusive: exactly 1.3 counts as large, 1.15 does not.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
    /**
     * From API 26 the platform call handles everything. Older versions first drop a pending
     * tooltip anchored to this view; empty or null text then hides an active tooltip for this view
     * and removes the long-click and hover listeners, while other text constructs a TooltipHelper
     * that is not stored here.
     */
    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, charSequence);
            return;
        }
        TooltipHelper pending = TooltipHelper.pending;
        if (pending != null && pending.anchor == view) {
            TooltipHelper.setPending(null);
        }
        if (TextUtils.isEmpty(charSequence)) {
            TooltipHelper active = TooltipHelper.active;
            if (active != null && active.anchor == view) {
                active.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new TooltipHelper(view, charSequence);
    }

    /**
     * Matches rateMode.name exactly and case-sensitively; any other name, such as "Adaptive", maps
     * to the Unknown string.
     */
    public static String getBitrateModeName(Context context, RateMode rateMode) {
        if (rateMode.name.compareTo("adaptive") == 0) {
            return context.getString(R.string.Adaptive_bitrate);
        }
        if (rateMode.name.compareTo("constant") == 0) {
            return context.getString(R.string.Constant_bitrate);
        }
        return context.getString(R.string.Unknown);
    }
    /**
     * Uses the same matching as getBitrateModeName but returns the longer description strings.
     */
    public static String getBitrateDescription(Context context, RateMode rateMode) {
        if (rateMode.name.compareTo("adaptive") == 0) {
            return context.getString(R.string.Adaptive_bitrate_by_network_bandwidth);
        }
        if (rateMode.name.compareTo("constant") == 0) {
            return context.getString(R.string.Unchanged_constant_bitrate);
        }
        return context.getString(R.string.Unknown);
    }
    /**
     * The rate is numerator over denominator as a double, truncated to int; a zero denominator
     * uses the numerator alone. For 1920x1080 at 60000/1001 the text is "1920x1080@59 " plus the
     * Hz string, since 59.94 truncates to 59.
     */
    public static String getResolutionText(Context context, XCVideoResolution resolution) {
        XCFraction rate = resolution.rate;
        int denominator = rate.denominator;
        return resolution.size.width + "x" + resolution.size.height + "@" + ((int) (denominator != 0 ? ((double) rate.numerator) / ((double) denominator) : (double) rate.numerator)) + " " + context.getString(R.string.Hz);
    }
    /**
     * Only the exact string "0" means no buffer; "200" gives the buffer string, " 200 ", then the
     * millisecond string, and "00" also takes that form.
     */
    public static String getBufferText(Context context, PlaybackDelay playbackDelay) {
        if (playbackDelay.value.compareTo("0") == 0) {
            return context.getString(R.string.no_buffer);
        }
        return context.getString(R.string.buffer) + " " + playbackDelay.value + " " + context.getString(R.string.millisecond_s);
    }

    /**
     * Key 4 holds an integer read with default 0, key 5 an optional suffix, and key 1 is
     * overwritten with the television flag before buildConnectionMessage reads it. No toast
     * appears when the message is null or the TV layout cannot be inflated.
     */
    public static void showInfoToast(Context context, SparseArray<Object> sparseArray) {
        int intValue = ((Integer) sparseArray.get(4, 0));
        boolean isTelevision = XCToolApplication.isTelevision(context);
        sparseArray.put(1, isTelevision);  // set forTV
        View view = null;
        View inflatedView;
        TextView textView;

        // Any missing inflater, layout or text view ends the method without a toast.
        if (isTelevision) { // special info message for TV
            LayoutInflater from = LayoutInflater.from(context);
            if (from == null) {
                return;
            }
            inflatedView = from.inflate(R.layout.tv_toast_content, null);
            if (inflatedView == null) {
                return;
            }
            textView = (TextView) inflatedView.findViewById(R.id.tv_toast_text);
            if (textView == null) {
                return;
            }
        } else {
            inflatedView = null;
            textView = null;
        }

        // further we would use view and textView only together
        if (Build.VERSION.SDK_INT >= 30 ? isTelevision || intValue < 2 : !isTelevision) {
            AppLog.log("g", "reset view");
            textView = null;
        } else {
            view = inflatedView;
        }

        int xOffset = ((int) context.getResources().getDimension(R.dimen.infoXOffset));
        int yOffset = ((int) context.getResources().getDimension(R.dimen.infoYOffset));
        // Passing true makes buildSpannableMessage add its whole-text colour span; the plain toast
        // branch strips it again.
        Spannable message = buildConnectionMessage(context, sparseArray, true);
        if (message != null) {
            String suffix = (String) sparseArray.get(5);
            if (suffix != null) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(message);
                spannableStringBuilder.append(new SpannableString(suffix));
                message = spannableStringBuilder;
            }

            Toast toast;
            if (view != null && textView != null) {
                toast = new Toast(context);

                textView.setText(message);
                // About one line per 20 characters, at least one: 45 characters give 2 lines, 15
                // give 1. Setting both lines and maxLines fixes the height at that count.
                int lines = message.length() / 20;
                if (lines < 1) {
                    lines = 1;
                }
                textView.setLines(lines);
                textView.setMaxLines(lines);

                toast.setView(view);
                toast.setDuration(2);
            }
            else {
                // Every ForegroundColorSpan is removed, including the whole-text one, while bold
                // spans remain.
                ForegroundColorSpan[] colorSpans = (ForegroundColorSpan[]) message.getSpans(0, message.length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan colorSpan : colorSpans) {
                    message.removeSpan(colorSpan);
                }
                toast = Toast.makeText(context, (CharSequence) message, 2);
            }

            // Key 1 was set to isTelevision above, so this gravity and the dimension offsets apply
            // only on televisions.
            if (((Boolean) sparseArray.get(1, false)).booleanValue()) {
                toast.setGravity(8388693, xOffset, yOffset);
            }
            toast.show();
        }
    }

    /**
     * Key 32 selects the message and must be present, since unboxing a missing value throws
     * NullPointerException; unknown types return null. Types 0 to 2 build parts for
     * buildSpannableMessage. Types 3 to 22 return plain sentences without spans, so v_connect
     * affects only types 0 to 2.
     */
    public static SpannableString buildConnectionMessage(Context context, SparseArray<Object> sparseArray, boolean v_connect) {
        ArrayList messageParts = new ArrayList();

        int messageType = ((Integer) sparseArray.get(32));
        switch (messageType) {
            // Keys 0 and 6 give the user and source names, key 4 a state, key 3 a flag that
            // suppresses the instruction, and key 1 picks the "open app" wording over "tap" in
            // states 0 and 1. Keys 4, 3 and 1 must be present, and key 6 must be non-null because
            // compareTo is called on it.
            case 0:
                String userName = (String) sparseArray.get(0);
                String sourceName = (String) sparseArray.get(6);
                int intValue = ((Integer) sparseArray.get(4));
                boolean booleanValue = ((Boolean) sparseArray.get(3));
                boolean booleanValue2 = ((Boolean) sparseArray.get(1));
                messageParts.add(context.getString(R.string.User_connected_prefix));
                messageParts.add(" ");
                messageParts.add("BOLD");
                messageParts.add(userName);
                messageParts.add(" ");
                messageParts.add(context.getString(R.string.User_connected_postfix));
                messageParts.add(". ");
                // An empty source name omits the whole source sentence.
                if (sourceName.compareTo("") != 0) {
                    messageParts.add(context.getString(R.string.Source));
                    messageParts.add(": ");
                    messageParts.add("BOLD");
                    messageParts.add(sourceName);
                    messageParts.add(". ");
                }
                // Each state adds its instruction only when key 3 is false; when it is true, or
                // the state is outside 0 to 3, the message ends after the user and source
                // sentences.
                if (intValue == 0) {
                    if (!booleanValue) {
                        if (booleanValue2) {
                            messageParts.add(context.getString(R.string.Unlock_device_and_open_app_for_accept_incoming_connection));
                        } else {
                            messageParts.add(context.getString(R.string.Unlock_device_and_tap_for_accept_incoming_connection));
                        }
                        messageParts.add(". ");
                        break;
                    }
                } else if (intValue == 1) {
                    if (!booleanValue) {
                        if (booleanValue2) {
                            messageParts.add(context.getString(R.string.Open_app_for_accept_incoming_connection));
                        } else {
                            messageParts.add(context.getString(R.string.Tap_for_accept_incoming_connection));
                        }
                        messageParts.add(". ");
                        break;
                    }
                } else if (intValue == 2) {
                    if (!booleanValue) {
                        messageParts.add(context.getString(R.string.Checking_your_permissions));
                        messageParts.add("... ");
                        break;
                    }
                } else if (intValue == 3 && !booleanValue) {
                    messageParts.add(context.getString(R.string.Screen_mirroring_is_started));
                    messageParts.add(". ");
                    break;
                }
                break;
            // Same layout as the connected case without any instruction; the source sentence is
            // again skipped when key 6 is empty.
            case 1:
                String disconnectedUser = (String) sparseArray.get(0);
                String disconnectedSource = (String) sparseArray.get(6);
                messageParts.add(context.getString(R.string.User_disconnected_prefix));
                messageParts.add(" ");
                messageParts.add("BOLD");
                messageParts.add(disconnectedUser);
                messageParts.add(" ");
                messageParts.add(context.getString(R.string.User_disconnected_postfix));
                messageParts.add(". ");
                if (disconnectedSource.compareTo("") != 0) {
                    messageParts.add(context.getString(R.string.Source));
                    messageParts.add(": ");
                    messageParts.add("BOLD");
                    messageParts.add(disconnectedSource);
                    messageParts.add(". ");
                    break;
                }
                break;
            // Same layout as the disconnected case with the busy wording.
            case 2:
                String busyUser = (String) sparseArray.get(0);
                String busySource = (String) sparseArray.get(6);
                messageParts.add(context.getString(R.string.User_is_busy_prefix));
                messageParts.add(" ");
                messageParts.add("BOLD");
                messageParts.add(busyUser);
                messageParts.add(" ");
                messageParts.add(context.getString(R.string.User_is_busy_postfix));
                messageParts.add(". ");
                if (busySource.compareTo("") != 0) {
                    messageParts.add(context.getString(R.string.Source));
                    messageParts.add(": ");
                    messageParts.add("BOLD");
                    messageParts.add(busySource);
                    messageParts.add(". ");
                    break;
                }
                break;
            case 3:
                return new SpannableString(context.getString(R.string.You_already_have_connection) + ". " + context.getString(R.string.Please_finish_active_connection_and_try_again) + ". ");
            case 4:
                // Key 8 must hold an XCAddress; its toString text follows the colon.
                XCAddress address = (XCAddress) sparseArray.get(8);
                return new SpannableString(context.getString(R.string.Could_not_connect_to_the_streamer) + ": " + address.toString() + ". ");
            case 5:
                return new SpannableString(context.getString(R.string.No_network_connection) + ". " + context.getString(R.string.Please_provide_network_connection) + ". ");
            case 6:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.You_can_not_establish_outgoing_connection_in_multichannel_mode, new StringBuilder(), ". "));
            case 7:
                // Key 7 supplies the broadcast name; TextBuilder.build(broadcastName, ". ") yields
                // the builder handed to SharedHelpers.appendText.
                String broadcastName = (String) sparseArray.get(7);
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Live_broadcast_is_started, TextBuilder.build(broadcastName, ". "), ". "));
            case 8:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Live_broadcast_is_stopped, new StringBuilder(), ". "));
            case 9:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Your_multichannel_streaming_subscription_is_expired, new StringBuilder(), ". "));
            case 10:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.The_streamer_configuration_was_copied_to_the_clipboard, new StringBuilder(), ". "));
            case 11:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.The_streamer_was_restarted, new StringBuilder(), ". "));
            case 12:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_connect_to_network_service, new StringBuilder(), ". "));
            case 13:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_connect_to_screen_capture_service, new StringBuilder(), ". "));
            // Types 14, 15 and 16 share one message.
            case 14:
            case 15:
            case 16:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_create_activity, new StringBuilder(), ". "));
            case 17:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_start_screen_capture_service, new StringBuilder(), ". "));
            case 18:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_initialize_screen_capture, new StringBuilder(), ". "));
            case 19:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Problems_with_Internet, new StringBuilder(), ". "));
            case 20:
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Failed_on_perform_this_action, new StringBuilder(), ". "));
            case 21:
                // Key 9 is concatenated as-is, so a missing value shows as "null".
                String invalidValue = (String) sparseArray.get(9);
                return new SpannableString(context.getString(R.string.Invalid) + ": " + invalidValue + ". " + context.getString(R.string.Please_provide_correct_value) + ". ");
            case 22:
                // Key 10, when present, replaces the whole text verbatim; otherwise the Invalid
                // string alone is used.
                String customMessage = (String) sparseArray.get(10);
                if (customMessage != null) {
                    return new SpannableString(customMessage);
                }
                return new SpannableString(androidx.activity.result.SharedHelpers.appendText(context, R.string.Invalid, new StringBuilder(), ". "));
            default:
                return null;
        }
        // Only types 0 to 2 reach this point.
        return buildSpannableMessage(messageParts, v_connect);
    }

    // A "BOLD" entry is a marker: the part that follows it is set in bold
    public static SpannableString buildSpannableMessage(ArrayList<String> arrayList, boolean dark) {
        // Text is built in two passes over the same list. The first joins every non-marker part
        // through SharedHelpers.concat. The second walks the list again with an offset that grows
        // only for non-marker parts, so ["Hi ", "BOLD", "Ann"] gives "Hi Ann" with bold over 3 to
        // 6. A trailing marker sets no span.
        String text = "";
        Iterator<String> it = arrayList.iterator();
        while (true) {
            // boldNext is re-declared false on each turn, so the second pass starts with no
            // pending marker.
            boolean boldNext = false;
            if (it.hasNext()) {
                String part = it.next();
                if (part.compareTo("BOLD") != 0) {
                    text = androidx.activity.result.SharedHelpers.concat(text, part);
                }
            } else {
                SpannableString spannableString = new SpannableString(text);
                // One ForegroundColorSpan with colour value -1 covers the entire text and is added
                // before any bold spans.
                if (dark) {
                    spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 33);
                }
                int offset = 0;
                for (String part : arrayList) {
                    if (boldNext) {
                        // The span covers exactly the following part's characters, from the
                        // current offset to offset plus its length.
                        spannableString.setSpan(new StyleSpan(1), offset, part.length() + offset, 33);
                        boldNext = false;
                    }
                    if (part.compareTo("BOLD") == 0) {
                        boldNext = true;
                    } else {
                        offset += part.length();
                    }
                }
                return spannableString;
            }
        }
    }

    /**
     * Zero or negative steps throw IllegalArgumentException. The sign follows the range's own
     * step, so direction is kept: 10 down to 1 with step -1 and withStep 3 gives first 10, last 1,
     * step -3, while 1..10 gives step 3.
     */
    public static IntegerProgression withStep(IntegerRange range, int step) {
        Checks.checkParameter(range, "<this>");
        boolean positive = step > 0;
        if (!positive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        int first = range.first;
        int last = range.last;
        int newStep = range.step <= 0 ? -step : step;
        return new IntegerProgression(first, last, newStep);
    }

    /**
     * The end is excluded, so rangeUntil(0, 5) covers 0 to 4. Integer.MIN_VALUE returns EMPTY
     * because to - 1 would overflow to Integer.MAX_VALUE.
     */
    public static IntegerRange rangeUntil(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntegerRange.EMPTY;
        }
        return new IntegerRange(from, to - 1, 1);
    }

    /**
     * A transformer, when given, handles every element, including null and characters. Without
     * one, null and CharSequence values are appended directly (StringBuilder writes null as
     * "null"), a Character as one char, and anything else through toString.
     */
    public static void appendElement(StringBuilder builder, Object element, Transformer transformer) throws IOException {
        if (transformer != null) {
            ((Appendable) builder).append((CharSequence) transformer.transform(element));
            return;
        }
        if (element == null || element instanceof CharSequence) {
            ((Appendable) builder).append((CharSequence) element);
            return;
        }
        if (element instanceof Character) {
            ((Appendable) builder).append(((Character) element).charValue());
            return;
        }
        ((Appendable) builder).append((CharSequence) element.toString());
    }

    /**
     * Names over 127 characters are cut to their first 127, so a 200-character name records 127; a
     * null name throws from length().
     */
    public static void beginTraceSection(String sectionName) {
        Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
    }

    /**
     * From API 29 the platform answer is used. Older versions look up TRACE_TAG_APP and the hidden
     * isTagEnabled once by reflection and keep both in static fields.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return TraceApi29.isEnabled();
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return ((Boolean) isTagEnabledMethod.invoke(null, traceTagApp)).booleanValue();
        } catch (Exception e) {
            // Exceptions thrown inside isTagEnabled propagate: runtime ones as they are, checked
            // ones wrapped in RuntimeException. Lookup or access failures are only logged at
            // verbose level and report tracing as disabled.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }

    /**
     * A missing class or method, any throwable, a null result or any element that is not an int[]
     * all yield the empty set, so callers get either the whole platform set or nothing.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", (Class<?>[]) null)
                    .invoke(null, (Object[]) null);
            if (result == null) {
                return Collections.EMPTY_SET;
            }
            Set set = (Set) result;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.EMPTY_SET;
                }
            }
            return set;
        } catch (Throwable e) {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * A non-zero resource id is resolved through AppLog.getColorStateList first; when the
     * attribute is absent, not a reference, or that lookup returns null, the TypedArray's own
     * getColorStateList decides, which also covers inline colour values.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppLog.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same order as getColorStateList, but support.dataHolder is cast to TypedArray unchecked, and
     * the fallback goes through support.getColorStateList.
     */
    public static ColorStateList getColorStateListCompat(Context context, TextSupport support, int index) {
        TypedArray typedArray = (TypedArray) support.dataHolder;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppLog.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return support.getColorStateList(index);
    }

    /**
     * Same order for drawables: ActivityUtils.drawableOf first for a non-zero id, then the
     * TypedArray's getDrawable.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = android.support.v4.media.session.ActivityUtils.drawableOf(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * With a transitionPosition tag, position (150, 80), view position (100, 50) and translation
     * (0, 0) give a start of (50, 30); without it the default start values are used. The view is
     * moved to the start before any animator exists, so a null return, when start equals end,
     * still leaves it there.
     */
    public static ObjectAnimator createTranslationAnimator(View view, TransitionValues transitionValues, int viewPosX, int viewPosY, float defaultStartX, float defaultStartY, float endX, float endY, TimeInterpolator timeInterpolator, FadeAndShortSlide slide) {
        float startX;
        float startY;
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        int[] position = (int[]) transitionValues.view.getTag(androidx.leanback.R.id.transitionPosition);
        if (position != null) {
            startX = ((float) (position[0] - viewPosX)) + translationX;
            startY = ((float) (position[1] - viewPosY)) + translationY;
        } else {
            startX = defaultStartX;
            startY = defaultStartY;
        }
        // Converts the start back to an absolute position, (150, 80) in that example, which goes
        // to the listener with the original translations.
        int terminalX = viewPosX + Math.round(startX - translationX);
        int terminalY = viewPosY + Math.round(startY - translationY);
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        if (startX == endX && startY == endY) {
            return null;
        }
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        // The straight-line path drives TRANSLATION_X and TRANSLATION_Y together in one animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        // The same listener object is registered on the slide and on the animator, for lifecycle
        // and pause events.
        androidx.leanback.transition.h_2 listener = new androidx.leanback.transition.h_2(view, transitionValues.view, terminalX, terminalY, translationX, translationY);
        slide.addListener(listener);
        animator.addListener(listener);
        animator.addPauseListener(listener);
        animator.setInterpolator(timeInterpolator);
        return animator;
    }

    /**
     * Type 1 gives CutCorner; 0 and every other value give RoundCorner.
     */
    public static android.support.v4.media.session.ActivityUtils createCompatImpl(int type) {
        if (type != 0) {
            if (type != 1) {
                return new RoundCorner();
            }
            return new CutCorner();
        }
        return new RoundCorner();
    }

    /**
     * refresh and onChanged do nothing in this class.
     */
    public void refresh() {}

    public void onChanged(boolean enabled) {}

    /**
     * After the first NoSuchMethodError the shared flag stays off, and this and all later calls,
     * including getTransitionAlpha, go through setAlpha.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (tryHiddenTransitionAlpha) {
            try {
                TransitionAlphaApi.setTransitionAlpha(view, alpha);
                return;
            } catch (NoSuchMethodError e) {
                tryHiddenTransitionAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * The field lookup runs on the first call and is shared by all instances; when the field is
     * missing or access fails, visibility is left unchanged and no error is raised.
     */
    public void setTransitionVisibility(View view, int visibility) {
        if (!viewFlagsFieldFetched) {
            try {
                (viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // & binds tighter than |, so flags 0x14 with visibility 8 keep 0x10 and give 0x18.
                int flags = field.getInt(view);
                // Replace only the visibility bits of mViewFlags
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException e) {}
        }
    }

    /**
     * Returns the view's current translationY, matching the TRANSLATION_Y property that g returns.
     */
    @Override
    public float d(View view) {
        return view.getTranslationY();
    }

    @Override
    public Property g() {
        return View.TRANSLATION_Y;
    }

    /**
     * Always false in this class.
     */
    public boolean isSupported() {
        return false;
    }

    /**
     * Both slide getters ignore slide, group and position and return the view's current
     * translation on their axis.
     */
    public float getSlideX(FadeAndShortSlide slide, ViewGroup group, View view, int[] position) {
        return view.getTranslationX();
    }

    public float getSlideY(FadeAndShortSlide slide, ViewGroup group, View view, int[] position) {
        return view.getTranslationY();
    }

    /**
     * Reads through TransitionAlphaApi while the shared flag allows it; after the first
     * NoSuchMethodError it falls back to getAlpha.
     */
    public float getTransitionAlpha(View view) {
        if (tryHiddenTransitionAlpha) {
            try {
                return TransitionAlphaApi.getTransitionAlpha(view);
            } catch (NoSuchMethodError e) {
                tryHiddenTransitionAlpha = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Nothing in this class calls apply, start, stop or filter; each subclass defines them.
     */
    public abstract void apply(boolean enabled);

    public abstract void start();

    public abstract void stop();

    public abstract List filter(List items, String query);
}
