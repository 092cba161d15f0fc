// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a rectangle.
package ph;

public class Rectangle {

    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
