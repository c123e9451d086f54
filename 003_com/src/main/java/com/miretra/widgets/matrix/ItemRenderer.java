/*
 * Supplies the component painted for one row or column label.
 */
package com.miretra.widgets.matrix;

import java.awt.Component;

public interface ItemRenderer {

  Component getCellComponent(MatrixHeader header, Object item, boolean selected, boolean hasFocus);

}
