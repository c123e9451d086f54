/*
 * Shows a relationship as a two-tree panel, a table, or both stacked in a split pane, swapping the
 * visible view inside one ComponentHolder according to the mode. setRelation hands the base
 * relationship to both panels. In SPLIT mode, each composite change reported by the tree panel
 * replaces the table's contents, so the table follows the tree selection. The split pane is built
 * lazily and is discarded on resize while another mode is showing.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.BarSplitPane;
import com.miretra.widgets.carousel.ComponentHolder;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Delegates to a SimpleEdgeTreesPanel and RelationTablePanel. It supports changing of the panel mode.
 */
public class RelationSplitPanel implements EdgePanel, ChangeListener {

  public static final int TREE_ONLY = 0;

  public static final int TABLE_ONLY = 1;

  public static final int SPLIT = 2;

  private final ComponentHolder holder;

  private final SimpleEdgeTreesPanel treePanel;

  private final RelationTablePanel tablePanel;

  /**
   * Indexed by the mode constants TREE_ONLY, TABLE_ONLY and SPLIT.
   */
  private final JComponent[] views = new JComponent[3];

  /**
   * Starting at -1 makes the constructor's setMode always differ, so a view is shown immediately.
   */
  private int mode = -1;

  public RelationSplitPanel(ProjectBrowser browser) {
    this(browser, TREE_ONLY);
  }

  public RelationSplitPanel(ProjectBrowser browser, int mode) {
    treePanel = new SimpleEdgeTreesPanel(browser);
    tablePanel = new RelationTablePanel(browser);

    views[TREE_ONLY] = treePanel.getView2();
    views[TABLE_ONLY] = tablePanel.getView2();
    views[SPLIT] = null; // generated on demand

    holder = new ComponentHolder();
    // Registered before setMode, so composite changes are seen from the start.
    treePanel.addChangeListener(this);
    setMode(mode);

    ComponentAdapter ca = new ComponentAdapter() {
      public void componentResized(ComponentEvent event) {
        if (RelationSplitPanel.this.mode != SPLIT) {
          // The next switch to SPLIT then builds a new pane, applying the 0.4 resize weight and
          // 0.6 divider location afresh.
          views[SPLIT] = null; // regenerate
        }
      }
    };
    holder.addComponentListener(ca);
  }

  public JComponent getView2() {
    return holder;
  }

  public void setRelation(Relationship relation) {
    // In SPLIT mode the table later receives the tree panel's composite through stateChanged,
    // replacing this base relation once the background rebuild reports.
    treePanel.setRelation(relation);
    tablePanel.setRelation(relation);
  }

  // --------------------- instance access methods -------------------------//

  public SimpleEdgeTreesPanel getTreePanel() {
    return treePanel;
  }

  public RelationTablePanel getTablePanel() {
    return tablePanel;
  }

  public void addMouseListener2(MouseListener l) {
    treePanel.addMouseListener2(l);
    tablePanel.addMouseListener2(l);
  }

  // --------------------------------------------------------------------//

  /**
   * @return the panel display mode
   */
  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {

    // Setting the current mode again does nothing.
    if (this.mode != mode) {
      this.mode = mode;

      if (mode == SPLIT) {
        JSplitPane panel = (JSplitPane) views[SPLIT];

        if (panel == null) {
          panel = new BarSplitPane(JSplitPane.VERTICAL_SPLIT);
          panel.setResizeWeight(0.4);
          panel.setDividerLocation(0.6);
          views[SPLIT] = panel;
        }

        // A Swing component has only one parent, and the single-view modes place these views
        // directly in the holder, so they are put back into the split pane on every switch.
        panel.setTopComponent(treePanel.getView2());
        panel.setBottomComponent(tablePanel.getView2());
      }

      // The mode is used as the array index, so only 0, 1 or 2 are valid.
      holder.show(views[this.mode]);
    }
  }

  /**
   * Called when the treePanel composite relationship has changed
   */
  public void stateChanged(ChangeEvent e) {
    if (mode == SPLIT) {
      // In other modes the table keeps the relation last given by setRelation.
      tablePanel.setRelation(treePanel.getCompositeRelation());
    }
  }

  /**
   * @return the selection from the relation tree panel, if one is visible
   * @see SimpleEdgeTreesPanel#getSelectedItem()
   */
  public final HierarchyNode getSelectedRelation() {
    // In table-only mode the trees are hidden, so no tree selection is reported.
    if (mode == TABLE_ONLY) {
      return null;
    } else {
      return treePanel.getSelectedItem();
    }
  }
}
