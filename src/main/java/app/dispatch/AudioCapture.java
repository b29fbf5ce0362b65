package app.dispatch;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontsContractCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the font providers for FontLoader's queries (the name is the one FontLoader uses; it has
 * nothing to do with the engine's audio capture). The answer is a ChannelQueue holding, in `slots`,
 * one FontEntry[] per query and, in `mask`, the status: 0 when every provider answered, otherwise
 * the first failing status.
 */
public final class AudioCapture {
    public static ChannelQueue fetchFonts(Context context, List requests) throws PackageManager.NameNotFoundException {
        ArrayList lists = new ArrayList();
        for (int i = 0; i < requests.size(); i++) {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, ((FontQuery) requests.get(i)).request);
            if (result.getStatusCode() != 0) {
                ChannelQueue failed = new ChannelQueue(1, false);
                failed.mask = result.getStatusCode();
                return failed;
            }
            FontsContractCompat.FontInfo[] infos = result.getFonts();
            FontEntry[] fonts = new FontEntry[infos == null ? 0 : infos.length];
            for (int j = 0; j < fonts.length; j++) {
                fonts[j] = new FontEntry(infos[j]);
            }
            lists.add(fonts);
        }
        return new ChannelQueue(lists, 0);
    }
}
