// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the rendering info that
// draw takes. Nothing is recorded in it here.
package zg;

public class RenderingInfo {
}
