/*
 * Supplies layering code with primary and secondary models, the grid root, and selection and edit
 * models; the breakout builder reads only the grid.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.SelectionModel;

/**
 * Provides a layering context
 */
public interface LayeringContext {

    HiModel getPrimaryModel();

    HiModel getSecondaryModel();

    GridRoot getGrid();

    SelectionModel getSelectionModel();

    SelectionModel getEditModel();

    boolean isSelectable(SelectionModel sm);

}
