// Stand-in for the deferred provider that Firebase Performance's component takes (not served here).
package k8;

public class DeferredProvider {
}
