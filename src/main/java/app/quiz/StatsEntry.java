package app.quiz;

/**
 * One row of StatsTestRandom: question id, score and pass flag.
 */
public class StatsEntry {
    public int questionId;
    public float score;
    public boolean correct;
}
