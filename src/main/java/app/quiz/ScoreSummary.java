package app.quiz;

/**
 * Results of a test per part, {general, permit}, and over both parts.
 */
public class ScoreSummary {

    /**
     * In every array, index 0 is the general part and index 1 the permit part.
     */
    public int[] correct = new int[2];
    public int[] wrong = new int[2];
    public float[] scores = new float[2];
    public boolean[] passes = new boolean[2];
    public float globalScore;
    public boolean globalPass;
}
