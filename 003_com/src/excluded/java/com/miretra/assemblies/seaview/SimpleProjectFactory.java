package com.miretra.assemblies.seaview;

import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.panel.BaseDialog;
import com.miretra.widgets.panel.StepSequencePanel;
import com.miretra.widgets.panel.TabbedWizard;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Base class for factories whose project is a single file or directory path, optionally followed
 * by extra panels.
 */
public abstract class SimpleProjectFactory implements
		com.miretra.seaview.ProjectFactory {

	/**
	 * The language pack this factory was created for
	 */
	protected final com.miretra.seaview.LanguagePack languagePack;

	private JFileChooser cachedFileChooser = null;

	public SimpleProjectFactory(com.miretra.seaview.LanguagePack languagePack) {
		this.languagePack = languagePack;
	}

	/**
	 * Returns a short string describing the files being selected
	 */
	public abstract String getFileDescription();

	/**
	 * Returns a string identifying the product
	 */
	public abstract String getAppName();

	/**
	 * Returns the mode appropriate to {@link JFileChooser} for the user to
	 * select files and/or folders
	 * 
	 * @see JFileChooser#getFileSelectionMode()
	 */
	public abstract int getFileSelectionMode();

	/**
	 * Returns the appropriate FileFilter for the FileChooser to use, or null
	 * to keep the default one
	 * 
	 * @see javax.swing.filechooser.FileFilter
	 */

	public abstract FileFilter getFileFilter();

	/**
	 * Returns any additional panels required to be shown as part of the
	 * manufacturing process (once the file or directory has been specified)
	 */
	public abstract com.miretra.widgets.panel.ValidatedPanel[] getPanels();

	/**
	 * Returns a project model, populated by one or more of the implementing
	 * parsers, based on the given settings
	 */
	protected abstract com.miretra.seaview.ProjectModel createModel(
			ProjectPathSettings settings);

	/**
	 * If you need a new and uninitialised set of settings for whatever
	 * reason...
	 */
	protected ProjectPathSettings newSettings(
			com.miretra.seaview.LanguagePack languagePack) {
		checkLanguagePack(languagePack);
		return new ProjectPathSettings(this);
	}

	/**
	 * @param xmlSourceFile
	 *            can be null
	 */
	protected ProjectPathSettings createSettings(
			com.miretra.seaview.LanguagePack languagePack, Element projectNode,
			File xmlSourceFile) {
		checkLanguagePack(languagePack);
		return new ProjectPathSettings(this, projectNode, xmlSourceFile);
	}

	/**
	 * This is an identity check: settings may only be built for the exact language pack this
	 * factory holds.
	 */
	protected final void checkLanguagePack(
			com.miretra.seaview.LanguagePack languagePack) {
		if (this.languagePack != languagePack)
			throw new IllegalStateException(
					"Whoops - we have different instances of language pack flying around");
	}

	/**
	 * Takes this opportunity to configure any state held in the provided
	 * {@link com.miretra.util.config.Configuration}
	 */
	protected void onConfigure(com.miretra.util.config.Configuration configuration) {
		// do nothing
	}

	/**
	 * Convenience implementation of
	 * {@link com.miretra.seaview.ProjectFactory#createFromFile(File)} which uses
	 * JDOM's SAX based builder
	 */
	public com.miretra.seaview.FileProject createFromFile(File f) throws Exception {
		SAXBuilder sax = new SAXBuilder();
		// do not resolve external entities
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document projectDoc = sax.build(f);
		ProjectPathSettings settings = createSettings(languagePack, projectDoc
				.getRootElement(), f);
		return new com.miretra.seaview.FileProject(languagePack, f, settings);
	}

	public com.miretra.seaview.FileProject createFromXml(Element projectElement)
			throws Exception {
		ProjectPathSettings settings = createSettings(languagePack, projectElement,
				null);
		// A project built from XML has no backing file, so null is passed.
		return new com.miretra.seaview.FileProject(languagePack, null, settings);
	}

	public com.miretra.seaview.FileProject createFromSpec(com.miretra.util.args.Arguments spec) throws Exception {
		String path = spec.getOption("path", true);
		ProjectPathSettings settings = newSettings(languagePack);
		settings.setPath(path);
		return new com.miretra.seaview.FileProject(languagePack, null, settings);
	}

    /**
     * This and the next four methods always throw, so callers must not use these paths with this
     * factory.
     */
    public boolean canCreate(int mode, com.miretra.util.args.Arguments spec) {
        throw new RuntimeException("testForProject not implemented for SimpleProjectFactory");
    }

    public com.miretra.seaview.FileProject createInMode(int mode, com.miretra.util.args.Arguments spec)
            throws Exception {
        throw new RuntimeException("openProjectFromCLI not implemented for SimpleProjectFactory");
    }

    public com.miretra.seaview.FileProject createFromMap(HashMap map) throws Exception {
        throw new RuntimeException("openProjectFromHeadless not implemented for SimpleProjectFactory");
    }

    public String[] getRecentProjectNames() {
        throw new RuntimeException("getUsageDescription not implemented for SimpleProjectFactory");
    }

    public String[] getRecentFileNames() {
        throw new RuntimeException("getCLIUsageExamples not implemented for SimpleProjectFactory");
    }

    public com.miretra.seaview.FileProject createForComponent(Component parent) {
		return showProjectDialog(parent, newSettings(languagePack), false);
	}

	private com.miretra.seaview.FileProject showProjectDialog(
			Component parent, ProjectPathSettings settings, boolean isEdit) {

		// instantiate the filechooserpanel
		SinglePathPanel fcp = new SinglePathPanel(this);

		// instantiate panel set
		ValidatedPanel[] panels = getPanels();

		BaseDialog dialog;

		// With no extra panels, the dialog shows only the chooser. Otherwise the chooser comes
		// first, followed by a tabbed dialog when editing or a step sequence when creating.
		if (panels == null || panels.length == 0)
			dialog = new com.miretra.widgets.panel.PanelDialog(
					(JFrame) WidgetSetup.getOwnerFrame(parent), fcp);

		else {

			List list = new ArrayList();

			// add the file chooser first (as project path)
			list.add(fcp);

			// now the specific panels
			for (int i = 0; i < panels.length; i++) {
				list.add(panels[i]);
			}

			if (isEdit) {
				dialog = new TabbedWizard(parent, list);
				dialog.setTitle("Project properties");
			} else {
				dialog = new StepSequencePanel(parent, list, true);
				dialog.setTitle("New project");
			}
		}

		// The cast requires the language pack to be an AbstractLanguagePack.
		dialog.setHelpContext(((AbstractLanguagePack) languagePack)
				.getController().getFrame().getHelpContext());
		dialog.pack();
		// isCancelled is read straight after this call, so show must not return until the dialog
		// is closed.
		dialog.show(settings);

		// if not cancelled then we have enough info to build the project
		if (!dialog.isCancelled()) {

			// the project file will be null as there is none explicitly, and
			// the settings will be those passed in
			return new com.miretra.seaview.FileProject(languagePack, null, settings);
		}

		else
			return null;
	}

	/**
	 * Returns 0 when the dialog is cancelled or nothing changed, 1 when the new settings are
	 * incompatible with the old ones, and 2 when they changed but remain compatible. Editing works
	 * on a copy, so a cancel leaves the project untouched.
	 */
	public int confirmSave(com.miretra.seaview.FileProject project,
			Component frame) {

		int returnCode = 0;

		ProjectPathSettings oldSettings = (ProjectPathSettings) project.getSettings();
		ProjectPathSettings newSettings = newSettings(languagePack);
		// A copy is edited, so oldSettings stays intact for the equals and isCompatible checks
		// below.
		newSettings.copyFrom(oldSettings);

		com.miretra.seaview.FileProject newProject = showProjectDialog(
				frame, newSettings, true);

		// if cancelled, don't change settings
		if (newProject == null)
			return returnCode;

		// check to see if any settings have changed - perhaps they hit 'ok'
		// accidentally
		if (!(oldSettings.equals(newSettings))) {

			// update the settings accordingly
			project.setSettings(newSettings);

			// 1 or 2, depending on whether the new settings are compatible
			// with the old ones
			returnCode = (!newSettings.isCompatible(oldSettings) ? 1
					: 2);

		} else
			System.out.println("[Project info] Nothing changed during edit");

		return returnCode;

	}

	/**
	 * This always throws, whatever the caller's state.
	 */
	public com.miretra.widgets.pattern.RulesPanel getActionSet() {
		throw new UnsupportedOperationException("Transformations are currently not supported for this language version (button really ought to be disabled)");
	}

}
