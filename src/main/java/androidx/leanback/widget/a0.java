package androidx.leanback.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.dialog.ButtonClickListener;
import app.dialog.ClickCallback;

/**
 * The TV alert dialog: one, two or three buttons wired to ButtonClickListener. The callers put
 * their callbacks into d_2 (positive, ResetCallback), e (neutral, CloseCallback), f (negative,
 * ClearCallback) and c (dismiss, ClickCallback); each runs once.
 */
public class a0 {

    public final AlertDialog b;
    public Object c;
    public Object d_2;
    public Object e;
    public Object f;

    /** A builder with the title and message, not cancelable by a touch outside. */
    public static AlertDialog.Builder a(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        return builder;
    }

    public a0(AlertDialog.Builder builder, String positive) {
        this(builder, positive, null, null);
    }

    public a0(AlertDialog.Builder builder, String positive, String negative) {
        this(builder, positive, null, negative);
    }

    public a0(AlertDialog.Builder builder, String positive, String neutral, String negative) {
        builder.setPositiveButton(positive, new ButtonClickListener(this, 0));
        if (neutral != null) {
            builder.setNeutralButton(neutral, new ButtonClickListener(this, 1));
        }
        if (negative != null) {
            builder.setNegativeButton(negative, new ButtonClickListener(this, 2));
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ClickCallback callback = (ClickCallback) c;
                if (callback != null) {
                    c = null;
                    callback.onDismiss();
                }
            }
        });
        b = builder.create();
        b.setCanceledOnTouchOutside(false);
    }
}
