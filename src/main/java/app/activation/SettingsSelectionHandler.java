/*
 * Drives the settings list. onNodeClicked turns a tapped row into either a popup menu or a
 * sub-screen launched for a result, and onItemSelected handles the choice made in the avatar
 * popup. Each sub-screen branch loads LicenseSettings afresh and fills an Intent with a title, an
 * image name, a list of items and a selected index. It then starts IndexSelectionActivity or
 * InputTextActivity with a distinct request code between 2000 and 2007, so the result returns to
 * SettingsActivity's onActivityResult tagged by that code. The avatar popup gets a new handler
 * bound to the same activity, which is how the two methods connect.
 */
package app.activation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;

import java.util.ArrayList;

import android.support.v4.media.session.ActivityUtils;
import app.input.ViewUtils;
import app.item.BaseNode;
import app.item.EditItem;
import app.item.LinkItem;
import app.item.ListItem;
import app.item.SelectionListener;
import app.item.SpanItem;
import app.license.AppLog;
import app.license.AppUtil;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;
import app.list.ListTouchHandler;
import net.obvalia.mobile.IndexSelectionActivity;
import net.obvalia.mobile.InputTextActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.SettingsActivity;
import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.Avatar;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XISpannableString;

public final class SettingsSelectionHandler implements OptionListener, SelectionListener {

    /**
     * Every launch, dialog and settings load uses this activity as its context, and handlers
     * created for popups are bound to the same one.
     */
    public final SettingsActivity activity;

    public SettingsSelectionHandler(final SettingsActivity activity) {
        this.activity = activity;
    }

        /**
         * Receives the popup choice by its ListItem id: 0 picks an avatar and 1 restores a new
         * default Avatar. Any other id, such as 2 for Cancel, matches no case and does nothing.
         */
        @Override
        public void onItemSelected(final int position, final ListItem option) {
            final SettingsActivity settingsActivity = activity;
            switch (option.id) {
                case 0:
                    int permissionRequestCode = 100;
                    // Image access is covered by READ_MEDIA_IMAGES on newer releases and by
                    // READ_EXTERNAL_STORAGE on older ones, so the permission checked and requested
                    // follows the running version.
                    String readImagesPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? //33
                            Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                    try {
                        // When the permission is missing, this call only makes the request, with
                        // code 100, and does not open the picker; when it is granted, pickAvatar
                        // runs at once. An exception from the check or the request is logged and
                        // the choice is dropped.
                        if (AppLog.checkSelfPermission(settingsActivity, readImagesPermission) != PackageManager.PERMISSION_GRANTED) {
                            AppLog.requestPermissions(settingsActivity, new String[]{readImagesPermission}, permissionRequestCode);
                        }
                        else
                            settingsActivity.pickAvatar();
                    } catch (Exception e) {
                        AppLog.error("SettingsActivity", "failed on request permissions " + e.getLocalizedMessage());
                    }
                    break;

                case 1:
                    SettingsManager.getInstance();
                    LicenseSettings settings = SettingsManager.load(settingsActivity);
                    // A new Avatar replaces the shared AppState one, and its data is sent to the
                    // node under the avatar field id. The same bytes are stored as keyBytes and
                    // saved, so the node, the app state and the stored settings all hold the new
                    // avatar.
                    AppState.getInstance().avatar = new Avatar();
                    XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.avatar.field"), AppState.getInstance().avatar.data);
                    settings.keyBytes = AppState.getInstance().avatar.data;
                    SettingsManager.getInstance();
                    SettingsManager.save(settingsActivity, settings);

                    // Refreshes item 0, the same number the avatar row uses as its id in
                    // onNodeClicked.
                    settingsActivity.refreshItem(0);
                    break;
            }
        }

        @Override
        public void onNodeClicked(final int position, final BaseNode option) {
            final SettingsActivity settingsActivity = activity;
            switch (option.id) {
                case 0: {
                    AppLog.info("SettingsActivity", "handleAvatarImage");
                    // The three entries carry ids 0, 1 and 2, which onItemSelected switches on;
                    // only Cancel gets a styled span.
                    final ArrayList<ListItem> options = new ArrayList<>();
                    options.add(new ListItem(0, new SpannableString(settingsActivity.getString(R.string.Select_avatar))));
                    options.add(new ListItem(1, new SpannableString(settingsActivity.getString(R.string.Default_avatar))));
                    options.add(new ListItem(2, AppUtil.toStyledSpan(settingsActivity.getString(R.string.Cancel))));
                    final ListTouchHandler handler = ActivityUtils.popupMenu(settingsActivity, options);
                    // A fresh handler bound to the same activity receives the popup choice, so the
                    // selection ends up in onItemSelected above.
                    handler.listener = new SettingsSelectionHandler(settingsActivity);
                    handler.show();
                    break;
                }
                case 2: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);

                    // Opens a text editor with one EditItem, prefilled from the stored channelId
                    // and filtered by AppUtil.loginNameFilter(). The subtitle tells the user the 6
                    // to 32 char length and the allowed symbols, and the edited value returns
                    // under request code 2000.
                    final Intent intent = new Intent(settingsActivity, InputTextActivity.class);
                    final ArrayList<EditItem> menu = new ArrayList<>();
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one; the other launches here use the same flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("INPUT_TEXT_TITLE", settingsActivity.getString(R.string.login_name_upper));
                    intent.putExtra("INPUT_TEXT_SUBTITLE", "* " + settingsActivity.getString(R.string.Allowed_symbols_for) + " " + settingsActivity.getString(R.string.login_name_lower) +
                            " (" + settingsActivity.getString(R.string.from) + " 6 " + settingsActivity.getString(R.string.to) + " 32 " + settingsActivity.getString(R.string.chars) + "): 'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '");
                    menu.add(new EditItem(settingsActivity.getString(R.string.login_name_upper), settings.channelId.getString(), AppUtil.loginNameFilter()));
                    intent.putExtra("INPUT_TEXT_ITEMS_ARRAY", menu);
                    intent.putExtra("INPUT_TEXT_IMAGE", "icon_alfax");
                    AppLog.info("SettingsActivity", "login name");
                    settingsActivity.startActivityForResult(intent, 2000);
                    break;
                }
                case 5: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);
                    // Below Android 10 (Q) the loopback entry is a LinkItem marked not available,
                    // with a link chosen by device type: television, watch or other. From Q on it
                    // is a selectable SpanItem with id 0. Ids 1 and 2 are the default input device
                    // and disabling audio capture.
                    final Intent intent = new Intent(settingsActivity, IndexSelectionActivity.class);
                    final ArrayList<BaseNode> menu = new ArrayList<>();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("SELECTION_TITLE", settingsActivity.getString(R.string.Audio_capture));
                    intent.putExtra("SELECTION_IMAGE", "icon_note");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        menu.add(new SpanItem(settingsActivity.getString(R.string.Loopback_audio_capture_source), 0, settingsActivity.getString(R.string.System_sound_from_default_audio_device)));
                    else {
                        String url_loopback = "https://vendor.example/android-screen-mirroring/#sac";
                        if (XCToolApplication.isTelevision(settingsActivity))
                            url_loopback = "https://vendor.example/android-tv-screen-mirroring/#sac";
                        else if (XCToolApplication.isWatch(settingsActivity))
                            url_loopback = "https://vendor.example/wear-os-screen-mirroring/#sac";
                        menu.add(new LinkItem(settingsActivity.getString(R.string.Loopback_audio_capture_source), settingsActivity.getString(R.string.Not_available), url_loopback));
                    }
                    menu.add(new SpanItem(settingsActivity.getString(R.string.Default_device), 1, settingsActivity.getString(R.string.Default_input_audio_device)));
                    menu.add(new SpanItem(settingsActivity.getString(R.string.Disable_audio_capture), 2, settingsActivity.getString(R.string.Turn_off_audio_capture)));
                    // Maps the stored deviceId to a row: loopback is 0, the default device is 1,
                    // and any other id selects 2, the disable row. The default row passed is 0.
                    int selectedCapture = settings.deviceId.equals(XCConstants.loopbackAudioDevice) ?
                            0 : settings.deviceId.equals(XCConstants.defaultAudioDevice) ?
                            1 : 2;
                    intent.putExtra("SELECTION_DEFAULT", 0);
                    intent.putExtra("SELECTION_INDEX", selectedCapture);
                    intent.putExtra("SELECTION_ITEMS_ARRAY", menu);
                    AppLog.info("SettingsActivity", "audio capture");
                    settingsActivity.startActivityForResult(intent, 2003);
                    break;
                }
                case 3: {
                    // Started without a request code, so nothing comes back to the activity from
                    // the instruction screen.
                    final Intent intent = new Intent(settingsActivity, InstructionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    AppLog.info("SettingsActivity", "instruction");
                    settingsActivity.startActivity(intent);
                    break;
                }
                case 6: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);
                    final Intent intent = new Intent(settingsActivity, IndexSelectionActivity.class);
                    final ArrayList<BaseNode> menu = new ArrayList<>();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    intent.putExtra("SELECTION_TITLE", settingsActivity.getString(R.string.Video_resolution));
                    intent.putExtra("SELECTION_IMAGE", "icon_film");
                    new XCXID();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        XCXID defaultId = XCConstants.loopbackAudioDevice;
                    } else {
                        XCXID defaultId = XCConstants.defaultAudioDevice;
                    }
                    // The default row is the index of the "automatic" profile within
                    // ResolutionProfile.values(), or 0 when no profile has that value; the rows
                    // themselves are built from the activity's captureResolutions.
                    ArrayList<ResolutionProfile> profiles = ResolutionProfile.values();
                    int defaultItem = 0;
                    for (int index = 0; index < profiles.size(); index++)
                        if (profiles.get(index).value.compareTo("automatic") == 0) {
                            defaultItem = index;
                            break;
                        }
                    // Without a match the last row is preselected: three resolutions with no
                    // stored match give selectedItem 2, and an empty list gives 0. The loop does
                    // not stop at a match, so if several profiles share the stored captureMode
                    // value, the last one wins.
                    int selectedItem = settingsActivity.captureResolutions.isEmpty() ? 0 : settingsActivity.captureResolutions.size() - 1;
                    for (int index = 0; index < settingsActivity.captureResolutions.size(); index++) {
                        final ResolutionProfile profile = (ResolutionProfile) settingsActivity.captureResolutions.get(index);
                        SpanItem item = new SpanItem(index);
                        item.title = new XISpannableString(ActivityUtils.profileName(settingsActivity, profile));
                        if (settings.captureMode.value.compareTo(profile.value) == 0)
                            selectedItem = index;
                        item.details = new XISpannableString(ActivityUtils.profileDescription(settingsActivity, profile));
                        menu.add(item);
                    }
                    intent.putExtra("SELECTION_DEFAULT", defaultItem);
                    intent.putExtra("SELECTION_INDEX", selectedItem);
                    intent.putExtra("SELECTION_ITEMS_ARRAY", menu);
                    // The SELECTION_DIALOG_ extras give the title, message, button labels and icon
                    // for a dialog. The same set is passed for bitrate and playback, while audio
                    // capture and decoder selection pass none.
                    intent.putExtra("SELECTION_DIALOG_TITLE", settingsActivity.getString(R.string.Information));
                    intent.putExtra("SELECTION_DIALOG_MESSAGE", settingsActivity.getString(R.string.This_feature_is_available_only_in) + " screenlink pro." +
                            "\n" + settingsActivity.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
                    intent.putExtra("SELECTION_DIALOG_POSITIVE", settingsActivity.getString(R.string.Visit_the_store));
                    intent.putExtra("SELECTION_DIALOG_NEGATIVE", settingsActivity.getString(R.string.Not_now));
                    intent.putExtra("SELECTION_DIALOG_ICON", "icon_alfax");
                    AppLog.info("SettingsActivity", "video resolution");
                    // Request codes 2004, 2005 and 2006 keep the resolution, bitrate and playback
                    // results apart when they return to SettingsActivity.
                    settingsActivity.startActivityForResult(intent, 2004);
                    break;
                }
                case 7: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);
                    final Intent intent = new Intent(settingsActivity, IndexSelectionActivity.class);
                    final ArrayList<BaseNode> menu = new ArrayList<>();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    intent.putExtra("SELECTION_TITLE", settingsActivity.getString(R.string.Bitrate_policy));
                    intent.putExtra("SELECTION_IMAGE", "icon_bitrate");
                    new XCXID();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        XCXID defaultId = XCConstants.loopbackAudioDevice;
                    } else {
                        XCXID defaultId = XCConstants.defaultAudioDevice;
                    }
                    // The default row is the index of the "adaptive" mode in RateMode.values(), or
                    // 0 when no mode has that name.
                    ArrayList<RateMode> rateModes = RateMode.values();
                    int defaultItem = 0;
                    for (int index = 0; index < rateModes.size(); index++)
                        if (rateModes.get(index).name.compareTo("adaptive") == 0) {
                            defaultItem = index;
                            break;
                        }
                    // Rows come from captureLatencyLimits. selectedItem stays 0 unless a mode's
                    // name equals the stored settings.settings.name, and a later equal name
                    // overrides an earlier one.
                    int selectedItem = 0;
                    for (int index = 0; index < settingsActivity.captureLatencyLimits.size(); index++) {
                        final RateMode mode = (RateMode) settingsActivity.captureLatencyLimits.get(index);
                        SpanItem item = new SpanItem(index);
                        item.title = new XISpannableString(ViewUtils.getBitrateModeName(settingsActivity, mode));
                        if (settings.settings.name.compareTo(mode.name) == 0)
                            selectedItem = index;
                        item.details = new XISpannableString(ViewUtils.getBitrateDescription(settingsActivity, mode));
                        menu.add(item);
                    }
                    intent.putExtra("SELECTION_DEFAULT", defaultItem);
                    intent.putExtra("SELECTION_INDEX", selectedItem);
                    intent.putExtra("SELECTION_ITEMS_ARRAY", menu);
                    intent.putExtra("SELECTION_DIALOG_TITLE", settingsActivity.getString(R.string.Information));
                    intent.putExtra("SELECTION_DIALOG_MESSAGE", settingsActivity.getString(R.string.This_feature_is_available_only_in) + " screenlink pro." +
                            "\n" + settingsActivity.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
                    intent.putExtra("SELECTION_DIALOG_POSITIVE", settingsActivity.getString(R.string.Visit_the_store));
                    intent.putExtra("SELECTION_DIALOG_NEGATIVE", settingsActivity.getString(R.string.Not_now));
                    intent.putExtra("SELECTION_DIALOG_ICON", "icon_alfax");
                    AppLog.info("SettingsActivity", "bitrate policy");
                    settingsActivity.startActivityForResult(intent, 2005);
                    break;
                }
                case 9: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);
                    final Intent intent = new Intent(settingsActivity, IndexSelectionActivity.class);
                    final ArrayList<BaseNode> menu = new ArrayList<>();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    intent.putExtra("SELECTION_TITLE", settingsActivity.getString(R.string.Playback_method));
                    intent.putExtra("SELECTION_IMAGE", "icon_delay");
                    // PlaybackDelay.values() is read twice: once here to build the rows and again
                    // below to find the default.
                    ArrayList<PlaybackDelay> playbackDelayValues = PlaybackDelay.values();
                    for (int index = 0; index < playbackDelayValues.size(); index++) {
                        final PlaybackDelay playbackDelay = playbackDelayValues.get(index);
                        // Each delay becomes a row with its index as id. A value of "0" gets the
                        // minimum-latency description and every other value gets the buffered one;
                        // if the values were 0, 500 and 1000, that would give one no-buffering row
                        // and two buffering rows.
                        SpanItem item = new SpanItem(ViewUtils.getBufferText(settingsActivity, playbackDelay), index,
                                playbackDelay.value.compareTo("0") == 0 ? (settingsActivity.getString(R.string.Minimum_latency_without_buffering)) : (settingsActivity.getString(R.string.Smooth_playback_with_buffering)));
                        menu.add(item);
                    }
                    new XCXID();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        XCXID defaultId = XCConstants.loopbackAudioDevice;
                    } else {
                        XCXID defaultId = XCConstants.defaultAudioDevice;
                    }
                    ArrayList<PlaybackDelay> delays = PlaybackDelay.values();
                    // falls back to the last entry when no 500 ms value exists
                    int defaultItem = delays.size() - 1;
                    for (int index = 0; index < delays.size(); index++)
                        if (delays.get(index).value.compareTo("500") == 0) {
                            defaultItem = index;
                            break;
                        }
                    intent.putExtra("SELECTION_DEFAULT", defaultItem);
                    // The preselected row is looked up from the stored bitrateLimit, not found by
                    // a loop like the default row.
                    intent.putExtra("SELECTION_INDEX", PlaybackDelay.indexOfValue(settings.bitrateLimit));
                    intent.putExtra("SELECTION_ITEMS_ARRAY", menu);
                    intent.putExtra("SELECTION_DIALOG_TITLE", settingsActivity.getString(R.string.Information));
                    intent.putExtra("SELECTION_DIALOG_MESSAGE", settingsActivity.getString(R.string.This_feature_is_available_only_in) + " screenlink pro." +
                            "\n" + settingsActivity.getString(R.string.We_are_always_grateful_for_your_upgrade_to_extended_app_version) + " \u2764");
                    intent.putExtra("SELECTION_DIALOG_POSITIVE", settingsActivity.getString(R.string.Visit_the_store));
                    intent.putExtra("SELECTION_DIALOG_NEGATIVE", settingsActivity.getString(R.string.Not_now));
                    intent.putExtra("SELECTION_DIALOG_ICON", "icon_alfax");
                    AppLog.info("SettingsActivity", "playback method");
                    settingsActivity.startActivityForResult(intent, 2006);
                    break;
                }
                case 10: {
                    SettingsManager.getInstance();
                    final LicenseSettings settings = SettingsManager.load(settingsActivity);
                    final Intent intent = new Intent(settingsActivity, IndexSelectionActivity.class);
                    final ArrayList<BaseNode> menu = new ArrayList<>();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    intent.putExtra("SELECTION_TITLE", settingsActivity.getString(R.string.Video_decoder));
                    intent.putExtra("SELECTION_IMAGE", "icon_decoder");
                    // Rows come from the media layer's decoder list for argument 1. The count is
                    // narrowed to int, and each decoder's video codec gives its row's name and
                    // description, with the loop index as id; a count of 0 yields an empty list.
                    final int count = (int) XCCenterAction.getInstance().mediaGetDecodersCount(1);
                    for (int i = 0; i < count; i++) {
                        final XCCodecVideo videoCodec = XCCenterAction.getInstance().mediaGetDecoder(1, i).getVideoCodec();
                        SpanItem item = new SpanItem(ActivityUtils.decoderListName(settingsActivity, videoCodec), i, ActivityUtils.decoderDescription(settingsActivity, videoCodec));
                        menu.add(item);
                    }
                    // The stored retryCount is used directly as the row index, so only values from
                    // 0 to count - 1 point at a row; the default row is 0.
                    int selectedItem = settings.retryCount;
                    new XCXID();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        XCXID defaultId = XCConstants.loopbackAudioDevice;
                    } else {
                        XCXID defaultId = XCConstants.defaultAudioDevice;
                    }
                    intent.putExtra("SELECTION_DEFAULT", 0);
                    intent.putExtra("SELECTION_INDEX", selectedItem);
                    intent.putExtra("SELECTION_ITEMS_ARRAY", menu);
                    AppLog.info("SettingsActivity", "video decoder");
                    settingsActivity.startActivityForResult(intent, 2007);
                    break;
                }
                default:
                    break;
            }
        }
}
