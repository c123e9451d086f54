package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

public interface ILWModelListener {

  /**
   *  These methods allow the implementer to turn a selection in a particular JComponent
   *  into a selection of model nodes. The source component is passed in case of listeners for 
   *  multiple components.
   */
  public void diagramItemSelected(JComponent source, List selection);

  /**
   * Receives the nodes under a double click; source identifies the component, as for selections.
   */
  public void diagramItemDoubleClicked(JComponent source, List nodes);

  public void diagramItemHighlighted(Object hightlighted);

}
