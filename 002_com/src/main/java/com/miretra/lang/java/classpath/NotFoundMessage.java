/*
 * Runnable for the event thread that shows an error dialog over the panel's list, giving the path
 * of the folder where no classes were found.
 */
package com.miretra.lang.java.classpath;

import javax.swing.JOptionPane;

class NotFoundMessage implements Runnable {
	
	final FolderScanThread scan;
	private final String path;
	NotFoundMessage(FolderScanThread scan, String path) {
		this.scan = scan;
		this.path = path;
	}
	
	@Override
	public void run() {

		JOptionPane.showMessageDialog(scan.panel.list, path, 
				"Classes not found in", JOptionPane.ERROR_MESSAGE);
		
	}
	
}
