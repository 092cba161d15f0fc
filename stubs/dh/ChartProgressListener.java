// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the chart progress
// listener.
package dh;

public interface ChartProgressListener {

    void chartProgress(ChartProgressEvent event);
}
