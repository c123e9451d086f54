package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;
import com.miretra.util.StringUtils;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import lombok.SneakyThrows;

import org.jdom2.Document;

/**
 * A project stored in a local project file.
 */
public final class LocalProject extends ModelHolder {

	private File file;
	private ModelSettings settings;
	private String label;
	private long lastModifiedTime;
	
	public LocalProject(LanguagePack languagePack, File file,
			ModelSettings settings) {
		// With no file the project is treated as new and untitled.
		super(file == null, languagePack);

		if (file != null)
			HeadwayLogger.info("LocalProject loaded: " + file);

		this.file = file;
		
		if (file != null)
			lastModifiedTime = file.lastModified();
		this.settings = settings;
	}

	public void setLabel(String short_name) {
		this.label = short_name;
	}

	@Override
	public String getFullName() {
		// In actions or rules-physical mode the full name is the matching system file when one is
		// set, otherwise the project file.
		String mode = Constants.getMode();
		if ("actions".equals(mode)) {
			if (settings.getRestructuringSystemFile() != null)
				return settings.getRestructuringSystemFile();
		} else if ("rules-physical".equals(mode)) {
			if (settings.getPhysicalLayeringSystemFile() != null)
				return settings.getPhysicalLayeringSystemFile();
		}
		return file != null ? file.toString() : "<untitled>";
	}

	@Override
	public String getShortName() {
		if (label != null) {
			return label;
		} else if (file != null) {
			String name = file.getName();
			// Cuts at the first dot, so a name like a.b.xml gives a.
			int idx = name.indexOf(".");
			if (idx == -1)
				return name;
			else
				return name.substring(0, idx);
		}

		else
			return "untitled"; 
	}

	/**
	 * Only a different file marks the project modified, but the timestamp is refreshed every time;
	 * null (an untitled project) keeps the last one.
	 */
	public void setFile(File file) {
		if (!StringUtils.equal(this.file, file)) {
			this.file = file;
			setModified(true);
		}
		
		if (file != null)
			lastModifiedTime = getFile().lastModified();
		
	}

	@Override
	public String getLocation() {
		// an untitled project has no location
		return getFile() != null ? getFile().getAbsolutePath() : null;
	}

	public File getFile() {
		return file;
	}
	
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public ProjectProxy getProxy() {
		return file == null ? null : new FileProjectLocation(file);
	}

	/**
	 * @return the settings (maybe null)
	 */
	@Override
	public ModelSettings getSettings() {
		return settings;
	}

	/**
	 * Sets the project settings.
	 */
	public void setSettings(ModelSettings settings) {
		updateSettings(settings, false);
	}

	/**
	 * Replaces the settings when they differ from the current ones, or always
	 * when forced. Does nothing if there are no current settings. Generally
	 * used via {@link #setSettings(ModelSettings)}
	 */
	public void updateSettings(ModelSettings settings,
			boolean suppressAssociateLocationChecks) {

		// With no current settings, even a forced update is ignored and null settings stay null.
		if (this.settings == null)
			return;

		// A forced update replaces the settings and marks the project modified even when they are
		// equal.
		if (suppressAssociateLocationChecks || !this.settings.equals(settings)) {
			this.settings = settings;
			setModified(true);
		}

	}

	/**
	 * Checks whether the model is out of date with respect to its sources.
	 * Any failure during the check leads to a false return.
	 */
	@Override
	public boolean isStale() {

		try {
			// Null settings or a failing builder count as up to date rather than stale.
			return settings.getBuilder().isReducible();
		} catch (Exception ex) {
			return false;
		}
	}

	public DepotProxy getAssociate() {
		return settings == null ? null : settings.getAssociate();
	}

	public void setAssociate(DepotProxy assoc) {
		if (settings == null)
			return;

		if (!StringUtils.equal(settings.getAssociate(), assoc)) {
			settings.setAssociate(assoc);
			setModified(true);
		}
	}

	
	@Override
	protected XBaseModel createModel(Job monitor) {
		return settings.getBuilder().process(getModel(), monitor);
	}

	/**
	 * Saves the project file, then writes the restructuring and physical
	 * layering elements where those files are set.
	 */
	public void resetAndSave() {
		
		// The project file goes first; saveProjectFile returns early in spec editor mode, yet the
		// later writes and the timestamp refresh still run.
		saveProjectFile();
		
		if (getSettings().getRestructuringSystemFile() != null)
			getSettings().toRestructuringsElement(false);
		if (getSettings().getPhysicalLayeringSystemFile() != null)
			getSettings().toPhysicalLayeringElement(null);
		
		setModified(false);
		
		lastModifiedTime = getFile().lastModified();
	}

	@SneakyThrows
	public void saveProjectFile() {
		// In spec editor mode nothing is written and the modified flag stays as it was.
		if(Constants.inSpecEditorMode())
			return;
		if(file==null) throw new IllegalArgumentException("Location cannot be null!");
		
		// Passing the current file only refreshes the recorded timestamp, which is then read again
		// after writing.
		setFile(file);

		File outDir = this.file.getAbsoluteFile().getParentFile();
		// Missing parent directories are created so the write cannot fail on them.
		if (!outDir.exists())
			Files.createDirectories(outDir.toPath());

		Document doc = new Document(getSettings().toProjectElement(file, false));
		
		try (FileOutputStream out = new FileOutputStream(file)) {
			XmlUtils.prettyOutputter.output(doc, out);
		}
		setModified(false);
		
		lastModifiedTime = getFile().lastModified();
	}

    /**
     * Builds the graph of the root view through the given dicer.
     *
     * @deprecated
     */
    @Override
    @Deprecated
    public Graph buildGraph(XBDicer dicer) {

        HierarchyModel sourceView = getRootView();

        if (sourceView == null)
            throw new IllegalStateException(
                    "Standard HiView not available for LocalProject::getGraph(dicer)");

		// Builds the root view's graph through the language pack's graph filter, then hands it to
		// the dicer.
		return dicer.transform(sourceView.getRollup(getLanguagePack().getEdgeSource(), true));
    }
   
}
