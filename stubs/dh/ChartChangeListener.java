// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the chart change listener.
package dh;

public interface ChartChangeListener {

    void chartChanged(ChartChangeEvent event);
}
