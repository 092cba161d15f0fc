// Stand-in for the push service's result callback (OneSignal does not resolve here).
package push;

import java.util.function.Consumer;

public interface ResultCallback {

    void onResult(PermissionResult result);

    static ResultCallback of(Consumer<PermissionResult> consumer) {
        return consumer::accept;
    }
}
