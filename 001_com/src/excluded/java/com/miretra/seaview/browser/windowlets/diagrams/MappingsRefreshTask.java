/*
 * Finds, on a cancellable thread, the tree nodes that the selected runtime maps to for the
 * selected kind, and puts them in a node registry. The constructor copies the windowlet's tree,
 * kind, item and graph generation, so selection changes made later don't reach a running task.
 * Results stay in nodes and registry, and registry stays null when no node is found.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNodeSet;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.seaview.browser.common.NodeRegistry;
import com.miretra.util.thread.CancellableThread;

class MappingsRefreshTask extends CancellableThread {

  final ViewTree tree;
  final RuntimeNode kind;
  final LayeringRuntime2 item;
  final int generation;
  HiNodeSet nodes;
  NodeRegistry registry;

  final NodeMappingsWindowlet windowlet;

  MappingsRefreshTask(NodeMappingsWindowlet windowlet) {
    super(windowlet);
    this.windowlet = windowlet;
    tree = windowlet.regionalController.getHiView();
    kind = windowlet.selectedKind;
    item = windowlet.selectedItem;
    generation = windowlet.graphGeneration;
  }

  @Override
  protected void execute() {

    // The graph is built on first use and kept on the windowlet for later refreshes, until
    // onDeselect clears it; a task begun before that neither reads nor stores it.
    Graph graph;
    synchronized (windowlet) {
      graph = generation == windowlet.graphGeneration ? windowlet.graph : null;
    }
    if (graph == null) {
      graph = tree.graphFor(windowlet.browser.getSettings().getProject().getModel(), true);
      synchronized (windowlet) {
        // Checked again after the build, because the generation can change while graphFor runs;
        // this task still uses the graph it built either way.
        if (generation == windowlet.graphGeneration) {
          windowlet.graph = graph;
        }
      }
    }

    nodes = windowlet.mapping.findNodes(graph, item, kind);

    if (nodes.size() > 0) {
      HiViewNode lca = nodes.merge();
      // If the merged node is itself one of the found nodes, its parent becomes the registry root
      // instead, and the tree's top node is used when there is no parent.
      if (nodes.contains(lca)) {
        lca = lca.getParent2();
      }
      if (lca == null) {
        lca = tree.getTopNode();
      }
      registry = new NodeRegistry(lca, NodeMappingsWindowlet.layoutOptions, null);
      registry.addNodes(nodes);
    }
  }
}
