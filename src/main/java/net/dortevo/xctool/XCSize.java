/*
 * Holds a mutable, serializable width and height pair with value equality, orientation helpers,
 * aspect-ratio fitting and stride alignment; every helper changes the object in place.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.license.AppUtil;

import java.io.Serializable;

@Keep
public class XCSize implements Serializable {
    public int width;
    public int height;

    public XCSize() {
        width = 0;
        height = 0;
    }
    public XCSize(int w, int h) {
        width = w;
        height = h;
    }
    public XCSize(@NonNull XCSize another) {
        width = another.width;
        height = another.height;
    }

    /**
     * Returns 0 for equal sizes and 1 otherwise, never -1, so it expresses equality only and
     * cannot order sizes.
     */
    public int compareTo(@NonNull XCSize another) {
        return (another.width == this.width && another.height == this.height) ? 0 : 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return compareTo((XCSize)obj) == 0;
    }
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal sizes hash alike.
        return 31 * width + height;
    }
    public boolean isLandscape() {
        return width > height;
    }
    public boolean isValid() {
        // A zero in either dimension makes the size invalid; negative values still count as valid.
        return width != 0 && height != 0;
    }
    public void rotate() {
        int tmp = width;
        width = height;
        height = tmp;
    }
    public void rotate2Landscape() {
        if (width < height) {
            rotate();
        }
    }
    public void rotate2Portrait() {
        if (width > height) {
            rotate();
        }
    }
    /**
     * Keeps the width and derives the height with truncating integer division. Example: width 1920
     * with ratio 16/9 gives 1920*9/16 = 1080. A zero numerator or denominator leaves the size
     * unchanged.
     */
    public void setAspectRatio(@NonNull XCFraction ratio) {
        if (ratio.numerator != 0 && ratio.denominator != 0) {
            height = width * ratio.denominator / ratio.numerator;
        }
    }
    /**
     * Aligns each dimension against the matching stride dimension through AppUtil.alignToMultiple,
     * passing ceil through, and returns this for chaining.
     */
    public XCSize setStride(XCSize stride, boolean ceil) {
        if (ceil) {
            width = AppUtil.alignToMultiple(true, width, stride.width);
            height = AppUtil.alignToMultiple(true, height, stride.height);
        } else {
            width = AppUtil.alignToMultiple(false, width, stride.width);
            height = AppUtil.alignToMultiple(false, height, stride.height);
        }
        return this;
    }
    @NonNull
    @Override
    public String toString() {
        return toString(this);
    }
    @NonNull
    static public String toString(@NonNull XCSize size) {
        return size.width + "x" + size.height;
    }
}
