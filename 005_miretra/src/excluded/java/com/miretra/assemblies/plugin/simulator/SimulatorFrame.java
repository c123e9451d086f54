/*
 * Hosts a builder from the Java builder factory in a window, so that its settings panel, diagrams
 * and result tables can be exercised against a project named by a .classpath file. The constructor
 * lays out the toolbar, status line and split pane. It restores settings and builder state from
 * the file's directory, then fills the right side through runtimeRefreshed; the frame also
 * registers itself as the listener of the builder it creates. Toolbar buttons load, save and
 * compare settings and start builds on a worker thread, whose class paths come from every
 * .classpath file found under the project directory. Closing the window saves builder state into
 * that same directory and exits.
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
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.icons.ResourceIconSource;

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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SimulatorFrame extends JFrame implements IBuilderListener, ILWStateListener, ILWModelListener {

  /**
   * Absolute path of the given .classpath file; its parent directory holds the saved settings and
   * builder state, and class-path scanning starts there.
   */
  File projectFile = null;
  JSplitPane splitPane = null;

  JToolBar toolBar = new JToolBar();
  IconSource iconFactory = null;

  JLabel statusLabel = new JLabel();
  /**
   * These are replaced on every refresh; the mouse handlers read them at click time, so they
   * always query the table currently shown.
   */
  JComponent problemsComponent;
  JComponent violationsComponent;
  JComponent offendersComponent;
  JComponent actionsComponent;
  JComponent diagramsComponent;

  ISettingsPanel settingsPanel = null;
  /**
   * Field initializers run before the constructor body, so the builder already exists when the
   * constructor asks it for the settings panel and state.
   */
  IBuilder builder = JBuilderFactory.newJBuilder(this);

  /**
   * Settings as last restored from disk; null after a failed restore, which the compare-and-build
   * button treats as changed.
   */
  UserSettings settings = null;

  public SimulatorFrame(String dotClassPathFile) throws Exception {

    setTitle(Branding.getBrand().getAppName() + " for Java: Plugin Simulator");
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        HeadwayLogger.info("Closing down ...");
        try {
          // On failure the stack trace is logged and the JVM exits with status 1 instead of 0.
          builder.saveState(projectFile.getParent());
        } catch (Exception exception) {
          HeadwayLogger.logStackTrace(exception);
          System.exit(1);
        }
        System.exit(0);
      }
    });

    setSize(1200, 850);
    setLocation(10, 10);

    getContentPane().setLayout(new BorderLayout());

    iconFactory = new ResourceIconSource(ResourceUtil.resourcePath("/images/"));

    setIconImage(
        iconFactory.lookup(Branding.getBrand().getSmallLogoPath())
            .toImageIcon(false)
            .getImage()
    );

    projectFile = new File(dotClassPathFile).getAbsoluteFile();

    // A missing path or a directory makes the constructor throw before the frame is shown; launch
    // then logs the exception.
    if (!projectFile.exists() || projectFile.isDirectory())
      throw new FileNotFoundException(dotClassPathFile);

    createToolBar();

    JPanel status = new JPanel();
    status.add(statusLabel);
    statusLabel.setHorizontalAlignment(SwingConstants.LEADING);
    getContentPane().add(status, BorderLayout.SOUTH);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    getContentPane().add(splitPane, BorderLayout.CENTER);

    // Needs splitPane from above, because the settings panel becomes its left component.
    createSettingsPanel();

    // Must follow createSettingsPanel, since restoring goes through settingsPanel.
    loadSettings();

    setVisible(true);

    // A proportional divider location only takes effect once the split pane has a size, hence
    // after setVisible.
    splitPane.setDividerLocation(0.33);

    builder.restoreState(projectFile.getParent());

    // Fills the right side once at startup from the restored state, flagged as a build.
    runtimeRefreshed(builder, true);

  }


  private void createSettingsPanel() {

    JPanel p1 = new JPanel(new BorderLayout());

    settingsPanel = builder.getSettingsPanel();

    settingsPanel.getComponent().setBorder(new TitledBorder("Settings ..."));
    p1.add(settingsPanel.getComponent(), BorderLayout.NORTH);

    splitPane.setLeftComponent(p1);

  }


  /**
   * Rebuilds the right-hand tabs from the builder's current results. The work is posted with
   * invokeLater, so it also runs on the event thread when called from the build thread. With at
   * least one layering model, the diagrams sit above a Problems/Violation Breakout tab pair; with
   * none, a placeholder is shown and the three related fields are cleared. Offenders and Actions
   * tabs are always added.
   */
  public void runtimeRefreshed(final IBuilder builder, final boolean isBuild) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        JTabbedPane leftTabs = new JTabbedPane();

        if (builder.getNumLayeringModels() > 0) {
          // splitPane: [ diagrams | [problems + violations ] ]

          JSplitPane diagramsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

          diagramsComponent = builder.getDiagramsComponent(SimulatorFrame.this, SimulatorFrame.this);
          diagramsComponent.setBorder(new TitledBorder("Architecture Diagrams"));

          diagramsSplitPane.setLeftComponent(diagramsComponent);

          violationsComponent = builder.getViolationsTableComponent(
              new MouseInputAdapter() {
                public void mouseClicked(MouseEvent e) {
                  LSRDependency ld = (LSRDependency) builder.getFirstSelectedItem(violationsComponent);
                  if (e.getClickCount() == 2 && ld != null) showMessage("Double-clicked on: " + ld.toString());
                  else if (e.getClickCount() == 1 && ld != null) showMessage("Selected: " + ld.toString());
                }
              }
          );

          problemsComponent = builder.getProblemsTableComponent(
              new MouseInputAdapter() {
                public void mouseClicked(MouseEvent e) {
                  LSRDependency ld = (LSRDependency) builder.getFirstSelectedItem(problemsComponent);
                  if (e.getClickCount() == 2 && ld != null) showMessage("Double-clicked on: " + ld.toString());
                  else if (e.getClickCount() == 1 && ld != null) showMessage("Selected: " + ld.toString());
                }
              }
          );

          JTabbedPane dependenciesPane = new JTabbedPane();
          dependenciesPane.add("Problems", problemsComponent);
          dependenciesPane.add("Violation Breakout", violationsComponent);
          // Tab indices 0 and 1 match the order in which the two tables were added above.
          dependenciesPane.setIconAt(0, iconFactory.lookup("overview.gif").toIcon());
          dependenciesPane.setIconAt(1, iconFactory.lookup(Branding.getBrand().getSmallLogoPath()).toIcon());

          diagramsSplitPane.setRightComponent(dependenciesPane);
          diagramsSplitPane.setDividerLocation(0.66);

          leftTabs.add("Diagrams", diagramsSplitPane);

        } else {

          diagramsComponent = null;
          violationsComponent = null;
          problemsComponent = null;

          JLabel placeHolder = new JLabel("No data to display");
          placeHolder.setHorizontalAlignment(JLabel.CENTER);
          placeHolder.setVerticalAlignment(JLabel.CENTER);

          leftTabs.add("Diagrams", placeHolder);
        }


        JComponent offendersTable = builder.getOffendersTableComponent(
            new MouseInputAdapter() {
              public void mouseClicked(MouseEvent e) {
                NavigatableItem ni = (NavigatableItem) builder.getFirstSelectedItem(offendersComponent);
                if (e.getClickCount() == 2 && ni != null)
                  showMessage("Double-clicked on: " + ni.getPathToNavigateTo() + " [" + ni.type + "]");
                else if (e.getClickCount() == 1 && ni != null)
                  showMessage("Selected: " + ni.getPathToNavigateTo() + " [" + ni.type + "]");
              }
            }
        );

        leftTabs.add("XS Offenders", offendersTable);
        // The handler reads this field when clicked, so assigning it after creating the table is
        // enough.
        offendersComponent = offendersTable;


        actionsComponent = builder.getActionsTableComponent(
            new MouseInputAdapter() {
              public void mouseClicked(MouseEvent e) {
                NavigatableItem ni = (NavigatableItem) builder.getFirstSelectedItem(actionsComponent);
                if (e.getClickCount() == 2 && ni != null)
                  showMessage("Double-clicked on: " + ni.getPathToNavigateTo() + " [" + ni.type + "]");
                else if (e.getClickCount() == 1 && ni != null)
                  showMessage("Selected: " + ni.getPathToNavigateTo() + " [" + ni.type + "]");
              }
            }
        );

        leftTabs.add("Actions", actionsComponent);


        // Tells the builder whether diagrams were built and whether this refresh follows a build.
        builder.refreshGUIComponents(builder.getNumLayeringModels() > 0, isBuild);

        splitPane.setRightComponent(leftTabs);

        // The right component is swapped while the frame is visible, so the layout must be
        // revalidated and redrawn.
        splitPane.validate();
        splitPane.repaint();

      }
    });
  }


  /**
   * Reads settings stored in the .classpath file's directory; a PluginException is shown in the
   * status line and leaves settings null.
   */
  void loadSettings() {
    try {
      settings = settingsPanel.restoreSettings(projectFile.getParentFile().getAbsolutePath());
    } catch (PluginException e) {
      showMessage(e.getMessage());
      settings = null;
    }
  }

  /**
   * Writes the panel's current settings to the same directory; a failure is only reported in the
   * status line.
   */
  void saveSettings() {
    try {
      settingsPanel.saveSettings(projectFile.getParentFile().getAbsolutePath());
    } catch (PluginException e) {
      showMessage(e.getMessage());
    }
  }

  /**
   * Runs the build on a new thread so the event thread stays responsive. getClasspath(1) supplies
   * output folders, and getClasspath(3) supplies output folders plus libraries. The settings field
   * is read when the thread starts, not when this method is called.
   */
  private void build(final boolean populateArchitectureDiagrams) {
    new Thread(
        new Runnable() {
          public void run() {
            builder.build(settings, getClasspath(1), getClasspath(3), populateArchitectureDiagrams, new BuildProgressMonitor());
          }
        }
    ).start();
  }

  public void diagramItemDoubleClicked(JComponent view, List path, Object id, boolean isDoubleClick) {
  }

  public void diagramItemSelected(JComponent view, List path) {
  }

  public void diagramItemHighlighted(Object data) {
    // A null highlight clears the status line to an empty string.
    showMessage(data != null ? data.toString() : "");
  }

  public void refreshHit(JComponent view) {
    // A refresh from a diagram rebuilds with architecture diagrams populated; the toolbar builds
    // pass false.
    build(true);
  }

  public void selectedDiagramChanged(JComponent view, List viewPath, List nodePath) {
  }

  public void selectedDiagramLayoutChanged(List viewPath, List nodePath) {
  }


  /**
   * Adds five buttons to the top of the frame, each preceded by a separator.
   */
  private void createToolBar() {
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBorder(null);

    JButton loadButton = new JButton("Load");
    loadButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            loadSettings();
          }
        }
    );

    toolBar.addSeparator();
    toolBar.add(loadButton);


    JButton saveLoadButton = new JButton("Save/load");
    saveLoadButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            saveSettings();
            loadSettings();
          }
        }
    );

    toolBar.addSeparator();
    toolBar.add(saveLoadButton);


    JButton saveLoadAndMaybeBuild = new JButton("Save/load & maybe build");
    saveLoadAndMaybeBuild.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The comparison must happen before save/load, because afterwards the stored settings
            // would match the panel. With settings null, for example after a failed restore, a
            // build always runs.
            boolean isDifferent = settings != null
                ? settings.isDifferent(settingsPanel.getSettings())
                : true;
            saveSettings();
            loadSettings();
            if (isDifferent) {
              build(false);
            } else {
              showMessage("Nothing has changed");
            }
          }
        }
    );

    toolBar.addSeparator();
    toolBar.add(saveLoadAndMaybeBuild);


    JButton defaultButton = new JButton("Default");
    defaultButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // This only changes the panel; nothing reaches disk until a save button is used.
            settingsPanel.setToSettings(null);
          }
        }
    );

    toolBar.addSeparator();
    toolBar.add(defaultButton);

    JButton buildButton = new JButton("Build");
    buildButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The build uses the settings last saved to disk, not unsaved edits in the panel.
            loadSettings();
            build(false);
          }
        }
    );

    toolBar.addSeparator();
    toolBar.add(buildButton);

    getContentPane().add(toolBar, BorderLayout.NORTH);
  }


  void showMessage(String text) {
    // Null shows three spaces rather than an empty label.
    if (text != null) {
      statusLabel.setText(text);
    } else {
      statusLabel.setText("   ");
    }
  }

  /**
   * categoriesNeeded selects the entries: 1 gives output folders, 2 gives source folders, and 3
   * gives output folders plus libraries. Any other value yields an empty string.
   */
  String getClasspath(int categoriesNeeded) {
    StringBuffer allClassPaths = new StringBuffer();
    collectClasspaths(projectFile.getParentFile(), categoriesNeeded, allClassPaths);
    return allClassPaths.toString();
  }

  /**
   * Depth first: this directory's .classpath is appended before its subdirectories are visited, in
   * listFiles order. For example, with category 3, root/.classpath holding output "bin" and lib
   * "x.jar", and root/sub/.classpath holding output "out", the result is
   * "/root/bin:x.jar:/root/sub/out:" on a system using ':' as separator.
   */
  void collectClasspaths(File dir, int categoriesNeeded, StringBuffer allClassPaths) {
    File dot = new File(dir, ".classpath");

    if (dot.exists())
      allClassPaths.append(readClasspathFile(dot, categoriesNeeded));

    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory())
        collectClasspaths(files[i], categoriesNeeded, allClassPaths);
    }
  }

  String readClasspathFile(File dotClassPathFile, int categoriesNeeded) {
    SAXBuilder saxBuilder = new SAXBuilder();
    // do not resolve external entities or DTDs
    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = null;

    try {
      // Parse errors become an unchecked RuntimeException, which ends getClasspath and, inside
      // build, the worker thread.
      doc = saxBuilder.build(dotClassPathFile);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    Element root = doc.getRootElement();

    StringBuffer sb = new StringBuffer();

    // Each child's kind attribute decides its handling. Output and src paths are prefixed with
    // this file's directory and "/", while lib paths are appended exactly as written. Every
    // appended entry ends with File.pathSeparator, and elements of any other kind are ignored.
    List l = root.getChildren();
    for (Iterator i = l.iterator(); i.hasNext();) {
      Element e = (Element) i.next();

      if (e.getAttributeValue("kind").equals("output")) {
        if (categoriesNeeded == 1 || categoriesNeeded == 3)
          sb.append(dotClassPathFile.getParentFile().getAbsolutePath() + "/" + e.getAttributeValue("path")).append(File.pathSeparator);
      } else if (e.getAttributeValue("kind").equals("src")) {
        if (categoriesNeeded == 2)
          sb.append(dotClassPathFile.getParentFile().getAbsolutePath() + "/" + e.getAttributeValue("path")).append(File.pathSeparator);
      } else if (e.getAttributeValue("kind").equals("lib")) {
        if (categoriesNeeded == 3)
          sb.append(e.getAttributeValue("path")).append(File.pathSeparator);
      }
    }

    return sb.toString();
  }


  public void renameCell(Object userObject) {
  }


  /**
   * Adapts a Swing ProgressMonitor to the builder's refresh-monitor callbacks. It starts with a
   * 0..0 range until show supplies the element count.
   */
  class BuildProgressMonitor extends ProgressMonitor implements IRefreshMonitor {

    public BuildProgressMonitor() {
      super(SimulatorFrame.this, "Initializing ...", Branding.getBrand().getAppName(), 0, 0);
    }

    /**
     * Zero delays let the dialog pop up on the first progress update instead of after Swing's
     * default waits.
     */
    public void show(int elements) {
      super.setMinimum(0);
      super.setMaximum(elements);
      super.setNote("Parsing (" + elements + " items) ...");
      super.setMillisToDecideToPopup(0);
      super.setMillisToPopup(0);
    }

    public void setProgress(int done) {
      super.setProgress(done);
    }

    public boolean isCanceled() {
      return super.isCanceled();
    }

    public void close() {
      super.close();
    }
  }

}
