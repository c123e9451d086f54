package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.actions.CommandDispatcher;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Expands or collapses the selected cells from the keyboard, as a click on their expand/collapse
 * marker does: the dispatcher reads each cell's marker. The mask tells plain space from
 * ctrl+space, which is passed on as the dispatcher's override.
 */
public class ToggleExpandAction2 extends AbstractAction {

  private static final long serialVersionUID = 1L;

  public static final KeyStroke SPACE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

  public static final KeyStroke CTRL_SPACE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);

  private final CommandDispatcher dispatcher;

  private final DiagramCanvas canvas;

  private final int mask;

  public ToggleExpandAction2(CommandDispatcher dispatcher, DiagramCanvas canvas, int mask) {
    this.dispatcher = dispatcher;
    this.canvas = canvas;
    this.mask = mask;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The selected cells that carry an expand/collapse marker; the first one's marker decides
    // for all of them.
    CellNode first = null;
    List<LayeringCell> layers = new ArrayList<LayeringCell>();
    // Cells without a marker cannot expand or collapse and are left out.
    for (Object item : canvas.getModel().collectSelection(true, true)) {
      if (item instanceof CellNode && ((CellNode) item).marker != null) {
        if (first == null)
          first = (CellNode) item;
        layers.add(((CellNode) item).getLayer());
      }
    }
    // No selected cell carries a marker, so the key does nothing.
    if (first == null)
      return;

    // Ctrl is read from the mask given when the action was bound, not from the event.
    boolean override = (mask & InputEvent.CTRL_DOWN_MASK) != 0;
    // A single cell takes the plain command; several cells go to the dispatcher as one list.
    if (layers.size() == 1)
      dispatcher.handleCommand(first, override);
    else
      dispatcher.dispatchList(first, override, layers);
  }

}
