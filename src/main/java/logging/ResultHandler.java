/*
 * Receives one log record per call to handle.
 */
package logging;

public interface ResultHandler
{
    void handle(LogRecord log);
}
