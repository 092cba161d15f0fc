/*
 * Lists six sync outcomes: two success kinds and four failure kinds.
 */
package app.sync;

public enum SyncResult {
    SUCCESS,
    SUCCESS_STARTING_ONLY,
    FAIL_RETRY,
    FAIL_NORETRY,
    FAIL_UNAUTHORIZED,
    FAIL_CONFLICT
}
