package net.dortevo.xctool;

/**
 * An engine value that travels as bytes and reads as hex or text (XCXID).
 */
public interface XCObject {
    byte[] getBytes();

    String getHexString();

    String getString();
}
