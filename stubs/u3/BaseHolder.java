// Stand-in for a library base class that NullBaseHolder extends; it holds nothing here.
package u3;

public abstract class BaseHolder {

    public BaseHolder(Object owner, int flags) {
    }
}
