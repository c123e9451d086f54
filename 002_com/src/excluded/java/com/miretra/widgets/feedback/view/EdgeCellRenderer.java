/*
 * Renders matrix headers. An Edge header is shown as its label text, and any other header value is
 * passed on unchanged. The result of the super call is dropped and this renderer itself is
 * returned.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.graph.Edge;
import com.miretra.widgets.matrix.MatrixComponent;
import com.miretra.widgets.matrix.MatrixCornerRenderer;

import java.awt.Component;

public class EdgeCellRenderer extends MatrixCornerRenderer {

  @Override
  public Component getHeaderComponent(MatrixComponent component,
      Object position, boolean selected) {
    
    if (position != null && position instanceof Edge){
      position = String.valueOf(((Edge)position).getLabel());
    }
    super.getHeaderComponent(component, position, selected);
    return this;
  }  
}
