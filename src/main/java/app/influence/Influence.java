/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package app.influence;

public class Influence {
}
