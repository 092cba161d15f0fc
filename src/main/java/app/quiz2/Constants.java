package app.quiz2;

public abstract class Constants {
    /**
     * Null; AdPolicy uses it as the select-permission default.
     */
    public static final String PREFERENCE_NAME = null;
    public static int currentScore = 0;
    public static int MIN_BAR_HEIGHT = 20;
    public static int MAX_BAR_HEIGHT = 80;
}
