/*
 * Builds the settings screen as a list of section headers and value rows from the saved
 * LicenseSettings and the current video-decoder state, then applies results returned by picker
 * screens one setting at a time. onCreate loads the settings, resets an out-of-range decoder
 * index, builds the labels (blanking most of them on compact portrait screens), and hands the rows
 * to a CellAdapter whose clicks go to SettingsSelectionHandler. onActivityResult dispatches on the
 * request code, reloads the settings, validates the returned value, saves it, pushes some changes
 * to XCCenterAction, and calls refreshItem with the affected row id. refreshItem rebuilds just
 * that row and notifies the adapter, so it relies on onCreate having created the adapter.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.session.ActivityUtils;
import android.util.SparseArray;

import androidx.activity.result.SharedHelpers;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.LicenseSettings;
import app.notify.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.activation.CellAdapter;
import app.activation.BaseActivity;
import app.activation.SettingsSelectionHandler;

import app.license.AppUtil;
import app.license.AppLog;

import app.item.BaseNode;
import app.item.IconItem;
import app.item.ImageUtils;
import app.item.IconRef;
import app.item.ValueItem;

import app.input.ViewUtils;

import net.alfacastx.R;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCConstants;

public class SettingsActivity extends BaseActivity {
    /**
     * Starting value for a selection position before it is read from a result bundle; each case
     * overwrites it once the bundle is present.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Created in onCreate; refreshItem dereferences it, so no row can be refreshed before onCreate
     * has run.
     */
    public CellAdapter adapter;

    /**
     * Holds Boolean.TRUE at position 0 and Boolean.FALSE at position 1.
     */
    public ArrayList selectorsStates;
    /**
     * Result code 2004 returns a position into this list, which is bounds-checked before the
     * element is cast to ResolutionProfile.
     */
    public ArrayList captureResolutions;
    /**
     * Result code 2005 indexes this list of RateMode values, and result code 2006 indexes
     * playbackDelays in the same way; both are bounds-checked against size().
     */
    public ArrayList captureLatencyLimits;
    public ArrayList playbackDelays;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final RecyclerView list = (RecyclerView) findViewById(R.id.settings_list);

        selectorsStates = new ArrayList();
        selectorsStates.add(Boolean.TRUE);
        selectorsStates.add(Boolean.FALSE);

        // These enum value lists are filled before any result arrives, so the position checks in
        // onActivityResult always have a list to compare against.
        captureLatencyLimits = RateMode.values();
        captureResolutions = ResolutionProfile.values();
        playbackDelays = PlaybackDelay.values();

        // Field roles as used in this file: retryCount is the saved decoder index, bitrateLimit a
        // PlaybackDelay, settings a RateMode, captureMode a ResolutionProfile, deviceId an audio
        // device and channelId the login name.
        LicenseSettings settings = SettingsManager.getInstance().load(this);

        // Number of decoders of kind 1; retryCount must stay below it to be a usable index.
        long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
        // When the count is 0, neither branch below runs and the labels come from this
        // default-constructed media object.
        XCCodecMedia mediaSelect = new XCCodecMedia();

        // Example: a saved index of 3 with 2 decoders takes the else branch, which resets the
        // index to 0 and saves it; with 0 decoders nothing is reset.
        if (settings.retryCount < count) {
            mediaSelect = XCCenterAction.getInstance().mediaGetDecoder(1, settings.retryCount);
        } else if (count > 0) {
            // The saved decoder index is out of range: fall back to the first decoder
            Integer defaultIndex = 0;
            new XCXID();
            if (Build.VERSION.SDK_INT >= 29) {
                XCXID defaultDecoder = XCConstants.loopbackAudioDevice;
            } else {
                XCXID defaultDecoder = XCConstants.defaultAudioDevice;
            }
            // Writing 0 back and saving means later loads, such as refreshItem case 10, see a
            // valid index without repeating this fallback.
            settings.retryCount = defaultIndex;
            SettingsManager.save(this, settings);

            // Fetched again after the reset so the labels below describe decoder 0 rather than the
            // default object.
            mediaSelect = XCCenterAction.getInstance().mediaGetDecoder(1, settings.retryCount);
        }

        String latencyLabel = ViewUtils.getBufferText(this, settings.bitrateLimit);
        // The full decoder name is the default label; an automatic codec switches to the list-name
        // form just below.
        String decoderLabel = ActivityUtils.decoderFullName(this, mediaSelect.getVideoCodec());
        String resolutionLabel = ActivityUtils.profileName(this, settings.captureMode);
        String bitrateLabel = ViewUtils.getBitrateModeName(this, settings.settings);
        String captureLabel = ActivityUtils.audioDeviceName(this, settings.deviceId);
        String loginLabel = settings.channelId.getString();
        String instructionLabel = getString(R.string.How_to_use_it);

        if (mediaSelect.getVideoCodec().isAutomatic()) {
            decoderLabel = ActivityUtils.decoderListName(this, mediaSelect.getVideoCodec());
        }

        // A compact portrait screen shows only the short values
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !XCToolApplication.isLargeScreen(this)) {
            // On a compact portrait screen only the decoder and a short login name survive: the
            // decoder gets its short name, or the Invalid text when that name is empty, and for an
            // automatic codec the label ends up empty because the later check clears it.
            String labelDecoder = new String();

            XCCodecVideo videoCodec = mediaSelect.getVideoCodec();
            if (videoCodec.isAutomatic()) {
                labelDecoder = this.getString(R.string.Automatically_selection);
            } else {
                labelDecoder = ActivityUtils.decoderShortName(this, videoCodec);
                if (labelDecoder.isEmpty()) {
                    labelDecoder = this.getString(R.string.Invalid);
                }
            }

            if (mediaSelect.getVideoCodec().isAutomatic()) {
                labelDecoder = new String();
            }

            latencyLabel = new String();
            decoderLabel = labelDecoder;
            resolutionLabel = new String();
            bitrateLabel = new String();
            captureLabel = new String();

            // Example: a 17-character login name is blanked, while a 16-character one is still
            // shown.
            if (loginLabel.length() > 16) {
                loginLabel = new String();
            }

            instructionLabel = new String();
        }

        // Row ids run 0 to 10: icon rows 0, 1, 4 and 8 and value rows 2, 3, 5, 6, 7, 9 and 10;
        // refreshItem rebuilds rows 0, 2, 5, 6, 7, 9 and 10 using the same ids, strings and icon
        // names.
        ArrayList<BaseNode> data = new ArrayList<>();

        IconItem avatarRef = new IconItem("", 0, "");
        byte[] bytes = settings.keyBytes;
        // The avatar comes from the login id and the stored keyBytes, which the image-pick result
        // sets to JPEG bytes; when it returns null the row is kept without an icon.
        Bitmap bitmap = ImageUtils.getAvatar(settings.channelId, bytes);
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Re-encoded as PNG, which is lossless, so the quality argument of 100 has no effect
            // on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            avatarRef.icon = new IconRef(byteArray);
        }
        // The corner ratio is set before computeLayout so the layout is computed with it.
        avatarRef.cornerRatio = 0.1f;
        avatarRef.computeLayout();

        data.add(avatarRef);

        String beautyLabel = getString(R.string.General);
        data.add(new IconItem(beautyLabel, 1, ""));

        beautyLabel = getString(R.string.login_name_upper);
        data.add(new ValueItem(2, beautyLabel, loginLabel, "icon_alfax"));

        beautyLabel = getString(R.string.Instruction);
        data.add(new ValueItem(3, beautyLabel, instructionLabel, "icon_instruction"));

        beautyLabel = getString(R.string.Streamer);
        data.add(new IconItem(beautyLabel, 4, ""));

        beautyLabel = getString(R.string.Audio_capture);
        data.add(new ValueItem(5, beautyLabel, captureLabel, "icon_note"));

        beautyLabel = getString(R.string.Video_resolution);
        data.add(new ValueItem(6, beautyLabel, resolutionLabel, "icon_film"));

        beautyLabel = getString(R.string.Bitrate_policy);
        data.add(new ValueItem(7, beautyLabel, bitrateLabel, "icon_bitrate"));

        beautyLabel = getString(R.string.Viewer);
        data.add(new IconItem(beautyLabel, 8, ""));

        beautyLabel = getString(R.string.Playback_method);
        data.add(new ValueItem(9, beautyLabel, latencyLabel, "icon_delay"));

        beautyLabel = getString(R.string.Video_decoder);
        data.add(new ValueItem(10, beautyLabel, decoderLabel, "icon_decoder"));

        adapter = new CellAdapter(data);

        // Fixed size tells RecyclerView that changes to the adapter's content do not change the
        // list's own size.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // With no item animator, notifyItemChanged from refreshItem swaps a row in place without a
        // change animation.
        list.setItemAnimator(null);

        // Assigned after setAdapter; the handler receives this activity, so it can reach it when a
        // row is clicked.
        adapter.clickListener = new SettingsSelectionHandler(this);
    }

    /**
     * Rebuilds one row by its id from freshly loaded settings, using the same label rules as
     * onCreate, then notifies the adapter at the position replaceItem returns; ids with no case
     * here (1, 3, 4, 8 or anything unknown) change nothing.
     */
    public final void refreshItem(int index) {
        LicenseSettings s = SettingsManager.getInstance().load(this);

        // Stays -1 unless a case replaces a row, which keeps the notify step below from running
        // for unknown ids.
        int resultIndex = -1;

        String nationalText = "";

        // Same compact-portrait test as onCreate, so a refreshed row is blanked under the same
        // conditions as the initial one.
        boolean isPortrailInfoOnly = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !XCToolApplication.isLargeScreen(this));

        switch (index) {
            case 0:
                IconItem avatarRef = new IconItem("", 0, "");
                byte[] bytes = s.keyBytes;
                // Rebuilt exactly as in onCreate, so both a login change and a new image show up
                // in row 0.
                Bitmap bitmap = ImageUtils.getAvatar(s.channelId, bytes);
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    avatarRef.icon = new IconRef(byteArray);
                }
                avatarRef.cornerRatio = 0.1f;
                avatarRef.computeLayout();

                resultIndex = adapter.replaceItem(avatarRef);
                break;

            case 2:
                nationalText = s.channelId.getString();

                // Unlike the other value rows, the login is blanked only when it is longer than 16
                // characters.
                if (isPortrailInfoOnly && nationalText.length() > 16) {
                    nationalText = new String();
                }

                resultIndex = adapter.replaceItem(new ValueItem(2, getString(R.string.login_name_upper), nationalText, "icon_alfax"));
                break;

            case 5:
                nationalText = ActivityUtils.audioDeviceName(this, s.deviceId);

                if (isPortrailInfoOnly) {
                    nationalText = new String();
                }

                resultIndex = adapter.replaceItem(new ValueItem(5, getString(R.string.Audio_capture), nationalText, "icon_note"));
                break;

            case 6:
                nationalText = ActivityUtils.profileName(this, s.captureMode);

                if (isPortrailInfoOnly) {
                    nationalText = new String();
                }

                resultIndex = adapter.replaceItem(new ValueItem(6, getString(R.string.Video_resolution), nationalText, "icon_film"));
                break;

            case 7:
                nationalText = ViewUtils.getBitrateModeName(this, s.settings);

                if (isPortrailInfoOnly) {
                    nationalText = new String();
                }

                resultIndex = adapter.replaceItem(new ValueItem(7, getString(R.string.Bitrate_policy), nationalText, "icon_bitrate"));
                break;

            case 9:
                nationalText = ViewUtils.getBufferText(this, s.bitrateLimit);

                if (isPortrailInfoOnly) {
                    nationalText = new String();
                }

                resultIndex = adapter.replaceItem(new ValueItem(9, getString(R.string.Playback_method), nationalText, "icon_delay"));
                break;

            case 10:
                long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
                XCCodecMedia mediaSelect = new XCCodecMedia();

                // There is no reset here: an out-of-range saved index leaves the default media
                // object in place, and its codec supplies the label.
                if (s.retryCount < count) {
                    mediaSelect = XCCenterAction.getInstance().mediaGetDecoder(1, s.retryCount);
                }

                nationalText = ActivityUtils.decoderFullName(this, mediaSelect.getVideoCodec());

                if (mediaSelect.getVideoCodec().isAutomatic()) {
                    nationalText = ActivityUtils.decoderListName(this, mediaSelect.getVideoCodec());
                }

                // Same short-label rule as onCreate: short name or Invalid for a fixed codec, and
                // an empty label for an automatic one.
                if (isPortrailInfoOnly) {
                    XCCodecVideo videoCodec = mediaSelect.getVideoCodec();
                    if (videoCodec.isAutomatic()) {
                        nationalText = this.getString(R.string.Automatically_selection);
                    } else {
                        nationalText = ActivityUtils.decoderShortName(this, videoCodec);
                        if (nationalText.isEmpty()) {
                            nationalText = this.getString(R.string.Invalid);
                        }
                    }

                    if (mediaSelect.getVideoCodec().isAutomatic()) {
                        nationalText = new String();
                    }
                }

                resultIndex = adapter.replaceItem(new ValueItem(10, getString(R.string.Video_decoder), nationalText, "icon_decoder"));
                break;
            default:
                break;
        }

        // -1 means no row was replaced, for example an unknown id, so there is nothing to redraw.
        if (resultIndex != -1) {
            SharedHelpers.logWithNumber("update position ", resultIndex, "SettingsActivity");
            adapter.notifyItemChanged(resultIndex);
        }
    }

    /**
     * Opens a chooser whose main option is a GET_CONTENT request for any image, with a MediaStore
     * pick of external images added as an extra choice; the result returns to onActivityResult
     * under request code 4000.
     */
    public final void pickAvatar() {
        Intent galleryPickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryPickIntent.setType("image/*");

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = Intent.createChooser(galleryPickIntent, getString(R.string.Select_avatar));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});

        startActivityForResult(chooserIntent, 4000);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only its first grant result is checked; if it was
        // granted the picker opens, and a denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickAvatar();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled picker, returns before the data
        // Intent is read, so nothing is changed or saved.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2000:
                // Every case loads the settings again instead of keeping a copy, so each save
                // writes over the latest stored state.
                LicenseSettings s = SettingsManager.getInstance().load(this);

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    break;
                }

                // The new login name arrives as text under this key; a missing bundle or missing
                // text leaves the settings untouched.
                String text = bundle.getString("INPUT_TEXT_RESULT");

                if (text == null) {
                    break;
                }

                // An invalid name is logged and shown in a toast, and the break skips the save, so
                // the old name stays in place.
                if (!AppUtil.isValidName(text)) {
                    SparseArray<Object> bundleDialg = new SparseArray<>();
                    AppLog.error("SettingsActivity", "invalid user name");
                    bundleDialg.put(32, 21);
                    bundleDialg.put(9, getString(R.string.login_name_lower));
                    ViewUtils.showInfoToast(this, bundleDialg);
                    break;
                }

                s.channelId.setFromString(text);

                // AppState receives its own XCXID built from the new id, and a second one built
                // from the same id supplies the bytes sent to the node field.
                AppState.getInstance().userId = new XCXID(s.channelId);
                byte[] buff = new XCXID(s.channelId).getBytes();

                XCCenterAction.getInstance().nodeSendField((new XCXID()).setFromString("node.userid.field"), buff);

                SettingsManager.save(this, s);

                // Row 0 is refreshed as well as row 2 because the avatar lookup takes the login id
                // as input.
                refreshItem(0);
                refreshItem(2);
                break;

            case 2003:
                s = SettingsManager.getInstance().load(this);

                int selectionResult = DEFAULT_INDEX;

                Bundle selectResultBundle = data.getExtras();
                if (selectResultBundle == null) {
                    break;
                }

                selectionResult = selectResultBundle.getInt("SELECTION_RESULT_POSITION");

                XCXID inputDevice;

                // Position 0 selects the loopback audio device, 1 the default device, and any
                // other position an empty XCXID; no position is rejected here.
                switch (selectionResult) {
                    case 0:
                        inputDevice = XCConstants.loopbackAudioDevice;
                        break;
                    case 1:
                        inputDevice = XCConstants.defaultAudioDevice;
                        break;
                    default:
                        inputDevice = new XCXID();
                        break;
                }

                s.deviceId = inputDevice;

                SettingsManager.save(this, s);
                refreshItem(5);
                break;

            case 2004:
                s = SettingsManager.getInstance().load(this);

                selectionResult = DEFAULT_INDEX;

                selectResultBundle = data.getExtras();
                if (selectResultBundle == null) {
                    break;
                }

                selectionResult = selectResultBundle.getInt("SELECTION_RESULT_POSITION");

                // Example: with three profiles, position 3 or -1 fails this check and nothing is
                // saved.
                if (selectionResult < 0 || selectionResult >= captureResolutions.size()) {
                    break;
                }

                ResolutionProfile res = (ResolutionProfile) captureResolutions.get(selectionResult);
                s.captureMode = res;

                SettingsManager.save(this, s);
                refreshItem(6);
                break;

            case 2005:
                s = SettingsManager.getInstance().load(this);

                selectionResult = DEFAULT_INDEX;

                selectResultBundle = data.getExtras();
                if (selectResultBundle == null) {
                    break;
                }

                selectionResult = selectResultBundle.getInt("SELECTION_RESULT_POSITION");

                if (selectionResult < 0 || selectionResult >= captureLatencyLimits.size()) {
                    break;
                }

                RateMode mode = (RateMode) captureLatencyLimits.get(selectionResult);
                s.settings = mode;

                // The mode is saved first, and then its mode index is sent as the bitrate policy
                // so the running media side follows the stored choice.
                SettingsManager.save(this, s);
                {
                    int policyIndex = s.settings.getModeIndex();
                    XCCenterAction.getInstance().mediaSendSetBitratePolicy(policyIndex);
                }
                refreshItem(7);
                break;
            case 2006:
                s = SettingsManager.getInstance().load(this);

                selectionResult = DEFAULT_INDEX;

                selectResultBundle = data.getExtras();
                if (selectResultBundle == null) {
                    break;
                }

                selectionResult = selectResultBundle.getInt("SELECTION_RESULT_POSITION");

                if (selectionResult < 0 || selectionResult >= playbackDelays.size()) {
                    break;
                }

                PlaybackDelay delay = (PlaybackDelay) playbackDelays.get(selectionResult);
                s.bitrateLimit = delay;

                SettingsManager.save(this, s);
                {
                    // The selected delay's value string is parsed as a decimal integer and sent as
                    // the preview delay after the save.
                    int delayValue = Integer.parseInt(s.bitrateLimit.value);
                    XCCenterAction.getInstance().mediaSendSetDelayPreview(delayValue);
                }
                refreshItem(9);
                break;

            case 4000:
                // Result of pickAvatar: the chosen image's URI, handled by scheme as content, as
                // file, or otherwise ignored.
                Uri imageUri = data.getData();

                if (imageUri == null) {
                    break;
                }

                // A URI with no scheme, or one that is neither content nor file, leaves the bitmap
                // null and ends at the no-bitmap check.
                String avatarURI = imageUri.getScheme();
                Bitmap bitmap = null;

                if (null == avatarURI)
                    break;

                if (0 == avatarURI.compareTo("content")) {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Only the file-path column is requested; a null cursor leaves the bitmap
                    // null.
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    if (cursor != null) {
                        boolean hasRow = cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        // Providers without a file path column are read as a stream below
                        String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        // A known path only selects the decoding route; decoding still reads
                        // through the URI, with ImageDecoder from API 28 (after O_MR1) and
                        // MediaStore.getBitmap below that.
                        if (picturePath != null) {
                            try {

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), imageUri);
                                    bitmap = ImageDecoder.decodeBitmap(source);
                                } else {
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                }
                            } catch (Exception e) {
                                // Decode failures are logged, and the null bitmap then stops the
                                // case at the check below.
                                AppLog.error("SettingsActivity", "failed on decodeFile " + e.getLocalizedMessage());
                            }

                        } else {
                            try {
                                // Used when the provider has no row or no path column; the image
                                // is read straight from the resolver's stream.
                                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            } catch (Exception e) {
                                AppLog.error("SettingsActivity", "failed on decodeStream " + e.getLocalizedMessage());
                            }
                        }
                    }
                } else if (0 == avatarURI.compareTo("file")) {
                    String pickedImagePath = imageUri.getPath();

                    bitmap = BitmapFactory.decodeFile(pickedImagePath);
                }

                if (null == bitmap) {
                    AppLog.error("SettingsActivity", "no bitmap");
                    break;
                }

                // The image is cropped and scaled to 320 by 320 before JPEG compression; a null
                // result abandons the change.
                bitmap = ImageUtils.cropAndScale(bitmap, new XCSize(320, 320));
                if (null == bitmap) {
                    break;
                }

                byte[] bytes = ImageUtils.compressToJpeg(bitmap);

                // The settings are loaded only after decoding succeeds, so a failed pick never
                // saves anything.
                s = SettingsManager.getInstance().load(this);
                // The same JPEG bytes are sent to the node avatar field and stored as keyBytes,
                // which row 0 uses to rebuild the avatar.
                XCCenterAction.getInstance().nodeSendField((new XCXID()).setFromString("node.avatar.field"), bytes);
                s.keyBytes = bytes;
                SettingsManager.save(this, s);
                refreshItem(0);
                break;

            case 2007:
                s = SettingsManager.getInstance().load(this);

                selectionResult = DEFAULT_INDEX;

                selectResultBundle = data.getExtras();
                if (selectResultBundle == null) {
                    break;
                }

                selectionResult = selectResultBundle.getInt("SELECTION_RESULT_POSITION");

                // Checked against the current decoder count, so a position returned by the picker
                // that is no longer valid is dropped.
                long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);

                if (selectionResult < 0 || selectionResult >= count) {
                    break;
                }

                // A return of 0 means the decoder was selected; only then is the index saved, so
                // the stored index follows what the media side accepted.
                if (0 == XCCenterAction.getInstance().mediaSelectDecoder(1, selectionResult)) {
                    s.retryCount = selectionResult;
                    SettingsManager.save(this, s);
                } else {
                    SparseArray<Object> bundleDialg = new SparseArray<>();
                    AppLog.error("SettingsActivity", "failed on select video decoder");
                    bundleDialg.put(32, 20);
                    ViewUtils.showInfoToast(this, bundleDialg);
                }

                // Row 10 is refreshed on both success and failure, so it always shows the decoder
                // currently saved.
                refreshItem(10);
                break;
            default:
                break;
        }
    }
}
