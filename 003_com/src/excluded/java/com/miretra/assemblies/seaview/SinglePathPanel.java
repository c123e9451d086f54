/*
 * Hosts a JFileChooser, with its own buttons hidden, as a validated dialog step whose selection
 * mode, filter, title and message come from the factory. Each chooser property change re-checks
 * validity. update preselects the path from ProjectPathSettings, or else the remembered last
 * directory. accepts writes the chosen absolute path back and records its parent directory.
 */
package com.miretra.assemblies.seaview;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Used in combination with {@link SimpleProjectFactory} to collect a
 * single path reference - either a file or directory.
 */
public class SinglePathPanel extends com.miretra.widgets.panel.ValidatedPanel {

	private final SimpleProjectFactory factory;
	
	/**
	 * The file selection dialog.
	 */
	protected final JFileChooser fileChooser;

	public SinglePathPanel(SimpleProjectFactory factory) {

		this.factory = factory;

		this.setLayout(new BorderLayout());
		this.setBorder(null);
		
		fileChooser = new JFileChooser();
		fileChooser.setControlButtonsAreShown(false);

		fileChooser.setFileSelectionMode(factory.getFileSelectionMode());
		FileFilter filter = factory.getFileFilter();
		if (filter!=null) {
			// The factory's filter replaces the chooser's first choosable filter, the default
			// accept-all one, instead of being offered beside it.
			fileChooser.removeChoosableFileFilter(fileChooser.getChoosableFileFilters()[0]);
			fileChooser.addChoosableFileFilter(filter);
		}

		add(fileChooser, BorderLayout.CENTER);

		// and listen for valid file selection
		fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				refreshValidity();
			}
		});
	}

	@Override
	public String getTitle() {
		return factory.getFileDescription();
	}
		
	@Override
	public String getMessage() {
		return factory.getAppName();
	}

	@Override
	public String getError() {
		
		// Returning null means valid. A directory passes only in DIRECTORIES_ONLY mode and a file
		// only in any other mode, so a directory fails under FILES_AND_DIRECTORIES, and so does a
		// path that does not exist.
		String e = "Please select a valid file";
		
		File f = fileChooser.getSelectedFile();
		if (f!=null && f.exists()) {
			if (f.isDirectory() && factory.getFileSelectionMode()==JFileChooser.DIRECTORIES_ONLY)
				e = null;
			else if (f.isFile() && factory.getFileSelectionMode()!=JFileChooser.DIRECTORIES_ONLY)
				e = null;
		}
		
		return e;

	}

	@Override
	public void update(Object data) {

		ProjectPathSettings ld = (ProjectPathSettings) data;

		// select the path held in the settings, if set
		String location = ld.getPath();
		// A stored path wins and returns early, so the last-directory default is skipped.
		if (location != null) {
			try {
				File f = new File(location);
				fileChooser.setSelectedFile(f);
				return;
			} catch (Exception e) {
			}
		}

		// or default to the last directory accessed if we have one
		com.miretra.util.config.ConfigNode node = this.getData();
		// Any failure reading "project-paths/last-directory" is swallowed, and the chooser keeps
		// its current directory.
		if (node!=null) {
			try {
				File f = new File(node.getChild(
						"project-paths").getValue("last-directory"));
				fileChooser.setCurrentDirectory(f);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public boolean accepts(Object data) {

		File f = fileChooser.getSelectedFile();
		// With nothing selected, the settings are left untouched and false is returned.
		if (f != null) {

			((ProjectPathSettings) data).setPath(f.getAbsolutePath());

			// remember the last directory accessed
			com.miretra.util.config.ConfigNode node = this.getData();
			if (node!=null) {
				node.getChild("project-paths").setValue(
						"last-directory", f.getParent());
			}

			return true;

		} else {
			System.err.println("[SinglePathPanel] commitTo invoked but no selected file");
			return false;
		}

	}
}
