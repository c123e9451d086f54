package com.miretra.foundation.restructuring.actions;

/**
 * This tags restructuring actions that are due to hiding, rather than
 * explicit removal in the UI.
 */
public interface Hideable {

}
