// Stand-in for the ads library's close listener; no ad network here.
package adevents;

public interface AdCloseListener {

    void onClosed();
}
