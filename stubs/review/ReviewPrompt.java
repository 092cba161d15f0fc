// Stand-in for the Play in-app review prompt, which can't be had here: nothing shows.
package review;

import android.app.Activity;

public final class ReviewPrompt {

    private ReviewPrompt() {
    }

    public static void show(Activity activity) {
    }
}
