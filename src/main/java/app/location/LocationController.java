/*
 * Location source contract over IEventNotifier, with subscriber management, a last Location
 * getter, and start and stop calls that take a Kotlin Continuation as suspend functions do.
 */
package app.location;

import android.location.Location;

import com.onesignal.common.events.IEventNotifier;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface LocationController extends IEventNotifier {
    @Override
    boolean getHasSubscribers();

    Location getLastLocation();

    Object start(@NotNull Continuation continuation);

    Object stop(@NotNull Continuation continuation);

    @Override
    void subscribe(Object obj);

    @Override
    void unsubscribe(Object obj);
}
