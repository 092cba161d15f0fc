/*
 * Supplies the current time in nanoseconds and in milliseconds.
 */
package logging;

public interface TimeProvider
{
    public long getNanos();
    public long getMillis();
}
