/*
 * Handles a log session as a suspending call through a continuation.
 */
package logging;

import kotlin.coroutines.Continuation;

public interface SuspendHandler
{
    Object process(LogSession session, Continuation continuation);
}
