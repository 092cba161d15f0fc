// Stand-in for the ads library's ad callback (callers subclass it); no ad network here.
package callbacks;

public class AdCallback {

    public void onAdClosed(boolean paid) {
    }
}
