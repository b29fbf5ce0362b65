/*
 * Collects unrelated helpers around one lazily created singleton. load reads settings XML from
 * shared preferences into a LicenseSettings, save writes one back as XML plus an avatar file, and
 * both push values into the AppState singleton through applyToConfig. Other static helpers do the
 * following: binary-search newline-separated sorted byte data, keep a time-ordered queue of
 * timeout nodes that a watchdog thread drains, filter and encode protocol lists, and delete emoji
 * spans around a collapsed cursor. The instance methods a and c look at SSL socket classes by
 * name.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.emoji2.text.EmojiSpan;

import app.dispatch.ChannelQueue;
import app.license.AppLog;
import app.license.AppUtil;

import h.j_2;
import h.o_2;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.XmlNode;
import net.dortevo.xctool.SettingValue;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.SettingKey;
import net.dortevo.xctool.Avatar;
import net.dortevo.xctool.AppState;

import o3.t_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import q2.h_2;

import app.input.l_2;
import app.input.n_2;

/**
 * The instance overrides do no work except a and c. m and hasSurrogates always return false, and
 * b, r and o have empty bodies.
 */
public class SettingsManager implements b1.e_2, o_2, l_2 {
   /**
    * Set to true only by load, when building a LicenseSettings from the parsed map throws. Nothing
    * in this class resets it to false.
    */
   public static boolean loadFailed;
   /**
    * Volatile so that the unsynchronized first check in getInstance sees a fully built instance,
    * or a null written by release.
    */
   public static volatile SettingsManager instance;
   public static SettingsManager current;

   public SettingsManager(View view) {
   }

   public SettingsManager() {
   }

   @Override
   public void b(j_2 menu, boolean closing) {
   }

   @Override
   public void r(int what, Object payload) {
   }

   @Override
   public void o() {
   }

   /**
    * Binary search over bytes, which hold sorted, newline-terminated entries. low and high are
    * byte offsets, not entry numbers. Each probe backs up from the midpoint to the start of its
    * entry. It then compares that entry with the labels from labelIndex onward, joined with byte
    * 46 between labels. It returns the matched entry's bytes converted through g, or null when the
    * range empties.
    */
   public static final String findUtf8Segment(e4.g_2 bytes, e4.g_2[] labels, int labelIndex) {
      e4.g_2 unusedLabel = b4.b_2.b;
      int high = bytes.a();
      int low = 0;

      while (low < high) {
         int mid;
         // step back to the newline that precedes the middle entry
         for (mid = (low + high) / 2; mid > -1 && bytes.d(mid) != 10; mid--) {
         }

         int lineStart = mid + 1;
         int offset = 1;

         int lineEnd;
         while (true) {
            lineEnd = lineStart + offset;
            if (bytes.d(lineEnd) == 10) {
               break;
            }

            offset++;
         }

         int lineLength = lineEnd - lineStart;
         int currentLabel = labelIndex;
         boolean expectDot = false;
         int labelByte = 0;
         int lineByte = 0;

         int compareResult;
         // Compares unsigned byte values, one pair per pass. A nonzero difference stops at once. A
         // zero difference continues until the entry or the last label runs out. When a label is
         // used up, the next pass compares the separator instead of a label byte.
         while (true) {
            int labelValue;
            if (expectDot) {
               labelValue = 46;
               expectDot = false;
            } else {
               byte labelData = labels[currentLabel].d(labelByte);
               byte[] unusedEmpty = p3.e_2.a;
               labelValue = labelData & 255;
            }

            byte lineData = bytes.d(lineStart + lineByte);
            byte[] unusedEmptyBytes = p3.e_2.a;
            compareResult = labelValue - (lineData & 255);
            if (compareResult != 0) {
               break;
            }

            lineByte++;
            labelByte++;
            if (lineByte == lineLength) {
               break;
            }

            if (labels[currentLabel].a() != labelByte) {
               continue;
            }

            if (currentLabel == labels.length - 1) {
               break;
            }

            currentLabel++;
            // Set to -1 because the separator pass still runs labelByte++. The next real label
            // byte is then read from index 0.
            labelByte = -1;
            expectDot = true;
         }

         // The sign of compareResult steers the search: positive continues after this entry,
         // negative keeps the part before mid. On zero, the remaining lengths decide. Example:
         // labels ab and c against the entry ab, byte 46, c (length 4). All four bytes match, so
         // lineRemaining = 0 and labelsRemaining = 1 - 1 = 0, and the entry is returned.
         if (compareResult >= 0) {
            if (compareResult > 0) {
               low = lineEnd + 1;
               continue;
            }

            // Labels left over (labelsRemaining larger) sort this target after the entry, so the
            // search continues right. Entry bytes left over send it left through high = mid.
            int lineRemaining = lineLength - lineByte;
            int labelsRemaining = labels[currentLabel].a() - labelByte;
            currentLabel++;

            for (int count = labels.length; currentLabel < count; currentLabel++) {
               labelsRemaining += labels[currentLabel].a();
            }

            if (labelsRemaining >= lineRemaining) {
               if (labelsRemaining <= lineRemaining) {
                  return bytes.h(lineStart, lineLength + lineStart).g(h3.a_2.a);
               }

               low = lineEnd + 1;
               continue;
            }
         }

         high = mid;
      }

      return null;
   }

   /**
    * Puts node into the shared queue e4.c_2.h, ordered by the absolute time stored in node.g. On
    * the first call it creates e4.c_2.i and starts a daemon thread of type e4.b_2. The
    * check-then-create on e4.c_2.i has no lock of its own here, so callers must not run this
    * method concurrently.
    */
   public static final void scheduleTimeout(e4.c_2 node) {
      ChannelQueue unusedQueue = e4.c_2.h;
      if (e4.c_2.i == null) {
         e4.c_2.i = new e4.c_2();
         Thread watchdog = new e4.b_2("Okio Watchdog");
         watchdog.setDaemon(true);
         watchdog.start();
      }

      long now = System.nanoTime();
      long timeout = node.c;
      boolean hasDeadline = node.a;
      // With both a timeout and a deadline, the earlier of the two wins. Example: now = 100,
      // timeout = 50, node.c() = 120 gives min(50, 20) + 100 = 120. A node with neither throws
      // AssertionError.
      if (timeout != 0L && hasDeadline) {
         node.g = Math.min(timeout, node.c() - now) + now;
      } else if (timeout != 0L) {
         node.g = now + timeout;
      } else {
         if (!hasDeadline) {
            throw new AssertionError();
         }

         node.g = node.c();
      }

      ChannelQueue queue = e4.c_2.h;
      // mask counts the stored nodes and doubles as the next free slot. Entries therefore start at
      // index 1, which takeTimedOutNode reads as the earliest node.
      int index = queue.mask + 1;
      queue.mask = index;
      e4.c_2[] slots = (e4.c_2[]) queue.slots;
      // When the new position equals the array length, the array is replaced by one twice as long
      // before siftUp writes at index.
      if (index == slots.length) {
         e4.c_2[] grown = new e4.c_2[index * 2];
         h_2.F0(slots, grown, 0, 0, 14);
         queue.slots = grown;
      }

      queue.siftUp(index, node);
      // After the sift-up, node.f equal to 1 causes a signal on e4.c_2.k. That condition is the
      // one takeTimedOutNode waits on.
      if (node.f == 1) {
         e4.c_2.k.signal();
      }
   }

   @Override
   public boolean m(j_2 menu) {
      return false;
   }

   /**
    * Returns the a field of each protocol except t_2.HTTP_1_0, keeping the input order. Duplicates
    * are kept. An empty list gives an empty result.
    */
   public static ArrayList protocolNames(List protocols) {
      b3.d.e(protocols, "protocols");
      ArrayList filtered = new ArrayList();

      Iterator iterator = protocols.iterator();
      while (iterator.hasNext()) {
         Object protocol = iterator.next();
         if ((t_2) protocol != t_2.HTTP_1_0) {
            filtered.add(protocol);
         }
      }

      ArrayList names = new ArrayList(q2.k_2.e0(filtered));
      int index = 0;

      for(int size = filtered.size(); index < size; index++) {
         names.add(((t_2) filtered.get(index)).a);
      }

      return names;
   }

   /**
    * Returns a node only when the earliest entry's time g has passed, after removing it and
    * setting its e field to 2. A null result means the caller should ask again. With an empty
    * queue it waits up to e4.c_2.l milliseconds. If the queue is still empty and at least e4.c_2.m
    * nanoseconds went by, it returns e4.c_2.i in place of a node.
    */
   public static e4.c_2 takeTimedOutNode() throws InterruptedException {
      ChannelQueue queue = e4.c_2.h;
      e4.c_2 node = ((e4.c_2[]) queue.slots)[1];
      if (node == null) {
         long start = System.nanoTime();
         e4.c_2.k.await(e4.c_2.l, TimeUnit.MILLISECONDS);
         if (((e4.c_2[]) queue.slots)[1] == null && System.nanoTime() - start >= e4.c_2.m) {
            return e4.c_2.i;
         } else {
            return null;
         }
      } else {
         long now = System.nanoTime();
         long waitNanos = node.g - now;
         // A wait that ends early, whether by signal or otherwise, still returns null. The head
         // may have changed, so the next call reads it again.
         if (waitNanos > 0L) {
            e4.c_2.k.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
         } else {
            queue.remove(node);
            node.e = 2;
            return node;
         }
      }
   }

   /**
    * Uses protocolNames, so HTTP_1_0 never reaches the buffer. For each name, in order, buffer.y
    * gets name.length(), a count of chars, before buffer.E gets the text. The result is taken from
    * the buffer with its b field as the count.
    */
   public static byte[] encodeProtocols(List protocols) throws EOFException {
      b3.d.e(protocols, "protocols");
      e4.d buffer = new e4.d();
      ArrayList names = protocolNames(protocols);
      int index = 0;

      for(int size = names.size(); index < size; index++) {
         String name = (String) names.get(index);
         buffer.y(name.length());
         buffer.E(name);
      }

      return buffer.p(buffer.b);
   }

   /**
    * Double-checked locking: the second null test inside the class lock keeps two racing callers
    * from each creating an instance. release clears the field under the same lock.
    */
   public static SettingsManager getInstance() {
      if (instance == null) {

         synchronized(SettingsManager.class) {
            if (instance == null) {
               instance = new SettingsManager();
            }
         }
      }

      return instance;
   }

   public static Path makeLine(float startX, float startY, float endX, float endY) {
      Path path = new Path();
      path.moveTo(startX, startY);
      path.lineTo(endX, endY);
      return path;
   }

   /**
    * Acts only when the selection is collapsed and both lengths are non-negative. It returns true
    * only if at least one EmojiSpan overlaps the computed range. In that case it deletes the
    * range, widened to cover every such span, inside a batch edit. Any other case leaves the text
    * untouched and returns false.
    */
   public static boolean deleteEmojiAtCursor(InputConnectionWrapper connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
      if (editable != null && beforeLength >= 0 && afterLength >= 0) {
         int start = Selection.getSelectionStart(editable);
         int end = Selection.getSelectionEnd(editable);
         if (start != -1 && end != -1 && start == end) {
            int deleteEnd;
            if (inCodePoints) {
               // walk back over beforeLength code points; a broken surrogate pair yields -1
               int remaining = Math.max(beforeLength, 0);
               int textLength = editable.length();
               backward: {
                  if (start >= 0 && textLength >= start && remaining >= 0) {
                     invalidBefore:
                     while (true) {
                        boolean expectHigh = false;
                        while (true) {
                           if (remaining == 0) {
                              break backward;
                           }

                           // Running past the start of the text is accepted when no high surrogate
                           // is pending, and clamps start to 0. A low surrogate at the very start
                           // leaves the pair broken and yields -1.
                           if (--start < 0) {
                              if (expectHigh) {
                                 break invalidBefore;
                              }

                              start = 0;
                              break backward;
                           }

                           char current = editable.charAt(start);
                           if (expectHigh) {
                              if (!Character.isHighSurrogate(current)) {
                                 break invalidBefore;
                              }

                              remaining--;
                              break;
                           }

                           if (!Character.isSurrogate(current)) {
                              remaining--;
                              continue;
                           }

                           // Going backwards, a high surrogate met first has no low half after it,
                           // so the pair is broken. Example: cursor at 5, a pair at 3 and 4,
                           // beforeLength 1. Index 4 is a low surrogate, so expectHigh is set.
                           // Index 3 is high, which uses up the count, and start becomes 3.
                           if (Character.isHighSurrogate(current)) {
                              break invalidBefore;
                           }

                           expectHigh = true;
                        }
                     }
                  }

                  start = -1;
               }

               // walk forward over afterLength code points; a broken surrogate pair yields -1
               int remainingAfter = Math.max(afterLength, 0);
               deleteEnd = editable.length();
               forward: {
                  // Mirrors the backward walk. Reaching the end of the text early keeps deleteEnd
                  // at the text length. A high surrogate as the last char, or a lone low
                  // surrogate, yields -1.
                  if (end >= 0 && deleteEnd >= end && remainingAfter >= 0) {
                     invalidAfter:
                     while (true) {
                        boolean expectLow = false;
                        while (true) {
                           if (remainingAfter == 0) {
                              deleteEnd = end;
                              break forward;
                           }

                           if (end >= deleteEnd) {
                              if (expectLow) {
                                 break invalidAfter;
                              }

                              break forward;
                           }

                           char current = editable.charAt(end);
                           if (expectLow) {
                              if (!Character.isLowSurrogate(current)) {
                                 break invalidAfter;
                              }

                              remainingAfter--;
                              end++;
                              break;
                           }

                           if (!Character.isSurrogate(current)) {
                              remainingAfter--;
                              end++;
                              continue;
                           }

                           if (Character.isLowSurrogate(current)) {
                              break invalidAfter;
                           }

                           end++;
                           expectLow = true;
                        }
                     }
                  }

                  deleteEnd = -1;
               }

               if (start == -1 || deleteEnd == -1) {
                  return false;
               }
            } else {
               // In char mode there is no surrogate check. The range is just clamped to the text
               // bounds. Example: cursor 2, beforeLength 5 gives start 0.
               start = Math.max(start - beforeLength, 0);
               deleteEnd = Math.min(end + afterLength, editable.length());
            }

            EmojiSpan[] spans = editable.getSpans(start, deleteEnd, EmojiSpan.class);
            if (spans != null && spans.length > 0) {
               for (EmojiSpan span : spans) {
                  int spanStart = editable.getSpanStart(span);
                  int spanEnd = editable.getSpanEnd(span);
                  // Widens the range to the union with every overlapping span. A span that reaches
                  // only partly into the range is therefore deleted whole.
                  start = Math.min(spanStart, start);
                  deleteEnd = Math.max(spanEnd, deleteEnd);
               }

               int from = Math.max(start, 0);
               int to = Math.min(deleteEnd, editable.length());
               connection.beginBatchEdit();
               editable.delete(from, to);
               connection.endBatchEdit();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Reads the XML stored under "obvalia.main.xml", fills a LicenseSettings and pushes part of it
    * into AppState. applyToConfig runs even after a failure, with the default object.
    */
   public static LicenseSettings load(Context context) {
      AppLog.info("g", "load");
      // Created up front so that a failure anywhere below still leaves a default object to return
      // and apply.
      LicenseSettings data = new LicenseSettings();
      // Maps each known path to a default value. The default fixes the value's type for parsing
      // and stands in when an element has no value attribute. Elements whose path is not in this
      // map are ignored.
      HashMap defaults = new HashMap();
      SettingKey versionKey = new SettingKey("settings/version");
      SettingKey licenseKeyKey = new SettingKey("settings/general/license.key");
      SettingKey trialTriesKey = new SettingKey("settings/general/trial.tries");
      SettingKey userInfoKey = new SettingKey("settings/general/user.info.name");
      SettingKey audioDeviceKey = new SettingKey("settings/streamer/audio.capture.device");
      SettingKey resolutionKey = new SettingKey("settings/streamer/video.resolution.profile");
      SettingKey bitrateKey = new SettingKey("settings/streamer/bitrate.policy");
      SettingKey playbackDelayKey = new SettingKey("settings/viewer/playback.delay");
      SettingKey decoderKey = new SettingKey("settings/viewer/video.decoder");
      SettingKey brightnessKey = new SettingKey("settings/viewer/video.brightness");
      SettingKey contrastKey = new SettingKey("settings/viewer/video.contrast");
      SettingKey saturationKey = new SettingKey("settings/viewer/video.saturation");
      SettingKey hueKey = new SettingKey("settings/viewer/video.hue");
      defaults.put(versionKey, new SettingValue(new Integer(0)));
      defaults.put(licenseKeyKey, new SettingValue(new String()));
      defaults.put(trialTriesKey, new SettingValue(new Integer(0)));
      defaults.put(userInfoKey, new SettingValue(new XCXID()));
      defaults.put(audioDeviceKey, new SettingValue(new XCXID()));
      defaults.put(resolutionKey, new SettingValue(new ResolutionProfile()));
      defaults.put(bitrateKey, new SettingValue(new RateMode()));
      defaults.put(playbackDelayKey, new SettingValue(new PlaybackDelay()));
      defaults.put(decoderKey, new SettingValue(new Integer(0)));
      defaults.put(brightnessKey, new SettingValue(new Integer(0)));
      defaults.put(contrastKey, new SettingValue(new Integer(0)));
      defaults.put(saturationKey, new SettingValue(new Integer(0)));
      defaults.put(hueKey, new SettingValue(new Integer(0)));
      // Mode 0 is a private preferences file. An absent key gives the empty string, which leaves
      // sections empty, so every element logs the wait message and nothing is stored.
      String xml = context.getSharedPreferences("app.preferences", 0).getString("obvalia.main.xml", "");
      ArrayList sections = new ArrayList();
      ArrayList path = new ArrayList();
      XmlPullParser parser = Xml.newPullParser();
      if (xml.compareTo("") != 0) {
         sections.add(new HashMap());
      }

      try {
         int eventType = parser.getEventType();
         parser.setInput(new StringReader(xml));

         // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
         while (eventType != 1) {
            if (eventType == 2) {
               // path is the stack of open element names. Joining it with / gives the lookup key,
               // e.g. settings, then general, then license.key becomes
               // settings/general/license.key.
               path.add(parser.getName());
               String name = "";
               for (int index = 0; index < path.size(); index++) {
                  name = name + (String) path.get(index);
                  if (index != path.size() - 1) {
                     name = name + "/";
                  }
               }

               if (name.compareTo("") == 0) {
                  sections.add(new HashMap());
               }

               HashMap section;
               // Values go into the most recently added map, but only index 0 is read after
               // parsing.
               if (!sections.isEmpty()) {
                  section = (HashMap) sections.get(sections.size() - 1);
               } else {
                  section = null;
               }

               if (section == null) {
                  AppLog.info("k", "wait start sequence delimiter");
               } else {
                  SettingValue defaultValue = (SettingValue) defaults.get(new SettingKey(name));
                  if (defaultValue != null) {
                     String attributeValue = parser.getAttributeValue(null, "value");
                     SettingValue parsed;
                     if (attributeValue != null) {
                        Object template = defaultValue.value;
                        if (template instanceof Boolean) {
                           parsed = new SettingValue(Boolean.parseBoolean(attributeValue.trim()));
                        } else if (template instanceof Integer) {
                           // A value that is not a number throws NumberFormatException. The catch
                           // below then drops every parsed value, not just this one.
                           parsed = new SettingValue(Integer.parseInt(attributeValue.trim()));
                        } else if (template instanceof String) {
                           parsed = new SettingValue(attributeValue);
                        } else if (template instanceof XCVideoResolution) {
                           parsed = new SettingValue(new XCVideoResolution(attributeValue));
                        } else if (template instanceof ResolutionProfile) {
                           parsed = new SettingValue(new ResolutionProfile(attributeValue));
                        } else if (template instanceof PlaybackDelay) {
                           parsed = new SettingValue(new PlaybackDelay(attributeValue));
                        } else if (template instanceof XCXID) {
                           parsed = new SettingValue(new XCXID().setFromHexString(attributeValue));
                        } else if (template instanceof XCAddress) {
                           parsed = new SettingValue(new XCAddress(attributeValue));
                        } else if (template instanceof RateMode) {
                           parsed = new SettingValue(new RateMode(attributeValue));
                        } else {
                           parsed = null;
                        }
                     } else {
                        parsed = null;
                     }

                     if (parsed != null) {
                        section.put(new SettingKey(name), parsed);
                     } else {
                        section.put(new SettingKey(name), defaultValue);
                     }
                  }
               }
            } else if (eventType == 3 && !path.isEmpty()) {
               path.remove(path.size() - 1);
            }

            eventType = parser.next();
         }
      } catch (Exception e) {
         StringBuilder message = new StringBuilder();
         message.append("exception ");
         message.append(e.getMessage());
         AppLog.error("k", message.toString());
         // Replaces the parsed maps with an empty list, so loaded becomes an empty map and the
         // field reads below fail.
         sections = new ArrayList();
      }

      HashMap loaded;
      if (sections.isEmpty()) {
         loaded = new HashMap();
      } else {
         loaded = (HashMap) sections.get(0);
      }

      try {
         // the version entry has to be present and numeric
         Integer version = (Integer) ((SettingValue) loaded.get(versionKey)).value;
         data.licenseKey = (String) ((SettingValue) loaded.get(licenseKeyKey)).value;
         data.trialCount = (Integer) ((SettingValue) loaded.get(trialTriesKey)).value;
         data.channelId = (XCXID) ((SettingValue) loaded.get(userInfoKey)).value;
         data.deviceId = (XCXID) ((SettingValue) loaded.get(audioDeviceKey)).value;
         data.captureMode = (ResolutionProfile) ((SettingValue) loaded.get(resolutionKey)).value;
         data.settings = (RateMode) ((SettingValue) loaded.get(bitrateKey)).value;
         data.bitrateLimit = (PlaybackDelay) ((SettingValue) loaded.get(playbackDelayKey)).value;
         data.retryCount = (Integer) ((SettingValue) loaded.get(decoderKey)).value;
         data.trialPeriod = (Integer) ((SettingValue) loaded.get(brightnessKey)).value;
         data.maxChannels = (Integer) ((SettingValue) loaded.get(contrastKey)).value;
         data.maxSessions = (Integer) ((SettingValue) loaded.get(saturationKey)).value;
         data.lastStatus = (Integer) ((SettingValue) loaded.get(hueKey)).value;
         data.keyBytes = AppUtil.readAvatarBytes(context);
      } catch (Exception e) {
         StringBuilder message = new StringBuilder();
         message.append("failed on loadInternalSettingsData ");
         message.append(e.getLocalizedMessage());
         AppLog.error("g", message.toString());
         data = new LicenseSettings();
         loadFailed = true;
      }

      // Runs on both paths, so AppState always mirrors the returned object, even the default one.
      applyToConfig(data);
      return data;
   }

   public static void release() {
      AppLog.info("g", "release");

      synchronized(SettingsManager.class) {
         instance = null;
      }
   }

   /**
    * Builds a tree with root, then settings, then version, general, streamer and viewer, and
    * applies data to AppState first. It then writes or deletes the avatar file and serializes the
    * tree. The XML is stored only if serializing succeeds. Failures are logged, not thrown, so the
    * caller cannot tell whether anything was saved.
    */
   public static void save(Context context, LicenseSettings data) {
      AppLog.info("g", "save");
      XmlNode root = new XmlNode("root");
      XmlNode settingsNode = new XmlNode("settings");
      XmlNode versionNode = new XmlNode("version");
      XmlNode generalNode = new XmlNode("general");
      XmlNode streamerNode = new XmlNode("streamer");
      XmlNode viewerNode = new XmlNode("viewer");

      applyToConfig(data);
      // The version node gets one attribute with an empty key and the value 10. load's version
      // field is read as an Integer.
      versionNode.addAttribute(new SettingKey(""), new SettingValue(10));
      generalNode.addAttribute(new SettingKey("license.key"), new SettingValue(data.licenseKey));
      generalNode.addAttribute(new SettingKey("trial.tries"), new SettingValue(data.trialCount));
      generalNode.addAttribute(new SettingKey("user.info.name"), new SettingValue(data.channelId.getHexString()));
      streamerNode.addAttribute(new SettingKey("audio.capture.device"), new SettingValue(data.deviceId.getHexString()));
      streamerNode.addAttribute(new SettingKey("video.resolution.profile"), new SettingValue(data.captureMode.value));
      streamerNode.addAttribute(new SettingKey("bitrate.policy"), new SettingValue(data.settings.name));
      viewerNode.addAttribute(new SettingKey("playback.delay"), new SettingValue(data.bitrateLimit.value));
      viewerNode.addAttribute(new SettingKey("video.decoder"), new SettingValue(data.retryCount));
      viewerNode.addAttribute(new SettingKey("video.brightness"), new SettingValue(data.trialPeriod));
      viewerNode.addAttribute(new SettingKey("video.contrast"), new SettingValue(data.maxChannels));
      viewerNode.addAttribute(new SettingKey("video.saturation"), new SettingValue(data.maxSessions));
      viewerNode.addAttribute(new SettingKey("video.hue"), new SettingValue(data.lastStatus));
      settingsNode.addChild(versionNode);
      settingsNode.addChild(generalNode);
      settingsNode.addChild(streamerNode);
      settingsNode.addChild(viewerNode);
      root.addChild(settingsNode);
      byte[] avatarBytes = data.keyBytes;
      File avatarFile = new File(context.getFilesDir(), "/settings/obvalia.avatar");
      // Non-empty avatar bytes overwrite the file. Null or empty bytes delete it instead, so a
      // cleared avatar does not outlive the save.
      if (avatarBytes != null && avatarBytes.length != 0) {
         try {
            FileOutputStream stream = new FileOutputStream(avatarFile);
            stream.write(avatarBytes);
            stream.close();
         } catch (IOException e) {
            StringBuilder message = new StringBuilder();
            message.append("failed on write file ");
            message.append(avatarFile.getName());
            message.append(" message ");
            message.append(e.getMessage());
            AppLog.error("d", message.toString());
         }
      } else {
         ArrayList files = new ArrayList();
         files.add(avatarFile);
         int index = 0;

         // The list holds one file. The break on a failed delete only skips the media scanner
         // broadcast, which is sent only after a successful delete.
         for(int size = files.size(); index < size; index++) {
            File file = (File) files.get(index);

            try {
               boolean deleted = file.getCanonicalFile().delete();
               StringBuilder message = new StringBuilder();
               message.append("delete file '");
               message.append(file.getName());
               message.append("' result ");
               message.append(deleted);
               AppLog.info("d", message.toString());
               if (!deleted) {
                  break;
               }

               context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            } catch (IOException e) {
               StringBuilder message = new StringBuilder();
               message.append("failed on delete file '");
               message.append(file.getName());
               message.append("'");
               AppLog.error("d", message.toString());
               break;
            }
         }
      }

      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      String xml;
      try {
         serializer.setOutput(writer);
         serializer.startDocument("UTF-8", true);
         // A nonzero result from AppLog.writeNode ends the save without touching preferences, so
         // the previously stored XML stays.
         if (AppLog.writeNode(serializer, root) != 0) {
            return;
         }

         serializer.endDocument();
         xml = writer.toString();
      } catch (Exception e) {
         StringBuilder message = new StringBuilder();
         message.append("exception ");
         message.append(e.getMessage());
         AppLog.error("k", message.toString());
         return;
      }

      SharedPreferences.Editor editor = context.getSharedPreferences("app.preferences", 0).edit();
      // An empty result removes the key, so a later load sees an absent key.
      if (xml != null && xml.length() != 0) {
         editor.putString("obvalia.main.xml", xml);
      } else {
         editor.remove("obvalia.main.xml");
      }

      // apply returns at once and writes the file in the background. The new value is visible to
      // getSharedPreferences readers in this process right away.
      editor.apply();
   }

   /**
    * Pushes six of the fields into the AppState singleton, each wrapped in a newly constructed
    * object. The license key, trial count and the four picture values stay only in
    * LicenseSettings. data.keyBytes may be null, and it is passed to Avatar as it is.
    */
   public static void applyToConfig(LicenseSettings data) {
      AppState.getInstance().avatar = new Avatar(data.keyBytes);
      AppState.getInstance().userId = new XCXID(data.channelId);
      AppState.getInstance().viewerVideoDecoder = data.retryCount;
      AppState.getInstance().audioStreamer = new XCXID(data.deviceId);
      AppState.getInstance().playbackDelay = new PlaybackDelay(data.bitrateLimit);
      AppState.getInstance().resolutionProfile = new ResolutionProfile(data.captureMode);
   }

   @Override
   public boolean a(SSLSocket socket) {
      // Decides on the socket's runtime class name only, checked against the package prefix string
      // passed to W.
      return h3.o_2.W(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
   }

   @Override
   public n_2 c(SSLSocket socket) throws NoSuchMethodException {
      // Walks up from the socket's own class through each superclass. The first class whose simple
      // name matches, in any package, is handed to z3.e_2. If the walk reaches Object's null
      // superclass, an AssertionError names the socket's class.
      Class candidate = socket.getClass();
      Class current;
      current = candidate;

      do {
         if (current.getSimpleName().equals("OpenSSLSocketImpl")) {
            return new z3.e_2(current);
         }

         candidate = current.getSuperclass();
         current = candidate;
      } while (candidate != null);

      StringBuilder message = new StringBuilder();
      message.append("No OpenSSLSocketImpl superclass of socket of type ");
      message.append(socket.getClass());
      throw new AssertionError(message.toString());
   }

   public boolean hasSurrogates(CharSequence text) {
      return false;
   }
}
