// Stand-in for a third-party startup hook that can't be had here: it does nothing.
package bootstrap;

public final class StartupHook {

    private StartupHook() {
    }

    public static void run(String key) {
    }
}
