/*
 * Main frame: a vertical split with the diagram panel on top and tabs for violations, offenders
 * and actions below, plus Browse, Refresh and Close buttons. The directory field is shared state:
 * BrowseListener writes it, and refresh pushes it to the title and to every panel. The panels must
 * exist before refresh runs, so the constructor builds them first. Closing the window or pressing
 * Close ends the JVM.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.brands.Branding;
import com.miretra.util.ResourceUtils;
import com.miretra.widgets.icons.IconRegistry;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class BuildDataWindow extends JFrame {

  private String title;
  /**
   * Package-visible so BrowseListener can replace it; while it is null, the title shows "null"
   * after the prefix.
   */
  String directory = null;

  private IconRegistry imageFactory = null;

  private DiagramPanel diagramPanel;
  private ViolationsPanel violationsPanel;
  private OffendersPanel offendersPanel;
  private BuildActionsPanel actionsPanel;

  public BuildDataWindow(String title, String dir) {
    super();
    this.title = title;
    this.directory = dir;

    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // On closing, WindowCloseListener logs a message and calls System.exit itself.
    this.addWindowListener(new WindowCloseListener(this));
    getContentPane().setLayout(new BorderLayout());
    // Because the registry is set here, the lazy branch in getImageFactory is not needed for the
    // button icons below.
    imageFactory = new ImageSourceImpl(ResourceUtils.getResource("/images/"));
	this.setIconImage(imageFactory.lookup(Branding.getBrand().getSmallLogoPath("java")).getImageIcon(false).getImage());
	
    // In a vertical split, the left component is the top pane and the right component is the
    // bottom pane.
    JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    getContentPane().add(splitter, BorderLayout.CENTER);

    // create all the views
    initDiagramPane(splitter);
    initTabs(splitter);

    // refresh dereferences all four panels, so it must follow initDiagramPane and initTabs;
    // running it before setVisible means the first display already holds data.
    refresh();
    
    // controls
    JPanel controlPanel = new JPanel(new FlowLayout());
    //
    JButton browseButton = new JButton("Browse",
        getImageFactory().lookup("folder.gif").getIcon());
    browseButton.setToolTipText("Select a new data directory");
    // The buttons use mouse listeners rather than action listeners, so only a mouse click triggers
    // them, not keyboard activation.
    browseButton.addMouseListener(new BrowseListener(this));
    browseButton.setMargin(new Insets(2, 2, 2, 2));
    controlPanel.add(browseButton);
    //
    JButton refreshButton = new JButton("Refresh", getImageFactory().lookup(
        "refresh.gif").getIcon());
    refreshButton.setToolTipText("Update diagrams");
    refreshButton.addMouseListener(new RefreshListener(this));
    refreshButton.setMargin(new Insets(2, 2, 2, 2));
    controlPanel.add(refreshButton);
    //
    JButton exitButton = new JButton("Close", getImageFactory().lookup("stop.gif")
        .getIcon());
    exitButton.setToolTipText("Close this window");
    exitButton.addMouseListener(new ExitListener(this));
    //
    exitButton.setMargin(new Insets(2, 2, 2, 2));
    controlPanel.add(exitButton);
    //
    getContentPane().add(controlPanel, BorderLayout.SOUTH);

    setSize(1200, 850);

    // set it to screen
    WindowUtils.placeOnScreen(this);

    // A resize weight of 0.66 gives the top diagram pane two thirds of any extra height when the
    // split is resized.
    splitter.setResizeWeight(0.66);
    setVisible(true);
  }

  final void refresh() {
    // The title is the constructor prefix followed by the directory, e.g. "... Visualization
    // (pilot): /tmp/out".
    this.setTitle(this.title + this.directory);

    // Each panel reloads from the same directory, so the title and all the views describe one data
    // set.
    diagramPanel.loadDiagrams(directory);
    violationsPanel.loadViolations(directory);
    offendersPanel.loadOffenders(directory);
    actionsPanel.loadActions(directory);
  }

  /*
   * Init the listed featured diagrams panel.
   */
  private void initDiagramPane(JSplitPane splitter) {
    this.diagramPanel = new DiagramPanel();
    splitter.setLeftComponent(diagramPanel);
  }

  /*
   * Init the tabs.
   */
  private void initTabs(JSplitPane splitter) {
    JTabbedPane tabPane = new JTabbedPane();
    splitter.setRightComponent(tabPane);
    //
    violationsPanel = new ViolationsPanel();
    tabPane.addTab("Violations", violationsPanel);
    //
    offendersPanel = new OffendersPanel();
    tabPane.addTab("XS Offenders", offendersPanel);
    //
    actionsPanel = new BuildActionsPanel();
    tabPane.addTab("Actions", actionsPanel);
  }

  /**
   * Builds the registry only if it is still null; the constructor already sets it.
   */
  protected IconRegistry getImageFactory() {
    if (imageFactory == null) {
      imageFactory = new ImageSourceImpl(ResourceUtils.getResource("/images/"));
    }
    return imageFactory;
  }
}
