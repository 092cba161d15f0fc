// Stand-in for the consent platform's preferences screen, which can't be had here: nothing shows,
// and the caller goes on at once.
package consent;

import androidx.fragment.app.FragmentActivity;

public final class ConsentHelper {

    private ConsentHelper() {
    }

    public static void showPreferences(FragmentActivity activity, Runnable onDone) {
        onDone.run();
    }
}
