// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a series of (x, y) points.
package nh;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String key;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String key) {
        this.key = key;
    }

    public void add(double x, double y) {
        // Points stay in the order added; AFreeChart sorts them by x.
        points.add(new double[] {x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
