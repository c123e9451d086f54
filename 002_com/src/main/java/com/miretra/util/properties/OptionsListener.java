/*
 * Callbacks from Options: loadFrom when the listener is registered, and beforeSave before each
 * save.
 */
package com.miretra.util.properties;

public interface OptionsListener {
    public void beforeSave(Options options);

    public void loadFrom(Options options);
}
