package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.graph.CompoundElement;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

import javax.swing.Action;

/**
 * <code>ShowItemAction</code> handles actions causing an item to be added
 * to a codemap diagram.
 *
 */
public class ShowItemAction extends BoundActionHandler {

  private final GraphElement item;
  final CodemapView view;

  /**
   * Constructs the action.
   *
   * @param view     the view to which the action applies
   * @param delegate handled action actually handling the action
   * @param item     item to be added to the diagram
   *                 when the action is selected
   */
  public ShowItemAction(CodemapView view, HandledAction delegate,
      GraphElement item) {
    super(delegate);
    this.view = view;
    this.item = item;
  }

  /**
   * @see com.miretra.widgets.action.BoundActionHandler
   */
  @Override
  public void execute(Action ac) {
    // Compound elements are added unconditionally and skip the action-state update; other items
    // only refresh that state unless auto-add is on.
    if (item instanceof CompoundElement)
      view.diagram.addItem(item);
    else {
      // update the action's states
      view.updateActionState(getAction(), true);

      // With auto-add off, selecting a plain item only updates action state and leaves the diagram
      // unchanged.
      if (view.autoAddButton.isSelected())
        view.diagram.addItem(item);
    }
  }

  /**
   * Returns the item bound to this action.
   *
   * @see com.miretra.widgets.action.BoundActionHandler
   */
  @Override
  public Object getValue() {
    // The bound value is the graph element itself, not a copy or a name.
    return item;
  }

}
