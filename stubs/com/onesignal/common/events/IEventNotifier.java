// Stand-in for OneSignal's event notifier interface (OneSignal does not resolve here).
package com.onesignal.common.events;

public interface IEventNotifier {

    boolean getHasSubscribers();

    void subscribe(Object obj);

    void unsubscribe(Object obj);
}
