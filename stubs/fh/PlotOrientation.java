// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the plot orientation.
package fh;

public enum PlotOrientation {
    VERTICAL
}
