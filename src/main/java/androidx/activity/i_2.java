package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.c_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity result bookkeeping (ActivityResultRegistry under its minified name): a request code
 * to key, b key to request code, d keys launched and waiting, e key to callback, f results parsed before their callback
 * came, g raw pending results.
 */
public final class i_2 {
    public final HashMap<Integer, String> a = new HashMap<>();
    public final HashMap<String, Integer> b = new HashMap<>();
    public final ArrayList<String> d = new ArrayList<>();
    public final HashMap<String, c_2> e = new HashMap<>();
    public final HashMap<String, Object> f = new HashMap<>();
    public final Bundle g = new Bundle();

    /** Hands a result to the callback of its key, or keeps it until one is registered. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        c_2 callback = e.get(key);
        ActivityResult result = new ActivityResult(resultCode, data);
        if (callback != null && d.remove(key)) {
            callback.a.a(result);
        } else {
            f.remove(key);
            g.putParcelable(key, result);
        }
        return true;
    }
}
