package app.base;

/**
 * Listener for String pairs
 */
public interface StringPairListener {

    /**
     * Receives one key together with its payload string.
     */
    void onStringPair(String key, String payload);
}
