// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a chart progress event.
package dh;

public class ChartProgressEvent {
}
