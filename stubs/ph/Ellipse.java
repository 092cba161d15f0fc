// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: an ellipse within its
// bounds, relative to the point it marks.
package ph;

public class Ellipse {

    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public Ellipse(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
