/*
 * Action listener holding one file, fixed at construction, which it passes to FileOpener.open on
 * every action event. The windowlet reference is only stored.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.FileOpener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {
	
	final AboutWindowlet windowlet;
	private final File file;
	
	OpenFileListener( AboutWindowlet windowlet, File file) {
		this.windowlet = windowlet;
		this.file = file;
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		FileOpener.open( file);
	}
}
