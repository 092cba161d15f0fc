// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a dataset of series.
package nh;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesCollection {

    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeries(int index) {
        return series.get(index);
    }
}
