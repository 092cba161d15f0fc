// Stand-in for the push service's permission result (OneSignal does not resolve here).
package push;

public final class PermissionResult {

    public final boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }
}
