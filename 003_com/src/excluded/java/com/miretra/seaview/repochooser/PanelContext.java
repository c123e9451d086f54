/*
 * Holds what the chooser panels share: the language pack, the image loader, a lazily built icon
 * renderer, the project history list, the owning frame, the options and the metrics config.
 * create() assembles a ready context, and the project list, frame, options and config are attached
 * later through their setters.
 */
package com.miretra.seaview.repochooser;

import com.miretra.common.AppSettings;
import com.miretra.common.history.HistoryList;
import com.miretra.common.options.Options;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.icon.IconFactory;

import javax.swing.JFrame;

public class PanelContext {

	public final ProjectContext language;

	public final IconFactory imageLoader;

	private DepotIconRenderer iconProvider;

	private HistoryList projects;

	private JFrame frame;

	private Options options;

	private MetricsConfig config;
	
	/**
	 * The pack's class name is read reflectively from a static LANGUAGE_PACK field; if that lookup
	 * fails the key stays null, the second Class.forName then fails as well, and the caller gets a
	 * RuntimeException instead of the underlying error.
	 */
	public static ProjectContext createLanguagePack(){
		String key = null;
		try{
			Class<?> clazz = Class.forName("com.miretra.assemblies.seaview.S101Environment");
			key=clazz.getField("LANGUAGE_PACK").get(null).toString();
		}catch(Throwable t){
			//ignore
		}
		
		try{
			Class<?> c = Class.forName(key);
			return (ProjectContext) c.newInstance();
		}catch(Throwable t){
			throw new RuntimeException("Failed to instantiate language pack (the jar you are using is probably incomplete)");
		}
	}
	

	/**
	 * Creates a context with the installed language pack, the bundled images
	 * and a project list of ten entries.
	 * 
	 * @return
	 */
	public static PanelContext create() {

		ProjectContext context = createLanguagePack();
	
		CachingIconFactory il = new CachingIconFactory(AppSettings.forPath("/images/")); // $NON-NLS-1$

		PanelContext ctx = new PanelContext(context, il);
		
		// Setting a history list of 10 entries makes hasProjects() true, which DepotChooserPanel
		// requires, and RepositoryChooser reads the list's items as SourceLocation values.
		ctx.setProjects(new HistoryList(10));
		
		return ctx;
	}

	public PanelContext(ProjectContext language, IconFactory il) {
		this.language = language;
		this.imageLoader = il;
	}

	/**
	 * One renderer is created on the first call and the same one is returned afterwards.
	 */
	public DepotIconRenderer getIconProvider() {
		if (iconProvider == null)
			iconProvider = new DepotIconRenderer(this);
		return iconProvider;
	}
	
	public HistoryList getProjects() {
		return projects;
	}

	/**
	 * Hang something on the context that provides a list of projects.
	 * 
	 * @param projects
	 */
	public void setProjects(HistoryList projects) {
		this.projects = projects;
	}
	
	public boolean hasProjects() {
		return projects != null;
	}

	public JFrame getFrame() {
		return frame;
	}
	
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}
	
	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		// A null value only prints a warning and is still stored, so getOptions() can afterwards
		// return null.
		if (options == null )
			System.out.println("Warning: options are null");
		this.options = options;
	}
	
	public MetricsConfig getConfig(){
		return this.config;
	}
	
	public void setConfig(MetricsConfig config){
		this.config = config;
	}


}
