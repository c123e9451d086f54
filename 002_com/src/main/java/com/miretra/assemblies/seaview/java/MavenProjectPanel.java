/*
 * Wizard page where the user lists root pom files. Background threads scan these poms into shared
 * fields: the classpath, the modules, the dependency counts and the source files. The Add, Remove
 * and Clear actions and the load threads change those package-private fields directly, then call
 * refreshViews, which pushes them to the four tabs on the Swing event thread. commitTo succeeds
 * only when at least one pom is listed and a classpath has been built.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.classpath.ClasspathPanel;
import com.miretra.lang.java.pom.PackagingHandler;
import com.miretra.lang.java.pom.Project;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.util.source.SourceSet;
import com.miretra.widgets.carousel.ButtonBoxes;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MavenProjectPanel extends WizardPanel {

	FileListPanel rootPomsPanel = new FileListPanel();
	/**
	 * The listed root poms. The load threads read this list, and it is cloned whenever it is
	 * written into the settings.
	 */
	ArrayList<File> rootPomFiles = new ArrayList<File>();
	List<Project> projects = new ArrayList<Project>();
	List<PackagingHandler> packageOccurrences = new ArrayList<PackagingHandler>();
	protected static final FileFilter2 fileDialogHelper = new FileFilter2();

	protected JButton browseButton = new JButton("Browse");
	/**
	 * Null until the first scan succeeds. The first scan's collection is adopted here, and later
	 * scans append to it.
	 */
	protected ClassCollection projectModel = null;
	/**
	 * Source files from the scans; null until a scan has filled it.
	 */
	SourceSet projectSettings = null;
	protected JTabbedPane tabs = new JTabbedPane();
	DetailsPanel detailsPanel = new DetailsPanel();
	ArtifactListPanel statisticsPanel = new ArtifactListPanel();
	ClasspathPanel classpathPanel = new ClasspathPanel(false, "project-classpath");

	/**
	 * These actions are built in field initialisers, which run before the constructor body, so
	 * they hold this panel before its tabs are filled.
	 */
	private AddRootPomAction addAction = new AddRootPomAction(this);
	private RemoveSelectedAction removeAction = new RemoveSelectedAction(this);
	private ClearAllAction clearAction = new ClearAllAction(this);

	public MavenProjectPanel() {
		this(false);
	}

	public MavenProjectPanel(boolean showHelp) {

		super(showHelp);

		setLayout(new BorderLayout());
		tabs.add("Root Poms", rootPomsPanel);
		// The Root Poms tab starts selected, so RootPomAction.isEnabled is true at first.
		tabs.setSelectedComponent(rootPomsPanel);
		tabs.add("Classpath", classpathPanel);
		tabs.add("Details", detailsPanel);
		tabs.add("Statistics", statisticsPanel);
		add(tabs, BorderLayout.CENTER);

		// populate Button box
		JButton[] bb = new JButton[] { new JButton(addAction),
				new JButton(removeAction), new JButton(clearAction) };

		Box bbox = ButtonBoxes.createBox(bb);
		bbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		// The buttons sit on the east edge of the Root Poms tab only.
		rootPomsPanel.add(bbox, BorderLayout.EAST);

	}

	@Override
	public String getTitle() {
		return "Bytecode Location - " + JProjectType.MAVEN.getName();
	}

	@Override
	public String getDescription() {
		return "Specify the root pom.xml file for your project.";
	}

	@Override
	public void init(Object settings) {

		JavaAssemblySettings jas = (JavaAssemblySettings) settings;

		// A saved list of poms takes priority. The single root file is used only when that list is
		// null or empty.
		if (jas.getPomRootFiles() != null && jas.getPomRootFiles().size() > 0) {
			for (File f : jas.getPomRootFiles()) {
				rootPomFiles.add(f);
			}

			new PomLoadThread(this).start();
			return;
		}

		// fall back to the single root file of the settings
		if (jas.getRootFile() != null) {
			File repositoryPom = new File(jas.getRootFile());
			rootPomFiles.add(repositoryPom);
			// A clone, so later edits to the panel's list do not change the settings.
			jas.setPomRootFiles((ArrayList<File>) rootPomFiles.clone());

			// The listed pom is scanned on a background thread, which fills projectModel when it
			// ends.
			onStart(settings);
			new PomLoadThread(this).start();
		}
	}

	@Override
	public String checkSettings() {
        // Checks only that a pom is listed, not that its scan has finished. For example, while a
        // scan is still running this returns null, yet commitTo returns false because projectModel
        // is still null.
        if(rootPomFiles != null && rootPomFiles.size() > 0) {
            return null;
        }
        else {
            return "To analyse code at least one root pom must be added.";
        }
    }

	@Override
	public boolean commitTo(Object settings) {
        
		
		JavaAssemblySettings da = (JavaAssemblySettings) settings;
        if(rootPomFiles.size() > 0 &&  projectModel != null) {
            // Committing a Maven project always turns the jar rule on.
            da.setJarRuleEnabled(true);
            da.setPomRootFiles((ArrayList<File>) rootPomFiles.clone());
            da.setProjectClasspath(projectModel);
            da.onModelReady(null, projectSettings);
            return true;
        }
        else {
            return false;
        }
	}

	final void refreshViews() {
		// Queued on the Swing event thread because the load threads call this from the background.
		SwingUtilities.invokeLater(new ViewRefreshTask(this));
	}
}
