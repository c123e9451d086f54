/*
 * A wizard page where the user picks the root pom.xml files of a Maven project. It also shows what
 * loading them produced, in four tabs: the root poms, the merged classpath, project details and
 * packaging statistics. Each pom is parsed by a DefaultProjectLoader on a new background thread.
 * The thread merges the results into the panel's shared classpath, source set and lists while
 * holding the panel's monitor. refreshViews then hands the current state to the tabs on the Swing
 * event thread, and apply copies the poms, classpath and source set into a JavaProjectConfig.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.classpath.ClassPath;
import com.miretra.maven.pom.DefaultProjectLoader;
import com.miretra.depgraph.ClasspathType;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.SourceSet;
import com.miretra.widgets.dialogs.ChooserFactory;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.panels.ButtonBarBuilder;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PomLocationPanel extends WizardPage {
  /**
   * Lists the chosen root poms in the first tab; remove-selected asks it to drop its selected rows
   * from rootPomFiles.
   */
  private FileSelectionPanel rootPomsPanel = new FileSelectionPanel();

  /**
   * Declared as an ArrayList so that clone() can give a shallow copy, which the loader thread and
   * the config use.
   */
  private ArrayList rootPomFiles = new ArrayList();
  private List pendingFiles = new ArrayList();
  private List classFiles = new ArrayList();
  private List statisticsData = new ArrayList();
  protected static final PomSelectionPanel.PomFileFilter pomFileFilter = new PomSelectionPanel.PomFileFilter();
  protected JButton browseButton = new JButton("Browse");
  private JLabel heading = new JLabel(
      "<html><b>The following were found in the Maven project:</b></html>"
  );
  private JTextField pathField = new JTextField();
  /**
   * Stays null until the first pom loads; that pom's classpath object then becomes the shared one,
   * and the entries of later poms are added to it.
   */
  protected ClassPath classpath = null;
  private SourceSet sourceSet = null;
  protected JTabbedPane tabs = new JTabbedPane();
  private DetailsPanel detailsPanel = new DetailsPanel();
  private StatisticsPanel statisticsPanel = new StatisticsPanel();
  private ClassPathListPanel classpathPanel = new ClassPathListPanel();

  private AddRootPomAction addAction = new AddRootPomAction();
  private RemoveSelectedAction removeAction = new RemoveSelectedAction();
  private ClearAllAction clearAction = new ClearAllAction();

  
  public PomLocationPanel() {
    this(false);
  }
  
  public PomLocationPanel(boolean isDirty) {
    super(isDirty);
    setLayout(new BorderLayout());
    tabs.add("Root Poms", rootPomsPanel);
    tabs.setSelectedComponent(rootPomsPanel);
    tabs.add("Classpath", classpathPanel);
    tabs.add("Details", detailsPanel);
    tabs.add("Statistics", statisticsPanel);

    add(tabs, BorderLayout.CENTER);

    add(
        ButtonBarBuilder.build(new JButton[] {new JButton(addAction), new JButton(removeAction), new JButton(clearAction)}),
        BorderLayout.EAST
    );
  }

  @Override
  public String getTitle() {
    return "Bytecode Location - " + ClasspathType.MAVEN.getLabel();
  }

  @Override
  public String getDescription() {
    return "Specify the root pom.xml file for your project.";
  }

  @Override
  public void load(Object object) {
    final JavaProjectConfig config = (JavaProjectConfig) object;
    // A config with a non-empty list of root files has every pom reloaded in the background.
    // Otherwise a single root file path is wrapped as a list, stored back on the config and passed
    // to reload.
    if (config.getRootFiles() != null && config.getRootFiles().size() > 0) {
      for (File pomFile : (List<File>) config.getRootFiles()) {
        rootPomFiles.add(pomFile);
      }
      // The thread iterates this snapshot rather than rootPomFiles, so adding or removing poms on
      // the event thread while it runs cannot disturb the loop.
      final ArrayList<File> loadedPoms = (ArrayList<File>) rootPomFiles.clone();
      new Thread() {
        @Override
        public void run() {
          for (File pomFile : loadedPoms) {
            try {
              DefaultProjectLoader loader = new DefaultProjectLoader();
              loader.load(pomFile);
              ClassPath current = loader.getClassPath();
              // Uses the same monitor as the add-pom thread, so two loads running at once cannot
              // interleave their merges into classpath, sourceSet and the lists.
              synchronized (PomLocationPanel.this) {
              if (classpath == null) {
                classpath = current;
              } else {
                for (int i = 0; i < current.getEntryCount(); ++i) {
                  classpath.addEntry((Object) current.getEntry(i));
                }
              }
              statisticsData.addAll(loader.getPackagingEntries());
              classFiles.addAll(loader.getProjects());
              if (sourceSet == null) {
                sourceSet = loader.getSourceSet();
              } else {
                sourceSet.addSources(loader.getSourceSet().getSources());
              }
              }
            } catch (Exception e) {
            }
          }
          // Called once, after every pom has been tried, so the tabs show everything that loaded.
          refreshViews();
        }
      }.start();
    } else if (config.getRootFile() != null) {
      File rootPom = new File(config.getRootFile());
      rootPomFiles.add(rootPom);
      config.setRootFiles((ArrayList) rootPomFiles.clone());
      reload(config);
    }

  }

  @Override
  public String getValidationError() {
    if (rootPomFiles == null || rootPomFiles.size() <= 0) {
      return "To analyse code at least one root pom must be added.";
    }
    return null;
  }

  @Override
  public boolean apply(Object object) {
    JavaProjectConfig config = (JavaProjectConfig) object;
    // With no root poms nothing is written to the config and false is returned.
    if (rootPomFiles.size() > 0) {
      config.setJarTransformation(true);
      config.setRootFiles((ArrayList) rootPomFiles.clone());
      config.setClassPath(classpath);
      config.setSourceSet(sourceSet);
      return true;
    }

    return false;
  }

  private void refreshViews() {
    // The callers are worker threads as well as the event thread, so the Swing components are only
    // updated through invokeLater.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        rootPomsPanel.setFiles(rootPomFiles);
        detailsPanel.setItems(classFiles);
        statisticsPanel.setResults(statisticsData);
        classpathPanel.setClassPath(classpath);
      }
    });
  }

  /**
   * Actions tied to the Root Poms tab report themselves enabled only while that tab is selected.
   */
  abstract class RootPomAction extends AbstractAction {
    public RootPomAction(String label) {
      super(label);
    }

    @Override
    public boolean isEnabled() {
      return tabs.getSelectedComponent().equals(rootPomsPanel);
    }
  }

  /**
   * This action extends AbstractAction directly, so its enabled state does not depend on the
   * selected tab.
   */
  class ClearAllAction extends AbstractAction {
    public ClearAllAction() {
      super("Clear all");
    }

    public void actionPerformed(ActionEvent event) {
      rootPomFiles.clear();
      classFiles.clear();
      statisticsData.clear();
      // An empty ClassPath, rather than null, means the next pom loaded merges its entries into
      // this object instead of adopting its own. The source set is nulled, so the next loader's
      // set is taken as it is.
      classpath = ClassPath.createEmpty();
      sourceSet = null;
      refreshViews();
      PomLocationPanel.this.updateState();
    }
  }

  class RemoveSelectedAction extends RootPomAction {
    public RemoveSelectedAction() {
      super("Remove selected");
    }

    public void actionPerformed(ActionEvent event) {
      // Only rootPomFiles is changed; the merged classpath, source set, details and statistics
      // keep what the removed pom added.
      rootPomsPanel.removeSelected(rootPomFiles);
      refreshViews();
    }
  }

  class AddRootPomAction extends RootPomAction {
    protected FileChooser chooser;
    protected File selectedPom = null;

    public AddRootPomAction() {
      super("Add root pom");
      // The "maven" chooser is fetched once and reused; reset clears it before each showing.
      chooser = ChooserFactory.getInstance().getChooser("maven");
    }

    public void actionPerformed(ActionEvent event) {
      chooser.reset();
      chooser.setFilter(pomFileFilter);
      chooser.setMode(0);
      chooser.showDialog(PomLocationPanel.this, "Select pom file");

      final File pom = chooser.getSelectedFile();
      selectedPom = pom;

      // A null selection or a pom already in the list (by File.equals) starts no thread.
      if (selectedPom != null && !rootPomFiles.contains(selectedPom)) {
        new Thread() {
          @Override
          public void run() {
            try {
              DefaultProjectLoader loader = new DefaultProjectLoader();
              // If load throws, the pom is never added, a warning is logged and selectedPom is
              // cleared.
              loader.load(pom);

              synchronized (PomLocationPanel.this) {
              rootPomFiles.add(pom);

              ClassPath current = loader.getClassPath();
              if (classpath == null) {
                classpath = current;
              } else {
                for (int i = 0; i < current.getEntryCount(); ++i) {
                  classpath.addEntry((Object) current.getEntry(i));
                }
              }
              statisticsData.addAll(loader.getPackagingEntries());
              classFiles.addAll(loader.getProjects());
              // Runs while still holding the lock and before the source set merge; the tab update
              // itself happens later on the event thread.
              refreshViews();

              if (sourceSet == null) {
                sourceSet = loader.getSourceSet();
              } else {
                sourceSet.addSources(loader.getSourceSet().getSources());
              }
              }

            } catch (Exception e) {
              HeadwayLogger.warning("Error in parsing pom file. " + pom);
              selectedPom = null;
            }
            // Runs whether the load succeeded or failed, so the wizard re-checks its state after
            // every attempt.
            PomLocationPanel.this.updateState();
          }
        }.start();
      }
    }
  }
}
