/*
 * Represents a fixed 32-byte identifier stored as shorts in 0..255, with a cached uppercase hex
 * form and a printable text form. It can be filled from raw bytes, a hex string, a plain string or
 * random bytes. Each of these paths rewrites the id and refreshes both strings. Equality, ordering
 * and hashing look only at the 32 values.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.license.AppLog;

import java.io.Serializable;
import java.util.Random;

@Keep
public class XCXID implements Serializable, XCObject {
    private static final String TAG = XCXID.class.getSimpleName();
    public static final int IDSIZE = 32;

    /**
     * Shorts hold each byte as 0..255, so values above 127 stay positive in comparisons and
     * hashing.
     */
    private short id[];
    @NonNull
    private String hexString;
    @NonNull
    private String userString;

    /**
     * Always gives 64 uppercase hex digits, two per value; for example 10 becomes "0A".
     */
    private String extract2hex() {
        StringBuilder hex = new StringBuilder();
        for (short i = 0; i < IDSIZE; i += 1) {
            String s = String.format("%02X", id[i]);
            hex.append(s);
        }
        return hex.toString();
    }
    /**
     * Stops at the first zero value; values outside printable ASCII (32..126) show as '?'.
     */
    private String extract2str() {
        StringBuilder str = new StringBuilder();
        for (short i = 0; i < IDSIZE; i += 1) {
            if (id[i] == 0) {
                break;
            }
            if (id[i] >= 32 && id[i] <= 0x7E) {
                str.append((char)id[i]);
            } else {
                str.append((char)'?');
            }
        }
        return str.toString();
    }

    public XCXID() {
        id = new short[IDSIZE];
        hexString = "";
        userString = "";
    }
    /**
     * The array is cloned, so the copy and the original do not share the id.
     */
    public XCXID(@NonNull XCXID another) {
        this();
        hexString = another.hexString;
        userString = another.userString;

        // re-encode to get a separate string instance
        try {
            byte []utf = userString.getBytes("UTF8");
            String prop = new String(utf, "UTF8");
            userString = prop;
        } catch (Exception e) {
            AppLog.w(TAG, "failed on getBytes");
        }

        if (another.id != null) {
            id = another.id.clone();
        }
    }
    public XCXID(String source) {
        this();
        setFromHexString(source);
    }
    /**
     * origin must hold at least 32 bytes, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public XCXID(byte[] origin) {
        this();
        for (int i = 0; i < IDSIZE; i += 1) {
            id[i] = origin[i];
            if (id[i] < 0) {
                // For example byte -1 becomes 255.
                id[i] += 256; // map signed byte to 0-255
            }
        }
        hexString = extract2hex();
        userString = extract2str();
    }

    public void clear() {
        for (int i = 0; i < IDSIZE; i += 1) {
            id[i] = 0;
        }
        hexString = "";
        userString = "";
    }
    /**
     * Compares the values as unsigned bytes from index 0 and returns at the first difference.
     */
    public int compareTo(XCXID another) {
        for(int i = 0; i < IDSIZE; i += 1) {
            if (id[i] < another.id[i])
                return -1;
            if (id[i] > another.id[i])
                return 1;
        }
        return 0;
    }
    /**
     * Compares only the first min(length, 32) positions, so any later bytes of this id are
     * ignored. An id holding "abcd" returns 0 against "abc".
     */
    public int compareToString(String source) {
        int result = 0;
        int sourceSize = Math.min(source.length(), IDSIZE);
        XCXID another = new XCXID().setFromString(source);
        for(int i = 0; i < sourceSize; i += 1) {
            if (id[i] < another.id[i]) {
                result = -1;
                break;
            }
            if (id[i] > another.id[i]) {
                result = 1;
                break;
            }
        }
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        XCXID xid = (XCXID)obj;
        return compareTo(xid) == 0;
    }
    /**
     * Cuts the range from the printable string, not the hex string, and parses it as base 16. It
     * returns null past 32 positions; a shorter string or non-hex characters make substring or
     * parseLong throw.
     */
    public Long extractNumber(int offset, int len) {
        if (offset > IDSIZE)
            return null;
        if (offset + len > IDSIZE)
            return null;
        return Long.parseLong(getString().substring(offset, offset + len), 16);
    }

    @Override
    public byte[] getBytes() {
        byte []b = new byte[IDSIZE];
        for (int i = 0; i < b.length; i ++) {
            b[i] = (byte)id[i];
        }
        return b;
    }
    @NonNull
    @Override
    public String getHexString() {
        return hexString;
    }
    @NonNull
    @Override
    public String getString() {
        return userString;
    }
    @Override
    public int hashCode() {
        int code = 1;
        for (int i = 0; i < IDSIZE / 4; i ++) {
            long q = ((long)id[4*i+0]) << 24;
            long r = ((long)id[4*i+1]) << 16;
            long s = ((long)id[4*i+2]) << 8;
            long t = ((long)id[4*i+3]) << 0;
            long u = q + r + s + t;
            code = 31 * code + (int)u;
        }
        return code;
    }
    public boolean isEmpty() {
        // True only when all 32 values are zero.
        return compareTo(new XCXID()) == 0;
    }
    /**
     * Reads two characters per value, high nibble first; "A1" gives 10 << 4 | 1 = 161. It uses at
     * most 64 characters, and stores hexString as the source text given rather than rebuilding it.
     */
    public XCXID setFromHexString(String source) {
        byte []bytes = source.getBytes();
        int sourceSize = Math.min(source.length(), IDSIZE * 2);
        clear();
        for (int i = 0; i < sourceSize; i += 1) {
            byte b = bytes[i];
            if (i % 2 == 0) {
                id[i/2] = (short)Character.digit(b, 16);
            }
            else {
                id[i/2] <<= 4;
                id[i/2] |= (short) Character.digit(b, 16);
            }
        }
        hexString = source;
        userString = extract2str();
        return this;
    }
    public XCXID setFromRandom() {
        Random random = new Random();
        for (int i = 0; i < IDSIZE; i += 1) {
            // Byte is signed; convert to 0-255
            int r = (short)((byte)random.nextInt(Short.MAX_VALUE + 1));
            if (r < 0) {
                r += 256;
            }
            id[i] = (short)r;
        }
        hexString = extract2hex();
        userString = extract2str();
        return this;
    }
    /**
     * Stores each character's code in one value, up to 32 characters. userString keeps the whole
     * source, even beyond 32 characters.
     */
    public XCXID setFromString(String source) {
        int sourceSize = Math.min(source.length(), IDSIZE);
        char []chars = source.toCharArray();
        clear();
        for (int i = 0; i < sourceSize; i += 1) {
            id[i] = (short)chars[i];
        }
        hexString = extract2hex();
        userString = source;
        return this;
    }
}
