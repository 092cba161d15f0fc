// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: a font. No text is drawn
// here, so it holds nothing.
package ph;

public class Font {

    public Font(String name, int style, int size) {
    }
}
