package com.miretra.util;

/**
 * Generates new ids.
 * <p>
 * Ids are totally ordered within the session.
 */
public class IdGenerator {

    private static TimestampHolder counter = new TimestampHolder();

    /**
     * Returns the counter's value, then adds one, so successive calls increase strictly.
     */
    public static long nextId() {
        return counter.value++;
    }
}
