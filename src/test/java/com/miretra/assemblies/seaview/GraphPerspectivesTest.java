package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LevelAssigner;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.partition.LevelPartitioner;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.tangles.Tangles;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.windowlets.composition.CollabWindowlet;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.CompositionGraphWindowlet;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.MatrixWindowlet;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackState;
import com.miretra.widgets.graph.matrix.MatrixModel;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Container;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check, as MainWindowTest builds the window, with jdom2's jar open: the
 * composition tree's Go to > class hierarchy of a class opens the class hierarchy perspective on its
 * supertypes and subtypes, Go to > callgraph of a method the call graph perspective on what it calls,
 * and a cluster of the composition's classes, handed on as the levels list hands on a slice (its
 * LevelPartitioner with it), shows in the Slice graph, whose Group by design groups it by package.
 */
class GraphPerspectivesTest {

  @Test
  void hierarchyCallAndSliceGraphsOfTheOpenedJar() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    RegionalController composition = region(browser[0], "composition");
    HierarchyWindowlet tree = (HierarchyWindowlet) CodemapTest.find(browser[0].getWidget("composition"), HierarchyWindowlet.class);

    // the tree's Go to > class hierarchy of a class, and Go to > callgraph of one of its methods
    HiNode element = node(composition.getHiView().getRoot(), "org.jdom2.Element");
    Set<String> hierarchy = shown(browser[0], "classhierarchy", element, () -> goTo(tree, 16, element));
    assertTrue(hierarchy.containsAll(Set.of("org.jdom2.Element", "org.jdom2.Content", "org.jdom2.Parent",
        "org.jdom2.located.LocatedElement")), "hierarchy: " + hierarchy);

    HiNode setAttributes = null;
    for (NodeIterator i = element.iterateChildren(); i.hasNext();) {
      HiNode member = i.next();
      if (member.getName(false).equals("setAttributes"))
        setAttributes = member;
    }
    // This copy exists because setAttributes is reassigned in the loop and so cannot be captured
    // by the lambda. If no child matches, it stays null.
    HiNode method = setAttributes;
    Set<String> calls = shown(browser[0], "callgraph", method, () -> goTo(tree, 8, method));
    assertTrue(calls.containsAll(Set.of("org.jdom2.Element.setAttributes(java.util.Collection):org.jdom2.Element",
        "org.jdom2.Element.getAttributeList():org.jdom2.AttributeList",
        "org.jdom2.AttributeList.clearAndSet(java.util.Collection):void")), "calls: " + calls);

    // a cluster of jdom2's classes handed on as the levels list hands on a slice
    HiNode jdom2 = node(composition.getHiView().getRoot(), "org.jdom2");
    LevelAssigner levels = new LevelAssigner(composition.getHiView(), browser[0].getLanguagePack().getEdgeSource());
    Aggregator rollup = levels.rollupAt(0);
    rollup.setUseSubtree(true);
    GraphletWrapper cluster = (GraphletWrapper) new Tangles(rollup.buildRollup(jdom2), jdom2).clusters.get(0);
    cluster.setInfo(new LevelPartitioner(levels, jdom2, 1));
    Set<String> slice = shown(browser[0], "composition", cluster,
        () -> {
          // The composition widget is shown before the request is broadcast to it.
          browser[0].addWidget(browser[0].getWidget("composition"));
          composition.broadcast(new GraphRequest(new Object(), null, null, cluster));
        });
    // Every node of the cluster must show, with no more and no fewer nodes than the cluster has.
    assertTrue(slice.size() == cluster.getSize() && slice.contains("org.jdom2.Element"), "slice: " + slice);

    // The state is taken before the click, so the grouping read afterwards belongs to the slice
    // graph.
    FeedbackState state = FeedbackController.getInstance(composition).getCurrentSelection();
    SwingUtilities.invokeAndWait(() -> CodemapTest.findButton(browser[0].controller.getApplication().getFrame(), "Group by design").doClick());
    Set<String> groups = new TreeSet<String>();
    SwingUtilities.invokeAndWait(() -> {
      for (HiNode child : state.viewFor(state.getLabelStrategy()).getRootGroup().getChildNodes())
        if (child instanceof ViewGroup)
          groups.add(child.toString());
      // The frame is disposed in the same event-thread call, right after the groups are read.
      browser[0].controller.getApplication().getFrame().dispose();
    });
    assertEquals(Set.of(".adapters", ".filter", ".input", ".internal", ".jdom2", ".located", ".output", ".transform",
        ".util", ".xpath"), groups);
  }

  @Test
  void matrixCellsShowTheDependencyWeights() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    RegionalController composition = region(browser[0], "composition");
    HiNode jdom2 = node(composition.getHiView().getRoot(), "org.jdom2");
    shown(browser[0], "composition", jdom2, () -> composition.broadcast(new GraphRequest(new Object(), jdom2)));
    GraphWindowlet graph = (GraphWindowlet) CodemapTest.find(browser[0].getWidget("composition"), CompositionGraphWindowlet.class);
    MatrixView matrix = ((MatrixModel) ((MatrixWindowlet) graph.getMatrixView()).getGraph()).getMatrix();
    Set<String> cells = new TreeSet<String>(), weights = new TreeSet<String>();
    // The loop polls on the event thread for up to 30 seconds and stops at the first pass that
    // finds any non-null cell.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && cells.isEmpty(); Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        MatrixModel model = (MatrixModel) matrix.getModel();
        for (int r = 0; model != null && r < model.getRowCount(); r++)
          for (int c = 0; c < model.getColumnCount(); c++)
            if (model.getValueAt(r, c) != null) {
              // the cell as the user's Show matrix draws it, beside the weight the graph's edge label shows
              cells.add(r + "," + c + ":" + ((JLabel) matrix.getCellRenderer().getCellComponent(matrix, model.getValueAt(r, c), false)).getText());
              // Each non-null cell holds a ViewEdge, and the renderer's text has to equal its
              // weight.
              weights.add(r + "," + c + ":" + ((ViewEdge) model.getValueAt(r, c)).getWeight());
            }
      });
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    // Requiring one weight other than 1 keeps the equality below from passing when every cell
    // would read 1 anyway.
    assertTrue(!cells.isEmpty() && weights.stream().anyMatch(w -> !w.endsWith(":1")), "weights: " + weights);
    assertEquals(weights, cells);
  }

  @Test
  void collaborationTreesShowThePackagesAfterARefresh() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    region(browser[0], "collaboration");
    JTree tree = MainWindowJobsTest.all((Container) ((CollabWindowlet) CodemapTest.find(browser[0].getWidget("collaboration"), CollabWindowlet.class)).getComponent(), JTree.class).get(0);
    assertTrue(rows(tree).contains("jdom2"));
    // Project > Refresh, as Project Properties > OK, reloads the model while another perspective shows
    RegionalController codemap = region(browser[0], "codemap");
    Object before = codemap.getHiView();
    SwingUtilities.invokeAndWait(() -> browser[0].getProvider().getAction("refresh").perform());
    // This waits up to 60 seconds for the refresh to replace the codemap's HiView. It compares by
    // identity, and a null view counts as not yet loaded.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
        && (codemap.getHiView() == before || codemap.getHiView() == null); Thread.sleep(300));
    // The collaboration perspective is shown again so its tree reloads from the refreshed model.
    region(browser[0], "collaboration");
    List<String> rows = rows(tree);
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertTrue(rows.contains("jdom2") && !rows.contains("..."), "rows: " + rows);
  }

  @Test
  void restoringAnotherPartitionerLeavesOnlyItSelected() {
    // the graph's partitioner buttons, as its restore selects the stored one after another was chosen
    List<Object> changes = new ArrayList<Object>();
    ToggleActionHandler partitioners = new ToggleActionHandler(group -> changes.add(group.getSelectedValue()));
    partitioners.addButton(new CommandAction("Auto-partition"), "auto");
    partitioners.addButton(new CommandAction("Group by design"), "design");
    partitioners.setSelectedIndex(0);
    partitioners.setSelectedIndex(1);
    assertEquals(1, partitioners.getSelectedIndex());
    // Both selections are reported in order, and only the last one stays selected.
    assertEquals(List.of("auto", "design"), changes);
  }

  /** The text of the tree's rows, its first two expanded, once they name jdom2's package and no node shows "...". */
  static List<String> rows(JTree tree) throws Exception {
    List<String> rows = new ArrayList<String>();
    // Rows are cleared on each pass so that a stale "..." row from an earlier read cannot end the
    // wait. After 60 seconds the last read is returned as it stands.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
        && (!rows.contains("jdom2") || rows.contains("...")); Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        rows.clear();
        // Expanding a row adds rows, so getRowCount is read again on every pass.
        for (int r = 0; r < tree.getRowCount() && r < 2; r++)
          tree.expandRow(r);
        for (int r = 0; r < tree.getRowCount(); r++)
          rows.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(r).getLastPathComponent(), false, false, true, r, false)).getText());
      });
    return rows;
  }

  /** Runs the tree's Go to item (its mask bit) for the node, as its popup menu runs it. */
  static void goTo(HierarchyWindowlet tree, int item, HiNode node) {
    CommandAction go = tree.getGoToProvider().createItemFor(item, node, new GraphRequest(tree, node));
    // A disabled item fails here with the action's name.
    assertTrue(go.isEnabled(), go.getName());
    go.perform();
  }

  /** The region of the perspective, shown and loaded. */
  static RegionalController region(MainWindowTest.Browser browser, String perspective) throws Exception {
    // A one-element array lets the event-thread lambda hand the controller back.
    RegionalController[] region = new RegionalController[1];
    // The widget is added again on each pass until its controller has a HiView.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
        && (region[0] == null || region[0].getHiView() == null); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> {
        browser.addWidget(browser.getWidget(perspective));
        region[0] = ((CompositionView) browser.getWidget(perspective)).getController();
      });
    return region[0];
  }

  /**
   * This is a depth-first search that returns the first node whose path name matches, or null.
   */
  static HiNode node(HiNode node, String name) {
    if (name.equals(node.getPathName(false)))
      return node;
    for (NodeIterator i = node.iterateChildren(); i.hasNext();) {
      HiNode found = node(i.next(), name);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Runs the user's step and reads the items of the graph that the perspective's graph windowlet shows. */
  static Set<String> shown(MainWindowTest.Browser browser, String perspective, Object item, Runnable step) throws Exception {
    // The step runs on the event thread and finishes there before polling starts.
    SwingUtilities.invokeAndWait(step);
    RegionalController region = ((CompositionView) browser.getWidget(perspective)).getController();
    // A HiNode matches by its path name, and any other item, such as a cluster, by its toString.
    String label = item instanceof HiNode ? ((HiNode) item).getPathName(false) : item.toString();
    Set<String> names = new TreeSet<String>();
    // Names are read only once the current selection's label matches the item, so a graph left
    // from an earlier request is not taken. The loop polls for up to 30 seconds and returns an
    // empty set if nothing matches.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && names.isEmpty(); Thread.sleep(300)) {
      FeedbackState state = FeedbackController.getInstance(region).getCurrentSelection();
      if (state != null && state.getLabel().equals(label))
        for (Object node : state.getGraph().getNodes())
          names.add(String.valueOf(node));
    }
    return names;
  }
}
