/*
 * Builds a TV settings step whose entries cover avatar, login name, audio capture, encoder
 * resolution, bitrate policy, playback method, video decoder and cancel, each showing a value from
 * the saved LicenseSettings. R creates the entries with current values. T branches on an entry's a
 * value to open an activity, an input dialog or an IndexSelectionTVActivity list tagged with a
 * request code. r takes the chosen position back, saves it, pushes some changes to XCCenterAction
 * and rewrites that entry's c text before calling Q. activity is set in s and cleared in w, and
 * the list fields filled by R are read by r, so R must run before any result arrives.
 */
package app.brivozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.support.v4.media.session.ActivityUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.leanback.widget.b0;
import app.dialog.ConfirmDialog;
import app.input.ViewUtils;
import app.item.BaseNode;
import app.item.TextItem;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import net.obvalia.tv.AvatarTVActivity;
import net.obvalia.tv.IndexSelectionTVActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XISpannableString;

/**
 * Entry ids 0 to 7 double as positions in the list R fills, and both T and r depend on that match.
 */
public class OptionListener extends androidx.leanback.app.f_2 {

    /**
     * Starting id for the entries R numbers with id++, so avatar, login and audio get 0, 1 and 2.
     */
    public static final int NO_POSITION = 0;
    /**
     * Set only in s when the context passes the activity check, and cleared in w. R, S, T, r and
     * applyUserName all dereference it, so they must run while the step is attached.
     */
    public ComponentActivity activity;
    /**
     * Filled by R from ResolutionProfile.values(). r maps a returned position through this list,
     * so it must be in the same order as the list T showed.
     */
    public ArrayList resolutions;
    /**
     * Filled by R from PlaybackDelay.values(). r indexes it with the position returned for request
     * 2006.
     */
    public ArrayList playbackMethods;
    /**
     * Filled by R from RateMode.values(). r indexes it with the position returned for request
     * 2005, while T builds its list from a fresh RateMode.values() call, so both calls must give
     * the same order.
     */
    public ArrayList bitratePolicies;
    /**
     * Filled by R with true then false.
     */
    public ArrayList booleanChoices;

    /**
     * Validates and stores a new login name, propagates it, then refreshes the entry whose a is 1.
     * An invalid name logs an error, shows an info toast built from the SparseArray and returns
     * before anything is saved.
     */
    public static void applyUserName(OptionListener receiver, String name) {
        if (!AppUtil.isValidName(name)) {
            SparseArray messages = new SparseArray();
            AppLog.logError("u", "invalid user name");
            messages.put(32, 21);
            messages.put(9, receiver.l(R.string.login_name_lower));
            ViewUtils.showInfoToast(receiver.activity, messages);
            return;
        }
        // The name is written into channelId before it is copied into AppState and sent to
        // XCCenterAction, so all three see the same parsed id. Settings are saved only after the
        // send.
        LicenseSettings settings = SettingsManager.getInstance().load(receiver.activity);
        settings.channelId.setFromString(name);
        AppState.getInstance().userId = new XCXID(settings.channelId);
        XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.userid.field"), new XCXID(settings.channelId).getBytes());
        SettingsManager.getInstance().save(receiver.activity, settings);
        // Scans a copy of receiver.b0 for the first entry with a equal to 1. If none is found, the
        // method stops after the settings have already been saved and sent.
        Iterator it = new ArrayList(receiver.b0).iterator();
        b0 item = null;
        while (true) {
            if (it.hasNext()) {
                b0 tmpitem = (b0) it.next();
                if (tmpitem.a != 1) {
                } else {
                    item = tmpitem;
                    break;
                }
            } else {
                break;
            }
        }
        if (item == null) {
            return;
        }
        // Setting c on the found entry changes the shared object, because the copied list holds
        // the same references.
        item.c = settings.channelId.getString();
        // Counts the entries before the first one with a equal to 1 to get its position. For
        // entries with a values 0, 1, 2, pos ends at 1. An exhausted iterator resets pos to 0.
        int pos = 0;
        Iterator it2 = new ArrayList(receiver.b0).iterator();
        while (true) {
            if (it2.hasNext()) {
                b0 tmpitem = (b0) it2.next();
                if (tmpitem.a != 1) {
                    ++pos;
                } else {
                    break;
                }
            } else {
                pos = 0;
                break;
            }
        }
        receiver.Q(pos);
    }

    @Override
    public final void R(ArrayList actions) {

        booleanChoices = new ArrayList();
        booleanChoices.add(true);
        booleanChoices.add(false);

        bitratePolicies = RateMode.values();
        resolutions = ResolutionProfile.values();
        playbackMethods = PlaybackDelay.values();
        // Resolves the decoder to show from the stored index retryCount. With 3 decoders and a
        // stored index of 5, the index is reset to 0, saved, and decoder 0 is shown. With 0
        // decoders, media stays a new XCCodecMedia.
        LicenseSettings settings = SettingsManager.getInstance().load(activity);
        long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
        XCCodecMedia media = new XCCodecMedia();
        if (settings.retryCount < count) {
            media = XCCenterAction.getInstance().mediaGetDecoder(1, settings.retryCount);
        } else if (count > 0) {
            // stored decoder index is out of range: fall back to the first decoder
            settings.retryCount = 0;
            XCXID deviceId = new XCXID();
            deviceId = Build.VERSION.SDK_INT >= 29 ? XCConstants.loopbackAudioDevice : XCConstants.defaultAudioDevice;
            SettingsManager.getInstance().save(activity, settings);
            media = XCCenterAction.getInstance().mediaGetDecoder(1, settings.retryCount);
        }
        // Labels are computed before any entry is built, so every entry's c reflects the settings
        // as loaded (or as corrected) above.
        String videoDecoder = ActivityUtils.decoderFullName(activity, media.getVideoCodec());
        String frameBuffer = ViewUtils.getBufferText(activity, settings.bitrateLimit);
        String resolutionName = ActivityUtils.profileName(activity, settings.captureMode);
        String modeName = ViewUtils.getBitrateModeName(activity, settings.settings);
        String deviceName = ActivityUtils.audioDeviceName(activity, settings.deviceId);

        // Automatic codecs show their list name instead of the full decoder name; r uses the same
        // rule for request 2007.
        if (media.getVideoCodec().isAutomatic()) {
            videoDecoder = ActivityUtils.decoderListName(activity, media.getVideoCodec());
        }

        int id = NO_POSITION;

        String l = l(R.string.Avatar_picture);
        String ll = l(R.string.Select_avatar);
        b0 avatarAction = new b0();
        avatarAction.a = -1;
        // The first three entries take ids from the counter (0, 1, 2). Later entries are given
        // fixed ids, so the counter's value after this point doesn't matter.
        avatarAction.a = id++;
        avatarAction.b = l;
        avatarAction.e = null;
        avatarAction.c = ll;
        avatarAction.f = null;
        avatarAction.g = 524289;
        avatarAction.h = 524289;
        avatarAction.i = 1;
        avatarAction.j = 1;
        avatarAction.d = 112;
        avatarAction.k = null;

        l = l(R.string.login_name_upper);
        ll = settings.channelId.getString();
        b0 loginAction = new b0();
        loginAction.a = -1;
        loginAction.a = id++;
        loginAction.b = l;
        loginAction.e = null;
        loginAction.c = ll;
        loginAction.f = null;
        loginAction.g = 524289;
        loginAction.h = 524289;
        loginAction.i = 1;
        loginAction.j = 1;
        loginAction.d = 112;
        loginAction.k = null;

        l = l(R.string.Audio_capture);
        ll = deviceName;
        b0 audioAction = new b0();
        audioAction.a = -1;
        audioAction.a = id++;
        audioAction.b = l;
        audioAction.e = null;
        audioAction.c = ll;
        audioAction.f = null;
        audioAction.g = 524289;
        audioAction.h = 524289;
        audioAction.i = 1;
        audioAction.j = 1;
        audioAction.d = 112;
        audioAction.k = null;

        l = l(R.string.Cancel);
        ll = l(R.string.Return_back);
        b0 cancelAction = new b0();
        cancelAction.a = -1;
        // Cancel gets id 7 and is added last, so its id still matches its position even though it
        // is built before the resolution entry.
        cancelAction.a = id = 7;
        cancelAction.b = l;
        cancelAction.e = null;
        cancelAction.c = ll;
        cancelAction.f = null;
        cancelAction.g = 524289;
        cancelAction.h = 524289;
        cancelAction.i = 1;
        cancelAction.j = 1;
        cancelAction.d = 112;
        cancelAction.k = null;

        // Only the first three entries are added here. The rest are added after they are built,
        // and this adding order fixes the positions that r reads.
        actions.add(avatarAction);
        actions.add(loginAction);
        actions.add(audioAction);

        l = l(R.string.Video_encoder_resolution);
        ll = resolutionName;
        b0 resolutionAction = new b0();
        resolutionAction.a = -1;
        // Ids 3 to 6 are fixed because r updates these entries by position and T dispatches on the
        // same numbers.
        resolutionAction.a = id = 3;
        resolutionAction.b = l;
        resolutionAction.e = null;
        resolutionAction.c = ll;
        resolutionAction.f = null;
        resolutionAction.g = 524289;
        resolutionAction.h = 524289;
        resolutionAction.i = 1;
        resolutionAction.j = 1;
        resolutionAction.d = 112;
        resolutionAction.k = null;

        l = l(R.string.Bitrate_policy);
        ll = modeName;
        b0 bitrateAction = new b0();
        bitrateAction.a = -1;
        bitrateAction.a = id = 4;
        bitrateAction.b = l;
        bitrateAction.e = null;
        bitrateAction.c = ll;
        bitrateAction.f = null;
        bitrateAction.g = 524289;
        bitrateAction.h = 524289;
        bitrateAction.i = 1;
        bitrateAction.j = 1;
        bitrateAction.d = 112;
        bitrateAction.k = null;

        l = l(R.string.Playback_method);
        ll = frameBuffer;
        b0 playbackAction = new b0();
        playbackAction.a = -1;
        playbackAction.a = id = 5;
        playbackAction.b = l;
        playbackAction.e = null;
        playbackAction.c = ll;
        playbackAction.f = null;
        playbackAction.g = 524289;
        playbackAction.h = 524289;
        playbackAction.i = 1;
        playbackAction.j = 1;
        playbackAction.d = 112;
        playbackAction.k = null;

        l = l(R.string.Video_decoder);
        ll = videoDecoder;
        b0 decoderAction = new b0();
        decoderAction.a = -1;
        decoderAction.a = id = 6;
        decoderAction.b = l;
        decoderAction.e = null;
        decoderAction.c = ll;
        decoderAction.f = null;
        decoderAction.g = 524289;
        decoderAction.h = 524289;
        decoderAction.i = 1;
        decoderAction.j = 1;
        decoderAction.d = 112;
        decoderAction.k = null;

        actions.add(resolutionAction);
        actions.add(bitrateAction);
        actions.add(playbackAction);
        actions.add(decoderAction);
        actions.add(cancelAction);

    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance S() {
        String title = l(R.string.Settings);
        String breadcrumb = null;
        Drawable icon = activity.getDrawable(R.drawable.tv_icon_settings);
        String desc = l(R.string.Please_choose_your_action);
        return new androidx.leanback.widget.GuidanceStylist.Guidance(title, desc, breadcrumb, icon);
    }

    @Override
    public final void T(b0 action) {
        if ((int) action.a == 0) {
            Intent avatarActivity = new Intent(activity, AvatarTVActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
            // forward instead of stacking a new one. Every intent in this method sets it.
            avatarActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            L(avatarActivity);
            return;

        } else if ((int) action.a == 1) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            // The allowed-character text is for display only. The check that is actually enforced
            // is AppUtil.isValidName in applyUserName.
            String restrictions = "* " + l(R.string.Allowed_symbols_for) +
                    " " + l(R.string.login_name_lower) + " (" + l(R.string.from) + " 6 " + l(R.string.to) + " 32 " + l(R.string.chars) + "): " +
                    "'" + "A-Z" + "' " + "'" + "a-z" + "' " + "'" + "0-9" + "' " + "'" + "_+-(){}[]<>!@#$^&*=.,:;| " + "'";

            // Prefills the input with the current channelId string so the user edits the stored
            // name.
            AlertDialog.Builder dialog = ConfirmDialog.createInputDialog(activity,
                    l(R.string.Please_enter_your) + " " + l(R.string.login_name_lower),
                    restrictions,
                    settings.channelId.getString(), "");
            androidx.leanback.widget.a0 confirm = new ConfirmDialog(dialog, l(R.string.Ok), l(R.string.Reset), l(R.string.Cancel));
            // attach event listener callback
            confirm.d_2 = new DeviceNameListener(this);
            confirm.e = new DeviceNameListener(this);
            ((AlertDialog) confirm.b).show();
            return;

        } else if ((int) action.a == 2) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            final String SELECTION_IMAGE_KEY = "SELECTION_IMAGE";
            final String SELECTION_TITLE_KEY = "SELECTION_TITLE";
            final String SELECTION_SUBTITLE_KEY = "SELECTION_SUBTITLE";
            final String SELECTION_POSITION_KEY = "SELECTION_INDEX";
            final String SELECTION_ITEMS_ARRAY_KEY = "SELECTION_ITEMS_ARRAY";
            Intent options = new Intent(activity, IndexSelectionTVActivity.class);

            String title = l(R.string.Audio_capture_availability);
            // Below API 29 (Q), the subtitle adds a note that loopback capture is not supported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                title = new StringBuilder(title).append("\n").append(l(R.string.Audio_capturing_from_loopback_device_is_not_supported)).toString();
            }
            options.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            options.putExtra(SELECTION_TITLE_KEY, l(R.string.Audio_capture));
            options.putExtra(SELECTION_SUBTITLE_KEY, title);
            ArrayList strings = new ArrayList();
            // Position 0 is always the loopback row. On Q and later it is a selectable BaseNode.
            // Below Q it is a TextItem marked not available with a help link, and r ignores a
            // returned position 0 on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                strings.add(new BaseNode(0, l(R.string.Loopback_audio_capture_source), l(R.string.System_sound_from_default_audio_device), ""));
            else {
                Context c = activity;
                String url = XCToolApplication.isTelevision(c) ? "https://castview.example/android-tv-screen-mirroring/#sac" : XCToolApplication.isWatch(c) ? "https://castview.example/wear-os-screen-mirroring/#sac" : "https://castview.example/android-screen-mirroring/#sac";
                strings.add(new TextItem(l(R.string.Loopback_audio_capture_source), l(R.string.Not_available), url));
            }
            strings.add(new BaseNode(1, l(R.string.Default_device), l(R.string.Default_input_audio_device), ""));
            strings.add(new BaseNode(2, l(R.string.Disable_audio_capture), l(R.string.Turn_off_audio_capture), ""));
            /* set the mode index */
            int mode_index = 2;
            if (settings.deviceId.equals(XCConstants.loopbackAudioDevice)) {
                mode_index = 0;
            } else if (settings.deviceId.equals(XCConstants.defaultAudioDevice)) {
                mode_index = 1;
            }
            options.putExtra(SELECTION_POSITION_KEY, mode_index);
            options.putExtra(SELECTION_ITEMS_ARRAY_KEY, strings);
            options.putExtra(SELECTION_IMAGE_KEY, R.drawable.tv_icon_note);
            AppLog.logInfo("u", "audio capture");
            M(2003, options);
            return;

        } else if ((int) action.a == 3) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            Intent options = new Intent(activity, IndexSelectionTVActivity.class);
            final String SELECTION_TITLE_KEY = "SELECTION_TITLE";
            final String SELECTION_SUBTITLE_KEY = "SELECTION_SUBTITLE";
            final String SELECTION_POSITION_KEY = "SELECTION_INDEX";
            final String SELECTION_ITEMS_ARRAY_KEY = "SELECTION_ITEMS_ARRAY";
            final String SELECTION_IMAGE_KEY = "SELECTION_IMAGE";
            final String SELECTION_DIALOG_TITLE_KEY = "SELECTION_DIALOG_TITLE";
            final String SELECTION_DIALOG_MESSAGE_KEY = "SELECTION_DIALOG_MESSAGE";
            final String SELECTION_DIALOG_POSITIVE_KEY = "SELECTION_DIALOG_POSITIVE";
            final String SELECTION_DIALOG_NEGATIVE_KEY = "SELECTION_DIALOG_NEGATIVE";
            options.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            options.putExtra(SELECTION_TITLE_KEY, l(R.string.Video_resolution));
            options.putExtra(SELECTION_SUBTITLE_KEY, l(R.string.Video_encoder_resolution));
            int mode_index = 0;
            ArrayList strings = new ArrayList();
            // The highlighted row starts at the last index and moves to any profile whose value
            // compares equal. With 4 profiles and a stored match at index 1, the index is 1; with
            // no match, it stays 3. If several profiles match, the last one wins.
            mode_index = resolutions.isEmpty() ? mode_index : (resolutions.size() - 1);
            for (int i = 0; i < resolutions.size(); i++) {
                ResolutionProfile value = (ResolutionProfile) resolutions.get(i);
                // Title and details are set after the TextItem is built because they are wrapped
                // in XISpannableString. The item's index i is its position in resolutions.
                TextItem item = new TextItem("", i, "");
                String value_name = ActivityUtils.profileName(activity, value);
                item.title = new XISpannableString(value_name);
                if (settings.captureMode.value.compareTo(value.value) == 0) {
                    mode_index = i;
                }
                String description = ActivityUtils.profileDescription(activity, value);
                item.details = new XISpannableString(description);
                strings.add(item);
            }
            /* set the mode index and labels */
            options.putExtra(SELECTION_POSITION_KEY, mode_index);
            options.putExtra(SELECTION_ITEMS_ARRAY_KEY, strings);
            options.putExtra(SELECTION_IMAGE_KEY, R.drawable.tv_icon_film);
            // The dialog extras give the selection screen an information title, a message about
            // the extended app version and two button labels.
            options.putExtra(SELECTION_DIALOG_TITLE_KEY, l(R.string.Information));
            options.putExtra(SELECTION_DIALOG_MESSAGE_KEY, l(R.string.This_feature_is_available_only_in) + " castview pro.\n" + l(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
            options.putExtra(SELECTION_DIALOG_POSITIVE_KEY, l(R.string.Visit_the_store));
            options.putExtra(SELECTION_DIALOG_NEGATIVE_KEY, l(R.string.Not_now));
            AppLog.logInfo("u", "streamer resolution");
            M(2004, options);
            return;

        } else if ((int) action.a == 4) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            Intent options = new Intent(activity, IndexSelectionTVActivity.class);
            final String SELECTION_TITLE_KEY = "SELECTION_TITLE";
            final String SELECTION_SUBTITLE_KEY = "SELECTION_SUBTITLE";
            final String SELECTION_POSITION_KEY = "SELECTION_INDEX";
            final String SELECTION_ITEMS_ARRAY_KEY = "SELECTION_ITEMS_ARRAY";
            final String SELECTION_IMAGE_KEY = "SELECTION_IMAGE";
            final String SELECTION_DIALOG_TITLE_KEY = "SELECTION_DIALOG_TITLE";
            final String SELECTION_DIALOG_MESSAGE_KEY = "SELECTION_DIALOG_MESSAGE";
            final String SELECTION_DIALOG_POSITIVE_KEY = "SELECTION_DIALOG_POSITIVE";
            final String SELECTION_DIALOG_NEGATIVE_KEY = "SELECTION_DIALOG_NEGATIVE";
            options.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            options.putExtra(SELECTION_TITLE_KEY, l(R.string.Bitrate_policy));
            options.putExtra(SELECTION_SUBTITLE_KEY, l(R.string.Adaptive_or_constant_bitrate));
            int mode_index = 0;
            ArrayList strings = new ArrayList();
            ArrayList values = RateMode.values();
            for (int i = 0; i < values.size(); i++) {
                RateMode value = (RateMode) values.get(i);
                /* add readable strings */
                String value_name = ViewUtils.getBitrateModeName(activity, value);
                String value_description = ViewUtils.getBitrateDescription(activity, value);
                strings.add(new TextItem(value_name, i, value_description));
            }
            // Finds the stored policy by comparing names. The first match is used, and with no
            // match the highlighted row stays 0.
            RateMode mode = settings.settings;
            ArrayList modes = RateMode.values();
            for (int i = 0; i < modes.size(); i++) {
                if (((RateMode) modes.get(i)).name.compareTo(mode.name) == 0) {
                    mode_index = i;
                    break;
                }
            }
            /* set the mode index and labels */
            options.putExtra(SELECTION_POSITION_KEY, mode_index);
            options.putExtra(SELECTION_ITEMS_ARRAY_KEY, strings);
            options.putExtra(SELECTION_IMAGE_KEY, R.drawable.tv_icon_bitrate);
            options.putExtra(SELECTION_DIALOG_TITLE_KEY, l(R.string.Information));
            options.putExtra(SELECTION_DIALOG_MESSAGE_KEY, l(R.string.This_feature_is_available_only_in) + " castview pro.\n" + l(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
            options.putExtra(SELECTION_DIALOG_POSITIVE_KEY, l(R.string.Visit_the_store));
            options.putExtra(SELECTION_DIALOG_NEGATIVE_KEY, l(R.string.Not_now));
            AppLog.logInfo("u", "bitrate policy");
            M(2005, options);
            return;

        } else if ((int) action.a == 5) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            Intent options = new Intent(activity, IndexSelectionTVActivity.class);
            final String SELECTION_TITLE_KEY = "SELECTION_TITLE";
            final String SELECTION_SUBTITLE_KEY = "SELECTION_SUBTITLE";
            final String SELECTION_POSITION_KEY = "SELECTION_INDEX";
            final String SELECTION_ITEMS_ARRAY_KEY = "SELECTION_ITEMS_ARRAY";
            final String SELECTION_IMAGE_KEY = "SELECTION_IMAGE";
            final String SELECTION_DIALOG_TITLE_KEY = "SELECTION_DIALOG_TITLE";
            final String SELECTION_DIALOG_MESSAGE_KEY = "SELECTION_DIALOG_MESSAGE";
            final String SELECTION_DIALOG_POSITIVE_KEY = "SELECTION_DIALOG_POSITIVE";
            final String SELECTION_DIALOG_NEGATIVE_KEY = "SELECTION_DIALOG_NEGATIVE";
            options.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            options.putExtra(SELECTION_TITLE_KEY, l(R.string.Playback_method));
            options.putExtra(SELECTION_SUBTITLE_KEY, l(R.string.Video_playback_method));
            int mode_index = 0;
            ArrayList strings = new ArrayList();
            ArrayList values = PlaybackDelay.values();
            for (int i = 0; i < values.size(); i++) {
                PlaybackDelay value = (PlaybackDelay) values.get(i);
                /* add readable strings */
                String value_name = ViewUtils.getBufferText(activity, value);
                String value_description = "";
                // A value of "0" is described as minimum latency without buffering, and any other
                // value as smooth playback with buffering.
                if (value.value.compareTo("0") == 0) {
                    value_description = activity.getString(R.string.Minimum_latency_without_buffering);
                } else {
                    value_description = activity.getString(R.string.Smooth_playback_with_buffering);
                }
                strings.add(new TextItem(value_name, i, value_description));
            }
            // The highlighted row comes from PlaybackDelay.indexOfValue on the stored limit, not
            // from a name comparison.
            mode_index = PlaybackDelay.indexOfValue(settings.bitrateLimit);
            /* set the mode index and labels */
            options.putExtra(SELECTION_POSITION_KEY, mode_index);
            options.putExtra(SELECTION_ITEMS_ARRAY_KEY, strings);
            options.putExtra(SELECTION_IMAGE_KEY, R.drawable.tv_icon_delay);
            options.putExtra(SELECTION_DIALOG_TITLE_KEY, l(R.string.Information));
            options.putExtra(SELECTION_DIALOG_MESSAGE_KEY, l(R.string.This_feature_is_available_only_in) + " castview pro.\n" + l(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
            options.putExtra(SELECTION_DIALOG_POSITIVE_KEY, l(R.string.Visit_the_store));
            options.putExtra(SELECTION_DIALOG_NEGATIVE_KEY, l(R.string.Not_now));
            AppLog.logInfo("u", "playback method");
            M(2006, options);
            return;

        } else if ((int) action.a == 6) {
            LicenseSettings settings = SettingsManager.getInstance().load(activity);
            Intent options = new Intent(activity, IndexSelectionTVActivity.class);
            final String SELECTION_TITLE_KEY = "SELECTION_TITLE";
            final String SELECTION_SUBTITLE_KEY = "SELECTION_SUBTITLE";
            final String SELECTION_POSITION_KEY = "SELECTION_INDEX";
            final String SELECTION_ITEMS_ARRAY_KEY = "SELECTION_ITEMS_ARRAY";
            final String SELECTION_IMAGE_KEY = "SELECTION_IMAGE";
            options.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            options.putExtra(SELECTION_TITLE_KEY, l(R.string.Video_decoder));
            options.putExtra(SELECTION_SUBTITLE_KEY, l(R.string.Current_video_decoder));
            int mode_index = 0;
            ArrayList strings = new ArrayList();
            // Lists every decoder the center reports for kind 1. The count is cast to int, and
            // each decoder's list position is its index i.
            long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
            for (int i = 0; i < (int) count; i++) {
                XCCodecVideo videoCodec = XCCenterAction.getInstance().mediaGetDecoder(1, i).getVideoCodec();
                String value_name = ActivityUtils.decoderListName(activity, videoCodec);
                String value_description = ActivityUtils.decoderDescription(activity, videoCodec);
                strings.add(new BaseNode(value_name, i, value_description));
            }
            // Highlights the stored decoder index directly; R resets it to 0 earlier if it was
            // outside the decoder count.
            mode_index = (int) settings.retryCount;
            /* set the mode index and labels */
            options.putExtra(SELECTION_POSITION_KEY, mode_index);
            options.putExtra(SELECTION_ITEMS_ARRAY_KEY, strings);
            options.putExtra(SELECTION_IMAGE_KEY, R.drawable.tv_icon_decoder);
            AppLog.logInfo("u", "video decoder");
            M(2007, options);
            return;

        } else if ((int) action.a == 7) {
            activity.finish();
            return;

        }
    }

    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    @Override
    public final void r(int requestCode, int resultCode, Intent data) {
        super.r(requestCode, resultCode, data);
        BaseBundle bundle;
        if (data == null || resultCode != Activity.RESULT_OK || ((bundle = data.getExtras()) == null)) return;
        LicenseSettings settings = SettingsManager.getInstance().load(activity);
        if (requestCode == 2003) {
            // Bundle.getInt returns 0 when the key is absent, so a missing position behaves like
            // picking the first row.
            int index = bundle.getInt("SELECTION_RESULT_POSITION");
            switch (index) {
                case 0:
                    // Below Q, position 0 is the unavailable loopback row, so the method returns
                    // without saving anything.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return;
                    }
                    settings.deviceId = XCConstants.loopbackAudioDevice;
                    break;
                case 1:
                    settings.deviceId = XCConstants.defaultAudioDevice;
                    break;
                default:
                    // Any position other than 0 or 1 stores a new XCXID, which R labels through
                    // audioDeviceName like any other device.
                    settings.deviceId = new XCXID();
                    break;
            }
            SettingsManager.getInstance().save(activity, settings);
            String value_name = ActivityUtils.audioDeviceName(activity, settings.deviceId);
            // Copying b0 is shallow, so setting c on item 2 changes the entry itself. Q is then
            // given the same position, 2.
            ArrayList items = new ArrayList(b0);
            b0 item = (b0) items.get(2);
            item.c = value_name;
            Q(2);
            return;

        } else if (requestCode == 2004) {
            int index = bundle.getInt("SELECTION_RESULT_POSITION");
            // Positions at or beyond the list size are ignored without saving. The index refers to
            // resolutions as filled by R.
            if (index < resolutions.size()) {
                ResolutionProfile value = (ResolutionProfile) resolutions.get(index);
                settings.captureMode = value;
                SettingsManager.getInstance().save(activity, settings);
                String value_name = ActivityUtils.profileName(activity, settings.captureMode);
                ArrayList items = new ArrayList(b0);
                b0 item = (b0) items.get(3);
                item.c = value_name;
                Q(3);
            }
            return;

        } else if (requestCode == 2005) {
            int index = bundle.getInt("SELECTION_RESULT_POSITION");
            if (index < bitratePolicies.size()) {
                RateMode value = (RateMode) bitratePolicies.get(index);
                settings.settings = value;
                SettingsManager.getInstance().save(activity, settings);
                ArrayList items = new ArrayList(b0);
                b0 item = (b0) items.get(4);
                String valueName = ViewUtils.getBitrateModeName(activity, settings.settings);
                // After saving, the new policy's mode index is sent to the center, so it takes
                // effect without reopening the screen.
                int mode = settings.settings.getModeIndex();
                XCCenterAction.getInstance().mediaSendSetBitratePolicy(mode);
                item.c = valueName;
                Q(4);
            }
            return;

        } else if (requestCode == 2006) {
            int index = bundle.getInt("SELECTION_RESULT_POSITION");
            if (index < playbackMethods.size()) {
                PlaybackDelay value = (PlaybackDelay) playbackMethods.get(index);
                settings.bitrateLimit = value;
                SettingsManager.getInstance().save(activity, settings);
                String valueName = ViewUtils.getBufferText(activity, settings.bitrateLimit);
                // The stored PlaybackDelay value is parsed as a decimal int and sent as the
                // preview delay; Integer.parseInt throws on anything that is not an integer.
                int delay = Integer.parseInt(settings.bitrateLimit.value);
                XCCenterAction.getInstance().mediaSendSetDelayPreview(delay);
                ArrayList items = new ArrayList(b0);
                b0 item = (b0) items.get(5);
                item.c = valueName;
                Q(5);
            }
            return;

        } else if (requestCode == 2007) {
            int retry = bundle.getInt("SELECTION_RESULT_POSITION");
            // Checks the returned position against a fresh decoder count before selecting. For
            // example, with 3 decoders, 2 is accepted and 3 is ignored.
            long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
            if (retry >= 0 && retry < count) {
                // The index is saved only when mediaSelectDecoder returns 0. On any other result
                // it logs and keeps the old retryCount, so the label below shows the previously
                // stored decoder.
                if (XCCenterAction.getInstance().mediaSelectDecoder(1, retry) == 0) {
                    settings.retryCount = retry;
                    SettingsManager.getInstance().save(activity, settings);
                } else {
                    AppLog.logError("u", "failed on select video decoder");
                }
                XCCodecMedia media = XCCenterAction.getInstance().mediaGetDecoder(1, settings.retryCount);
                String videoDecoder = ActivityUtils.decoderFullName(activity, media.getVideoCodec());
                if (media.getVideoCodec().isAutomatic()) {
                    videoDecoder = ActivityUtils.decoderListName(activity, media.getVideoCodec());
                }
                ArrayList items = new ArrayList(b0);
                b0 item = (b0) items.get(6);
                item.c = videoDecoder;
                Q(6);
            }
            return;

        }
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        AppLog.logInfo("u", "onAttach");
        if (androidx.activity.result.SharedHelpers.isActivity(context)) {
            this.activity = (ComponentActivity) context;
        }
    }

    @Override
    public final void w() {
        super.w();
        AppLog.logInfo("u", "onDetach");
        this.activity = null;
    }

}
