/*
 * Declares an empty public class with no fields or methods.
 */
package logging;

public class LogRecord {
}
