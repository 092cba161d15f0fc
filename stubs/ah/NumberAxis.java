// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the number axis' tick
// units.
package ah;

public class NumberAxis {

    /**
     * No ticks are drawn here, so there are no units to make.
     */
    public static Object createIntegerTickUnits() {
        return null;
    }
}
