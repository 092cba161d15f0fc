// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the factory of XY line
// charts.
package zg;

import ah.ValueAxis;
import fh.PlotOrientation;
import fh.XYPlot;
import ih.XYLineShapeRenderer;
import nh.XYSeriesCollection;

public class ChartFactory {

    /**
     * dataset may be null. The orientation is always vertical here, and there is no legend,
     * tooltips or URLs to switch.
     */
    public static Chart createXYLineChart(String title, String xLabel, String yLabel, XYSeriesCollection dataset,
            PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        XYPlot plot = new XYPlot(dataset, new ValueAxis(xLabel), new ValueAxis(yLabel),
                new XYLineShapeRenderer(null, null, false));
        return new Chart(title, plot);
    }
}
