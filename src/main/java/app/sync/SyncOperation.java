package app.sync;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Operations that a syncable object sends to the data source to insert, update and delete its items.
 */
public interface SyncOperation {

    /**
     * Executes the operation for the given items.
     *
     * @param items        List of dirty items, either an insert, update or delete
     * @param continuation continuation of the calling coroutine
     * @return result of the operation
     */
    Object execute(@NotNull List<? extends SyncItem> items, @NotNull Continuation continuation) throws Exception;

    /**
     * Must return the Array of Names of Sync Operations to be executed during local table synchronization.
     */
    @NotNull
    List<String> getOperations();
}
