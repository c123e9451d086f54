package com.miretra.foundation.views;

import java.util.List;

/**
 * Supplies a list of items.
 */
public interface ViewContext {

    /**
     * @return a list of items coming from this context.
     */
    public abstract List listItems();

}
