/*
 * Tests PopupMenuBuilder on a JTree. After installOnTree, a right press selects the row under the
 * pointer even at row height 0. A menu built with a CopyPopupMenuProvider contributor has a first
 * submenu whose "Copy selected" item puts the selected rows on the system clipboard.
 */
package com.miretra.widgets.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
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
    // The size, the press and its handling all run on the event thread through invokeAndWait, so
    // the press is handled before the selection is checked.
    SwingUtilities.invokeAndWait(() -> {
      tree.setRowHeight(0);
      tree.setSize(200, 400);
      PopupMenuBuilder builder = new PopupMenuBuilder();
      builder.installOnTree(tree);
      // The row bounds are read after setSize. The press lands 2 pixels inside the top-left corner
      // of row 1, which no default JTree has selected.
      java.awt.Rectangle row = tree.getRowBounds(1);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
          row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
    });
    assertEquals(tree.getPathForRow(1), tree.getSelectionPath());
  }

  @Test
  void copySelectedFromTheTreeMenuPutsEachSelectedRowOnALineOfItsOwn() throws Exception {
    JTree tree = new JTree();
    PopupMenuBuilder builder = new PopupMenuBuilder();
    builder.addContributor(new CopyPopupMenuProvider());
    SwingUtilities.invokeAndWait(() -> {
      tree.setSelectionRows(new int[] {1, 2});
      JPopupMenu menu = builder.buildMenu(new PopupContext(builder,
          new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3)));
      JMenu copy = (JMenu) menu.getComponent(0);
      for (int i = 0; i < copy.getItemCount(); i++)
        if ("Copy selected".equals(copy.getItem(i).getText()))
          copy.getItem(i).doClick();
    });
    String nl = System.lineSeparator();
    // Each selected row's last path component is followed by the line separator, including after
    // the last row. Rows 1 and 2 give two lines and a trailing separator. Reading the system
    // clipboard needs a non-headless toolkit; a headless one throws HeadlessException.
    assertEquals(tree.getPathForRow(1).getLastPathComponent() + nl + tree.getPathForRow(2).getLastPathComponent() + nl,
        Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
  }
}
