package com.miretra.util;

/**
 * Abstract exception subclass that allows the specification of an
 * location.
 *
 */
public abstract class LocatedException extends Exception {

    /**
     * The location of the error.  Arbitary string.
     */
    protected String where;

    /**
     * Creates a new LocatedException with the given message and
     * location.
     *
     * @param message explanation of exception
     * @param where   location of error.  Arbitary string.
     */
    public LocatedException(String message, String where) {
        super(message);
        this.where = where;
    }

    @Override
    public String toString() {
        // Uses super.getMessage() so the constructor's message is shown even if a subclass
        // overrides getMessage().
        return "Reason: " + super.getMessage() + ", Where: " + where;
    }
}
