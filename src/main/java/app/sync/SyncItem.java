/*
 * Declares an empty public class in the sync package, holding no data.
 */
package app.sync;

public class SyncItem {
}
