/*
 * Bundles static helpers for an Android client: license activation and validation, a hashed device
 * id, SVG path parsing, focus-search geometry, video render sizing, HTTP header, status-line and
 * cookie-date parsing, and file, resource and text utilities. getDeviceId runs computeDeviceHash,
 * which screens out trivial hex ids before hashing; activateLicense sends that id, and
 * parseActivateResponse and parseValidateResponse match activations against the targetID they
 * receive. Sizing flows from scaleForMode and getAspectFraction into fitAspectRatio, and both calc
 * methods rotate the XCSize arguments in place. openRawResourceWithUiMode briefly changes the
 * shared Resources configuration. Subclasses supply the abstract hooks; no mutable static state is
 * kept.
 */
package app.license;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.EditText;

import androidx.activity.result.SharedHelpers;
import androidx.emoji2.text.LicenseKey;

import app.activation.DownloadListener;
import app.activation.TextSupport;
import app.compat.ApiLevel;
import app.tasks.TaskEntry;
import app.tasks.TaskMeta;

import client.ContentType;
import client.CookieDates;

import core.TypeReference;

import app.brivozo.SwitchableDelegate;

import futures.FutureState;
import futures.ListenerNode;
import futures.WaiterNode;

import graphics.PathNode;

import app.input.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.UpdateInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCXID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reflection.ThrowableMethods;

import store.ActivationStore;

import text.GroupCollection;
import text.GroupValueList;
import text.MatchedGroup;

import app.list.ListTouchHandler;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Protocol;
import okhttp3.internal.Util;
import okhttp3.internal.http.StatusLine;

/**
 * Assorted static helpers used across the app.
 */
public abstract class AppUtil {
    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 0;

    public static final int MODE_THIRD = 0;

    public static final int MODE_FOURTH = 0;

    /**
     * Creates or truncates outFile and copies inputStream into it in 1 KiB chunks, returning false
     * and logging on any IOException, which can leave a partly written file behind. The output
     * stream is closed here but inputStream is not; the caller owns it, as copyRawResourceToFile
     * shows by closing it itself.
     */
    public static boolean copyStreamToFile(File outFile, InputStream inputStream) {
        // Disk writes are allowed for the calling thread only while the copy runs; the previous
        // policy is put back in finally, so a failed copy does not leave the relaxed policy in
        // place.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile, false);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * @param mode scale mode
     * @return scale factor; negative values select a fit-to-window mode, positive values scale
     * the video resolution, zero keeps the window size
     */
    public static double scaleForMode(int mode) {
        // Modes 1 to 3 are sentinels read by calcScaleAspectRatio: -1.0 fills the window and lets
        // the other side overflow, -2.0 matches the window width and -3.0 matches the window
        // height. Modes 4 to 13 are plain multipliers, so mode 5 turns 1280x720 into 1600x900. Any
        // mode outside 0..13 gives 1.0, not 0.
        switch (mode) {
            case 0                    : return  0.0;
            case 1                    : return -1.0;
            case 2                    : return -2.0;
            case 3                    : return -3.0;
            case 4                    : return  1.00;
            case 5                    : return  1.25;
            case 6                    : return  1.50;
            case 7                    : return  2.00;
            case 8                    : return  2.50;
            case 9                    : return  3.00;
            case 10                   : return  4.00;
            case 11                   : return  0.25;
            case 12                   : return  0.50;
            case 13                   : return  0.75;
            default                   : return  1.00;
        }
    }

    /**
     * Splits an SVG path data string into one PathNode per command letter, each holding the
     * numbers that follow it. The outer loop jumps from letter to letter; the text between two
     * letters is trimmed and parsed into floats, while a z or Z segment gets an empty array. An
     * empty string yields an empty array and a single letter such as "z" yields one node.
     */
    public static PathNode[] parsePathSegments(String svgPathString) {
        ArrayList<PathNode> pathSegments = new ArrayList<>();

        int startIndex = 0;
        int endIndex;

        // endIndex starts at 1 so the letter at startIndex is never taken as the end of its own
        // segment; after each segment the for-update steps one past the letter just found before
        // the inner scan resumes.
        for (endIndex = 1; endIndex < svgPathString.length(); endIndex++) {
            // advance to the next command letter; 'e' and 'E' belong to exponents
            for (; endIndex < svgPathString.length(); endIndex++) {
                char c = svgPathString.charAt(endIndex);
                // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z'
                // inclusive, because the two factors then have opposite signs or one is zero; the
                // second product does the same for lowercase letters.
                boolean isAllowed = (c - 'Z') * (c - 'A') <= 0 // isCharUpper
                        || (c - 'z') * (c - 'a') <= 0; // isCharLower
                if (isAllowed && c != 'e' && c != 'E') {
                    break;
                }
            }

            String substring = svgPathString.substring(startIndex, endIndex).trim();

            if (!substring.isEmpty()) {
                float[] floatSegment;
                if (substring.charAt(0) == 'z' || substring.charAt(0) == 'Z') {
                    floatSegment = new float[0];
                } else {
                    try {
                        // Sized to the segment's character count, an upper bound on the number
                        // count since each number needs at least one character; copyOfFloats trims
                        // it to floatIndex afterwards.
                        float[] floats = new float[substring.length()];
                        int floatIndex = 0;

                        // Starts at 1 to skip the command letter; each pass of the while loop
                        // scans one number from i and stores it if it is non-empty.
                        int i = 1;
                        int length = substring.length();

                        while (i < length) {
                            boolean shouldComplete = false;
                            boolean isMinus = false;
                            boolean isPoint = false;
                            boolean isExpFound = false;

                            int g;
                            for (g = i; g < substring.length(); g++) {
                                switch (substring.charAt(g)) {
                                    case ' ':
                                    case ',':
                                        isExpFound = false;
                                        shouldComplete = true;
                                        break;
                                    case '-':
                                        // a minus starts a new number unless it follows an exponent
                                        if (g != i && !isExpFound) {
                                            shouldComplete = true;
                                            isMinus = true;
                                        }
                                        isExpFound = false;
                                        break;
                                    // A second '.' ends the current number and starts the next one
                                    // at the dot, so "0.5.5" parses as 0.5 and .5; isMinus is
                                    // reused only to make the next scan start at g instead of
                                    // after it.
                                    case '.':
                                        if (!isPoint) {
                                            isPoint = true;
                                        } else {
                                            shouldComplete = true;
                                            isMinus = true;
                                        }
                                        isExpFound = false;
                                        break;
                                    case 'e':
                                    case 'E':
                                        isExpFound = true;
                                        break;
                                    default:
                                        isExpFound = false;
                                }
                                if (shouldComplete) {
                                    break;
                                }
                            }
                            // Skips empty tokens, as produced by two separators in a row such as
                            // ", ".
                            if (i < g) {
                                floats[floatIndex] = Float.parseFloat(substring.substring(i, g));
                                floatIndex++;
                            }
                            // When a '-' or a second '.' ended the number, that character opens
                            // the next number, so the scan resumes at g; a space or comma is
                            // consumed by moving to g + 1. For "l10-5" the first scan stops at the
                            // '-' at index 3 and stores 10, and the second starts there and stores
                            // -5.
                            i = isMinus ? g : g + 1;
                        }

                        floatSegment = copyOfFloats(floats, floatIndex);
                    } catch (NumberFormatException e) {
                        // Float.parseFloat rejects tokens such as a lone "-" or "."; the segment
                        // text is added so the failing segment can be found in a long path.
                        throw new RuntimeException("error in parsing \"" + substring + "\"", e);
                    }
                }
                pathSegments.add(new PathNode(substring.charAt(0), floatSegment));
            }
            startIndex = endIndex;
        }

        // Catches a path whose last character is a command letter: for "M0 0z" the loop handles
        // "M0 0", sets startIndex to 4 and exits with endIndex 5, so the trailing z would
        // otherwise be lost. After a longer final segment startIndex equals the length and nothing
        // is added.
        if (endIndex - startIndex == 1 && startIndex < svgPathString.length()) {
            pathSegments.add(new PathNode(svgPathString.charAt(startIndex), new float[0]));
        }
        return pathSegments.toArray(new PathNode[0]);
    }

    /**
     * Creates a Path from the given path string.
     *
     * @param pathData The string representing a path, the same as "d" string in svg file.
     * @return the generated Path object
     */
    public static Path createPath(String pathData) {
        // Errors from parsePathSegments surface before the try and name only the bad segment;
        // errors raised while PathNode.toPath fills the Path are rewrapped with the whole path
        // string.
        Path output = new Path();

        PathNode[] path = parsePathSegments(pathData);

        try {
            PathNode.toPath(path, output);

        } catch (RuntimeException e) {
            throw new RuntimeException("Error in parsing " + pathData, e);

        }
        return output;
    }

    /**
     * Scans s from pos up to limit and returns the first index holding a date character when
     * invert is false, or a delimiter when invert is true, or limit if none is found. Date
     * characters are digits, ASCII letters, ':', control characters other than tab and anything at
     * or above 127; others such as space, ',', '-' or '/' are delimiters. In "Wed, 21" the first
     * date character is at 0, the next delimiter at 3 and the next date character at 5.
     */
    public static int indexOfDelimiter(String s, int pos, int limit, boolean invert) {
        int i;
        for (i = pos; i < limit; i++) {
            char c = s.charAt(i);
            boolean isDateCharacter = c < ' ' && c != '\t' || c >= 127
                    || ('0' <= c && c < ':')
                    || ('a' <= c && c < '{')
                    || ('A' <= c && c < '[')
                    || c == ':';
            if (isDateCharacter == !invert) {
                break;
            }
        }
        return i;
    }

    /**
     * Builds each element with the PathNode copy constructor, so the result holds no node object
     * of source; a null source throws NullPointerException.
     */
    public static PathNode[] copyPathSegments(PathNode[] source) {
        PathNode[] copy = new PathNode[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = new PathNode(source[i]);
        }
        return copy;
    }

    /**
     * Reverses buildChannelId for mode 1 ids only: the string must start with "p2m.bnd." and have
     * ".chnl" at index 16, and the eight characters between are read as hexadecimal.
     * "p2m.bnd.0000001A.chnl" gives 26, while a "p2p.bnd." id or any other shape gives -1. A
     * non-hex character there, or a value above 7FFFFFFF, makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int parseBindingIndex(XCXID channel) {
        int bindingIndex = -1;
        String strChannelId = channel.getString();
        int pos = strChannelId.indexOf("p2p.bnd.");
        int pos1 = strChannelId.indexOf("p2m.bnd.");
        if (pos1 == 0) {
            int pos2 = strChannelId.indexOf(".chnl");
            if (pos2 == 8 + 8) {
                String strIndex = strChannelId.substring(8, 16);
                bindingIndex = Integer.parseInt(strIndex, 16);

            }
        }
        return bindingIndex;
    }

    /**
     * Rounds half away from zero into the largest fitting unit and right-aligns the text in six
     * characters. The bounds sit at 999_500 instead of 1_000_000 so a value that would round to
     * 1000 moves up a unit: 999_499 ns gives "999 µs" while 999_500 ns gives "  1 ms". Negative
     * values subtract the half unit instead, so -1_500 ns gives "-2 µs". The seconds label carries
     * a trailing space so all labels are three characters wide.
     */
    public static final String formatDuration(long nanos) {
        String timeString;
        if (nanos <= -999_500_000) {
            timeString = (nanos - 500_000_000) / 1_000_000_000 + " s ";
        } else if (nanos <= -999_500) {
            timeString = (nanos - 500_000) / 1_000_000 + " ms";
        } else if (nanos <= 0) {
            timeString = (nanos - 500) / 1_000 + " \u00B5s";
        } else if (nanos < 999_500) {
            timeString = (nanos + 500) / 1_000 + " \u00B5s";
        } else if (nanos < 999_500_000) {
            timeString = (nanos + 500_000) / 1_000_000 + " ms";
        } else {
            timeString = (nanos + 500_000_000) / 1_000_000_000 + " s ";
        }
        return String.format("%6s", timeString);
    }

    /**
     * Parses a Content-Type style string into lowercased type and subtype plus a flat name, value,
     * name, value parameter array. TYPE_SUBTYPE must match at offset 0 and each PARAMETER match
     * must start just past the range of the previous match, so stray text makes the method throw
     * IllegalArgumentException instead of being skipped.
     */
    public static ContentType parseMediaType(String string) {
        TextSupport mediaTypeMatch = ContentType.TYPE_SUBTYPE.matchAt(string, 0);
        if (mediaTypeMatch == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + string + "\"");
        }

        // The group list is built on first use and cached in extraHolder, so later reads of the
        // same match reuse it.
        if (mediaTypeMatch.extraHolder == null) {
            mediaTypeMatch.extraHolder = new GroupValueList(mediaTypeMatch);
        }
        GroupValueList data = (GroupValueList) mediaTypeMatch.extraHolder;
        String type = (String) data.get(1);
        Locale root = Locale.ROOT;
        // Locale.ROOT keeps lowercasing independent of the device language, so "TEXT" becomes
        // "text" even under a Turkish locale, where default lowercasing would give a dotless i.
        type = type.toLowerCase(root);

        if (mediaTypeMatch.extraHolder == null) {
            mediaTypeMatch.extraHolder = new GroupValueList(mediaTypeMatch);
        }
        data = (GroupValueList) mediaTypeMatch.extraHolder;
        String subtype = (String) data.get(2);
        subtype = subtype.toLowerCase(root);

        ArrayList<String> parameterList = new ArrayList<>();
        Matcher matcher = (Matcher) mediaTypeMatch.contextOrList;
        String substring;
        String parameterValue;
        // The loop index is recomputed from whichever matcher was assigned last, so after each
        // parameter match scanning resumes past that parameter; the loop ends once the index
        // reaches the string length.
        for (int i = ViewUtils.rangeUntil(matcher.start(), matcher.end()).last + 1; i < string.length(); i = ViewUtils.rangeUntil(matcher.start(), matcher.end()).last + 1) {
            TextSupport parameterMatch = ContentType.PARAMETER.matchAt(
                    string, i);
            if (parameterMatch == null) {
                substring = string.substring(i);
                String str = "Parameter is not formatted correctly: \"" + substring + "\" for: \"" + string + "\"";
                throw new IllegalArgumentException(str);
            }

            matcher = (Matcher) parameterMatch.contextOrList;
            GroupCollection matchResult = (GroupCollection) parameterMatch.dataHolder;
            MatchedGroup group = matchResult.group(1);
            String parameterName1 = group != null ? group.value : null;
            // A match without a name group is skipped; matcher was already moved to it, so the
            // next pass still advances.
            if (parameterName1 == null) {
                continue;
            }
            group = matchResult.group(2);
            parameterValue = group != null ? group.value : null;
            // When group 2 took no part in the match, the value is read from group 3 instead.
            if (parameterValue == null) {
                group = matchResult.group(3);
                parameterValue = group.value;
            } else {
                // Quotes are stripped only when the value starts and ends with a single quote and
                // is longer than two characters: "'abc'" becomes "abc", while "''" and "'" are
                // kept as they are.
                if (parameterValue.length() > 0 && CharsKt.equals(parameterValue.charAt(0), '\'', false)) {
                    if (parameterValue.length() > 0 && CharsKt.equals(parameterValue.charAt(StringsKt.getLastIndex(parameterValue)), '\'', false)) {
                        if (parameterValue.length() > 2) {
                            parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
                        }
                    }
                }
            }
            parameterList.add(parameterName1);
            parameterList.add(parameterValue);
        }

        return new ContentType(string, type, subtype, parameterList.toArray(new String[0]));
    }

    /**
     * Returns only input devices (GET_DEVICES_INPUTS), in the order AudioManager reports them,
     * logging one line per device. getAddress exists from API 28 (P), so older releases log the
     * placeholder text instead. The raw list holds AudioDeviceInfo objects and is empty when no
     * input device is present.
     */
    public static ArrayList listAudioDevices(XCToolApplication app) {
        String address;
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devsArray = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        ArrayList devsList = new ArrayList();
        for (int i = 0; i < devsArray.length; i++) {
            String sdkAddr = "[invalid]";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sdkAddr = devsArray[i].getAddress();
            }
            address = "audio info " + i + " id " + devsArray[i].getId() +
                    " type " + devsArray[i].getType() +
                    " product name '" + devsArray[i].getProductName() +
                    "' address '" + sdkAddr +
                    "' sink " + devsArray[i].isSink() +
                    " source " + devsArray[i].isSource();
            AppLog.debug("d", address);
            devsList.add(devsArray[i]);

        }
        return devsList;
    }

    /**
     * Joins brand and model but uses the model alone when it already begins with the brand,
     * compared case-sensitively: brand "foo" with model "foo 5" gives "Foo 5", and with model "X5"
     * gives "Foo X5". The first character is uppercased only when the text has at least two
     * characters, and the string then goes through XCXID's setFromString and getString before
     * being returned.
     */
    public static String getDeviceName() {
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        String verbose = manufacturer + " " + model;
        if (manufacturer != null && !manufacturer.isEmpty()) {
            if (model != null && !model.isEmpty()) {
                // the model already starts with the brand
                if (model.indexOf(manufacturer) == 0) {
                    verbose = model;
                }
            }
        }
        if (verbose.length() >= 2) {
            char first = verbose.charAt(0);
            first = Character.toUpperCase(first);
            verbose = first + verbose.substring(1);
        }
        return new XCXID().setFromString(verbose).getString();
    }

    /**
     * get current density of the screen
     *
     * @param ctx the app context
     * @return density as float value
     */
    public static float getScaledDensity(Context ctx) {
        // scaledDensity is the display density multiplied by the user's font scale, so it converts
        // sp units and changes when the font size setting changes.
        Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.scaledDensity;

    }

    /**
     * get current screen resolution
     *
     * @param ctx the app context
     * @return the current screen resolution
     */
    public static XCSize getScreenSize(Context ctx) {
        Display dpy = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return getDisplaySize(dpy);
    }

    /**
     * get physical size in pixels of the specified display
     *
     * @param info the android display object
     * @return the resolution of the display
     */
    public static XCSize getDisplaySize(Display info) {
        // Reads the physical pixel size of the display's current mode, not the area available to
        // the app. If getMode returns null the Point keeps its zero fields and the result is 0x0.
        Point size = new Point();
        Display.Mode mode = info.getMode();
        if (mode != null) {
            size.x = mode.getPhysicalWidth();
            size.y = mode.getPhysicalHeight();
        }
        return new XCSize(size.x, size.y);
    }

    /**
     * EdgeEffect.getDistance exists from API 31 (S); older releases have no stretch amount to
     * report, so 0 is returned.
     */
    public static float getEdgeEffectDistance(EdgeEffect obj) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return obj.getDistance();
        } else {
            return 0;
        }
    }

    /**
     * Turns an update link into a URL that downloads the file directly, chosen by the
     * case-insensitive method name. An unknown method, or a "googledrive" link without a fourth
     * path element, yields the empty string, which callers have to treat as no download.
     */
    public static String resolveDownloadUrl(UpdateInfo updateInfo) {
        String downloadUrl = "";
        String method = updateInfo.method;
        String refID = updateInfo.url;
        AppLog.debug("d", "method "+method);

        if (updateInfo.method.equalsIgnoreCase("googledrive")) {
            String fileID;
            if (refID.startsWith("http://")) {
                refID = refID.substring("http://".length());
            }  else if (refID.startsWith("https://")) {
                refID = refID.substring("https://".length());
            }

            // After the scheme is removed tokens[0] is the host, so index 3 is the fourth element:
            // "host/file/d/ID/view" splits into host, file, d, ID and view, giving ID. A link with
            // fewer elements leaves fileID empty.
            String[] tokens = refID.split("/");
            if (tokens.length > 3)
                fileID = tokens[3];
            else
                fileID = "";

            if (fileID.isEmpty()) {
                AppLog.error("d", "empty file id");
                return downloadUrl;
            }
            downloadUrl = "https://drive.usercontent.google.com/download?id="+fileID+"&confirm=yes";
            AppLog.debug("d", "result URL "+downloadUrl);

        } else if (updateInfo.method.equalsIgnoreCase("dropbox")) {
            // Every "dl=0" in the link is replaced, switching a share page link to a direct
            // download.
            downloadUrl = refID.replace("dl=0", "dl=1");
        } else if (updateInfo.method.equalsIgnoreCase("link")) {
            downloadUrl = refID;
            AppLog.debug("d", "result URL "+downloadUrl);
        }

        return downloadUrl;
    }

    /**
     * Maps the activity's locale to a supported language code. The first pass takes an entry with
     * an underscore only if it equals the lowercased language_country pair, or any entry equal to
     * the bare language; the second pass takes the first entry that begins with the language. So
     * es_US gives "es_us", es_ES gives "es", pt_PT gives "pt_br" and zh_CN gives "zh_hans";
     * anything unmatched, or an exception while reading the locale, gives "en".
     */
    public static String getSupportedLanguage(Activity activity) {
        String lang;
        try {
            Locale cl = activity.getResources().getConfiguration().locale;
            String language = cl.getLanguage();
            lang = language + "_" + cl.getCountry();

            ArrayList langList = new ArrayList();
            langList.add("en");
            langList.add("de");
            langList.add("fr");
            langList.add("it");
            langList.add("tr");
            langList.add("pl");
            langList.add("ko");
            langList.add("ja");
            langList.add("ru");
            langList.add("hy");
            langList.add("zh_hans");
            langList.add("es_us");
            langList.add("pt_br");
            langList.add("es");

            // Locale keeps the language lowercase but the country uppercase, so lowercasing the
            // pair is what lets "pt_BR" equal "pt_br".
            String langStrict = lang.toLowerCase();
            for (Object object : langList) {
                String item = (String) object;
                if ((item.contains("_") && item.compareTo(langStrict) == 0) || item.compareTo(language) == 0) {
                    return item;
                }
            }
            for (Object object : langList) {
                String item = (String) object;
                if (item.contains(language)) {
                    int index = item.indexOf(language);
                    if (index == 0) {
                        return item;
                    }
                }
            }
            return "en";

        } catch (Exception e) {
            AppLog.error("d", "failed on get lang " +e.getLocalizedMessage());
        }

        return "en";
    }

    public static String getCurrentMethodName() {
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        return ste[2].getMethodName();
    }

    /**
     * Returns the last value a progression from intValue1 toward intValue2 with step intValue3
     * reaches, or intValue2 when the range is empty. A positive step pulls the end back by the
     * modular gap: 1 to 10 step 4 gives endMod 2, startMod 1, diff 1, so 9 (1, 5, 9). The negative
     * branch mirrors it: 10 down to 1 step -4 gives 2 (10, 6, 2). Each "< 0 ? + step" turns Java's
     * sign-keeping % into a non-negative modulo, so negative bounds work too.
     */
    public static final int lastElementOfProgression(int intValue1, int intValue2, int intValue3) {
        if (intValue3 > 0) {
            if (intValue1 < intValue2) {
                int endMod = intValue2 % intValue3;
                endMod = endMod < 0 ? endMod + intValue3 : endMod;
                int startMod = intValue1 % intValue3;
                startMod = startMod < 0 ? startMod + intValue3 : startMod;
                int diff = (endMod - startMod) % intValue3;
                return intValue2 - (diff < 0 ? diff + intValue3 : diff);
            }
        } else {
            if (intValue3 >= 0) {
                // Reached only with a zero step, because positive steps take the first branch.
                throw new IllegalArgumentException("Step is zero.");
            }
            if (intValue1 > intValue2) {
                int negStep = -intValue3;
                int startMod = intValue1 % negStep;
                startMod = startMod < 0 ? startMod + negStep : startMod;
                int endMod = intValue2 % negStep;
                endMod = endMod < 0 ? endMod + negStep : endMod;
                int diff = (startMod - endMod) % negStep;
                return (diff < 0 ? diff + negStep : diff) + intValue2;
            }
        }
        return intValue2;
    }

    /**
     * Creates an empty, uniquely named file in the cache directory and returns it, or null when
     * there is no cache directory or every attempt fails. File.createNewFile creates the file only
     * if it is absent and does so atomically, so two callers never receive the same file. The
     * caller owns the file and has to delete it.
     */
    public static File createTempFontFile(Context context) {
        File cacheFile = context.getCacheDir();
        if (cacheFile == null) {
            return null;
        }
        final String prefix =
                ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

        // Try up to 100 unique names built from the PID, the TID and a counter.
        for (int i = 0; i < 100; ++i) {
            // createNewFile returns false for a name that already exists, and an IOException is
            // treated the same way, so either case simply moves on to the next counter.
            final File file = new File(cacheFile, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Rejects an empty name and any character outside '!'..'~', which excludes space, tab, control
     * characters and non-ASCII. The bad character is reported as lowercase hex with its index,
     * padded to two digits: a newline at index 3 gives "Unexpected char 0x0a at 3". Characters at
     * 0x100 or above print three or four digits, since padding only covers a single digit.
     */
    public static final void checkHeaderName(String name) {
        if (name.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char charAt = name.charAt(i);
            if ('!' > charAt || charAt >= 127) {
                CharsKt.checkRadix(16);
                String hex = Integer.toString(charAt, 16);
                throw new IllegalArgumentException("Unexpected char 0x" + (hex.length() < 2 ? "0".concat(hex) : hex) + " at " + i + " in header name: " + name);
            }
        }
    }

    /**
     * Values may contain tab and ' '..'~'. The message includes the value only when
     * Util.isSensitiveHeader(name) is false.
     */
    public static final void checkHeaderValue(String value, String name) {
        // An empty value passes, and the check stops at the first bad character: "a\rb" fails at
        // index 1 as 0x0d.
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char charAt = value.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                CharsKt.checkRadix(16);
                String hex = Integer.toString(charAt, 16);
                throw new IllegalArgumentException("Unexpected char 0x" + (hex.length() < 2 ? "0".concat(hex) : hex) + " at " + i + " in " + name + " value" + (Util.isSensitiveHeader(name) ? "" : ": ".concat(value)));
            }
        }
    }

    /**
     * Decides whether dest lies in the requested direction from source. For FOCUS_LEFT, dest's
     * left edge must be further left than source's, and source must either reach further right
     * than dest or start at or beyond dest's right edge. With source at x 100..200, dest at
     * 50..150 qualifies, but dest at 50..250, which wraps the source, does not. The other
     * directions apply the same test to their own edges; any other direction throws
     * IllegalArgumentException.
     */
    public static boolean isCandidateInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left;
            case View.FOCUS_UP:
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top;
            case View.FOCUS_RIGHT:
                return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right;
            case View.FOCUS_DOWN:
                return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                        + " FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Returns false only when the input type is exactly TYPE_NULL (0); any class, variation or
     * flag bits make it true.
     */
    public static boolean hasInputType(EditText editText) {
        int bits = editText.getInputType();
        return bits != InputType.TYPE_NULL;
    }


    /**
     * Rejects null, empty and the literal "unknown", the value Build fields report when a field is
     * not set (Build.UNKNOWN); computeDeviceHash relies on it to skip such fields.
     */
    public static boolean isKnownValue(final String value) {
        return value != null && !value.isEmpty() && !value.equals("unknown");
    }

    /**
     * Logs at FINE level the queue name, the message left-aligned and padded to 22 characters, a
     * colon and the job name, so consecutive lines line up. Arrays.copyOf only wraps the message
     * as the varargs array, and a message longer than 22 characters is not cut.
     */
    public static final void logFormatted(Logger logger, TaskEntry job, TaskMeta queue, String message) {
        logger.fine(queue.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + job.name);
    }

    /**
     * Accepts 6 to 32 characters inclusive, each of which must occur in loginNameFilter. Each
     * character is tested as a one-character substring, so "user_01" passes, "abc" fails on length
     * and "user/01" fails because '/' is not in the set. Space is in the set, so six spaces form a
     * valid name.
     */
    public static boolean isValidName(String channelName) {
        final String ALLOWED_CHARACTERS = loginNameFilter();
        boolean isValid = true;
        if (channelName.length() < 6 || channelName.length() > 32) {
            isValid = false;
        } else {
            for (int i = 0; i < channelName.length(); ++i) {
                if (!ALLOWED_CHARACTERS.contains(String.valueOf(channelName.charAt(i)))) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * Attaches exception to keyT as suppressed unless both are the same object, since
     * Throwable.addSuppressed rejects self-suppression with IllegalArgumentException. When
     * ApiLevel.value is null or at least 19 the call is direct; below that, a null
     * ThrowableMethods.addSuppressed means nothing is recorded, and a failing reflective call is
     * rethrown unchecked through sneakyThrow.
     */
    public static void addSuppressedException(Throwable keyT, Throwable exception) {
        if (keyT != exception) {
            Integer num = ApiLevel.value;
            if (num == null || num >= 19) {
                keyT.addSuppressed(exception);
                return;
            }
            // older runtimes: call addSuppressed reflectively
            Method method = ThrowableMethods.addSuppressed;
            if (method == null) {
                return;
            }
            try {
                method.invoke(keyT, exception);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }

        }
    }

    /**
     * Compares major.minor with the pair parsed from the literal "7.1": substring(2) yields "1",
     * so majorVal is 7 and minorVal is 1. Major is compared first, so (8, 0) and (7, 2) are newer
     * while (7, 1) and (6, 9) are not. substring(2) depends on the major part of that literal
     * being a single digit.
     */
    public static boolean isNewerThanInstalled(int major, int minor) {
        String minorText = "7.1".substring(2);
        final int majorVal = Integer.parseInt("7");
        final int minorVal = Integer.parseInt(minorText);
        return major > majorVal || major == majorVal && minor > minorVal;
    }

    /**
     * For non-negative values, rounds value to a multiple of blockSize, up when alignUp is true
     * and down otherwise. Adding one block before the truncating division gives the ceiling:
     * (true, 10, 4) becomes 14, then 14 / 4 * 4 = 12, while (false, 10, 4) gives 8 and (true, 12,
     * 4) stays 12. A zero value or zero blockSize returns value unchanged, which also avoids
     * dividing by zero.
     */
    public static int alignToMultiple(boolean alignUp, int value, int blockSize) { // ceil on true
        if (value == 0 || blockSize == 0) {
            return value;
        }
        if (alignUp && value % blockSize != 0) {
            value = value + blockSize;
        }
        return value / blockSize * blockSize;

    }

    /**
     * Reads the whole avatar file from the app's files directory; the leading slash in the child
     * path still resolves under that directory, because File treats the child as relative to the
     * parent. A missing or unreadable file raises IOException, is logged as a warning and yields
     * an empty array, so callers test the length rather than null. available() only presizes the
     * output buffer.
     */
    public static byte[] readAvatarBytes(Context ctx) {
        File avatarFile = new File(ctx.getFilesDir(), "/settings/obvalia.avatar");
        try {
            FileInputStream fis = new FileInputStream(avatarFile);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream(fis.available());
            int len;
            while ((len = fis.read(buffer)) != -1){
                os.write(buffer, 0, len);
            }
            byte[] imageBytes = os.toByteArray();
            os.close();
            fis.close();
            return  imageBytes;
        } catch (IOException e) {
            AppLog.warn("d", "failed on read file "+avatarFile.getName()+" message "+e.getMessage());
        }

        return new byte[0];
    }

    /**
     * Modes 0 and 1 take the ratio from the video size and the window size as passed in, so they
     * follow any rotation the calc methods applied beforehand; modes 2 to 9 are fixed ratios, and
     * any other mode gives 1:1, the same as mode 5.
     */
    public static XCFraction getAspectFraction(XCSize windowSize, XCSize videoSize, int aspectMode) {
        XCFraction aspectRatio = new XCFraction(1, 1);

        switch (aspectMode) {
            case 0: return new XCFraction(videoSize.width, videoSize.height);
            case 1: return new XCFraction(windowSize.width, windowSize.height);
            case 2: return new XCFraction(16, 9);
            case 3: return new XCFraction(16, 10);
            case 4: return new XCFraction(21, 9);
            case 5: return new XCFraction(1, 1);
            case 6: return new XCFraction(2, 1);
            case 7: return new XCFraction(4, 3);
            case 8: return new XCFraction(5, 4);
            case 9: return new XCFraction(3, 2);
            default: return aspectRatio;
        }
    }

    /**
     * Measures the gap from source's leading edge to dest's facing edge in the direction of
     * travel: moving up from a source whose top is 300 to a dest whose bottom is 250 gives 50.
     * Overlapping rectangles produce a negative gap, which is clamped to 0.
     */
    public static int getDistanceInDirection(int direction, Rect src, Rect dest) {
        int distance = 0;
        switch (direction) {
            case View.FOCUS_UP: distance = src.top - dest.bottom; break;
            case View.FOCUS_DOWN: distance = dest.top - src.bottom; break;
            case View.FOCUS_LEFT: distance = src.left - dest.right; break;
            case View.FOCUS_RIGHT: distance = dest.left - src.right; break;
            default: throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                    + " FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, distance);
    }

    /**
     * Returns true when rect1 should be preferred over rect2 on beam alignment alone. An invalid
     * direction throws IllegalArgumentException from the first isInBeam call, before any switch
     * here is reached.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean rect1InBeam = isInBeam(direction, source, rect1);
        // Only a candidate inside the beam can beat one outside of it
        if (isInBeam(direction, source, rect2) || !rect1InBeam) {
            return false;
        }
        // If the other candidate is not fully past the source in this direction, rect1 wins
        switch (direction) {
            case View.FOCUS_LEFT:
                if (source.left < rect2.right) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (source.top < rect2.bottom) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (source.right > rect2.left) {
                    return true;
                }
                break;
            case View.FOCUS_DOWN:
                if (source.bottom > rect2.top) {
                    return true;
                }
                break;
            default: throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                    + " FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Left and right moves end here with true; only up and down go on to compare distances.
        if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            int distance = getDistanceInDirection(direction, source, rect1);
            // distance from the source to the far edge of the other candidate
            int farEdgeDistance;
            switch (direction) {
                case View.FOCUS_LEFT: farEdgeDistance = source.left - rect2.left; break;
                case View.FOCUS_UP: farEdgeDistance = source.top - rect2.top; break;
                case View.FOCUS_RIGHT: farEdgeDistance = rect2.right - source.right; break;
                case View.FOCUS_DOWN: farEdgeDistance = rect2.bottom - source.bottom; break;
                default: throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                        + " FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            // rect1 wins only when the gap to its near edge is smaller than the distance to
            // rect2's far edge, taken as at least 1. Moving up with source.top 500, rect1.bottom
            // 400 gives 100 against rect2.top 300, which is 200 away, so the result is true; with
            // rect1.bottom 200 the gap is 300 and the result is false.
            if (distance >= Math.max(1, farEdgeDistance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends getDeviceId's hash as the instance and the platform as "ANDROID";
     * parseActivateResponse compares platforms case-insensitively, so the uppercase form still
     * matches "android". HttpClientHolder.startCall receives the host, the endpoint with its
     * query, the store's user agent and the callback, and its Call is returned so the caller can
     * cancel the request.
     */
    public static Call activateLicense(Context ctx, ActivationStore store, Callback callback, LicenseKey key) {
        String productId = key.normalized();
        String deviceId = getDeviceId(ctx);
        String osName = toUpperAscii("android");
        String endpoint = "wp-json/wcsn/activate?product_id="+productId+"&serial_key="+ key.a +"&instance="+deviceId+"&platform="+osName;
        return HttpClientHolder.getInstance().startCall("https://license-server.example", endpoint, store.getUserAgent(ctx), callback, null);
    }

    /**
     * Tests whether dest overlaps source on the axis across the direction of travel: horizontal
     * spans for up and down, vertical spans for left and right. Touching edges count as overlap,
     * so moving up from a source at x 100..200, a dest at x 200..300 is in the beam.
     */
    public static boolean isInBeam(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return dest.right >= source.left && dest.left <= source.right;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return dest.bottom >= source.top && dest.top <= source.bottom;
            default: throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                    + " FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Sends only the product id and the key, with no instance or platform; the device check
     * happens afterwards in parseValidateResponse, which reads the activations array of the
     * response.
     */
    public static Call validateLicense(Context ctx, ActivationStore store, Callback callback, LicenseKey key) {
        String productId = key.normalized();
        String endpoint = "wp-json/wcsn/validate?product_id="+productId+"&serial_key="+ key.a;
        return HttpClientHolder.getInstance().startCall("https://license-server.example", endpoint, store.getUserAgent(ctx), callback, null);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end of the span is not made
     * bold.
     */
    public static SpannableString makeBoldSpan(String string) {
        SpannableString ss = new SpannableString(string);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        ss.setSpan(bss, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Measures how far the centers lie apart across the direction of travel, horizontally for up
     * and down and vertically for left and right. Centers use integer halving, so a source at x
     * 0..101 has its center at 50; with dest at x 200..300, center 250, the result is 200.
     */
    public static int getCenterDistanceInDirection(int direction, Rect source, Rect dest) {
        int distance = 0;
        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                distance = Math.abs((source.left + source.width() / 2)
                        - (dest.left + dest.width() / 2));
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                distance = Math.abs((source.top + source.height() / 2)
                        - (dest.top + dest.height() / 2));
                break;
            default: throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN,"
                    + " FOCUS_LEFT, FOCUS_RIGHT}.");

        }
        return distance;
    }

    /**
     * Builds "p2m.bnd.XXXXXXXX.chnl" for mode 1 and "p2p.bnd.XXXXXXXX.chnl" for every other mode,
     * with index as eight uppercase hex digits: mode 1 with index 26 gives
     * "p2m.bnd.0000001A.chnl", which parseBindingIndex turns back into 26. A negative index is
     * printed as its 32-bit two's complement, so -1 becomes FFFFFFFF.
     */
    public static XCXID buildChannelId(int mode, int index) {
        if (mode == 1) {
            return new XCXID().setFromString(
                    ("p2m.bnd." + String.format("%08X", index) + ".chnl"));
        }
        return new XCXID().setFromString(
                ("p2p.bnd." + String.format("%08X", index) + ".chnl"));
    }

    /**
     * Maps all of the content behind uri read-only into memory. The descriptor and the stream are
     * both closed on return, which leaves the buffer usable because a mapping stays valid after
     * its channel is closed. A null descriptor or any IOException, including FileNotFoundException
     * for a missing uri, gives null.
     */
    public static MappedByteBuffer mapFileToBuffer(Context ctx, Uri uri) {
        ContentResolver contentResolver = ctx.getContentResolver();
        try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (fileDescriptor == null) {
                return null;
            }

            FileDescriptor fd = fileDescriptor.getFileDescriptor();

            try (FileInputStream fis = new FileInputStream(fd)) {
                FileChannel fileChannel = fis.getChannel();
                long startOffset = 0;
                long declaredLength = fileChannel.size();
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            }
        } catch (IOException e) {
            // unreadable file: return null
        }

        return null;
    }

    /**
     * Gets the device id
     * @param ctx:context
     * @return the deviceToken
     */
    public static String getDeviceId(Context ctx) {
        // Mode 0 hashes ANDROID_ID and mode 1, the fallback for an empty result, hashes Build
        // fields. toHexString emits lowercase digits, so toUpperAscii produces the uppercase form
        // here; the response parsers compare instance strings with equals, so the id must keep
        // this casing wherever it is stored or compared.
        String baseInstance = computeDeviceHash(ctx, 0);

        if (baseInstance.isEmpty()) {
            baseInstance = computeDeviceHash(ctx, 1);
        }
        baseInstance = toUpperAscii(baseInstance);
        return baseInstance;
    }

    /**
     * From API 31 the EdgeEffect reports how much of the pull it consumed; older releases only
     * take the pull, so the full deltaDistance is reported as consumed.
     */
    public static float onEdgePull(EdgeEffect obj, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return obj.onPullDistance(deltaDistance, displacement);
        } else {
            obj.onPull(deltaDistance, displacement);
            return deltaDistance;
        }
    }

    /**
     * Picks the first part from the session's first and last name entries: both give "first last",
     * one gives that one alone, and neither gives the channel id string. session.name is then
     * appended directly, with no separator between the two parts.
     */
    public static String buildUserName(ClientState session) {
        StringBuilder invitedUserName = new StringBuilder();
        String firstName = session.getEntry("node.firstname.field").value;
        String lastName = session.getEntry("node.lastname.field").value;
        String channelID = new XCXID(session.channelId).getString();
        if (!firstName.isEmpty() || !lastName.isEmpty()) {
            if (firstName.isEmpty()) {
                firstName = "";
            }
            if (!lastName.isEmpty()) {
                if (!firstName.isEmpty()) {
                    firstName += " ";
                }
                channelID = firstName + lastName;
            } else {
                channelID = firstName;
            }
        }
        invitedUserName.append(channelID).append(session.name);
        return invitedUserName.toString();
    }

    /**
     * Looks up resourceName with getIdentifier, passing packageName as the resource type, such as
     * "raw", and the app's own package name as the package. The caller must close the returned
     * stream; null means no resource of that name and type exists.
     */
    public static InputStream openRawResourceWithUiMode(Context context, String packageName, String resourceName, int resourceType) {
        // Opens a raw resource by name, optionally under a forced day (1) or night (other) UI mode
        Resources res = context.getResources();
        String packageIde = context.getPackageName();
        int resId;
        Configuration originContext;
        Configuration newContext;
        int oldUiMode;

        // A copy of the configuration keeps the original uiMode for the restore; each forced
        // configuration is built from a further copy so this one stays unchanged.
        originContext = new Configuration(res.getConfiguration());
        oldUiMode = originContext.uiMode;
        switch (resourceType) {
            case 0:
                packageIde = context.getPackageName();
                break;
            case 1:
                newContext = new Configuration(originContext);
                newContext.uiMode = Configuration.UI_MODE_NIGHT_NO;
                res.updateConfiguration(newContext, res.getDisplayMetrics());
                break;
            default:
                newContext = new Configuration(originContext);
                newContext.uiMode = Configuration.UI_MODE_NIGHT_YES;
                res.updateConfiguration(newContext, res.getDisplayMetrics());
                break;
        }

        // packageName lands in getIdentifier's type argument and packageIde in its package
        // argument; 0 means the lookup found nothing.
        resId = res.getIdentifier(resourceName, packageName, packageIde);
        if (resId != 0) {
            InputStream is;
            is = res.openRawResource(resId);
            // The configuration is restored right after openRawResource, so the forced mode lasts
            // only for the lookup and the open, and the stream already belongs to the chosen day
            // or night variant.
            switch (resourceType) {
                case 0: break;
                default: {
                    originContext.uiMode = oldUiMode;
                    res.updateConfiguration(originContext, res.getDisplayMetrics());
                    break;
                }


            }
            return is;
        }
        return null;
    }

    /**
     * @return the "package:" URI string of this app
     */
    public static String getPackageUriString(Context ctx) {
        return "package"  + ":" + ctx.getPackageName();
    }

    /**
     * Parses an HTTP status line into protocol, three-digit code and optional reason. "HTTP/1.0"
     * and "HTTP/1.1" put the code at 9, "ICY " puts it at 4 as HTTP/1.0 and "SOURCETABLE " at 12
     * as HTTP/1.1; every other prefix throws ProtocolException. "HTTP/1.1 404 Not Found" gives
     * code 404 and message "Not Found", and "HTTP/1.1 404" gives an empty message.
     */
    public static StatusLine parseStatusLine(String statusLine) throws ProtocolException {
        Protocol protocol;
        int codeStart;
        if (StringsKt.startsWith(statusLine, "HTTP/1.", false)) {
            protocol = Protocol.HTTP_1_0;
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // Subtracting 48, the code of '0', turns the minor version character at index 7 into 0
            // or 1; any other character is rejected.
            int statusCode = statusLine.charAt(7) - 48;

            switch (statusCode) {
                case 0: {
                    break;
                }
                case 1: {
                    protocol = Protocol.HTTP_1_1;
                    break;
                }
                default: {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));

                }
            }
            codeStart = 9;
        } else if (StringsKt.startsWith(statusLine, "ICY ", false)) {
            protocol = Protocol.HTTP_1_0;
            codeStart = 4;
        } else if (StringsKt.startsWith(statusLine, "SOURCETABLE ", false)) {
            protocol = Protocol.HTTP_1_1;
            codeStart = 12;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        // At least three characters must follow the prefix for the code, so "ICY 20" is rejected
        // here.
        if (statusLine.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        String codeString = statusLine.substring(codeStart, codeStart + 3);

        int code;
        try {
            code = Integer.parseInt(codeString);
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        String message = "";
        // The reason is optional, but anything after the code must start with a space, which is
        // dropped from the message; "HTTP/1.1 4040" fails because character 12 is not a space.
        if (statusLine.length() > codeStart + 3) {
            if (statusLine.charAt(codeStart + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            message = statusLine.substring(codeStart + 4);
        }

        return new StatusLine(protocol, code, message);
    }

    /**
     * Produces a hex SHA-256 digest of a device identifier. Mode 0 uses ANDROID_ID; mode 1
     * concatenates DISPLAY, HARDWARE, ID, PRODUCT, BOARD and MODEL only when all six are known,
     * since each field is tested only after the previous one passed and baseInstance is set at the
     * innermost level; other modes leave it empty. The candidate is then screened against trivial
     * hex patterns, and a missing SHA-256 algorithm yields the empty string instead of a digest.
     */
    public static String computeDeviceHash(Context ctx, int mode) {
        String baseInstance = "";
        switch (mode) {
            case 0: {
                String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                baseInstance = androidID;
                break;
            }
            case 1: {
                String appendedString = "";
                if (isKnownValue(Build.DISPLAY)) {
                    appendedString += Build.DISPLAY;
                    if (isKnownValue(Build.HARDWARE)) {
                        appendedString += Build.HARDWARE;
                        if (isKnownValue(Build.ID)) {
                            appendedString += Build.ID;

                            if (isKnownValue(Build.PRODUCT)) {
                                appendedString += Build.PRODUCT;
                                if (isKnownValue(Build.BOARD)) {
                                    appendedString += Build.BOARD;
                                    if (isKnownValue(Build.MODEL)) {
                                        appendedString += Build.MODEL;
                                        baseInstance = appendedString;
                                    }
                                }

                            }
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // Reject identifiers made of trivial hex patterns; the original value is hashed otherwise
        String checkedInstance = toUpperAscii(baseInstance);
        // An empty candidate starts with passed false and skips every check; each matching check
        // leaves the labelled block at once through break patternCheck.
        boolean passed = !checkedInstance.isEmpty();
        patternCheck:
        if (passed) {
            String markerCode;
            // one hex digit repeated
            for (int i = 0; i < 16; i++) {
                // toHexString with false does not pad, so each byte from 0 to 15 becomes one digit
                // from "0" to "f"; repeating it once per candidate character and uppercasing
                // builds strings such as "AAAA".
                markerCode = toHexString(new byte[]{(byte) i}, false);

                StringBuilder codeSequence = new StringBuilder();
                for (int j = 0; j < checkedInstance.length(); j++) {
                    codeSequence.append(markerCode);
                }
                StringBuilder auxBaseInstance = new StringBuilder(toUpperAscii(codeSequence.toString()));

                if (checkedInstance.equals(auxBaseInstance.toString())) {
                    AppLog.debug("d", "not pass checking with pattern "+ auxBaseInstance + " check "+ checkedInstance);
                    passed = false;
                    break patternCheck;
                }
            }

            // "0" alternating with one hex digit
            for (int i = 0; i < 16; i++) {
                markerCode = toHexString(new byte[]{(byte) i}, false);

                StringBuilder codeSequence = new StringBuilder();
                for (int j = 0; j < checkedInstance.length(); j++) {
                    // Odd positions get the digit and even positions "0", giving "0A0A" for a
                    // four-character candidate.
                    if (j % 2 != 0) {
                        codeSequence.append(markerCode);
                    } else {
                        codeSequence.append("0");
                    }
                }
                StringBuilder auxBaseInstance;
                auxBaseInstance = new StringBuilder(toUpperAscii(codeSequence.toString()));

                if (checkedInstance.equals(auxBaseInstance.toString())) {
                    AppLog.debug("d", "not pass checking with pattern "+ auxBaseInstance + " check "+ checkedInstance);
                    passed = false;
                    break patternCheck;
                }

                // For an even length the reverse, "A0A0", is the other phase of the same pattern;
                // for an odd length reversing would give the same string back, so the other phase
                // is built directly, as "A0A0A" for five characters.
                if (checkedInstance.length() % 2 == 0) {
                    codeSequence = new StringBuilder(auxBaseInstance.toString()).reverse();
                    StringBuilder reverseBaseInstance = new StringBuilder(toUpperAscii(codeSequence.toString()));

                    if (checkedInstance.equals(reverseBaseInstance.toString())) {
                        AppLog.debug("d", "not pass checking with pattern "+ reverseBaseInstance + " check "+ checkedInstance);
                        passed = false;
                        break patternCheck;
                    }
                } else {
                    codeSequence = new StringBuilder();
                    for (int j = 0; j < checkedInstance.length(); j++) {
                        if (j % 2 != 0) {
                            codeSequence.append("0");
                        } else {
                            codeSequence.append(markerCode);
                        }
                    }
                    StringBuilder mirroredBaseInstance = new StringBuilder(toUpperAscii(codeSequence.toString()));

                    if (checkedInstance.equals(mirroredBaseInstance.toString())) {
                        AppLog.debug("d", "not pass checking with pattern "+ mirroredBaseInstance + " check "+ checkedInstance);
                        passed = false;
                        break patternCheck;
                    }
                }

            }

            // zeros with a growing tail of counting hex digits
            StringBuilder codeSequence = new StringBuilder();
            // The last family starts from all zeros and shifts a counting run of digits in from
            // the right.
            for (int j = 0; j < checkedInstance.length(); j++) {
                codeSequence.append("0");
            }

            int i = 0;
            while (i < 16) {
                StringBuilder auxBaseInstance = new StringBuilder(toUpperAscii(codeSequence.toString()));
                if (checkedInstance.equals(auxBaseInstance.toString())) {
                    AppLog.debug("d", "not pass checking with pattern "+ auxBaseInstance + " check "+ checkedInstance);
                    passed = false;
                    break patternCheck;
                }
                StringBuilder unicodeBaseInstance = new StringBuilder(auxBaseInstance.toString()).reverse();
                unicodeBaseInstance = new StringBuilder(toUpperAscii(unicodeBaseInstance.toString()));

                if (checkedInstance.equals(unicodeBaseInstance.toString())) {
                    AppLog.debug("d", "not pass checking with pattern "+ unicodeBaseInstance + " check "+ checkedInstance);
                    passed = false;
                    break patternCheck;
                }

                // Reversing the reversed copy restores aux; then the first character is dropped
                // and the next digit appended, keeping the length fixed. For four characters the
                // checked strings are 0000, 0001, 0012, 0123, 1234 and so on up to CDEF, each also
                // reversed, such as 1000 or 4321.
                codeSequence = new StringBuilder(unicodeBaseInstance.toString()).reverse();
                markerCode = toHexString(new byte[]{(byte) (++i)}, false);
                codeSequence.delete(0, 1);
                codeSequence.append(markerCode);
            }
        }
        if (!passed) {
            baseInstance = "";
        }
        // The digest is taken of the original baseInstance, not the uppercased copy, using the
        // platform default charset; toHexString with true pads each byte, so a successful digest
        // is 64 lowercase hex characters.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(baseInstance.getBytes());
            baseInstance = toHexString(digest, true);
        } catch (NoSuchAlgorithmException e) {
            AppLog.error("d", "failed on build SHA256");
            baseInstance = "";
        }
        return baseInstance;

    }

    /**
     * @return 0 activated on this device, 1 already activated, 2 no activations left or
     * activated elsewhere, 3 invalid key, -1 on failure
     */
    public static int parseActivateResponse(String response, String targetID, String productID) {
        // A missing field or malformed JSON raises JSONException and ends with -1, as does a code
        // not handled below. Platforms are compared case-insensitively with "android", instances
        // exactly with targetID.
        AppLog.debug("d", response);
        int ret = -1;

        try {
            JSONObject json = new JSONObject(response);

            String code = json.getString("code");
            String message = json.getString("message");
            AppLog.debug("d", "code " + code);
            AppLog.debug("d", "message " + message);

            // Returns 1 as soon as a listed activation belongs to targetID on Android, and 2 when
            // every entry belongs to another instance or platform; an empty list gives -1.
            if (code.equals("no_activations_left")) {
                ret = 2;
                JSONArray activations = json.getJSONArray("activations");
                if (activations.length() < 1) {
                    AppLog.error("d", "failed cJSON_GetArraySize is zero");
                    return -1;
                }
                ret = -1;

                JSONObject activation;
                for (int i = 0; i < activations.length(); i++) {
                    activation = activations.getJSONObject(i);

                    String instance = activation.getString("instance");
                    String platform = activation.getString("platform");
                    AppLog.debug("d", "instance " + instance + " platform " + platform);

                    if (instance.equals(targetID) && platform.equalsIgnoreCase("android")) {
                        AppLog.debug("d", "key already activated with the same instance " + instance + " and platform " + platform);
                        return 1;
                    }

                    AppLog.debug("d", "no activations left with instance " + instance + " and platform " + platform);
                    ret = 2;
                }
                return ret;
            } else if (code.equals("instance_already_activated")) {
                AppLog.debug("d", "key already activated");
                return 1;
            } else if (code.equals("key_activated")) {
                // key_activated counts only after the product id and the top-level instance and
                // platform all match this device; any mismatch returns -1. The activations array
                // must then contain this device, giving 0 even when other devices come before it,
                // and gives 2 when it does not.
                String instance = json.getString("instance");
                String platform = json.getString("platform");
                int product = json.getInt("product_id");
                AppLog.debug("d", "product " + product);

                // Product ids are compared as decimal strings, so 42 matches "42" but not "042" or
                // " 42".
                if (!Integer.toString(product).equals(productID)) {
                    AppLog.error("d", "product " + product + " does not match with user product " + productID);
                    return ret;
                }

                if (!instance.equals(targetID)) {
                    AppLog.error("d", "key activated with the other instance " + instance);
                    return ret;
                }

                if (!platform.equalsIgnoreCase("android")) {
                    AppLog.error("d", "key activated with the other platform " + platform);
                    return ret;
                }

                JSONArray activations = json.getJSONArray("activations");
                if (activations.length() < 1) {
                    AppLog.error("d", "failed cJSON_GetArraySize is zero");
                    return ret;
                }

                for (int i = 0; i < activations.length(); i++) {
                    JSONObject activation = activations.getJSONObject(i);

                    String curInstance = activation.getString("instance");
                    String curPlatform = activation.getString("platform");
                    AppLog.debug("d", "instance " + curInstance + " platform " + curPlatform);

                    if (curInstance.equals(targetID) && curPlatform.equalsIgnoreCase("android")) {
                        AppLog.debug("d", "key activated with instance " + curInstance + " and platform " + curPlatform);
                        // success activation key
                        ret = 0;
                        break;
                    }
                    AppLog.debug("d", "key activated with other instance " + curInstance + " and platform " + curPlatform);
                    ret = 2;
                }
            } else if (code.equals("invalid_key")) {
                AppLog.debug("d", "invalid key");
                ret = 3;
            }
        } catch (JSONException e) {
            AppLog.error("d", "failed on parse activate json "+e.getMessage());
        }
        return ret;
    }

    /**
     * Converts each byte through 0xFF & b, which turns a negative byte such as -1 into 255 and so
     * "ff". The flag never changes the case, which stays lowercase; true pads single digits, so
     * 0x0A gives "0a", while false leaves "a" and the output width then varies.
     */
    public static String toHexString(byte[] bytes, boolean uppercase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        String hex;

        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(0xFF & bytes[i]);
            if (uppercase) {
                if (hex.length() == 1) {
                    sb.append('0');
                }
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads a cookie-style date from value up to valueLimit and returns UTC epoch milliseconds.
     * Tokens are cut by indexOfDelimiter and tried against the time, day-of-month, month and year
     * patterns in that order, filling only fields still at -1, so the first token that fits a
     * field wins and later ones are ignored. A field left unset or out of range throws
     * IllegalArgumentException with the same generic message.
     */
    public static long parseHttpDate(final String value, int valueLimit) {
        int valuePos = indexOfDelimiter(value, 0, valueLimit, false);
        int second = -1;
        int minute = -1;
        int hour = -1;
        int dayOfMonth = -1;
        int month = -1;
        int year = -1;
        Matcher matcher = CookieDates.TIME_PATTERN.matcher(value);

        while (valuePos < valueLimit) {
            int tokenStart = valuePos;
            valuePos = indexOfDelimiter(value, valuePos + 1, valueLimit, true);
            // region limits matches() to the current token, so a pattern must cover the whole
            // token, not just part of it.
            matcher.region(tokenStart, valuePos);

            if (hour == -1 && matcher.usePattern(CookieDates.TIME_PATTERN).matches()) {
                final String group = matcher.group(1);
                hour = Integer.parseInt(group);
                String group2 = matcher.group(2);
                minute = Integer.parseInt(group2);
                String group3 = matcher.group(3);
                second = Integer.parseInt(group3);
            } else if (dayOfMonth == -1 && matcher.usePattern(CookieDates.DAY_OF_MONTH_PATTERN).matches()) {
                final String group4 = matcher.group(1);
                dayOfMonth = Integer.parseInt(group4);
            } else if (month == -1 && matcher.usePattern(CookieDates.MONTH_PATTERN).matches()) {
                String group5 = matcher.group(1);
                Locale US = Locale.US;
                String lowerCase = group5.toLowerCase(US);
                String pattern2 = CookieDates.MONTH_PATTERN.pattern();
                // The month number is the offset of the lowercased name within MONTH_PATTERN's own
                // source text divided by 4, and it is used 1-based, because the calendar receives
                // month - 1.
                month = StringsKt.indexOf(pattern2, lowerCase, 0, false) / 4;
            } else if (year == -1 && matcher.usePattern(CookieDates.YEAR_PATTERN).matches()) {
                String group6 = matcher.group(1);
                year = Integer.parseInt(group6);
            }
            valuePos = indexOfDelimiter(value, valuePos + 1, valueLimit, false);
        }

        // Convert two-digit years into four-digit years.
        if (70 <= year && year < 100) {
            // 70 to 99 become 1970 to 1999 and 0 to 69 become 2000 to 2069, so "94" gives 1994 and
            // "05" gives 2005; values of 100 or more are kept as written.
            year += 1900;
        } else if (0 <= year && year < 70) {
            year += 2000;
        }
        // A missing year is still -1 and fails here, together with any year before 1601.
        if (year < 1601) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (month == -1) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Days 1 to 31 pass whatever the month; the non-lenient calendar then rejects a date such
        // as 31 February by throwing IllegalArgumentException from getTimeInMillis.
        if (dayOfMonth < 1 || dayOfMonth >= 32) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (hour < 0 || hour >= 24) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (minute < 0 || minute >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (second < 0 || second >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        // Util.UTC as the zone keeps the result independent of the device time zone.
        GregorianCalendar calendar = new GregorianCalendar(Util.UTC);
        calendar.setLenient(false);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Computes the render size of the video view for the window. windowSize is rotated in place to
     * the orientation, so the caller's object changes. Modes 0 and 1 scale the whole window when
     * the size mode gives a positive factor and otherwise return -1x-1; modes 2 to 9 fit the
     * window to the fixed ratio and then apply a positive factor. A 1920x1080 landscape window
     * with mode 7 (4:3) gives 1440x1080, or 1800x1350 with size mode 5. Other aspect modes return
     * the plain new XCSize().
     */
    public static XCSize calcReformAspectRatio(XCSize windowSize, XCSize videoRes, int aspectMode, int sizeMode, int orientationMode) {
        double scale = scaleForMode(sizeMode);
        XCSize videoRenderSize = new XCSize();
        SharedHelpers.logBuiltWithNumber(new StringBuilder("calcReformAspectRatio ar mode ").append(aspectMode).append(" window size ").append(windowSize.width).append("x"), windowSize.height, "d");

        if (orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            windowSize.rotate2Landscape();
        } else {
            windowSize.rotate2Portrait();
        }

        switch (aspectMode) {
            case 0:
            case 1:
                if (scale > 0) {
                    videoRenderSize.width = (int) (windowSize.width * scale);
                    videoRenderSize.height = (int) (windowSize.height * scale);
                } else {
                    videoRenderSize = new XCSize(-1, -1);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                XCFraction aspectRatio = getAspectFraction(windowSize, videoRes, aspectMode);
                XCSize alignSize = fitAspectRatio(windowSize, aspectRatio);
                if (scale > 0) {
                    alignSize.width = (int) (alignSize.width * scale);
                    alignSize.height = (int) (alignSize.height * scale);
                }
                videoRenderSize = alignSize;
                break;
            default:
                break;
        }
        return videoRenderSize;
    }

    /**
     * Returns the first subject entry whose cpu is "universal", product equals libraryName and os
     * is "android", all compared case-insensitively, as an UpdateInfo marked available. Each field
     * of every entry up to the match is read with a throwing getter, so one entry lacking a field
     * makes the parse fall through to the plain new UpdateInfo(), as does no match at all. version
     * is required but only logged.
     */
    public static UpdateInfo parseUpdateInfo(String response, String libraryName) {
        AppLog.debug("d", response);
        try {
            JSONObject json = new JSONObject(response);

            String version = json.getString("version");
            JSONArray subject = json.getJSONArray("subject");

            AppLog.debug("d", "version " + version);

            JSONObject item;
            String os;
            String cpu;
            String product;
            String method;
            String url;
            String sha256;
            String type;
            String major;
            String minor;
            for (int i = 0; i < subject.length(); i++) {
                item = subject.getJSONObject(i);

                os = item.getString("os");
                cpu = item.getString("cpu");
                product = item.getString("product");
                method = item.getString("method");
                url = item.getString("url");
                sha256 = item.getString("sha256");
                type = item.getString("type");
                major = String.valueOf(item.getInt("major"));
                minor = String.valueOf(item.getInt("minor"));

                AppLog.debug("d", "os      : "+os);
                AppLog.debug("d", "cpu     : "+cpu);
                AppLog.debug("d", "product : "+product);
                AppLog.debug("d", "method  : "+method);
                AppLog.debug("d", "url     : "+url);
                AppLog.debug("d", "sha256  : "+sha256);
                AppLog.debug("d", "type    : "+type);
                AppLog.debug("d", "major   : "+major);
                AppLog.debug("d", "minor   : "+minor);

                if ("universal".equalsIgnoreCase(cpu) && libraryName.equalsIgnoreCase(product)
                        && "android".equalsIgnoreCase(os)) {
                    AppLog.debug("d", "found match");
                    UpdateInfo newUpdate = new UpdateInfo(0);
                    newUpdate.available = true;
                    newUpdate.method = method;
                    newUpdate.url = url;
                    newUpdate.sha256 = sha256;
                    newUpdate.major = Integer.parseInt(major);
                    newUpdate.minor = Integer.parseInt(minor);
                    return newUpdate;
                }
            }
        } catch (JSONException e) {
            AppLog.error("d", "failed on parse update json "+e.getMessage());
        }
        return new UpdateInfo();
    }

    /**
     * Works out how much the video is stretched on each axis relative to the window and returns
     * the factors in a ListTouchHandler, width factor in first and height factor in second.
     * windowSize is rotated to the orientation and, for video orientation modes 2 and 4, videoRes
     * too, both in place; every call also tells XCCenterAction to stop forcing the aspect ratio.
     * The target ratio comes from getAspectFraction after those rotations.
     */
    public static ListTouchHandler calcScaleAspectRatio(XCSize windowSize, XCSize videoRes, int aspectMode, int sizeMode, int orientationMode, int videoOrientationMode) {
        double scale = scaleForMode(sizeMode);
        XCSize videoRenderSize = new XCSize();
        XCFraction aspectRatio = new XCFraction(1, 1);
        boolean rotate = false;
        ListTouchHandler scaling;

        if (orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            windowSize.rotate2Landscape();
        } else {
            windowSize.rotate2Portrait();
        }
        AppLog.debug("d", "calcScaleAspectRatio ar mode " + aspectMode+" window size ".concat(windowSize.width + "x" + windowSize.height));

        XCCenterAction.getInstance().mediaSendSetForceAspectRatio(false);

        // get video resolution with proper orientation
        switch (videoOrientationMode) {
            case 2:
            case 4:
                rotate = true;
                break;
            default:
                rotate = false;
                break;
        }
        if (rotate) {
            videoRes.rotate();
            SharedHelpers.logBuiltWithNumber(new StringBuilder("calcScaleAspectRatio rotate video resolution to ").append(videoRes.width).append("x"), videoRes.height, "d");
        }
        aspectRatio = getAspectFraction(windowSize, videoRes, aspectMode);

        // A zero scale fits the window to the ratio. A positive scale starts from the scaled video
        // size and fits that to the ratio, so 1280x720 at scale 1.0 with mode 0 stays 1280x720,
        // which in a 1920x1080 window gives factors of about 0.667 on both axes.
        if (scale != 0.0) {
            double scale_x = videoRes.width * scale;
            double scale_y = videoRes.height * scale;
            if (scale < 0.0) {
                XCSize fitRes = fitAspectRatio(windowSize, aspectRatio);
                // -1.0 fills the window: when the fitted ratio is narrower than the window the
                // width is set to the window width and the height grows past it, otherwise the
                // height is matched and the width grows. -2.0 always matches the width and -3.0
                // the height.
                if (scale == -1.0) {
                    XCFraction videoRatio = new XCFraction(fitRes.width, fitRes.height);
                    XCFraction wndRatio = new XCFraction(windowSize.width, windowSize.height);

                    if (videoRatio.convert2Double() < wndRatio.convert2Double()) {
                        scale_x = windowSize.width;
                        scale_y = (scale_x * fitRes.height) / fitRes.width;
                    } else {
                        scale_y = windowSize.height;
                        scale_x = (scale_y * fitRes.width) / fitRes.height;
                    }
                } else if (scale == -2.0) {
                    scale_x = windowSize.width;
                    scale_y = (scale_x * fitRes.height) / fitRes.width;
                } else if (scale == -3.0) {
                    scale_y = windowSize.height;
                    scale_x = (scale_y * fitRes.width) / fitRes.height;
                }
            }
            videoRenderSize = new XCSize((int) scale_x, (int) scale_y);
            // Truncation above can leave the size slightly off the ratio, so it is fitted again: a
            // 1080x1920 window with 16:9 and mode 1 yields 3416x1920, which becomes 3413x1920
            // here.
            videoRenderSize = fitAspectRatio(videoRenderSize, aspectRatio);
        } else {
            videoRenderSize = fitAspectRatio(windowSize, aspectRatio);
        }

        // The factors are divided in double, so a window side of 0 gives infinity or NaN instead
        // of an exception.
        Double scale_x = ((double) videoRenderSize.width /  windowSize.width),
                scale_y = ((double) videoRenderSize.height / windowSize.height);
        scaling = new ListTouchHandler(24, false);
        scaling.first = scale_x;
        scaling.second = scale_y;

        AppLog.debug("d", "calcScaleAspectRatio ar mode " + aspectMode +" scale " + scale + " scale x " + scaling.first + " scale y " + scaling.second);

        // After a video rotation the factors are swapped, so first then holds the factor computed
        // from the window height and second the one from the width.
        if (rotate) {
            Double auxScale = (Double) scaling.first;
            scaling.first = scaling.second;
            scaling.second = auxScale;
        }

        return scaling;
    }

    /**
     * Returns 0 when the key is valid and an activation belongs to targetID or to any of legacyIDs
     * on Android, 2 when the activations belong only to others, 3 for invalid_key, and -1
     * otherwise, including a product mismatch, a status other than "active", a zero or mismatched
     * activation_count, a missing field or malformed JSON. legacyIDs is read as Strings; another
     * element type throws ClassCastException, which is not caught.
     */
    public static int parseValidateResponse(String response, String targetID, String productID, ArrayList legacyIDs) {
        AppLog.debug("d", response);
        int ret = -1;

        try {
            JSONObject json = new JSONObject(response);

            String code = json.getString("code");
            String message = json.getString("message");
            AppLog.debug("d", "code " + code);
            AppLog.debug("d", "message " + message);

            if (code.equals("invalid_key")) {
                AppLog.debug("d", "invalid key");
                ret = 3;
            } else if (code.equals("key_valid")) {
                // get status
                String status = json.getString("status");
                // product_id is read as an int and compared as its decimal string, the same rule
                // as in parseActivateResponse.
                int product = json.getInt("product_id");
                AppLog.debug("d", "product " + product);

                if (!Integer.toString(product).equals(productID)) {
                    AppLog.error("d", "product " + product + " does not match with user product " + productID);
                    ret = -1;
                } else if (!status.equals("active")) {
                    AppLog.error("d", "invalid status " + status);
                    ret = -1;
                } else {
                    // check activation number
                    int activationsCount = json.getInt("activation_count");
                    // A zero count is treated as a failure, not as an empty list.
                    if (activationsCount == 0) {
                        AppLog.error("d", "failed on cJSON_GetObjectItem 'activation_count'");
                        ret = -1;
                    } else {
                        JSONArray activations = json.getJSONArray("activations");
                        if (activations.length() < 1) {
                            AppLog.error("d", "failed cJSON_GetArraySize is zero");
                            ret = -1;
                        } else {
                            // activation_count must equal the array length exactly, so a response
                            // claiming 2 with three entries gives -1.
                            if (activations.length() != activationsCount) {
                                AppLog.error("d", "failed on check field 'activation_count' " + activationsCount + " does not match with array activations size " + activations.length());
                                ret = -1;
                            } else {
                                boolean wrongKey = true;
                                for (int i = 0; i < activations.length(); i++) {
                                    JSONObject activation = activations.getJSONObject(i);

                                    String instance = activation.getString("instance");
                                    String platform = activation.getString("platform");
                                    AppLog.debug("d", "instance " + instance + " platform " + platform);
                                    if (instance.equals(targetID) && platform.equalsIgnoreCase("android")) {
                                        AppLog.debug("d", "key validated with instance " + instance + " and platform " + platform);
                                        wrongKey = false;
                                        // success activation key
                                        ret = 0;
                                        break;
                                    } else {
                                        // Each entry that matches neither targetID nor a legacy id
                                        // sets ret to 2 and the scan moves on; the first entry
                                        // matched by a legacy id ends the search with 0.
                                        AppLog.debug("d", "validate with all IDs " + i);
                                        // compare again with the legacy IDs
                                        for (Object element : legacyIDs) {
                                            String userID = (String) element;
                                            AppLog.debug("d", "validate with ID " + userID);
                                            if (instance.equals(userID) && platform.equalsIgnoreCase("android")) {
                                                AppLog.debug("d", "key activated with other instance " + instance + " and platform " + platform);
                                                wrongKey = false;
                                                ret = 0;
                                                break;
                                            }
                                        }
                                        if (!wrongKey) {
                                            break;
                                        } else {
                                            ret = 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.error("d", "failed on parse validate json "+e.getMessage());
        }
        return ret;
    }

    /**
     * Returns the largest size with the given ratio that fits inside windowSize, touching its
     * width or its height. A window narrower than the ratio keeps its width and derives the
     * height, otherwise the height is kept: 1920x1080 with 4:3 gives 1440x1080, and 1080x1920 with
     * 16:9 gives 1080x607. The products are formed in long before the truncating division.
     */
    public static XCSize fitAspectRatio(XCSize windowSize, XCFraction aspectRatio) {
        XCFraction videoRatio = new XCFraction(windowSize.width, windowSize.height);
        AppLog.debug("d", "window size "+windowSize.width+"x"+windowSize.height+" new aspect ratio "+aspectRatio.numerator+":"+aspectRatio.denominator);
        long renderWidth;
        long renderHeight;
        if (videoRatio.convert2Double() < aspectRatio.convert2Double()) {
            SharedHelpers.logBuiltWithNumber(new StringBuilder("align to window width "), windowSize.width, "d");
            renderWidth = windowSize.width;
            renderHeight = aspectRatio.denominator * renderWidth / aspectRatio.numerator;
        } else {
            SharedHelpers.logBuiltWithNumber(new StringBuilder("align to window height "), windowSize.height, "d");
            renderHeight = windowSize.height;
            renderWidth = aspectRatio.numerator * renderHeight / aspectRatio.denominator;
        }
        return new XCSize((int) renderWidth, (int) renderHeight);
    }

    /**
     * True when both arrays are non-null, equally long, and each pair of nodes has the same
     * command type and parameter count; parameter values are not compared. Two null arrays give
     * false.
     */
    public static boolean haveSameShape(PathNode[] pathA, PathNode[] pathB) {
        boolean shapeExists = pathA != null && pathB != null;
        if (shapeExists) {
            if (pathA.length != pathB.length) {
                return false;
            } else {
                for (int i = 0; i < pathA.length; i++) {
                    boolean isEqualShape = pathA[i].type == pathB[i].type &&
                            pathA[i].params.length == pathB[i].params.length;
                    if (!isEqualShape) {
                        return false;
                    }

                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a raw resource of the app's own package as text under the current UI mode (type 0).
     * ByteArrayOutputStream.toString decodes with the platform default charset, UTF-8 on Android.
     * A missing resource or a read error gives the empty string, so an empty resource and a
     * failure look the same to callers.
     */
    public static String readRawResourceText(Activity activity, String filename) {
        ByteArrayOutputStream textStream = null;
        InputStream input = openRawResourceWithUiMode(activity, "raw", filename, 0);
        if (input != null) {
            ByteArrayOutputStream readStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;

            try {
                while ((len = input.read(buffer)) != -1) {
                    readStream.write(buffer, 0, len);
                }
                readStream.close();
                input.close();
                textStream = readStream;

            } catch (IOException e) {
                AppLog.error("d", "failed on read package file " + filename + " message " + e.getMessage());
            }

        }
        return textStream != null ? textStream.toString() : "";
    }

    /**
     * Only IOException is swallowed; a runtime exception from close still propagates, and null is
     * ignored so callers can pass a stream that was never opened.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // Ignore Errors
            }
        }
    }

    /**
     * color is an ARGB int, so an alpha of 0 makes the text invisible; the span covers the whole
     * string and does not grow over text inserted at its ends.
     */
    public static SpannableString makeColoredSpan(String string, int color) {
        final SpannableString ss = new SpannableString(string);
        final ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        ss.setSpan(fcs, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The tint is kept in the drawable's state, which drawables loaded from the same resource
     * share unless mutate() was called, so it can reach those drawables too.
     */
    public static void setDrawableTint(int color, Drawable drawable) {
        drawable.setTint(color);
    }

    /**
     * Appends name and value as two consecutive entries of the builder's target list, keeping it
     * in name, value order. Only the value is trimmed of leading and trailing whitespace; neither
     * string is validated here.
     */
    public static final void addHeader(SwitchableDelegate builder, String name, String value) {
        ArrayList target = (ArrayList) builder.target;
        target.add(name);
        target.add(StringsKt.trim((CharSequence) value).toString());
    }

    /**
     * An interruption ends the sleep early and is only logged; Thread.sleep clears the interrupted
     * status when it throws and it is not set again, so callers cannot see that the sleep was cut
     * short.
     */
    public static void sleepQuietly(long durationInMillis) {
        try {
            Thread.sleep(durationInMillis);
        } catch (InterruptedException e) {
            AppLog.debug("d", "processing thread exception "+e.getMessage());
        }
    }

    /**
     * Works like Arrays.copyOf: a new array of newLength holding the first min(newLength, old
     * length) values and zeros beyond. parsePathSegments uses it to trim its oversized buffer, for
     * example keeping 2 of 8 slots. A negative length throws IllegalArgumentException.
     */
    public static float[] copyOfFloats(float[] oldFloats, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        int maxIndex = oldFloats.length;
        if (maxIndex < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int copyLength = Math.min(newLength, maxIndex);
        float[] result = new float[newLength];
        System.arraycopy(oldFloats, 0, result, 0, copyLength);
        return result;
    }

    /**
     * Classifies a stream id against one template: type 0 expects "stream." and type 1
     * "split.stream.", each followed by eight characters. Prefix and full lengths are measured on
     * the literals after they pass through XCXID. An id equal to the bare prefix, an id of any
     * other length, and an unknown type all give -1.
     */
    public static int classifyStreamTemplate(int type, XCXID channelID) {
        int typeId = -1;

        if (channelID == null) {
            return typeId;
        }

        XCXID streamPrefix;
        int streamPrefixSize;
        int streamTemplateLen;

        switch (type) {
            case 0: {
                streamPrefix = new XCXID().setFromString("stream.");
                XCXID streamTemplateLenObj = new XCXID().setFromString("stream.00000000");
                streamPrefixSize = streamPrefix.getString().length();
                streamTemplateLen = streamTemplateLenObj.getString().length();
                break;
            }
            case 1: {
                streamPrefix = new XCXID().setFromString("split.stream.");
                XCXID streamTemplateLenObj = new XCXID().setFromString("split.stream.00000000");
                streamPrefixSize = streamPrefix.getString().length();
                streamTemplateLen = streamTemplateLenObj.getString().length();
                break;
            }
            default: {
                AppLog.error("d", "invalid method " + type);
                return typeId;
            }
        }

        if (channelID.getString().compareTo(streamPrefix.getString()) == 0 ||
                channelID.getString().length() != streamTemplateLen) {
            AppLog.error("d", "stream " + channelID.getString() + " is not match with template" + type);
            return typeId;
        }

        // The eight characters after the prefix go to extractNumber, and a null result gives -1. A
        // value of 2147483648 (2 to the 31st) or more gives 2, a value from 1073741824 (2 to the
        // 30th) up to that gives 1, and smaller values give 0; 3221225472, with both top bits set,
        // therefore gives 2.
        Long streamType = channelID.extractNumber(streamPrefixSize, 8);
        if (streamType == null) {
            AppLog.error("d", "failed on extractNumber stream " + channelID.getString());
            return typeId;
        }

        // the two top bits of the 32-bit stream number select the type
        if (streamType >= 2147483648L) {
            typeId = 2;
        } else if (streamType >= 1073741824L) {
            typeId = 1;
        } else {
            typeId = 0;
        }

        return typeId;
    }

    /**
     * Throws only when fromIndex exceeds toIndex; equal indices pass and describe an empty range.
     */
    public static final void checkFromToIndex(int fromIndex, int toIndex) {
        if (fromIndex > toIndex) {
            throw new IndexOutOfBoundsException(
                    "toIndex (" + fromIndex + ") is greater than size (" + toIndex + ").");
        }
    }

    /**
     * Tries the plain template first and the split template only when that fails, so an id fitting
     * neither, or a null id, gives -1.
     */
    public static int classifyStreamId(XCXID channelID) {
        int typeId = -1;

        if (channelID == null) {
            return typeId;
        }
        typeId = classifyStreamTemplate(0, channelID);
        if (typeId != -1) {
            return typeId;
        }

        typeId = classifyStreamTemplate(1, channelID);

        return typeId;
    }

    /**
     * Opens the raw resource, lets copyStreamToFile write it and closes the input in finally
     * whatever the outcome. An unknown resId surfaces as Resources.NotFoundException, which is
     * unchecked and not caught here.
     */
    public static boolean copyRawResourceToFile(File outFile, Resources res, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = res.openRawResource(resId);
            return copyStreamToFile(outFile, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static String toUpperAscii(String value) {
        char[] array = value.toCharArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i]>='a' && array[i]<='z') {
                array[i] -= ('a' - 'A');
            }

        }
        return new String(array);
    }

    /**
     * Characters a login name may hold (see isValidName).
     */
    public static String loginNameFilter() {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _+-(){}[]<>!@#$^&*=.,:;|";
    }

    // The names other files call these helpers by.

    public static XCXID createId(int mode, int index) {
        return buildChannelId(mode, index);
    }

    public static InputStream openResourceStream(Context context, String packageName, String resourceName, int resourceType) {
        return openRawResourceWithUiMode(context, packageName, resourceName, resourceType);
    }

    public static SpannableString colorText(String string, int color) {
        return makeColoredSpan(string, color);
    }

    public static SpannableString toStyledSpan(String string) {
        return makeBoldSpan(string);
    }

    public static String getSessionName(ClientState session) {
        return buildUserName(session);
    }

    public static String getLocaleSuffix(Activity activity) {
        return getSupportedLanguage(activity);
    }

    public static XCFraction computeAspectFraction(XCSize windowSize, XCSize videoSize, int aspectMode) {
        return getAspectFraction(windowSize, videoSize, aspectMode);
    }

    /**
     * Delegates unchanged, so windowSize and videoRes are rotated in place exactly as in
     * calcScaleAspectRatio.
     */
    public static ListTouchHandler computeScaleFor(XCSize windowSize, XCSize videoRes, int aspectMode, int sizeMode, int orientationMode, int videoOrientationMode) {
        return calcScaleAspectRatio(windowSize, videoRes, aspectMode, sizeMode, orientationMode, videoOrientationMode);
    }

    /**
     * computeViewSize and calcReformSize are two names for calcReformAspectRatio, so both rotate
     * windowSize in place.
     */
    public static XCSize computeViewSize(XCSize windowSize, XCSize videoRes, int aspectMode, int sizeMode, int orientationMode) {
        return calcReformAspectRatio(windowSize, videoRes, aspectMode, sizeMode, orientationMode);
    }

    public static XCSize calcReformSize(XCSize windowSize, XCSize videoRes, int aspectMode, int sizeMode, int orientationMode) {
        return calcReformAspectRatio(windowSize, videoRes, aspectMode, sizeMode, orientationMode);
    }

    public abstract InputFilter[] applyInputFilters(InputFilter[] inputFilters);
    public abstract AppUtil copyWith(TypeReference source, DownloadListener downloads);
    public abstract void transferNode(WaiterNode series, WaiterNode newSeries);
    public abstract boolean tryAcquire(FutureState waiter, ListenerNode queuedWaiter);
    public abstract void setNodeOwner(WaiterNode queuedWaiter, Thread t);
    public abstract boolean compareAndSetField(FutureState waiter, Object sampleField, Object newField);
    public abstract boolean compareAndSetNext(FutureState waiter, WaiterNode o, WaiterNode fcLocaleNode);
    public abstract void setParked(boolean parked);
    public abstract void setCancelled(boolean newCancelValue);
    public abstract Object provideSource(TypeReference source);

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time, so the original throwable
        // propagates unchanged. At the call site T is inferred as RuntimeException, so no checked
        // exception needs declaring; the return type only lets callers write throw sneakyThrow(e)
        // so the compiler sees the path end.
        throw (T) thrown;
    }
}
