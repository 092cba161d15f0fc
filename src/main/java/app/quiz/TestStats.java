package app.quiz;

import java.util.ArrayList;

/**
 * Result of loadStats; percent is passedCount over total times 100, 0 when total is 0.
 */
public class TestStats {
    public int total;
    public int passedCount;
    public float percent;
    public ArrayList entries;

    public TestStats() {
        entries = new ArrayList();
    }
}
