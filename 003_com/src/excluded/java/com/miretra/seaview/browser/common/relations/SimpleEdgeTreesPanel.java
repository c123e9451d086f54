package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.filter.SubsetRelationship;
import com.miretra.seaview.browser.ProjectBrowser;

import java.awt.event.MouseListener;

import javax.swing.JTree;

/**
 * Allows two hierarchies to be selected and one subset relation (consisting solely of members of the left selected set mapped to members of the right selected set) to be optionally displayed.
 */
public class SimpleEdgeTreesPanel extends EdgeTreesPanel implements EdgePanel {

  public SimpleEdgeTreesPanel(ProjectBrowser browser) {
    super(browser);
  }

  /**
   * Builds the LEFT and RIGHT panels, using createTree to build them the same
   */
  protected EdgeTree createTree(ProjectBrowser browser, byte side) {
    return new FilteredEdgeTree(browser, side);
  }

  /**
   * Inexpensive subset relation containing only the from and to relation nodes
   */
  protected Relationship createRelation(HierarchyNode[] sel) {
    // Null when there is no base relation or neither side is selected. applySelection fills only
    // one slot of sel.
    if (baseRelation != null && (sel[0] != null || sel[1] != null)) {
      return new SubsetRelationship(baseRelation, sel);
    } else {
      return null;
    }
  }

  public void setRelation(Relationship relation) {
    // Stored first, because createRelation reads it while refreshTrees recomputes selections. Both
    // trees are rebuilt before that refresh.
    baseRelation = relation;

    for (byte i = 0; i < 2; i++) {
      ((FilteredEdgeTree) getTree(i)).applyRelation(relation);
    }

    refreshTrees();
  }

  public void addMouseListener2(MouseListener l) {
    getTree((byte) 0).addMouseListener(l);
    getTree((byte) 1).addMouseListener(l);
  }

  /**
   * equivalent to {@link #applyRelationType(NodeFilter, boolean)} with <code>refresh=true</code>.
   */
  public void setRelationType(NodeFilter filter) {
    applyRelationType(filter, true);
  }

  /**
   * The same type is stored in both trees. With refresh, both models are rebuilt from the current
   * base relation.
   */
  public void applyRelationType(NodeFilter option, boolean refresh) {
    for (byte i = 0; i < 2; i++) {
      ((FilteredEdgeTree) getTree(i)).relationType = option;
    }

    if (refresh) {
      setRelation(baseRelation);
    }
  }

  public NodeFilter getRelationType() {
    // Both trees hold the same value, so the left tree is read.
    return ((FilteredEdgeTree) getTree((byte) 0)).relationType;
  }

  public void resetTreeUI() {
    for (byte i = 0; i < 2; i++) {
      // Each tree gets the default UI of a freshly created JTree.
      getTree(i).setUI(new JTree().getUI());
    }
  }
}
