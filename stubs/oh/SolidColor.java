// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a solid colour (an ARGB
// int).
package oh;

public class SolidColor {

    public final int color;

    public SolidColor(int color) {
        this.color = color;
    }
}
