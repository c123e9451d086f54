package com.miretra.widgets.matrix;

import java.awt.Component;

/**
 * Used to generate header objects based on CellSpan instances.
 */
public interface HeaderFactory {

    /**
     * Builds the component shown for one span in the given header.
     */
    public Component create(MatrixHeader mh, CellSpan span);

}
