/*
 * Abstract BaseHolder subclass whose constructor passes null and 0 to super.
 */
package app.base;

import u3.BaseHolder;

public abstract class NullBaseHolder extends BaseHolder {

    protected NullBaseHolder() {
        super(null, 0);
    }
}
