/*
 * A chosen pom.xml is parsed by a DefaultProjectLoader on a new thread, which fills the shared
 * fields mavenTargets, projectModel and projects. Table and tab updates go back to the event
 * thread through SwingUtilities.invokeLater. doLoad starts the parse from a stored root file, and
 * actionPerformed starts it from the file chooser. save copies the pom file, classpath and source
 * set into the JavaProjectConfig and turns on jar transformation, but only when a pom file is set.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.core.java.ClassPath;
import com.miretra.maven.pom.DefaultProjectLoader;
import com.miretra.core.java.settings.BytecodeSource;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.SourceSet;
import com.miretra.widgets.chooser.ChooserFactory;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.table.ItemColumn;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.ItemTableModel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Select the root pom.xml for Maven enabled projects. The pom is parsed in the
 * background and the classpath entries, project details and statistics found
 * in it are shown in separate tabs.
 */
public class PomSelectionPanel extends WizardPanel implements ActionListener {

	private JButton browseButton = new JButton("Browse");
	private JLabel pomLabel = new JLabel("<html><b>The following were found in the Maven project:</b></html>");
	private JTextField pomPathField = new JTextField();
	private ItemTable classpathView = new ItemTable(false);
	private FileChooser fileChooser;
	/**
	 * Shared by all instances. It accepts directories so the chooser can navigate, plus files
	 * named pom.xml in any letter case.
	 */
	private static final PomFileFilter pomFilter = new PomFileFilter();
	/**
	 * Null until a pom is chosen or loaded. The Browse parse thread resets it to null when parsing
	 * fails, and getErrorMessage and save both treat null as nothing chosen.
	 */
	private File pomFile = null;
	/**
	 * Classpath found by the loader; refreshTargetList lists its entries, and null gives an empty
	 * table.
	 */
	private ClassPath mavenTargets = null;
	private Thread parseThread = null;
	private SourceSet projectModel = null;
	private JTabbedPane tabs = new JTabbedPane();
	private DetailsPanel detailsPanel = new DetailsPanel();
	private StatisticsPanel statisticsPanel = new StatisticsPanel();
	List projects = null;
	
	public PomSelectionPanel() {
		this(false);
	}
	
	public PomSelectionPanel(boolean allowSkip) {
		super(allowSkip);
		setLayout(new BorderLayout());
		
		// First: the pom location and a label:
		Box mavenLocationBox = Box.createVerticalBox();
		addRow(mavenLocationBox, new Object[]{pomPathField, null, Box.createHorizontalStrut(4), null, browseButton}, 8);
		addRow(mavenLocationBox, new Object[]{pomLabel}, 8);
		add(mavenLocationBox, BorderLayout.PAGE_START);
		
		//Second the list of files:
		tabs.setFocusable(false);
		classpathView.setMinimumSize(new Dimension(Short.MAX_VALUE, 200));
		classpathView.setBorder(new EtchedBorder());
		tabs.add("Classpath", classpathView.getComponent());
		tabs.add("Details", detailsPanel);
		tabs.add("Statistics", statisticsPanel);
		add(tabs, BorderLayout.CENTER);
		
		//Add listeners:
		browseButton.addActionListener(this);
		fileChooser = ChooserFactory.getInstance().getChooser("maven");
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Bytecode Location - " + BytecodeSource.MAVEN.getLabel();
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#getDescription()
	 */
	@Override
	public String getDescription() {
		return "Specify the root pom.xml file for your project.";
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#load(java.lang.Object)
	 */
	@Override
	public void load(Object o) {
		doLoad(o);
	}

	@Override
	protected void doLoad(Object o) {
		JavaProjectConfig config = (JavaProjectConfig)o;
		// With a stored root file, the pom is parsed again on a new thread; without one, the panel
		// is cleared and the classpath table emptied.
		if (config.getRootFile() != null) {
			pomFile = new File(config.getRootFile());
			pomPathField.setText(pomFile.getAbsolutePath());
			try {
				// This thread sets no busy indicator and shows no dialog. A parse error is only
				// logged, and mavenTargets and projectModel keep the values they had before.
				new Thread() {
					@Override
					public void run() {
						DefaultProjectLoader loader = new DefaultProjectLoader();
						try {
							loader.load(pomFile);
							mavenTargets = loader.getClassPath();
							projectModel = loader.getSourceSet();
							refreshTargetList();
						}
						catch (Exception e) {
							HeadwayLogger.warning("Error in parsing root pom : " + pomFile.getAbsolutePath());
						}
						// Runs after both success and failure, so the details and statistics tabs
						// show whatever the loader holds even when parsing threw.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								detailsPanel.setProjects(loader.getProjects());
								statisticsPanel.setPackagingEntries(loader.getPackagingEntries());
							}
						});
					}
				}.start();
			}
			catch (Exception e) {
				HeadwayLogger.info(" could not start the parser thread.");
			}
		}
		else {
			pomFile = null;
			pomPathField.setText("");
			refreshTargetList();
		}
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		// Null means the page is valid. A path that no longer exists on disk is reported
		// separately from no path at all.
		if (pomFile == null)
			return "Specify the file";
		else if (!pomFile.exists())
			return "Invalid file";
		else return null;
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#save(java.lang.Object)
	 */
	@Override
	public boolean save(Object o) {
		JavaProjectConfig config = (JavaProjectConfig)o;
		// Without a pom file, nothing is written and the result is false. With one, mavenTargets
		// or projectModel can still be null while the background parse is running.
		if (pomFile != null) {
			config.setJarTransformation(true);
			config.setRootFile(pomFile);
			config.setClassPath(mavenTargets);
			config.setSourceSet(projectModel);
			return true;
		}
		else return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		/**
		 * open file chooser & allow the user to choose a root xml.  
		 */
		fileChooser.reset();
		// The chooser is reset first and then configured again on each use: the filter limits
		// choices to pom.xml files, and files-only selection rules out directories.
		fileChooser.setFileFilter(pomFilter);
		fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.showDialog(this, "Select pom file");
		// If the chooser returns null, pomFile is cleared and no parse starts, even if a file had
		// been chosen before.
		pomFile = fileChooser.getSelectedFile();
		if (pomFile != null) {
			pomPathField.setText(pomFile.getAbsolutePath());
			parseThread = new Thread(new Runnable(){
				public void run() {
					DefaultProjectLoader loader = new DefaultProjectLoader();
					try {
						// The wizard may have no progress indicator, so each use is guarded. The
						// finally block turns busy off after both success and failure.
						if (wizard.getProgress() != null)
							wizard.getProgress().setBusy(true);
						loader.load(pomFile);
						mavenTargets = loader.getClassPath();
						projects = loader.getProjects();
						// These tab updates are queued before projectModel is assigned; they read
						// only projects and the loader.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								detailsPanel.setProjects(projects);
								statisticsPanel.setPackagingEntries(loader.getPackagingEntries());
							}
						});
						projectModel = loader.getSourceSet();
					}
					catch (Exception e) {
						e.printStackTrace(System.err);
						HeadwayLogger.warning("Error in parsing pom file. " + pomFile);
						// Clearing both fields on failure triggers the error dialog below and
						// makes save return false.
						mavenTargets = null;
						pomFile = null;
					}
					finally {
						if (wizard.getProgress() != null)
							wizard.getProgress().setBusy(false);
					}
					// Runs on the parse thread. refreshTargetList builds the model here and passes
					// only the setModel call to the event thread.
					refreshTargetList();
					refreshState();
					// A null pomFile here means parsing threw. A successful parse with a null
					// classpath gets a softer message suggesting the project is not built yet.
					if (pomFile == null)
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(PomSelectionPanel.this, 
										"Selected file doesn't seem to be a valid Maven file. Please try again.",
										"Pom Error", JOptionPane.ERROR_MESSAGE);
							}
						});
					else if (mavenTargets == null)
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(PomSelectionPanel.this, 
										"No targets found for this Maven file. Has this project been built yet?",
										"Pom Warning", JOptionPane.INFORMATION_MESSAGE);
							}
						});
				}
			});
			parseThread.start();
		}
	}
	
	/**
	 * Displays the classpath entries of the parsed pom in the classpath table.
	 */
	private void refreshTargetList() {
		// Each call builds a new one-column model from the current mavenTargets entries, in array
		// order. A null classpath yields an empty list.
		ItemTableModel model = new ItemTableModel(false);
		model.addColumn(new FilesColumn());
		List l = new ArrayList();
		for (int i = 0; (mavenTargets != null) && (i < mavenTargets.getEntries().length); i++)
			l.add(mavenTargets.getEntries()[i]);
		model.setItems(l);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Only the model swap runs on the event thread, because the background parse
				// threads also call this method.
				classpathView.setModel(model);
			}
		});
	}
	
	private class FilesColumn extends ItemColumn {
		
		public FilesColumn() {
			super.setTitle("Files");
			super.setColumnClass(String.class);
			super.setWidth(250);
		}
		
		@Override
		public Object getValue(Object o) {
			return o;
		}
	}
	
	static class PomFileFilter extends FileFilter {

		/* (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File f) {
			// Directories pass so the user can browse into them. A file matches only when its name
			// is pom.xml ignoring case: POM.XML passes, but parent-pom.xml does not.
			if (f.isDirectory())
				return true;
			else 
				return f.getName().toLowerCase().equals("pom.xml");
		}

		/* (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			return "Select the pom.xml file in local project";
		}
	}
}
