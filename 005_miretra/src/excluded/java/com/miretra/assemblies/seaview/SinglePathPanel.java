/*
 * Wizard page that wraps a JFileChooser with no buttons, set up from SimpleProjectFactory's
 * selection mode, filter, title and button text. Each chooser property change calls fireChanged,
 * so the wizard can check the page again. loadFrom preselects the ProjectSettings single path, or
 * else opens the "last-directory" preference. commitTo writes the absolute path back and stores
 * its parent in that same preference, which a later loadFrom with no path then opens.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.options.NestedOptions;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <code>SinglePathPanel</code> lets the user pick a single file or directory.
 */
public class SinglePathPanel extends WizardPanel {
	
	private final SimpleProjectFactory options;
	
	protected final JFileChooser chooser;

	public SinglePathPanel(SimpleProjectFactory opts) {
		super();
		options = opts;
		setLayout (new BorderLayout());
		setBorder (null);
    	
		
	   	chooser=new JFileChooser();
    	chooser.setControlButtonsAreShown(false);
    	
    	chooser.setFileSelectionMode(options.getFileSelectionMode());
    	
        FileFilter fileFilter = opts.getFileFilter();
        if (fileFilter != null) {
        	// The chooser's first listed filter (by default Swing's accept-all filter) is removed,
        	// so the supplied filter takes its place.
        	chooser.removeChoosableFileFilter(chooser.getChoosableFileFilters()[0]);
        	chooser.addChoosableFileFilter(fileFilter);
        }
    	
    	add(chooser, BorderLayout.CENTER);
    	chooser.addPropertyChangeListener(
    			  new PropertyChangeListener(){
    			    public void propertyChange(PropertyChangeEvent e) {
    			   		fireChanged();
    			    }
    			  	}
    	);
	   	}
	
	@Override
	public String getTitle() {
		return options.getTitle();
	}
	
	@Override
	public String getButtonText() {
		return options.getButtonText();	
	}
	
	/**
	 * @see com.miretra.widgets.wizard.WizardPanel#validateInput()
	 */ 
	@Override
	public String validateInput() {
		String errMsg = "Please select a valid file";
		File file = chooser.getSelectedFile();
		if (file != null && file.exists()) {
			// A directory passes only in DIRECTORIES_ONLY mode, and a regular file passes in any
			// other mode, so FILES_AND_DIRECTORIES mode rejects a directory.
			if (file.isDirectory() && options.getFileSelectionMode()==JFileChooser.DIRECTORIES_ONLY) {
				errMsg=null;
			} else if (file.isFile() && options.getFileSelectionMode()!=JFileChooser.DIRECTORIES_ONLY) {
				errMsg=null;
			}
		}
		// Null means the selection is valid; otherwise the wizard gets this message.
		return errMsg;
	}
	
	/**
	 * Selects the project's single path, else opens the last directory
	 * stored in the preferences.
	 * */
	@Override
	public void loadFrom(Object bean) {
		
		ProjectSettings projOpts = (ProjectSettings) bean;
    	
		String lastPath = projOpts.getSinglePath();
   
		boolean selected = false;
		if (!(null == lastPath)) {
			
			try {
				File lastFile = new File(lastPath);
				chooser.setSelectedFile(lastFile);
				selected=true;
			} catch (Exception ex) {
				//ignore
			}	
		}
		
		// If getString yields null, new File throws NullPointerException, which is caught, so the
		// chooser keeps its default directory.
		if (!selected) {
			//the parent might have been set in the prefs
			NestedOptions prefs = getPreferences();
			
			if (prefs != null) {
				try {
					NestedOptions pathOps = prefs.getOrCreateSection("project-paths");
					String lastDir = pathOps.getString("last-directory");
									
					File parentFile = new File (lastDir);
					chooser.setCurrentDirectory(parentFile);
				} catch (Exception ex) {
					//ignore
				}
			}
			// ignore -- leave options panel blank
		} 
	}
	
	@Override
	public boolean commitTo(Object bean) {
    
		File file = chooser.getSelectedFile();
		// With no selection nothing is written, and false tells the wizard the commit did not
		// happen.
		if (file!=null) {
			ProjectSettings projOpts = (ProjectSettings) bean;
			String fileName = file.getAbsolutePath();
			projOpts.setSinglePath(fileName);
			
			
			NestedOptions prefs = getPreferences();
			if (prefs != null) {
					NestedOptions pathOpts = prefs.getOrCreateSection("project-paths");
					pathOpts.setValue("last-directory", file.getParent());
			}
			
		} else {
			HeadwayLogger.info("[SinglePathPanel] commitTo invoked but no selected file");
			return false;
		}
		
		return true;
	}
	
}
