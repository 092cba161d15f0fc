package app.quiz;

/**
 * A fill-in answer: the text given and the text expected.
 */
public class TextMatch {

    public String text;
    /**
     * Question parcels a match as a text/expected pair, text first.
     */
    public String expected;
}
