/*
 * Keeps callbacks in three parallel lists (callback, key and one-shot flag) that must stay
 * index-aligned. Dispatch hands one parameter to every callback, newest first, and removes
 * one-shot entries as they fire.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public class CallbackList
{
    public interface Callback
    {
        public void invoke(Object param);
    }

    private final List callbacks = new ArrayList();
    private final List callbackKeys = new ArrayList();
    private final List oneShotFlags = new ArrayList();

    // key is the toString() text up to the '@', i.e. without the hash code
    private String keyOf(Callback callback) { return callback.toString().substring(0, callback.toString().indexOf('@')); }

    public void add(Callback callback, boolean oneShot)
    {
        callbacks.add(callback);
        callbackKeys.add(keyOf(callback));
        oneShotFlags.add(Boolean.valueOf(oneShot));
    }

    public void dispatch(Object param) 
    {
        // Walking backwards lets removeAt drop the current entry without shifting entries still to
        // be visited.
        for (int i = callbacks.size() - 1; i >= 0; i--)
        {
            Callback callback = (Callback)callbacks.get(i);
            if((Boolean) oneShotFlags.get(i)) { removeAt(i); }
            callback.invoke(param);
        }
    }

    public void remove(Callback callback)
    {
        // Matches by key, so this removes the first entry whose toString prefix equals this
        // callback's.
        removeAt(callbackKeys.indexOf(keyOf(callback)));
    }

    private void removeAt(int index)
    {
        callbacks.remove(index);
        callbackKeys.remove(index);
        oneShotFlags.remove(index);
    }
}
