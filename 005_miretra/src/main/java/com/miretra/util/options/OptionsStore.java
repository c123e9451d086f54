package com.miretra.util.options;

/**
 * <p>Description: Saves and restores its state into nested options</p>
 */
public interface OptionsStore {
    /**
     * Called by saveAll before the file is written.
     */
    public void save(NestedOptions into);
    /**
     * Called by attach at once with the current values.
     */
    public void restore(NestedOptions from);

}
