/*
 * Hosts an IBuilder in a window the way an IDE would, driven by a .classpath file whose path is
 * given to the constructor. The constructor checks that file and lays out a toolbar, a status line
 * and a split pane with the builder's settings panel on the left. It then loads settings from the
 * file's directory, restores builder state and fills the right side. Toolbar buttons load, save
 * and compare settings, and start builds on a new thread with classpaths read from the same file.
 * As the builder's listener, the frame rebuilds the result tabs in runtimeRefreshed and echoes
 * clicks and highlights to the status label.
 */
package com.miretra.assemblies.plugin.simulator;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.ISettingsPanel;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.assemblies.plugin.java.JBuilderFactory;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.brands.Branding;
import com.miretra.util.AppSettings;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 <p>
 * Description: Frame that simulates how an IDE would host an IBuilder
 * instance: a settings panel, a toolbar to load, save and build, and the
 * result views supplied by the builder.
 **/
public class SimulatorFrame extends JFrame implements IBuilderListener,
    ILWStateListener, ILWModelListener {

  /**
   * Absolute path of the .classpath file. Its parent directory is where settings are loaded and
   * saved and where builder state is restored and stored.
   */
  File settingsFile = null;

  /**
   * Settings most recently returned by restoreSettings, or null after a PluginException. They are
   * passed to each build and serve as the baseline for the change check in the third toolbar
   * button.
   */
  UserSettings settings = null;

  JToolBar toolBar = new JToolBar();

  IconFactory iconLoader = null;

  JLabel statusLabel = new JLabel();

  /**
   * Result views from the latest refresh. The mouse listeners read these fields at click time, so
   * they ask the builder about whichever component is current. The first three are null when there
   * is no layering model.
   */
  JComponent problemsComponent, violationsComponent, offendersComponent,
      actionsComponent, diagramsComponent;

  ISettingsPanel settingsPanel = null;

  JSplitPane splitPane = null;

  /**
   * Created during field initialisation, before the constructor body runs, so addSettingsPanel and
   * restoreState can use it. The frame is passed in as the builder's listener.
   */
  IBuilder builder = JBuilderFactory.newJBuilder(this);

  public SimulatorFrame(String settingsFileLoc) throws Exception {

    this.setTitle(Branding.getBrand().getAppName() + " for Java: Plugin Simulator");

    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        System.out.println("Closing down ...");
        try {
          // Builder state goes to the same directory it was restored from at startup. A failure
          // exits with status 1 instead of 0.
          builder.saveState(settingsFile.getParent());
        } catch (Exception ee) {
          ee.printStackTrace();
          System.exit(1);
        }
        System.exit(0);
      }
    });
    this.setSize(1200, 850);
    this.setLocation(10, 10);
    this.getContentPane().setLayout(new BorderLayout());
    iconLoader = new CachingIconFactory(AppSettings.getResourceLocation("/images/"));
    this.setIconImage(iconLoader.getImage(
        Branding.getBrand().getSmallLogoPath()).getImageIcon(false)
        .getImage());

    settingsFile = new File(settingsFileLoc).getAbsoluteFile();
    // A missing path or a directory aborts construction before any UI is built or shown.
    if (!settingsFile.exists() || settingsFile.isDirectory())
      throw new FileNotFoundException(settingsFileLoc);

    buildToolBar();

    JPanel statusPanel = new JPanel();
    statusPanel.add(statusLabel);
    statusLabel.setHorizontalAlignment(SwingConstants.LEADING);
    this.getContentPane().add(statusPanel, BorderLayout.SOUTH);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.getContentPane().add(splitPane, BorderLayout.CENTER);

    // Must run before loadSettings, which calls restoreSettings on the settingsPanel set here.
    addSettingsPanel();

    this.loadSettings();

    this.setVisible(true);
    // Set after setVisible because a proportional divider location only takes effect once the
    // split pane has a size.
    splitPane.setDividerLocation(0.33);
    builder.restoreState(settingsFile.getParent());
    // Called directly with rebuilt set to true so the right side is populated at startup without
    // waiting for a build.
    runtimeRefreshed(builder, true);
  }

  private void addSettingsPanel() {
    JPanel settingsContainer = new JPanel(new BorderLayout());
    settingsPanel = builder.getSettingsPanel();
    settingsPanel.getComponent().setBorder(new TitledBorder("Settings ..."));
    settingsContainer.add(settingsPanel.getComponent(), BorderLayout.NORTH);
    splitPane.setLeftComponent(settingsContainer);
  }

  public void runtimeRefreshed(final IBuilder refreshBuilder,
      final boolean rebuilt) {
    // Deferred to the event thread, since builds run on a background thread and may report a
    // refresh from there.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        JTabbedPane rightPane = new JTabbedPane();
        // Diagrams and the problem and violation tables are requested only when the builder has at
        // least one layering model. Otherwise a placeholder label takes the Diagrams tab and the
        // related fields are cleared.
        if (refreshBuilder.getNumLayeringModels() > 0) {
          // have diagrams
          JSplitPane diagAndViolTablesPane = new JSplitPane(
              JSplitPane.VERTICAL_SPLIT);

          diagramsComponent = refreshBuilder.getDiagramsComponent(
              SimulatorFrame.this, SimulatorFrame.this);
          diagramsComponent.setBorder(new TitledBorder(
              "Architecture Diagrams"));
          diagAndViolTablesPane.setLeftComponent(diagramsComponent);

          violationsComponent = refreshBuilder
              .getViolationsTableComponent(new MouseInputAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                  LSRDependency d = (LSRDependency) refreshBuilder
                      .getFirstSelectedItem(violationsComponent);

                  // A double click and a single click give different messages. Nothing is shown
                  // when no item is selected. The selected item is cast to LSRDependency, so this
                  // table must hold those.
                  if (e.getClickCount() == 2 && d != null) {
                    showMessage("Double-clicked on: " + d.toString());
                  } else if (e.getClickCount() == 1 && d != null) {
                    showMessage("Selected: " + d.toString());
                  }
                }
              });

          problemsComponent = refreshBuilder
              .getProblemsTableComponent(new MouseInputAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                  LSRDependency d = (LSRDependency) refreshBuilder
                      .getFirstSelectedItem(problemsComponent);

                  if (e.getClickCount() == 2 && d != null) {
                    showMessage("Double-clicked on: " + d.toString());
                  } else if (e.getClickCount() == 1 && d != null) {
                    showMessage("Selected: " + d.toString());
                  }
                }
              });

          JTabbedPane violationTabbedPane = new JTabbedPane();
          violationTabbedPane.add("Problems", problemsComponent);
          violationTabbedPane.add("Violation Breakout", violationsComponent);
          violationTabbedPane.setIconAt(0, iconLoader.getImage(
              "overview.gif").getIcon());
          violationTabbedPane.setIconAt(1, iconLoader.getImage(
              Branding.getBrand().getSmallLogoPath()).getIcon());
          diagAndViolTablesPane.setRightComponent(violationTabbedPane);

          diagAndViolTablesPane.setDividerLocation(0.66);

          rightPane.add("Diagrams", diagAndViolTablesPane);

        } else {
          // no layering model

          diagramsComponent = null;
          violationsComponent = null;
          problemsComponent = null;

          JLabel noDataComponent = new JLabel("No data to display");
          noDataComponent.setHorizontalAlignment(SwingConstants.CENTER);
          noDataComponent.setVerticalAlignment(SwingConstants.CENTER);

          rightPane.add("Diagrams", noDataComponent);
        }

        // The offenders and actions tables are added in both cases. Their selections are
        // NavigatableItem objects, reported with their navigation path and type.
        offendersComponent = refreshBuilder
            .getOffendersTableComponent(new MouseInputAdapter() {
              @Override
              public void mouseClicked(MouseEvent e) {
                NavigatableItem ni = (NavigatableItem) refreshBuilder
                    .getFirstSelectedItem(offendersComponent);

                if (e.getClickCount() == 2 && ni != null) {
                  showMessage("Double-clicked on: "
                      + ni.getPathToNavigateTo() + " [" + ni.type
                      + "]");
                } else if (e.getClickCount() == 1 && ni != null) {
                  showMessage("Selected: " + ni.getPathToNavigateTo()
                      + " [" + ni.type + "]");
                }
              }
            });
        rightPane.add("XS Offenders", offendersComponent);

        actionsComponent = refreshBuilder
            .getActionsTableComponent(new MouseInputAdapter() {
              @Override
              public void mouseClicked(MouseEvent e) {
                NavigatableItem ni = (NavigatableItem) refreshBuilder
                    .getFirstSelectedItem(actionsComponent);

                if (e.getClickCount() == 2 && ni != null) {
                  showMessage("Double-clicked on: "
                      + ni.getPathToNavigateTo() + " [" + ni.type
                      + "]");
                } else if (e.getClickCount() == 1 && ni != null) {
                  showMessage("Selected: " + ni.getPathToNavigateTo()
                      + " [" + ni.type + "]");
                }
              }
            });
        rightPane.add("Actions", actionsComponent);

        // Tells the builder whether diagrams were shown and whether this refresh followed a
        // rebuild, after all its components have been placed in tabs.
        refreshBuilder.refreshGUIComponents(
            refreshBuilder.getNumLayeringModels() > 0, rebuilt);

        // A fresh tabbed pane replaces the old right component on each refresh. validate and
        // repaint make Swing lay out and draw the new content.
        splitPane.setRightComponent(rightPane);
        splitPane.validate();
        splitPane.repaint();
      }
    });
  }

  void loadSettings() {
    try {
      settings = settingsPanel.restoreSettings(settingsFile.getParentFile()
          .getAbsolutePath());
    } catch (PluginException pe) {
      showMessage(pe.getMessage());
      // Cleared so the next "Save/load & maybe build" treats the settings as changed.
      settings = null;
    }
  }

  void saveSettings() {
    try {
      settingsPanel.saveSettings(settingsFile.getParentFile()
          .getAbsolutePath());
    } catch (PluginException pe) {
      showMessage(pe.getMessage());
    }
  }

  private void startBuild(final boolean performRefresh) {
    // Runs off the event thread so the UI and the progress monitor stay responsive during the
    // build.
    new Thread(new Runnable() {
      public void run() {
        // Both classpaths are read from the .classpath file on each build: type 1 gives output
        // folders, type 3 gives output folders plus libraries.
        builder.build(settings, buildClasspath(1),
        // entries
            buildClasspath(3), // libEntries
            performRefresh, // perform Refresh
            new BuildProgressMonitor());
      }
    }).start();
  }

  public void diagramItemDoubleClicked(JComponent diagramComponent,
      List itemsSelected) {
    // do nothing for simulator
  }

  public void diagramItemSelected(JComponent diagramComponent,
      List itemsSelected) {
    // do nothing for simulator
  }

  /**
   * Of the diagram listener callbacks, only highlight and refresh do anything here. A null
   * highlight clears the status text.
   */
  public void diagramItemHighlighted(Object itemHighlighted) {
    showMessage(itemHighlighted != null ? itemHighlighted.toString() : "");
  }

  /**
   * A refresh request from the diagrams starts a background build with performRefresh set to true.
   */
  public void refreshHit(JComponent diagramComponent) {
    startBuild(true);
  }

  public void selectedDiagramChanged(JComponent component,
      List selectedDiagrams, List allDiagrams) {
    // do nothing for simulator
  }

  public void selectedDiagramLayoutChanged(List newLayout,
      List selectedLevelNumbers) {
    // do nothing for simulator
  }

  private void buildToolBar() {
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBorder(null);

    JButton loadSettings = new JButton("Load");
    loadSettings.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        loadSettings();
      }

    });
    toolBar.addSeparator();
    toolBar.add(loadSettings);

    JButton saveSettings = new JButton("Save/load");
    saveSettings.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        saveSettings();
        loadSettings();
      }

    });
    toolBar.addSeparator();
    toolBar.add(saveSettings);

    JButton saveSettingsAndBuild = new JButton("Save/load & maybe build");
    saveSettingsAndBuild.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {

        // Compared before saving, so the old baseline is set against the panel's current edits.
        // With no baseline (null settings) a build is forced.
        boolean settingsChanged = settings != null ? settings
            .isDifferent(settingsPanel.getSettings()) : true;

        // Save then load makes the settings field match what was just written, and that becomes
        // the next baseline.
        saveSettings();
        loadSettings();

        if (settingsChanged)
          // only perform build if settings have changed
          startBuild(false);
        else
          showMessage("Nothing has changed");
      }

    });
    toolBar.addSeparator();
    toolBar.add(saveSettingsAndBuild);

    JButton defaultSettings = new JButton("Default");
    defaultSettings.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        // Passes null to the panel; what null means is left to the panel's setToSettings.
        settingsPanel.setToSettings(null);
      }

    });
    toolBar.addSeparator();
    toolBar.add(defaultSettings);

    JButton buildIt = new JButton("Build");
    buildIt.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        // Refreshes the settings field through restoreSettings before building, so the build gets
        // the restored settings.
        loadSettings();
        startBuild(false);
      }

    });
    toolBar.addSeparator();
    toolBar.add(buildIt);

    this.getContentPane().add(toolBar, BorderLayout.NORTH);
  }

  void showMessage(String msg) {
    // A null message shows three spaces instead of clearing the label.
    if (msg != null)
      statusLabel.setText(msg);
    else
      statusLabel.setText("   ");
  }

  /**
   * Builds a path-separated list of entries read from the .classpath file:
   * 1 = output entries, 2 = source entries, 3 = output and library entries.
   */
  String buildClasspath(int entryType) {
    // The file is parsed again on each call. Any parse failure is rethrown unchecked and ends the
    // calling build thread.
    File f = settingsFile;
    SAXBuilder b = new SAXBuilder();
    Document cpXML = null;
    try {
      cpXML = b.build(f);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    Element classEntriesXML = cpXML.getRootElement();
    StringBuffer buf = new StringBuffer();
    Iterator it = classEntriesXML.getChildren().iterator();

    // <classpathentry kind="src" path="..."/>
    while (it.hasNext()) {
      Element e = (Element) it.next();
      // Output and source paths are made absolute under the file's directory, while library paths
      // are used as written. Example: /p/.classpath with output "bin" and lib "x.jar", type 3, on
      // a system whose separator is ':' gives "/p/bin:x.jar:".
      if (e.getAttributeValue("kind").equals("output")) {
        if (entryType == 1
            || entryType == 3)
          buf.append(
              settingsFile.getParentFile().getAbsolutePath() + "/"
                  + e.getAttributeValue("path")).append(
              File.pathSeparator);

      } else if (e.getAttributeValue("kind").equals("src")) {
        if (entryType == 2)
          buf.append(
              settingsFile.getParentFile().getAbsolutePath() + "/"
                  + e.getAttributeValue("path")).append(
              File.pathSeparator);
      } else if (e.getAttributeValue("kind").equals("lib")
          && entryType == 3) {
        buf.append(e.getAttributeValue("path")).append(File.pathSeparator);
      }

    }

    // Each entry, including the last, is followed by File.pathSeparator. No matching entries gives
    // an empty string.
    return buf.toString();
  }

  /**
   * Adapts Swing's ProgressMonitor to the builder's IRefreshMonitor. The constructor starts with a
   * 0..0 range until show supplies the real maximum.
   */
  class BuildProgressMonitor extends ProgressMonitor implements
      IRefreshMonitor {

    public BuildProgressMonitor() {
      super(SimulatorFrame.this, "Initializing ...", Branding
          .getBrand().getAppName(), 0, 0);
    }

    /**
     * Sets the range to 0..max and both popup delays to zero, so the dialog can appear on the
     * first progress update.
     */
    public void show(int max) {
      super.setMinimum(0);
      super.setMaximum(max);
      super.setNote("Parsing (" + max + " items) ...");
      super.setMillisToDecideToPopup(0);
      super.setMillisToPopup(0);
    }

    /**
     * These overrides pass straight through to ProgressMonitor unchanged.
     */
    @Override
    public void setProgress(int p) {
      super.setProgress(p);
    }

    @Override
    public boolean isCanceled() {
      return super.isCanceled();
    }

    @Override
    public void close() {
      super.close();
    }

  }

}
