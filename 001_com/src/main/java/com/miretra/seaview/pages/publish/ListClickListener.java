package com.miretra.seaview.pages.publish;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Popup menu on the script dialog's list that copies all its lines to the system clipboard.
 */
class ListClickListener extends AbstractAction implements ClipboardOwner, MouseListener {

  private final JPopupMenu popupMenu = new JPopupMenu();
  final PublishDialog owner;

  ListClickListener(PublishDialog owner) {
    super("Copy to clipboard");
    this.owner = owner;
    // The listener is its own menu item, so the popup entry shows this action's name.
    popupMenu.add(this);
  }

  /**
   * Platforms differ on whether press or release reports the popup trigger, so both are checked.
   */
  public void mousePressed(MouseEvent event) {
    maybeShowPopup(event);
  }

  public void mouseReleased(MouseEvent event) {
    maybeShowPopup(event);
  }

  private void maybeShowPopup(MouseEvent event) {
    if (event.isPopupTrigger()) {
      popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
  }

  /**
   * Joins the lines with "\n", with no trailing newline.
   */
  public void actionPerformed(ActionEvent event) {
    // For example, lines a, b, c copy as "a\nb\nc", and an empty list copies an empty string.
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < owner.listModel.size(); i++) {
      if (i > 0) {
        buffer.append("\n");
      }
      // Each line is appended as its string form, so a null line copies as "null".
      buffer.append(owner.listModel.get(i));
    }
    StringSelection selection = new StringSelection(buffer.toString());
    // With this object as owner, lostOwnership runs when another program takes the clipboard, and
    // it does nothing.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
  }

  public void lostOwnership(Clipboard clipboard, Transferable transferable) {
  }

  /**
   * Clicks are ignored; the popup is handled on press and release only.
   */
  public void mouseClicked(MouseEvent mouseEvent) {
  }

  public void mouseEntered(MouseEvent mouseEvent) {
  }

  public void mouseExited(MouseEvent mouseEvent) {
  }

}
