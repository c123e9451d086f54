package com.miretra.widgets.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows a JTree inside a JScrollPane in a popup placed below (or, if there
 * is no room, above) a component.  The popup hides itself when the tree
 * selection changes.
 */
public class TreePopup {

  private final JScrollPane scrollPane;
  private final JTree tree;
  private final int popupHeight;

  private javax.swing.Popup popup;

  public TreePopup(JTree tree) {
    this(tree, 8); // default of 8 visible rows
  }

  public TreePopup(JTree tree, int visibleRows) {
    this.tree = tree;
    this.scrollPane = new JScrollPane(tree);
    // The extra 2 pixels allow for the scroll pane border; for example, 8 rows of 16 pixels give
    // 130.
    this.popupHeight = 2 + visibleRows * tree.getRowHeight();
    // Any selection in the tree closes the popup.
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        hide();
      }
    });
  }

  public JTree getTree() {
    return this.tree;
  }

  public boolean isShowing() {
    // A non-null popup is the only showing state, because hide clears it.
    return popup != null;
  }

  /**
   * Equivalent to <code>show(comp, -1, 0)</code>
   */
  public void show(Component comp) {
    show(comp, -1, 0);
  }

  /**
   * Shows the popup relative to the comp passed in
   */
  public void show(Component comp, int width, int indentation) {
    // Calling show while already showing does nothing, so the position is not updated.
    if (popup == null) {      
      int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
      int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
      
      Point p = new Point(indentation, comp.getHeight());
      javax.swing.SwingUtilities.convertPointToScreen(p, comp);
      int x = p.x;
      int y = p.y;
      // A width of 1 or less means use the component's own width.
      int compWidth = width > 1 ? width : comp.getWidth();      
      int compHeight = popupHeight;
      
      // Keeps the popup horizontally on the primary screen.
      if (x < 0)
        x = 0;
      else if ((x+compWidth) > screenWidth)
        x = screenWidth-compWidth;  
          
      if (y < 0)
        y = 0;
      else if ((y+compHeight) > screenHeight) { //move above comp
        Point p2 = new Point(0, 0);
        javax.swing.SwingUtilities.convertPointToScreen(p2, comp);
        y = p2.y-compHeight;
      }          
      
      scrollPane.setPreferredSize(new Dimension(compWidth, compHeight));

      Popup newPopup = PopupFactory.getSharedInstance().getPopup(comp, scrollPane, x, y);
      
      //config new popup
      popup = newPopup;
      // Scrolls to the selection only after the popup is shown.
      popup.show();
      if (tree.getSelectionCount()>0)        
        tree.scrollPathToVisible(tree.getSelectionPath());      
    }    
  }

  public void hide() {
    if (popup != null) {
      popup.hide();
      popup = null;
    }
  }

}
