package app.quiz2;

public abstract class Constants {
    /**
     * Null; AdPolicy uses it as the select-permission default.
     */
    public static final String PREFERENCE_NAME = null;
    public static int currentScore = 0;
    public static int MIN_BAR_HEIGHT = 20;
    public static int MAX_BAR_HEIGHT = 80;
    /** Pass mark in percent, also the graph's limit line. */
    public static int passThreshold = 80;
    /** Minutes of a mock exam. */
    public static int defaultMinutes = 30;
    /** Questions of a most-failed test when the link gives no count. */
    public static final int DEFAULT_NUM_QUESTIONS = 20;
}
