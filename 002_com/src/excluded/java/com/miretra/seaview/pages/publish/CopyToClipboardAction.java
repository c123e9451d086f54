/*
 * Popup menu action that is meant to be registered as a mouse listener on a component. It then
 * shows a one-item menu on the platform's popup trigger and copies the model's lines to the system
 * clipboard.
 */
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
 * Popup menu action which copies the lines of a publish job to the system clipboard.
 */
class CopyToClipboardAction extends AbstractAction implements ClipboardOwner, MouseListener {

	private final JPopupMenu popupMenu = new JPopupMenu();
	final PublishJob2 model;

	CopyToClipboardAction(PublishJob2 model) {
		super("Copy to clipboard");
		this.model = model;
		// The action adds itself as the menu's only item, so choosing that item calls
		// actionPerformed.
		popupMenu.add(this);
	}

	/**
	 * Both press and release are checked because platforms differ on which of them is the popup
	 * trigger.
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

	public void actionPerformed(ActionEvent event) {
		// Lines are joined by their string forms with newlines between them and none at the end;
		// e.g. ["a","b"] becomes "a\nb", and an empty list copies an empty string.
		Object[] os = model.lines.toArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < os.length; i++) {
			if (i > 0) {
				buffer.append("\n");
			}
			buffer.append(os[i]);
		}
		StringSelection selection = new StringSelection(buffer.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);

	}

	/* ClipboardOwner implementation -- all empty methods */

	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
	}

	/* MouseListener implementation -- all empty methods */

	public void mouseClicked(MouseEvent mouseEvent) {
	}

	public void mouseEntered(MouseEvent mouseEvent) {
	}

	public void mouseExited(MouseEvent mouseEvent) {
	}

}
