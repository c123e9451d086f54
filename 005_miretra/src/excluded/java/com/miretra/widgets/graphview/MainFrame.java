/*
 * Runs a standalone graph viewer window with a dependency matrix on the left and item and
 * dependency tabs on the right, both bound to one DisplayState. A toolbar holds the file-open
 * action and an auto-partition toggle, and an options menu switches three highlight options. Once
 * the frame is shown, it clears the graph and loads one built by RandomGraphBuilder.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.RandomGraphBuilder;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.DeferredSplitPane;
import com.miretra.widgets.SeparatorLabelRenderer;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.HighlightOptionItem;
import com.miretra.widgets.controller.XmlFileActions;
import com.miretra.widgets.layout.ViewContext;
import com.miretra.widgets.p.MatrixCellRenderer;
import com.miretra.widgets.panel.StackedPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame {
  static {
    // Runs once when the class loads, so the look and feel is in place before any component of the
    // frame is created.
    SwingUtil.useDefaultLookAndFeel();
  }
  private Partitioner selection;
  public MainFrame() {
    setSize(1200, 600);
    SwingUtil.centerOnScreen(this);
    // Keeps the centred horizontal position but moves the top edge to 100 pixels.
    setLocation(getLocation().x, 100);
    setTitle("Graph Viewer Test App");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    DisplayState controller = new DisplayState();
    Component matrixPanel = createMatrixPanel(controller);
    Component detailPanel = createDetailPanel(controller);
    JSplitPane center = new DeferredSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    center.setDividerLocation(800);
    center.setLeftComponent(matrixPanel);
    center.setRightComponent(detailPanel);    
    XmlFileActions actions = new XmlFileActions(controller, this);
    // This only sets the folder where the open dialog starts browsing.
    actions.getFileChooser().setCurrentDirectory(new File("c:/xml"));    
    JMenuBar toolMenu = new JMenuBar();
    JMenu menu = new JMenu("Options");
    toolMenu.add(menu);
    // Each item binds one highlight option index of the shared controller to a menu entry.
    new HighlightOptionItem(controller, 0).createMenuItem(menu, "Show edge counts");
    new HighlightOptionItem(controller, 1).createMenuItem(menu, "Highlight feedback edges");
    new HighlightOptionItem(controller, 2).createMenuItem(menu, "Highlight references on selection");    
    final JToggleButton autopartition = new JToggleButton("Auto-partition");
    autopartition.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // When the toggle is on, the controller's selection model becomes the partitioner, and
        // when it is off, null is used. The choice is pushed to the current view if there is one
        // and is kept in the field for the load below.
        selection = autopartition.isSelected()?controller.getSelectionModel():null;
        if(controller.getCurrentView()!=null) {
          controller.getCurrentView().setSelectionModel(selection);
        }
      }
    });
    // setSelected() does not fire action listeners, so the selection field is set here to match the
    // button before the graph is loaded below.
    autopartition.setSelected(true);    
    selection = controller.getSelectionModel();
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(actions.createOpenItem());
    toolbar.add(autopartition);
    
    JPanel header = new JPanel(new BorderLayout());
    header.add(toolbar, BorderLayout.WEST);
    header.add(toolMenu, BorderLayout.EAST);
    
    JPanel content = new JPanel(new BorderLayout());
    content.add(header, BorderLayout.NORTH);
    content.add(center, BorderLayout.CENTER);
    setContentPane(content);
    validate();
    repaint();
    setVisible(true);
    
    String file1 = "c:/xml/cva-classes.xml";
    String file2 = "c:/xml/small-cluster.xml";
    // The graph is cleared first, then a RandomGraphBuilder graph is set together with file2 and
    // the current partitioner; any exception is logged and the window stays open.
    controller.setGraph((Graph2) null);
    try {
      controller.setGraph(new RandomGraphBuilder().generate(50, 75, 99L), file2, selection);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }
  }
  /**
   * Stacks a ViewContext component with a summary label and that context's panel.
   */
  private Component createLeftPanel(DisplayState controller) {
    ViewContext panel = new ViewContext(controller, 1, false);
    panel.setPanelSize(false, 300);
    panel.setPanelSize(true, 500);
    StackedPanel data = new StackedPanel();
    data.add(panel.getComponent());
    data.add(new SummaryLabel(controller), 2);
    data.add(panel.getPanel(), 1);
    return data;
  }
  /**
   * One renderer, which splits labels at dots, serves both the column and row tables. Labels are
   * rotated and the pane fits itself, then MatrixPanel adds the footer controls.
   */
  private Component createMatrixPanel(DisplayState controller) {
    GraphController view = new GraphController(controller);
    SeparatorLabelRenderer labels = new SeparatorLabelRenderer();
    labels.setSeparator(new Character('.'));
    MatrixCellRenderer matrixDecorator = new MatrixCellRenderer();
    matrixDecorator.setDecorator(labels);
    view.getEditor().getColumnTable().setMatrixRenderer(matrixDecorator);
    view.getEditor().getRowTable().setMatrixRenderer(matrixDecorator);
    view.getEditor().getColumnTable().setRotatedLabels(true);
    view.getEditor().getRowTable().setRotatedLabels(true);
    view.getView().setAutoFit(true);
    return new MatrixPanel(view);
  }
  private Component createDetailPanel(DisplayState controller) {
    // With standard tabs this creates the Items and Dependencies tables.
    TabbedController tabs = new TabbedController(controller, true);
    return tabs.getComponent();
  }
  public static void main(String[] args) throws Exception {
    // The frame is built on the event dispatch thread, as Swing requires for creating components.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new MainFrame();
      }
    });
  }
}
