/*
 * Guided step that lets the user pick a new avatar image, reset it to the default one, or leave. R
 * builds three actions with ids 0 to 2, and T switches on that id. For id 0, T checks a
 * read-images permission; it requests the permission with code 100 when needed, and both z and the
 * direct path open pickImage, which starts a chooser with request code 4000. r handles that
 * result: it decodes the chosen image, crops it to 320 by 320, shows it, sends it and stores the
 * JPEG bytes. The activity field is set in s and cleared in w, so every handler that touches it
 * has to run between those two calls.
 */
package app.brivozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.b0;

import app.item.ImageUtils;
import app.license.AppLog;
import app.notify.LicenseSettings;
import app.notify.SettingsManager;

import java.io.InputStream;
import java.util.ArrayList;

import net.alfacastx.R;
import net.dortevo.xctool.AppState;
import net.dortevo.xctool.Avatar;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.ClientState;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

/**
 * Guided step for choosing the avatar picture or resetting it to the default one.
 */
public class AvatarPickerStep extends f_2
{
    /**
     * Hosting activity. It is assigned in s only when the attached context passes
     * SharedHelpers.isActivity, and set to null in w. It is used for permission checks, content
     * queries, loading and saving settings, and finish.
     */
    public ComponentActivity activity;

    @Override
    public final void R(ArrayList actions) {
        String picture_title = l(R.string.Avatar_picture);
        String picture_description = l(R.string.Select_avatar);
        b0 action_picture = new b0();
        action_picture.a = -1L;
        // Only this second value of a survives, and T reads it back by casting a to int, so it
        // must match case 0 there. The order of the add calls at the end sets the on-screen order.
        action_picture.a = 0L;
        action_picture.b = picture_title;
        action_picture.e = null;
        action_picture.c = picture_description;
        action_picture.f = null;
        action_picture.g = 524289;
        action_picture.h = 524289;
        action_picture.i = 1;
        action_picture.j = 1;
        action_picture.d = 112;
        action_picture.k = null;
        String default_title = l(R.string.Default_avatar);
        String default_description = l(R.string.Default);
        // Second action, id 1, which T handles with its reset branch.
        b0 action_default = new b0();
        action_default.a = -1L;
        action_default.a = 1L;
        action_default.b = default_title;
        action_default.e = null;
        action_default.c = default_description;
        action_default.f = null;
        action_default.g = 524289;
        action_default.h = 524289;
        action_default.i = 1;
        action_default.j = 1;
        action_default.d = 112;
        action_default.k = null;
        String cancel_title = l(R.string.Cancel);
        String cancel_description = l(R.string.Return_back);
        // Third action, id 2, which T answers by finishing the activity.
        b0 action_cancel = new b0();
        action_cancel.a = -1L;
        action_cancel.a = 2L;
        action_cancel.b = cancel_title;
        action_cancel.e = null;
        action_cancel.c = cancel_description;
        action_cancel.f = null;
        action_cancel.g = 524289;
        action_cancel.h = 524289;
        action_cancel.i = 1;
        action_cancel.j = 1;
        action_cancel.d = 112;
        action_cancel.k = null;
        actions.add(action_picture);
        actions.add(action_default);
        actions.add(action_cancel);
    }

    @Override
    public final Guidance S() {
        String title = l(R.string.Avatar_picture);
        String description = l(R.string.Please_choose_your_action);
        // The guidance icon is built from the avatar bytes held in AppState together with the user
        // id. After the reset branch has run, a rebuilt guidance therefore gets the zero-length
        // array it stored.
        byte[] data = AppState.getInstance().avatar.data;
        Bitmap bitmap = ImageUtils.getAvatar(AppState.getInstance().userId, data);
        BitmapDrawable icon = new BitmapDrawable(k(), bitmap);
        return new Guidance(title, description, null, icon);
    }

    @Override
    public final void T(b0 action)  {
        int id = (int) action.a;
        switch (id) {
            case 0: {
                // From API 33 image access uses READ_MEDIA_IMAGES, so older versions fall back to
                // READ_EXTERNAL_STORAGE.
                String permission = Build.VERSION.SDK_INT >= 33
                        ? "android.permission.READ_MEDIA_IMAGES"
                        : "android.permission.READ_EXTERNAL_STORAGE";
                try {
                    // A nonzero result from AppLog.checkPermission triggers a request with code
                    // 100, which z matches; otherwise the picker opens at once. An exception from
                    // either path is only logged, and no picker appears.
                    if (AppLog.checkPermission(activity, permission) != 0) {
                        requestPermissions(new String[] { permission }, 100);
                    }
                    else
                        pickImage();
                }
                catch(Exception ex) {
                    AppLog.error("d", "failed on request permissions " + ex.getLocalizedMessage());
                }
                break;
            }
            case 1: {
                // One zero-length array serves as the new AppState avatar, as the value sent to
                // the node field and as settings.keyBytes, so all three hold the same empty
                // avatar.
                byte[] data = new byte[0];
                ClientState session = new ClientState();
                LicenseSettings settings = SettingsManager.getInstance().load(activity);
                AppState.getInstance().avatar = new Avatar(data);
                // createInitialsAvatar gets a fresh ClientState whose only field set here is
                // channelId, built from the current user id.
                session.channelId = new XCXID(AppState.getInstance().userId);
                Bitmap default_avatar = ImageUtils.createInitialsAvatar(session);
                ((ImageView) U.e).setImageBitmap(default_avatar);
                // r sends the picked image under the same "node.avatar.field" id string, so both
                // places have to change together.
                XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.avatar.field"), data);
                settings.keyBytes = data;
                SettingsManager.getInstance().save(activity, settings);
                break;
            }
            case 2:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final int V() {
        return R.style.AppTVTheme_Leanback_GuidedStep;
    }

    public final void pickImage() {
        // Builds a chooser around a GET_CONTENT request for any image type. It adds an ACTION_PICK
        // over the external images collection as an extra initial option, so document providers
        // and the gallery are both offered.
        Intent intent_get = new Intent(Intent.ACTION_GET_CONTENT);
        intent_get.setType("image/*");
        Intent intent_pick = new Intent(Intent.ACTION_PICK);
        intent_pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent intent_chooser = Intent.createChooser(intent_get, l(R.string.Select_avatar));
        Parcelable[] parcels = { intent_pick };
        intent_chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcels);
        // The request code 4000 passed to M is the value r checks before it handles a result.
        M(4000, intent_chooser);
    }

    @Override
    public final void r(int request, int result, Intent data) {
        super.r(request, result, data);
        // Only a successful result for request 4000 that carries a non-null Intent is handled. A
        // cancelled pick or any other request ends after the super call.
        if (data != null && result == Activity.RESULT_OK && request == 4000) {
            Bitmap source_bitmap = null;
            Uri image_uri = data.getData();
            if (image_uri != null) {
                String image_scheme = image_uri.getScheme();
                if (image_scheme != null) {
                    // For content URIs the DATA column is queried first. If it gives a path, the
                    // URI is decoded through ImageDecoder or MediaStore.getBitmap; if the path is
                    // null, the stream is read with BitmapFactory. A null cursor leaves the bitmap
                    // null.
                    if (image_scheme.compareTo("content") == 0) {
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        Cursor cursor = activity.getContentResolver().query(image_uri, filePath, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                            cursor.close();
                            if (imagePath != null) {
                                try {
                                    Context host = getContext();
                                    // O_MR1 is API 27, so this comparison selects ImageDecoder
                                    // from API 28 on and MediaStore.getBitmap below that.
                                    source_bitmap = Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
                                            ? ImageDecoder.decodeBitmap(ImageDecoder.createSource(host.getContentResolver(), image_uri))
                                            : MediaStore.Images.Media.getBitmap(host.getContentResolver(), image_uri);
                                } catch (Exception ex) {
                                    AppLog.error("d", "failed on decodeFile " + ex.getLocalizedMessage());
                                }
                            }
                            else {
                                try {
                                    InputStream stream = activity.getContentResolver().openInputStream(image_uri);
                                    source_bitmap = BitmapFactory.decodeStream(stream);
                                } catch (Exception ex) {
                                    AppLog.error("d", "failed on openInputStream " + ex.getLocalizedMessage());
                                }
                            }
                        }
                    } else if (image_scheme.compareTo("file") == 0) {
                        // File URIs are decoded straight from their path. Any other scheme leaves
                        // the bitmap null, so only the "no bitmap" log follows.
                        source_bitmap = BitmapFactory.decodeFile(image_uri.getPath());
                    }
                    // A failed decode from any branch ends here with a log entry and no change to
                    // the view, the node field or the settings.
                    if (source_bitmap == null) {
                        AppLog.error("d", "no bitmap");
                    } else {
                        // The source goes to cropAndScale with a 320 by 320 target, and a null
                        // result skips every update below. The view shows the scaled bitmap, while
                        // the node field and settings.keyBytes receive the same compressed JPEG
                        // bytes.
                        XCSize size = new XCSize(320, 320);
                        Bitmap result_bitmap = ImageUtils.cropAndScale(source_bitmap, size);
                        if (result_bitmap != null) {
                            byte[] data_bitmap = ImageUtils.compressToJpeg(result_bitmap);
                            LicenseSettings settings = SettingsManager.getInstance().load(activity);
                            ((ImageView) U.e).setImageBitmap(result_bitmap);
                            XCXID channel_id = new XCXID().setFromString("node.avatar.field");
                            XCCenterAction.getInstance().nodeSendField(channel_id, data_bitmap);
                            settings.keyBytes = data_bitmap;
                            SettingsManager.getInstance().save(activity, settings);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        // super.s runs first. The context is stored only when isActivity accepts it; otherwise
        // activity keeps its previous value.
        AppLog.info("d", "onAttach");
        if (androidx.activity.result.SharedHelpers.isActivity(context))
            activity = (ComponentActivity) context;
    }

    @Override
    public final void w() {
        // activity is null from here on, so T, r and z must not run after detach.
        C = true;
        AppLog.info("d", "onDetach");
        activity = null;
    }

    @Override
    public final void z(int ID, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only when the first result is granted. A denial or
        // an empty result array leaves the step unchanged and shows nothing.
        if (ID == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                pickImage();
        }
    }
}
