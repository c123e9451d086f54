package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.widgets.popup.MenuItemSet;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMachine;

import edu.umd.cs.piccolo.PNode;

/**
 * The context menu handler for the graph view canvas.
 */
public class ContextMenuHandler extends PopupMachine {
  /**
   * The parent view this handler belongs to.
   */
  private final GraphView view;

  /**
   * A constructor that takes a collection of menu commands that operate on the current selection.
   */
  public ContextMenuHandler(MenuItemSet items, GraphView view) {
    super(items);
    this.view = view;

    // install the context menu into the view
    install(view.getCanvas());
  }

  /**
   * Sets up the popup context for all menu items.
   */
  @Override
  protected final void prepare(PopupContext popupContext) {
    // This is the node under the mouse when the popup opens; it may be null, which fails both
    // instanceof tests.
    PNode target =
      view.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
    // OverviewNode is checked first, so such a node never becomes the target even if it is also a
    // ModelNode. For any other node the context is left unchanged.
    if (target instanceof OverviewNode) {
      System.err.println("[INFO]Currently not handling right-click on partition");
    } else if (target instanceof ModelNode) {
      ModelNode model = (ModelNode) target;
      popupContext.setTarget(target);
      popupContext.setSelected(model.getModelNode());
    }
  }

  /*
   * (non-Javadoc)
   * @see com.miretra.widgets.popup.PopupMachine#applySelection(com.miretra.widgets.popup.PopupContext)
   */
  @Override
  protected void applySelection(PopupContext context) {
    if (context.getSelected() != null) {
      // The picked element is added to the current selection, and the modified set is then passed
      // back to the selection model.
      NodeSet selec = view.getSelectionModel().getSelection();
      selec.addElemental((AttributeHolder) context.getSelected());

      // apply selection to model and update views
      view.getSelectionModel().setSelection(view, selec);

    }
  }

}
