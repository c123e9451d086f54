/*
 * Declares callbacks for diagram events: selection, double-click with a control flag, highlighting
 * and rename requests, each passing the affected objects.
 */
package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

public interface ILWModelListener
{
  public void diagramItemSelected( JComponent parent, List ca );

  public void diagramItemDoubleClicked( JComponent parent, List ca, Object diagramElement, boolean control );

  public void diagramItemHighlighted( Object element );

  public void renameCell( Object element );
}
