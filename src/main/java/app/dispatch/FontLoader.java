/*
 * Loads typefaces for a list of font requests on the calling thread, keyed by a string that
 * buildCacheKey makes from the request ids and the style. loadFontSync first checks a
 * sixteen-entry cache, then fetches font data and turns the fetch status and each font's own
 * result code into a single code, and builds a typeface only when every code is zero. A built
 * typeface is cached under the key, and failures return a negative or positive code wrapped in
 * FontResult. The static executor uses zero core threads and at most one thread, and that thread
 * ends after ten seconds without work.
 */
package app.dispatch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import cache.BoundedCache;
import collection.SimpleMap;
import app.input.ViewUtils;
import app.license.AppLog;
import typeface.TypefaceBuilder;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
   public static final ThreadPoolExecutor executor;
   public static final SimpleMap fontLock;
   public static final Object lock;
   public static final BoundedCache typefaceCache;

   static {
      // At most 16 typefaces stay cached, shared by every caller through the static field.
      BoundedCache cache = new BoundedCache(16);
      typefaceCache = cache;
      FontThreadFactory threadFactory = new FontThreadFactory();
      // With zero core threads, a maximum of one and an unbounded queue, tasks run one at a time
      // on a single thread that times out after ten seconds idle.
      ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
      poolExecutor.allowCoreThreadTimeOut(true);
      executor = poolExecutor;
      lock = new Object();
      fontLock = new SimpleMap(0);
   }

   /**
    * Each request contributes its id and the style, with entries joined by semicolons; for
    * example, ids "a" and "b" with style 1 give "a-1;b-1".
    */
   public static String buildCacheKey(List requests, int style) {
      StringBuilder builder = new StringBuilder();

      for(int index = 0; index < requests.size(); ++index) {
         builder.append(((FontQuery)requests.get(index)).id);
         builder.append("-");
         builder.append(style);
         if (index < requests.size() - 1) {
            builder.append(";");
         }
      }

      return builder.toString();
   }

   public static FontResult loadFontSync(String key, Context context, List requests, int style) {
      BoundedCache cache = typefaceCache;
      int sdkInt = Build.VERSION.SDK_INT;
      ViewUtils.beginTraceSection("getFontSync");

      try {
         // A cache hit returns at once, without a fetch or any trace section beyond the outer one.
         Typeface typeface = (Typeface)cache.get(key);
         if (typeface != null) {
            return new FontResult(typeface);
         }

         ChannelQueue fetched;
         try {
            fetched = AudioCapture.fetchFonts(context, requests);
         } catch (PackageManager.NameNotFoundException e) {
            // A missing package returns code -1 and nothing is cached.
            return new FontResult(-1);
         }

         List fontLists = (List)fetched.slots;
         int status = fetched.mask;
         int resultCode;
         // Fetch status 1 maps to -2 and any other non-zero status maps to -3; only status 0 goes
         // on to check the fonts.
         if (status != 0) {
            if (status != 1) {
               resultCode = -3;
            } else {
               resultCode = -2;
            }
         } else {
            FontEntry[] fonts = (FontEntry[])fontLists.get(0);
            // Only the first list is checked; a null or empty array gives code 1, and the first
            // font with a non-zero code decides the result, with negatives becoming -3; for
            // example, codes [0, 2] give 2 and [0, -5] give -3.
            if (fonts != null && fonts.length != 0) {
               int count = fonts.length;
               int index = 0;

               while(true) {
                  if (index >= count) {
                     resultCode = 0;
                     break;
                  }

                  FontEntry font = fonts[index];
                  resultCode = font.resultCode;
                  if (resultCode != 0) {
                     if (resultCode < 0) {
                        resultCode = -3;
                     }
                     break;
                  }

                  ++index;
               }
            } else {
               resultCode = 1;
            }
         }

         if (resultCode != 0) {
            return new FontResult(resultCode);
         }

         // Several font lists are combined with fallback only on API 29 or later; otherwise only
         // the first list is used.
         if (fontLists.size() > 1 && sdkInt >= 29) {
            TypefaceBuilder builderImpl = TypefaceBuilder.impl;
            ViewUtils.beginTraceSection("TypefaceCompat.createFromFontInfoWithFallback");

            try {
               typeface = TypefaceBuilder.impl.createWithFallback(context, fontLists, style);
            } finally {
               Trace.endSection();
            }
         } else {
            FontEntry[] fonts = (FontEntry[])fontLists.get(0);
            TypefaceBuilder builderImpl = TypefaceBuilder.impl;
            ViewUtils.beginTraceSection("TypefaceCompat.createFromFontInfo");

            try {
               typeface = TypefaceBuilder.impl.createFromFonts(context, fonts, style);
            } finally {
               Trace.endSection();
            }
         }

         // A null typeface returns -3 and is not cached, so the next call with the same key
         // fetches again.
         if (typeface != null) {
            cache.put(key, typeface);
            return new FontResult(typeface);
         } else {
            return new FontResult(-3);
         }
      } finally {
         // Closes the getFontSync section opened before the try, on every return path; each inner
         // section is closed by its own finally.
         Trace.endSection();
      }
   }
}
