package app.sizing;

import app.layout.Widget;
import app.measure.Measure;

/** Measures one widget for TextSupport.measure, writing the result into the Measure. */
public interface Measurer {
    void measure(Widget widget, Measure measure);
}
