package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.codemap.actions.ExpandNodesAction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.operations.LoadXmlOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.windowlets.codemap.CodemapDiagramViewerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapExplorerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapNotablesWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPADiagramViewerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodemapDiagramUpdater;
import com.miretra.util.Constants;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.actionlist.ActionListModel;
import com.miretra.widgets.frames.WindowletFrame;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence check, as MainWindowTest builds the window: the codemap of jdom2's jar shows
 * the Codemap view with each package once under its own name, expanding a cell lays out its
 * contents into the explorer's list, the action-list combo holds the project's list, and the
 * toolbar's filter buttons hide and show again a selected cell through the action list.
 */
class CodemapTest {

  @Test
  void codemapShowsEachItemOnceExpandsAndListsTheActionList() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    CodemapExplorerWindowlet explorer = (CodemapExplorerWindowlet) find(browser[0], CodemapExplorerWindowlet.class);
    List<LayeringCell> cells = cells(browser[0], viewer, 10);
    assertEquals("Codemap", viewer.codemapView.hiViewSelection.getProvider().getName());
    List<String> names = new ArrayList<String>();
    LayeringCell collapsed = null;
    for (LayeringCell cell : cells) {
      assertTrue(!names.contains(cell.getName()) && !cell.getName().contains("org.jdom2.org.jdom2"), cell.getName() + " in " + names);
      names.add(cell.getName());
      if (cell.getName().equals("org.jdom2.input"))
        collapsed = cell;
    }
    assertNotNull(collapsed, "cells: " + names);

    // Expand, as the map's popup runs it: the explorer hears the change and lists the contents
    LayeringCell input = collapsed;
    int[] rows = new int[2];
    SwingUtilities.invokeAndWait(() -> {
      rows[0] = firstTable(explorer.getComponent()).getRowCount();
      Diagram map = viewer.codemapView.getDiagram();
      map.getModel().update(new ExpandNodesAction(input, false));
    });
    until(() -> (rows[1] = firstTable(explorer.getComponent()).getRowCount()) > rows[0]);
    assertTrue(input.isExpanded() && rows[1] > rows[0], rows[0] + " -> " + rows[1]);

    // the action-list combo shows the project's list once the model is loaded
    Object[] combo = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      combo[0] = findCombo(browser[0].controller.getApplication().getFrame());
      browser[0].controller.getApplication().getFrame().dispose();
    });
    assertTrue(combo[0] instanceof JComboBox && ((JComboBox) combo[0]).isEnabled()
        && ((JComboBox) combo[0]).getSelectedItem() instanceof RestructuringPlan);
  }

  /** The window as MainWindowTest builds it, with jdom2's jar (and the paths given) opened as a project. */
  static MainWindowTest.Browser[] open(String... more) throws Exception {
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    MainWindowTest.Browser[] browser = new MainWindowTest.Browser[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        Constants.setMode("default");
        ClientLanguagePack languagePack = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();
        MainWindowTest.App app = new MainWindowTest.App(languagePack);
        Document conf = new SAXBuilder().build(app.getResourceStream(Constants.AppFileNameGivenMode("default")));
        browser[0] = new MainWindowTest.Browser(conf.getRootElement(), app, languagePack);
        // BrowserWindow's toolbar (with the action-list panel) is built as S101Gui's frame is
        app.getFrame().setVisible(true);
        LocalProject project = languagePack.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar + (more.length > 0 ? File.pathSeparator + more[0] : "")}));
        browser[0].controller.switchModel(project);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return browser;
  }

  @Test
  void notablesMenuPicksItsSeeker() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapNotablesWindowlet notables = (CodemapNotablesWindowlet) find(browser[0].getWidget("codemap"), CodemapNotablesWindowlet.class);
    cells(browser[0], (CodemapDiagramViewerWindowlet) find(browser[0].getWidget("codemap"), CodemapDiagramViewerWindowlet.class), 10);
    // the user's steps: Notables > Fat classes, then Notables > Tangles (later: a message would hold the event
    // thread); the list shows the seeker's items once its seek has run (the pick is made again while a seek still runs)
    JTable table = firstTable(notables.getComponent());
    List<String> shown = new ArrayList<String>();
    String[][] picks = {{"Fat classes", "org.jdom2.Element"}, {"Tangles", "org.jdom2"}};
    for (int p = 0; p < picks.length && (p == 0 || shown.contains(picks[p - 1][1]) && !shown.contains("dialog")); p++) {
      String seeker = picks[p][0], wanted = picks[p][1];
      shown.clear();
      for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !shown.contains(wanted) && !shown.contains("dialog"); Thread.sleep(500)) {
        if (shown.isEmpty())
          SwingUtilities.invokeLater(() -> {
            JMenu menu = notables.getMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++)
              if (seeker.equals(menu.getItem(i).getText()) && !seeker.equals(notables.getTitle()))
                menu.getItem(i).doClick();
          });
        SwingUtilities.invokeAndWait(() -> {
          shown.clear();
          for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof javax.swing.JDialog && w.isShowing())
              shown.add("dialog");
          for (int i = 0; seeker.equals(notables.getTitle()) && i < table.getRowCount(); i++)
            shown.add(((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(i, 0), i, 0)).getText());
        });
      }
    }
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog)
          w.dispose();
      browser[0].controller.getApplication().getFrame().dispose();
    });
    assertTrue(shown.contains("org.jdom2") && !shown.contains("dialog"), shown.toString());
  }

  @Test
  void notablesListThePackageCycle() throws Exception {
    MainWindowTest.Browser[] browser = open(cycleJar());
    CodemapNotablesWindowlet notables = (CodemapNotablesWindowlet) find(browser[0].getWidget("codemap"), CodemapNotablesWindowlet.class);
    cells(browser[0], (CodemapDiagramViewerWindowlet) find(browser[0].getWidget("codemap"), CodemapDiagramViewerWindowlet.class), 2);
    JTable table = firstTable(notables.getComponent());
    List<String> shown = new ArrayList<String>();
    // the user's steps: Notables > Tangles, then Notables > Tangled packages; each lists zz (zz.alpha <-> zz.beta)
    for (String seeker : new String[] {"Tangles", "Tangled packages"}) {
      SwingUtilities.invokeAndWait(() -> {
        JMenu menu = notables.getMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++)
          if (seeker.equals(menu.getItem(i).getText()))
            menu.getItem(i).doClick();
      });
      until(() -> {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; seeker.equals(notables.getTitle()) && i < table.getRowCount(); i++)
          rows.add(((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(i, 0), i, 0)).getText());
        // Tangles lists the containers whose children form a cycle: org (only org.jdom2 below it) is none
        return rows.contains("zz") && !(seeker.equals("Tangles") && rows.contains("org")) && shown.add(seeker);
      });
    }
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertEquals(List.of("Tangles", "Tangled packages"), shown);
  }

  /** A jar of zz.alpha.Alpha and zz.beta.Beta, which use each other, and zz.beta.Gamma. */
  static String cycleJar() throws Exception {
    java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("zz");
    String[] sources = {"alpha.Alpha { zz.beta.Beta b; }", "beta.Beta { zz.alpha.Alpha a; }", "beta.Gamma { Beta b; }"};
    List<String> args = new ArrayList<String>(List.of("-d", dir.toString()));
    for (String source : sources) {
      String[] name = source.split("[. ]");
      java.nio.file.Path file = java.nio.file.Files.createDirectories(dir.resolve("src/" + name[0])).resolve(name[1] + ".java");
      java.nio.file.Files.writeString(file, "package zz." + name[0] + "; public class " + source.substring(name[0].length() + 1));
      args.add(file.toString());
    }
    javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
    File jar = dir.resolve("zz.jar").toFile();
    try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar))) {
      for (String source : sources) {
        String entry = "zz/" + source.split(" ")[0].replace('.', '/') + ".class";
        out.putNextEntry(new java.util.jar.JarEntry(entry));
        out.write(java.nio.file.Files.readAllBytes(dir.resolve(entry)));
      }
    }
    return jar.getPath();
  }

  /** The map's cells once it is laid out (the codemap perspective shown). */
  static List<LayeringCell> cells(MainWindowTest.Browser browser, CodemapDiagramViewerWindowlet viewer, int atLeast) throws Exception {
    List<LayeringCell> cells = new ArrayList<LayeringCell>();
    until(() -> {
      browser.addWidget(browser.getWidget("codemap"));
      cells.clear();
      if (viewer.codemapView.getDiagram() != null)
        cells.addAll(viewer.codemapView.getDiagram().collectCells(true));
      return cells.size() >= atLeast;
    });
    return cells;
  }

  /** Polls on the event thread until the check holds (a minute at most); the window's jobs run on worker threads. */
  static void until(java.util.function.BooleanSupplier check) throws Exception {
    boolean[] held = new boolean[1];
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !held[0]; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> held[0] = check.getAsBoolean());
  }

  /** The map's cell names, each followed by a space, and "dialog " for each message open (closed here). */
  static String shown(CodemapDiagramViewerWindowlet viewer) {
    StringBuilder shown = new StringBuilder();
    for (LayeringCell cell : viewer.codemapView.getDiagram() == null ? new ArrayList<LayeringCell>() : viewer.codemapView.getDiagram().collectCells(true))
      shown.append(cell.getName()).append(' ');
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof javax.swing.JDialog && w.isShowing()) {
        shown.append("dialog ");
        w.dispose();
      }
    return shown.toString();
  }

  @Test
  void actionListNumbersItsRowsDownToOne() {
    // the model of the codemap's action lists, as CodemapActionsWindowlet builds it: the latest action first
    ActionListModel list = new ActionListModel();
    list.setItems(List.of("first", "second", "third"));
    assertEquals(List.of(3, 2, 1), List.of(list.getValueAt(0, 0), list.getValueAt(1, 0), list.getValueAt(2, 0)));
  }

  @Test
  void filterButtonsRunThroughTheActionList() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    cells(browser[0], viewer, 10);
    List<String> names = new ArrayList<String>();
    // the user's steps: select the cell, Filter out (hide), then Unfilter all
    for (String action : new String[] {"filter-out", "unfilter-all"}) {
      // the map may lay its cells out again (the window's layout): the cell is looked up until it is selected
      for (long end = System.currentTimeMillis() + 10000; action.equals("filter-out") && System.currentTimeMillis() < end
          && viewer.codemapView.getSelectedItems() == null; Thread.sleep(300))
        SwingUtilities.invokeAndWait(() -> {
          for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
            if (cell.getName().equals("org.jdom2.input"))
              viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true);
        });
      SwingUtilities.invokeLater(() -> ((Action) browser[0].windowletSet.getAction(action)).actionPerformed(new ActionEvent(viewer.codemapView, 0, action)));
      // the map laid out again; a refused step shows its message, none may be open
      String[] shown = new String[1];
      until(() -> (shown[0] = shown(viewer)).contains("dialog") || shown[0].contains("org.jdom2.output ")
          && shown[0].contains("org.jdom2.input ") == action.equals("unfilter-all"));
      names.add(shown[0]);
    }
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertTrue(!names.get(0).contains("org.jdom2.input ") && !names.get(0).contains("dialog"), names.get(0));
    assertTrue(names.get(1).contains("org.jdom2.input ") && !names.get(1).contains("dialog"), names.get(1));
  }

  @Test
  void filtersOnAnExpandedMapAfterTheSpecPerspective() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    cells(browser[0], viewer, 10);
    // the user's steps: the spec perspective (its viewer opens the spec's view), back to the codemap, org.jdom2.output expanded
    SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget("spec")));
    until(() -> browser[0].controller.getSpecOutline().getView() != null);
    until(() -> {
      browser[0].addWidget(browser[0].getWidget("codemap"));
      for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
        if (cell.getName().equals("org.jdom2.output") && !cell.isExpanded())
          viewer.codemapView.getDiagram().getModel().update(new ExpandNodesAction(cell, false));
      return shown(viewer).contains("org.jdom2.output.XMLOutputter ");
    });
    // Filter out org.jdom2.input, then Unfilter all: no message; then the slice graph of a cell (as the graph windows build it)
    List<String> names = new ArrayList<String>();
    for (String action : new String[] {"filter-out", "unfilter-all"}) {
      SwingUtilities.invokeAndWait(() -> {
        for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
          if (cell.getName().equals("org.jdom2.input"))
            viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true);
      });
      SwingUtilities.invokeLater(() -> ((Action) browser[0].windowletSet.getAction(action)).actionPerformed(new ActionEvent(viewer.codemapView, 0, action)));
      String[] shown = new String[1];
      until(() -> (shown[0] = shown(viewer)).contains("dialog") || shown[0].contains("org.jdom2.input ") == action.equals("unfilter-all"));
      names.add(shown[0]);
    }
    Object[] graph = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
        if (cell.getName().equals("org.jdom2.output"))
          graph[0] = new com.miretra.seaview.browser.windowlets.composition.SliceGraphProvider(cell.getPattern().getModel(), browser[0].getLanguagePack().getEdgeSource()).getGraph();
      browser[0].controller.getApplication().getFrame().dispose();
    });
    assertTrue(!names.get(0).contains("org.jdom2.input ") && !names.get(0).contains("dialog"), names.get(0));
    assertTrue(names.get(1).contains("org.jdom2.input ") && !names.get(1).contains("dialog") && graph[0] != null, names.get(1));
  }

  @Test
  void saveAfterAFilterShowsTheProjectAsSaved() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    for (LayeringCell cell : cells(browser[0], viewer, 10))
      if (cell.getName().equals("org.jdom2.input"))
        SwingUtilities.invokeAndWait(() -> viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true));
    // the user's steps: Filter out the cell (an action in the action list), then Save to a file
    SwingUtilities.invokeLater(() -> ((Action) browser[0].windowletSet.getAction("filter-out")).actionPerformed(new ActionEvent(viewer.codemapView, 0, "filter-out")));
    until(() -> !shown(viewer).contains("org.jdom2.input ") && shown(viewer).contains("org.jdom2.output "));
    String[] titles = new String[4];
    File file = File.createTempFile("saved", ".java.hsp");
    SwingUtilities.invokeAndWait(() -> {
      titles[0] = browser[0].controller.getApplication().getFrame().getTitle();
      ((LocalProject) browser[0].controller.getCurrentModel()).setFile(file);
      // the toolbar's Save button, clicked as the user does (a disabled button does nothing)
      AbstractButton save = findButton(browser[0].controller.getApplication().getFrame(), browser[0].getProvider().getAction("save").getName());
      titles[2] = "Save enabled " + save.isEnabled();
      save.doClick();
      titles[1] = browser[0].controller.getApplication().getFrame().getTitle();
      titles[3] = "after " + save.isEnabled();
      browser[0].controller.getApplication().getFrame().dispose();
    });
    assertEquals("Save enabled true / after false", titles[2] + " / " + titles[3]);
    assertTrue(titles[0].endsWith("*") && titles[1].endsWith(" - " + file), titles[0] + " / " + titles[1]);
  }

  @Test
  void switchingTheActionListAppliesItsActions() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    for (LayeringCell cell : cells(browser[0], viewer, 10))
      if (cell.getName().equals("org.jdom2.input"))
        SwingUtilities.invokeAndWait(() -> viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true));
    // the user's steps: Delete the cell in Action list 1, a new action list (as New adds it), then Action list 1 again;
    // what the window logs as caught while the delete runs (the map's selection after it included) is kept
    HeadwayLogger.initialize();
    Logger log = HeadwayLogger.logger;
    List<Object> caught = new ArrayList<Object>();
    HeadwayLogger.logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class[] {Logger.class}, (proxy, m, args) -> {
      if (m.getName().equals("catching") && args[args.length - 1] instanceof ClassCastException)
        caught.add(args[args.length - 1]);
      return m.invoke(log, args);
    });
    SwingUtilities.invokeLater(() -> ((Action) browser[0].windowletSet.getAction("codemap-delete")).actionPerformed(new ActionEvent(viewer.codemapView, 0, "delete")));
    until(() -> !shown(viewer).contains("org.jdom2.input ") && shown(viewer).contains("org.jdom2.output "));
    JComboBox[] combo = new JComboBox[1];
    Object[] first = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      HeadwayLogger.logger = log;
      combo[0] = findCombo(browser[0].controller.getApplication().getFrame());
      first[0] = combo[0].getSelectedItem();
      RestructuringPlan second = browser[0].controller.getModelOutline().getSetList().addNamedSet("Action list 2");
      combo[0].addItem(second);
      combo[0].setSelectedItem(second);
    });
    // each list's map once it is laid out again (with the cell in list 2, without it in list 1)
    List<String> names = new ArrayList<String>();
    for (int step = 0; step < 2; step++) {
      boolean second = step == 0;
      until(() -> shown(viewer).contains("org.jdom2.output ") && shown(viewer).contains("org.jdom2.input ") == second);
      SwingUtilities.invokeAndWait(() -> {
        names.add(shown(viewer));
        combo[0].setSelectedItem(first[0]);
      });
    }
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertTrue(names.get(0).contains("org.jdom2.input ") && !names.get(1).contains("org.jdom2.input ") && caught.isEmpty(), names + " " + caught);
  }

  @Test
  void shareMarksTheSelectedActionListAsShared() throws Exception {
    MainWindowTest.Browser[] browser = open();
    java.awt.Frame frame = browser[0].controller.getApplication().getFrame();
    until(() -> findCombo(frame) != null && findCombo(frame).isEnabled());
    // the selected list, not shared yet, then the user's step: the toolbar's Share toggle
    List<Object> seen = new ArrayList<Object>();
    SwingUtilities.invokeAndWait(() -> {
      JComboBox combo = findCombo(frame);
      RestructuringPlan selected = (RestructuringPlan) combo.getSelectedItem();
      javax.swing.JList list = new javax.swing.JList();
      seen.add(selected.isActive());
      seen.add(((javax.swing.JLabel) combo.getRenderer().getListCellRendererComponent(list, selected, 0, false, false)).getIcon() != null);
      findButton(frame, "Share").doClick();
      seen.add(selected.isActive());
      seen.add(((javax.swing.JLabel) combo.getRenderer().getListCellRendererComponent(list, selected, 0, false, false)).getIcon() != null);
      frame.dispose();
    });
    // shared: the list's entry shows the share icon
    assertEquals(List.of(false, false, true, true), seen);
  }

  @Test
  void renamedPackageCellShowsItsNewName() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    cells(browser[0], viewer, 10);
    List<String> names = rename(viewer, "org.jdom2.input", "inputx", "org.jdom2.inputx");
    assertTrue(names.contains("org.jdom2.inputx") && !names.contains("org.jdom2.input"), names.toString());
    // a class cell (the output package expanded, as the map's popup runs it) reads its new name too
    until(() -> {
      for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
        if (cell.getName().equals("org.jdom2.output") && !cell.isExpanded())
          viewer.codemapView.getDiagram().getModel().update(new ExpandNodesAction(cell, false));
      return shown(viewer).contains("org.jdom2.output.XMLOutputter ");
    });
    names = rename(viewer, "org.jdom2.output.XMLOutputter", "org.jdom2.output.XMLWriter", "org.jdom2.output.XMLWriter");
    // the explorer's list (Map contents) names the class cell as the map does
    JTable table = firstTable(((CodemapExplorerWindowlet) find(browser[0], CodemapExplorerWindowlet.class)).getComponent());
    List<String> listed = new ArrayList<String>();
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !listed.contains("org.jdom2.output.XMLWriter"); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> {
        listed.clear();
        for (int i = 0; i < table.getRowCount(); i++)
          listed.add(((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(i, 0), i, 0)).getText());
      });
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertTrue(names.contains("org.jdom2.output.XMLWriter") && !names.contains("org.jdom2.output.XMLOutputter"), names.toString());
    assertTrue(listed.contains("org.jdom2.output.XMLWriter") && !listed.contains("org.jdom2.output.XMLOutputter"), listed.toString());
  }

  @Test
  void taggedCellShowsInTheTagsTabAndSelectTagged() throws Exception {
    MainWindowTest.Browser[] browser = open();
    CodemapDiagramViewerWindowlet viewer = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class);
    CodemapExplorerWindowlet explorer = (CodemapExplorerWindowlet) find(browser[0], CodemapExplorerWindowlet.class);
    cells(browser[0], viewer, 10);
    // the user's steps: select the cell (until the window has it as its current item), Tag > Tag,
    // then (nothing selected) Tag > Select tagged
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && (browser[0].controller.getActiveRegionalController().getLastItem() == null
        || !String.valueOf(browser[0].controller.getActiveRegionalController().getLastItem().getPrimary()).equals("org.jdom2.input")); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> {
        for (LayeringCell cell : viewer.codemapView.getDiagram() == null ? List.<LayeringCell>of() : viewer.codemapView.getDiagram().collectCells(true))
          if (cell.getName().equals("org.jdom2.input"))
            viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true);
      });
    List<String> shown = new ArrayList<String>();
    for (String action : new String[] {"tag-contents", "codemap-select-tagged"}) {
      if (action.startsWith("codemap"))
        SwingUtilities.invokeAndWait(() -> viewer.codemapView.selectItems(null, true, false, false));
      SwingUtilities.invokeLater(() -> menuItem(browser[0].controller.getApplication().getFrame().getJMenuBar(), "Tag",
          (Action) browser[0].windowletSet.getAction(action)).doClick());
      for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && shown.size() < (action.startsWith("codemap") ? 3 : 2); Thread.sleep(500))
        SwingUtilities.invokeAndWait(() -> {
          shown.clear();
          // the cells' tag state (the slot the map's cells read), the Tags tab's rows, the cells Select tagged picked
          for (LayeringCell cell : viewer.codemapView.getDiagram() == null ? List.<LayeringCell>of() : viewer.codemapView.getDiagram().collectCells(true))
            if (cell.isForced())
              shown.add(cell.getName());
          javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) explorer.getComponent();
          JTable tags = firstTable(tabs.getComponentAt(tabs.indexOfTab("Tags")));
          for (int row = 0; row < tags.getRowCount(); row++)
            shown.add("tab " + tags.getValueAt(row, 0));
          if (action.startsWith("codemap") && viewer.codemapView.getSelectedItems() != null)
            for (Object item : viewer.codemapView.getSelectedItems())
              shown.add("selected " + item);
        });
    }
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertEquals(List.of("org.jdom2.input", "tab input.*", "selected input.*"), shown);
  }

  static javax.swing.JMenuItem menuItem(javax.swing.JMenuBar bar, String menu, Action action) {
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i) != null && menu.equals(bar.getMenu(i).getText()))
        for (Component item : bar.getMenu(i).getMenuComponents())
          if (item instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) item).getAction() == action)
            return (javax.swing.JMenuItem) item;
    return null;
  }

  /** The user's steps: Rename... on the cell picked, the new name typed into its dialog; the map's cell names once one reads it. */
  static List<String> rename(CodemapDiagramViewerWindowlet viewer, String cellName, String typed, String shown) throws Exception {
    Field updater = CodemapDiagramViewerWindowlet.class.getDeclaredField("diagramUpdater");
    updater.setAccessible(true);
    Action rename = ((CodemapDiagramUpdater) updater.get(viewer)).renameAction.getAction();
    // the cell is picked in the map as it is laid out then
    SwingUtilities.invokeLater(() -> {
      for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
        if (cell.getName().equals(cellName))
          viewer.codemapView.selectItems(new LayeringItem[] {cell}, true, true, true);
      rename.actionPerformed(new ActionEvent(viewer.codemapView, 0, "rename"));
    });
    List<String> names = new ArrayList<String>();
    until(() -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          JOptionPane pane = (JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
          pane.setInputValue(typed);
          pane.setValue(JOptionPane.OK_OPTION);
        }
      names.clear();
      for (LayeringCell cell : viewer.codemapView.getDiagram().collectCells(true))
        names.add(cell.getName());
      return names.contains(shown);
    });
    return names;
  }

  @Test
  void specPerspectiveOffersAddToSpec() throws Exception {
    MainWindowTest.Browser[] browser = open();
    cells(browser[0], (CodemapDiagramViewerWindowlet) find(browser[0], CodemapDiagramViewerWindowlet.class), 10);
    // the untitled project holds an architecture diagram (as Import puts it), which leaves the spec empty
    org.jdom.Element archXml = diagramXml("Diagram 1", "input", "output"), specXml = diagramXml("Spec 1", "input", "output");
    SwingUtilities.invokeAndWait(() -> {
      LayeringRuntime arch = browser[0].controller.getModelNavigator().getRuntime();
      arch.update(new LoadXmlOp(arch, archXml, true));
    });
    // the update shows the architecture perspective (after its job), then the user picks the spec one
    until(() -> browser[0].getWidget("arch").getComponent().isShowing());
    SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget("spec")));
    // the Unspecified viewer's "Add to architecture diagram" button (the spec's view loaded): an empty spec gets its default diagram
    AbstractButton[] add = new AbstractButton[1];
    until(() -> browser[0].controller.getActiveRegionalController().getViewModel() != null
        && (add[0] = findButton(browser[0].controller.getApplication().getFrame(), "Add to architecture diagram")) != null && add[0].isEnabled());
    SwingUtilities.invokeAndWait(() -> add[0].doClick());
    int[] diagrams = new int[1];
    LayeringRuntime spec = browser[0].controller.getSpecNavigator().getRuntime();
    until(() -> spec.getCount() > 0);
    SwingUtilities.invokeAndWait(() -> {
      diagrams[0] = spec.getCount();
      // the spec's Import of two cells, then the user picks one cell in the Specified panel, then another
      spec.update(new LoadXmlOp(spec, specXml, true));
    });
    CodemapDiagramViewerWindowlet unspecified = (CodemapDiagramViewerWindowlet) find(browser[0], CodemapPADiagramViewerWindowlet.class);
    List<String> shown = new ArrayList<String>();
    for (String name : new String[] {"input", "output"}) {
      // the Unspecified viewer shows the picked cell's contents (the pick is made again until the
      // Specified panel has laid out the imported cells)
      until(() -> {
        for (DiagramCanvas canvas : MainWindowJobsTest.all(browser[0].controller.getApplication().getFrame(), DiagramCanvas.class))
          if (canvas.getClass() == DiagramCanvas.class && canvas.isShowing() && canvas.getDiagram() != null)
            for (LayeringCell cell : canvas.getDiagram().collectCells(true))
              if (cell.getName().equals(name) && !cell.equals(unspecified.layering))
                canvas.selectItem(cell, true, true, true);
        shown.clear();
        if (unspecified.codemapView.getDiagram() != null)
          for (LayeringCell cell : unspecified.codemapView.getDiagram().collectCells(true))
            shown.add(cell.getName());
        return shown.contains("org.jdom2." + name);
      });
      assertTrue(shown.contains("org.jdom2." + name), name + ": " + shown);
    }
    // Add puts the picked cell's contents (its map in the Unspecified viewer) into that cell
    List<String> names = new ArrayList<String>(), patterns = new ArrayList<String>();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(add[0].isEnabled());
      add[0].doClick();
    });
    until(() -> {
      names.clear();
      patterns.clear();
      for (int i = 0; i < spec.getCount(); i++)
        for (LayeringCell cell : spec.getRow(i).collectCells(true)) {
          names.add(cell.getName());
          patterns.add(String.valueOf(cell.getPattern()));
        }
      return names.contains("org.jdom2.output.support");
    });
    String[] cells = new String[2];
    SwingUtilities.invokeAndWait(() -> {
      cells[0] = String.valueOf(spec.getNode(0).lookupNode("org.jdom2.output.XMLOutputter", false));
      cells[1] = String.valueOf(spec.getNode(0).lookupNode("org.jdom2.output.support.Walker", false));
    });
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertEquals(1, diagrams[0]);
    // no pattern repeats its package's last name (org.jdom2.output.output.*), and a class goes to its package's cell
    assertTrue(patterns.stream().noneMatch(p -> p.matches(".*\\.(\\w+)\\.\\1\\.\\*")), patterns.toString());
    assertEquals("org.jdom2.output: org.jdom2.output.*", cells[0]);
    assertEquals("org.jdom2.output.support: org.jdom2.output.support.*", cells[1]);
    assertTrue(names.contains("org.jdom2.output.support") && !names.contains("org.jdom2.input.sax"), names.toString());
  }

  @Test
  void diagramFromCodeNamesEachPackageWhole() throws Exception {
    MainWindowTest.Browser[] browser = open();
    HiNode jdom2 = GraphPerspectivesTest.node(GraphPerspectivesTest.region(browser[0], "arch").getHiView().getRoot(), "org.jdom2");
    // Create new architecture diagram's wizard: scope org.jdom2, depth 1
    Layouter layouter = new Layouter(browser[0].getLanguagePack());
    layouter.setNode(jdom2);
    layouter.setDepth(1);
    List<String> patterns = new ArrayList<String>();
    for (LayeringCell cell : layouter.createBreakoutPage(browser[0].controller.getModelNavigator().getRuntime()).collectCells(true))
      patterns.add(String.valueOf(cell.getPattern()));
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertTrue(patterns.contains("org.jdom2.input.*") && patterns.stream().allMatch(p -> p.startsWith("org.jdom2.")), patterns.toString());
  }

  /** A diagram of one row of cells, each over a package of jdom2, in the form Import reads. */
  static org.jdom.Element diagramXml(String name, String... packages) throws Exception {
    StringBuilder xml = new StringBuilder("<grid-set sep=\".\"><grid name=\"" + name + "\"><row>");
    for (String p : packages)
      xml.append("<cell name=\"").append(p).append("\" pattern=\"org.jdom2.").append(p).append(".*\"/>");
    return new org.jdom.input.SAXBuilder().build(new StringReader(xml + "</row></grid></grid-set>")).getRootElement();
  }

  static AbstractButton findButton(Component c, String name) {
    if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
        && name.equals(((AbstractButton) c).getAction().getValue(Action.NAME)))
      return (AbstractButton) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton found = findButton(child, name);
        if (found != null)
          return found;
      }
    return null;
  }

  static Object find(ElementNode node, Class<?> type) {
    if (node instanceof WindowletFrame && ((WindowletFrame) node).getContent().getClass() == type)
      return ((WindowletFrame) node).getContent();
    for (int i = 0; i < node.getChildCount(); i++) {
      Object found = find(node.getChild(i), type);
      if (found != null)
        return found;
    }
    return null;
  }

  static JTable firstTable(Component c) {
    if (c instanceof JTable)
      return (JTable) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JTable found = firstTable(child);
        if (found != null)
          return found;
      }
    return null;
  }

  static JComboBox findCombo(Component c) {
    if (c instanceof JComboBox && ((JComboBox) c).getItemCount() > 0
        && ((JComboBox) c).getItemAt(0) instanceof RestructuringPlan)
      return (JComboBox) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JComboBox found = findCombo(child);
        if (found != null)
          return found;
      }
    return null;
  }
}
