// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a chart change event.
package dh;

public class ChartChangeEvent {
}
