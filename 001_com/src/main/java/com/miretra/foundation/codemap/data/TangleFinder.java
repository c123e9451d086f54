package com.miretra.foundation.codemap.data;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.StronglyConnectedComponents;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the biggest class tangle of a view: the largest group of classes
 * that all depend on each other through cycles, over the whole view.
 */
public class TangleFinder {

  /**
   * @param viewName the name of the view the tree was built over
   * @param view the view
   * @return the path names of the classes in the biggest class tangle, sorted; empty when the
   *         view has no class tangle
   */
  public static List<String> findBiggestTangle(String viewName, HierarchyModel view) {
    // the dependencies between classes: the language pack's edge source rolls them up to the
    // classes (the leaves of a view that shows members are members), as the key measures do
    Graph classes = LanguagePackLocator.getLanguagePack().getEdgeSource().buildRollup(view.getRoot());
    StronglyConnectedComponents components = new StronglyConnectedComponents(classes);

    // Starts empty, so a view without cycles gives an empty list. Only a strictly bigger component
    // replaces it, so on a tie the first one found is kept.
    List biggest = Collections.EMPTY_LIST;
    for (int i = 0; i < components.componentCount(); i++) {
      if (components.getComponent(i).size() > biggest.size()) {
        biggest = components.getComponent(i);
      }
    }

    List<String> tangle = new ArrayList<String>();
    for (Object member : biggest) {
      // Each member is a graph node whose item is the view's class node; its full path name is
      // what gets reported.
      tangle.add(((HiNode) ((Node) member).item).getPathName(true));
    }
    // Sorted so the result does not depend on the order in which the component lists its nodes.
    Collections.sort(tangle);

    HeadwayLogger.info("Biggest class tangle in view " + viewName + ": " + tangle.size() + " classes");
    return tangle;
  }

}
