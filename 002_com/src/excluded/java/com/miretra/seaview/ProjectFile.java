/*
 * A Seaview project held as a SeaviewModel that may be linked to a file, where having no file
 * means the project is untitled. Each setter compares the old and new values with Equality.equal
 * and sets the modified flag only when they differ. save writes the model's XML element to the
 * file and then clears the flag. Loading and the availability check are passed on to the model.
 */
package com.miretra.seaview;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.Equality;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;

/**
 * 
 * A seaview project that is saved to and read from a file.
 * 
 */
public final class ProjectFile extends ProjectBase {

    private File file;
    private SeaviewModel model;
    private String title;

    // constructors ------------------------------------------------------------

    public ProjectFile(Application sharedApplication, File src, SeaviewModel model) {
    	// The first argument is true when no file is given.
    	super(src == null, sharedApplication);
    	this.file = src;
    	this.model = model;
    }

    // Implementation ----------------------------------------------------------

    public void setTitle(String val) {
    	this.title = val;
    }
    
    @Override
    public String getLocation() {
    	return file != null ? file.toString() : "<untitled>";
    }
    
    @Override
    public String getTitle() {
        if(title != null) return title;
        if(file != null) {
        	String fn = file.getName();
        	// The name is cut at the first dot, so "plan.v2.xml" gives "plan".
        	int n = fn.indexOf(".");
        	return n == -1 ? fn : fn.substring(0, n);
        }
        return "untitled";
    }
    
    public void setFile(File val) {
        boolean differ = !Equality.equal(file, val);
        if(differ) {
        	this.file = val;
        	setModified(true);
        }
    }
    
    public File getFile() {
    	return file;
    }
    
    @Override
    public ProjectProxy getLocator() {
    	// FileLocator compares by path, so two locators for the same file are equal.
    	return file == null ? null : new FileLocator(file);
    }

    @Override
    public SeaviewModel getModel() {
        return this.model;
    }

    public void setModel(SeaviewModel val) {
    	// Modification is flagged only on a real change, which includes setting a model for the
    	// first time.
    	if(!Equality.equal(model, val)) {
    		this.model = val;
    		setModified(true);
    	}
   }

    @Override
    public boolean isUsable() {
        try {
            // Any exception, including the one from a null model, gives false.
            return model.getModel().isAvailable();
        } catch (Exception ex) {
            return false;
        }
    }
    
    public ModelLocator getSnapshotLocator() {
    	if(model == null) return null;
    	return model.getLayout();
    }
    
    public void loadModel(ModelLocator val) {
    	// Without a model, the call is ignored and nothing is flagged.
    	if(model == null) return;
    	if(!Equality.equal(model.getLayout(), val)) {
    		model.setLayout(val);
    		setModified(true);
    	}
    }

	@Override
	protected XBaseModel loadXbModel(Job progressMonitor) {
		// A model must be set before loading.
		return model.getModel().load(getLoadOptions(), progressMonitor);
	}

    // Persistence -------------------------------------------------------------
    
    public void save() {
    	if(file == null) throw new IllegalArgumentException("Location cannot be null!");
    	// Passing the current file again changes nothing.
    	setFile(file);
    	Document doc = new Document(getModel().toElement(file, false));
        try {
			try (FileOutputStream osw = new FileOutputStream(file)) {
				XmlUtil.OUTPUTTER.output(doc, osw);
			}
			// The flag is cleared only once the stream has been written and closed without error.
			setModified(false);
		} catch (IOException ex) {
			throw rethrow(ex);
		}
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
