package app.quiz;

/**
 * One row of StatsTestRandom: test id, score and pass flag.
 */
public class StatsEntry {
    public int testId;
    public float score;
    public boolean passed;
}
