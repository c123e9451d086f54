/*
 * Represents a project that is kept as a settings file on disk, with an optional location, its
 * settings and an optional short name. Each setter compares the old and new value and calls
 * fireModelChanged(true) only when they differ. save() writes the settings' root element to the
 * location and then calls fireModelChanged(false). The model and graph come from the settings'
 * options and the default view.
 */
package com.miretra.seaview;

import com.miretra.common.Equality;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;

public final class LocalProject extends ProjectModel {

	private File location;
	private ProjectSettings settings;
    private String shortName;
    
	public LocalProject(ProjectContext dep,File location,ProjectSettings settings) {
		
		// The first argument passed to the superclass is true only when no location was given.
		super(location==null,dep);
		this.location=location;
		this.settings=settings;
	}

	public void setShortName(String shortname) {
		
		this.shortName=shortname;
	}
	
	@Override
	public String getDisplayName() {
		
		return location!=null ? location.toString() : "<untitled>";
	}
	
	@Override
	public String getShortName() {
		
		// An explicit short name wins; otherwise the file name is cut at its first dot, so
		// "proj.v1.xml" gives "proj", and a name with no dot is kept whole.
		if(shortName!=null) return shortName;
		
		if(location!=null) {
			String fileName=location.getName();
			int ix=fileName.indexOf(".");
			return ix==-1 ? fileName : fileName.substring(0,ix);
		}
		
		return "untitled";
	}

	public void setLocation(File location) {
		
		if(!Equality.areEqual(this.location,location)) {
			this.location=location;
			fireModelChanged(true);
		}
	}
	
	public File getLocation() {
		
		return location;
	}
	
	@Override
	public ModelProxy getProxy() {
		
		// An untitled project has no location, so this returns null instead of a proxy.
		return location==null ? null : new FileProxy(location);
	}
	
	@Override
	public ProjectSettings getSettings() {

		return settings;
	}
	
	public void setSettings(ProjectSettings settings) {
		
		if(!this.settings.equals(settings)) {
			this.settings=settings;
			fireModelChanged(true);
		}
	}
	
	@Override
	public boolean isLiteView() {
		
		try {
			// Any exception raised while reading the options makes the project count as not lite.
			return settings.getOptions().isLiteView();
		}
		catch(Exception ignore) {
			// treated as not lite
		}
		
		return false;
	}
	
	public SnapshotProxy getOptions() {
		
		return settings.getView();
	}
	
	public void setOptions(SnapshotProxy options) {
		
		if(!Equality.areEqual(settings.getView(),options)) {
			settings.setView(options);
			fireModelChanged(true);
		}
	}

// ------------ INTERMEDIATE LEVEL MODEL METHODS ---------//
	
	@Override
	protected com.miretra.foundation.core.Model loadModel(com.miretra.common.progress.ProgressMonitor monitor) throws Exception {
		
		try {
			return settings.getOptions().load(monitor);
		}
		catch(Throwable t) {
			throw t;
		}
	}
	
	public void save() throws IOException {
		
		if(location==null) throw new IllegalArgumentException("Location cannot be null!");
		setLocation(location);
		
		Document d=new Document(getSettings().getRootElement());
		// The stream is closed once written.
		try(FileOutputStream out=new FileOutputStream(location)) {
			// If writing throws, the exception propagates and the fireModelChanged(false) call
			// below is not reached.
			com.miretra.common.xml.XmlUtils.OUTPUTTER.output(d,out);
		}
	
		// the settings are now saved, so clear the flag.
		fireModelChanged(false);
	}
	
	@Override
	public com.miretra.foundation.graph.Graph getGraph(com.miretra.foundation.core.Slicer slicer) {
		
		com.miretra.foundation.filter.HiView hiview = getDefaultView();
		
		if(hiview==null) throw new IllegalStateException("Standard HiView not available for LocalProject::getGraph(dicer)");
		
		// The default view is first sliced with the context's collaboration slicer, and the given
		// slicer is then applied to that result.
		return slicer.apply(hiview.slice(getContext().getCollaborationSlicer(),true));
	}
}
