package com.miretra.widgets.viz;

/**
 * A component that can be hidden independently of its visibility: while hidden it stays
 * invisible whatever visibility is asked of it.
 */
public interface Hideable {

    /**
     * Hides or unhides this component.
     */
    void setHidden(boolean hidden);
}
