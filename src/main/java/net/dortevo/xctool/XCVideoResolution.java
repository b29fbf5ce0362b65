package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A video size with its frame rate; text form "WxH@num/den" (e.g. "1920x1080@30/1").
 */
@Keep
public class XCVideoResolution implements Serializable {
    public XCSize size;
    public XCFraction rate;

    public XCVideoResolution() {
        size = new XCSize();
        rate = new XCFraction(0, 1);
    }

    public XCVideoResolution(int width, int height, int rateNumerator, int rateDenominator) {
        size = new XCSize(width, height);
        rate = new XCFraction(rateNumerator, rateDenominator);
    }

    public XCVideoResolution(XCSize size, XCFraction rate) {
        this.size = new XCSize(size);
        this.rate = new XCFraction(rate);
    }

    public XCVideoResolution(XCVideoResolution another) {
        this(another.size, another.rate);
    }

    /** Parses "WxH@num/den" or "WxH"; what does not parse stays 0. */
    public XCVideoResolution(String text) {
        this();
        try {
            String[] parts = text.trim().split("@");
            String[] wh = parts[0].split("x");
            size = new XCSize(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
            if (parts.length > 1) {
                String[] nd = parts[1].split("/");
                rate = new XCFraction(Integer.parseInt(nd[0].trim()), nd.length > 1 ? Integer.parseInt(nd[1].trim()) : 1);
            }
        } catch (RuntimeException e) {
            size = new XCSize();
            rate = new XCFraction(0, 1);
        }
    }

    /** Turns a portrait size into landscape, in place. */
    public XCVideoResolution rotate2landscape() {
        size.rotate2Landscape();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof XCVideoResolution && size.equals(((XCVideoResolution) obj).size) && rate.equals(((XCVideoResolution) obj).rate);
    }

    @Override
    public int hashCode() {
        return size.width * 31 + size.height + rate.hashCode();
    }

    @Override
    public String toString() {
        return size.toString() + "@" + rate.toString();
    }
}
