package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A ratio such as a frame rate (30/1) or an aspect ratio (16/9).
 */
@Keep
public class XCFraction implements Serializable {
    public int numerator;
    public int denominator;

    public XCFraction() {
        this(0, 1);
    }

    public XCFraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public XCFraction(XCFraction another) {
        this(another.numerator, another.denominator);
    }

    /** numerator / denominator; a zero denominator gives the numerator. */
    public double convert2Double() {
        return denominator != 0 ? (double) numerator / (double) denominator : (double) numerator;
    }

    public static XCFraction getMinimum(XCFraction a, XCFraction b) {
        return new XCFraction(a.convert2Double() <= b.convert2Double() ? a : b);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof XCFraction && ((XCFraction) obj).numerator == numerator && ((XCFraction) obj).denominator == denominator;
    }

    @Override
    public int hashCode() {
        return numerator * 31 + denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
