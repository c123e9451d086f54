/*
 * Action with a caller-chosen label that copies a shared StringBuilder's text to the system
 * clipboard. The builder is read at click time, so text appended after construction is included.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
	
	final AboutWindowlet windowlet;
	private final StringBuilder text;

	CopyAction( AboutWindowlet windowlet, String name, StringBuilder text) {
		this.windowlet = windowlet;
		this.text = text;
		putValue( NAME, name);
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		final Clipboard clipboard = 
			Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection stringSelection = new StringSelection( text.toString());
		clipboard.setContents( stringSelection, stringSelection);			
	}
}
