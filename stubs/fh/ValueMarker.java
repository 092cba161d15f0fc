// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a marker line at a value
// on an axis.
package fh;

public class ValueMarker {

    public final double value;
    public final int color;
    public final float width;

    public ValueMarker(double value, int color, float width) {
        this.value = value;
        this.color = color;
        this.width = width;
    }
}
