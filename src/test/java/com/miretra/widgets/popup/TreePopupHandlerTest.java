package com.miretra.widgets.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A right-click on a tree row selects the row and opens the context menu, also in a tree whose
 * renderer sizes its rows (row height 0).
 */
class TreePopupHandlerTest {

  @Test
  void aRightClickSelectsTheRowOfATreeWithRowsOfTheirOwnHeight() throws Exception {
    JTree tree = new JTree();
    SwingUtilities.invokeAndWait(() -> {
      tree.setRowHeight(0);
      tree.setSize(200, 400);
      PopupMenuBuilder builder = new PopupMenuBuilder();
      builder.installOnTree(tree);
      java.awt.Rectangle row = tree.getRowBounds(1);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
          row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
    });
    assertEquals(tree.getPathForRow(1), tree.getSelectionPath());
  }
}
