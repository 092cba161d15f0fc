/*
 * Declares an empty public class holding no state or behaviour.
 */
package logging;

public class LogSession {
}
