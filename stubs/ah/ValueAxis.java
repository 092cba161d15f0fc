// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: an axis. Only its range is
// used in drawing (0 to 100 until set); the other setters only store.
package ah;

import oh.SolidColor;
import ph.Font;

public class ValueAxis {

    private final String label;
    private double lower = 0;
    private double upper = 100;
    private SolidColor axisLineColor;
    private SolidColor tickLabelColor;
    private SolidColor labelColor;
    private Font labelFont;
    private Font tickLabelFont;
    private Object standardTickUnits;
    private boolean tickMarksVisible = true;
    private double lowerMargin;
    private double upperMargin;

    public ValueAxis(String label) {
        this.label = label;
    }

    public void setRange(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Maps a value in the range onto the screen, from start (the lower bound) to end.
     */
    public float toScreen(double value, double start, double end) {
        return (float) (start + (value - lower) / (upper - lower) * (end - start));
    }

    public void setAxisLineColor(SolidColor color) {
        axisLineColor = color;
    }

    public void setTickLabelColor(SolidColor color) {
        tickLabelColor = color;
    }

    public void setLabelColor(SolidColor color) {
        labelColor = color;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    public void setTickLabelFont(Font font) {
        tickLabelFont = font;
    }

    public void setStandardTickUnits(Object units) {
        standardTickUnits = units;
    }

    public void setTickMarksVisible(boolean visible) {
        tickMarksVisible = visible;
    }

    public void setLowerMargin(double margin) {
        lowerMargin = margin;
    }

    public void setUpperMargin(double margin) {
        upperMargin = margin;
    }
}
