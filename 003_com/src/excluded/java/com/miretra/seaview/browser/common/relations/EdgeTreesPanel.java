package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.IntersectionRelationship;
import com.miretra.foundation.filter.PairRelationship;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.graph.Edge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.widgets.ArrowWidget;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.Startup;
import com.miretra.widgets.blocking.BlockListener;
import com.miretra.widgets.carousel.CarouselPane;
import com.miretra.widgets.carousel.PageSource;
import com.miretra.widgets.color.ColorPalette;
import com.miretra.widgets.icon.TagIcons;
import com.miretra.widgets.popup.MenuItemSet;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMachine;
import com.miretra.widgets.tree.TreeExpansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Two trees, left (side 0) and right (side 1), shown as carousel pages around an arrow widget. A
 * selection in one tree filters the other, and the combined relation is shown in the middle and
 * sent to the change listeners.
 */
public abstract class EdgeTreesPanel implements PageSource, TreeSelectionListener, Debouncer.BounceListener, FocusListener {

  protected final ProjectBrowser browser;
  private final CarouselPane container;

  /**
   * Index 0 is the left tree and index 1 the right tree. refreshTrees fills both from the
   * carousel's current left and right pages.
   */
  private final EdgeTree[] trees = new EdgeTree[2];

  /**
   * The base relation set from the outside; may be null.
   */
  protected Relationship baseRelation;

  /**
   * Either the base relation or one subset of it; may be null.
   */
  private Relationship compositeRelation;

  private final List listeners = new ArrayList();

  /**
   * Static, so one debouncer is shared by every panel instance.
   */
  private final static Debouncer selectionHandler = new Debouncer();

  private final Color selectionColor;

  private final Color inactiveSelectionColor;

  /**
   * Do we note inactive elements (i.e. elements that are not members of the selected relation) by dimming (disabling) the tree nodes?
   */
  private boolean dimInactive = false;

  public EdgeTreesPanel(ProjectBrowser browser) {
    baseRelation = null;
    this.browser = browser;
    container = new CarouselPane(this);

    // Kept so setTreeFocused can restore the normal highlight after switching to the inactive
    // grey.
    selectionColor = new DefaultTreeCellRenderer().getBackgroundSelectionColor();
    inactiveSelectionColor = Color.GRAY;

    // The container must exist first, because refreshTrees reads the trees from its left and right
    // pages.
    refreshTrees();
  }

  public Component createMiddlePage() {
    return new ArrowWidget();
  }

  /**
   * Builds the LEFT and RIGHT panels, using createTree to build them the same
   */
  public Component createPage(int index) {
    // Index -1 builds the left page (side 0); any other index builds the right page (side 1).
    byte side = (byte) ((index == -1) ? 0 : 1);

    EdgeTree tree = createTree(browser, side);
    // This must stay a DefaultTreeCellRenderer, because setTreeFocused casts to it to change the
    // selection colour.
    tree.setCellRenderer(new NodeCellRenderer());
    tree.addTreeSelectionListener(this);
    tree.addFocusListener(this);

    return new JScrollPane(tree);
  }

  /**
   * Build the node hierarchy for LEFT/RIGHT tree
   */
  protected abstract EdgeTree createTree(ProjectBrowser browser, byte side);

  protected abstract Relationship createRelation(HierarchyNode[] sel);

  public final JComponent getView2() {
    return container;
  }

  public final CarouselPane getContainer() {
    return container;
  }

  // ---------------------- tree access methods ----------------------------//

  public final void releaseTrees() {
    TreeExpansion.repaintTree(trees[0]);
    TreeExpansion.repaintTree(trees[1]);
  }

  public final void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  public final void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

  public final EdgeTree getTree(byte side) {
    return trees[side];
  }

  /**
   * Returns the right tree when it is marked focused, otherwise the left tree.
   */
  public final EdgeTree getActiveTree(boolean focusedOnly) {
    EdgeTree to = getTree((byte) 1);
    if (to.focused) {
      return to;
    } else {
      return getTree((byte) 0);
    }
  }

  /**
   * Returns the selection only when exactly one tree has one. It is null when both trees have a
   * selection or neither does.
   */
  public final HierarchyNode getSelectedItem() {
    HierarchyNode fromSel = getTree((byte) 0).getSelectedRelation();
    if (fromSel != null && getTree((byte) 1).getSelectedRelation() != null) {
      fromSel = null;
    } else if (fromSel == null) {
      fromSel = getTree((byte) 1).getSelectedRelation();
    }
    return fromSel;
  }

  // ---------------------- edge tree access methods ----------------------------//

  public final Relationship getCompositeRelation() {
    return compositeRelation;
  }

  public final void reset() {
    // Dropped first, so a queued selection event does not arrive after the composite is cleared.
    selectionHandler.cancelPending();
    compositeRelation = null;
    updateInfoLabel();

    container.compact();
  }

  public final Relationship getBaseRelation() {
    return baseRelation;
  }

  /**
   * Analyse the current selection from the LEFT and RIGHT trees to generate a composite relationship
   * 
   * @return one of (i) the base relation, if neither tree has a relation. (ii) the relation of one of the trees, if only the other tree's relation is missing. (iii) pair-wise relationship if one selection lies within the other, or only one tree has a selection. (iv) intersection of left and right relations otherwise.
   */
  private Relationship calculateComposite() {
    if (trees[0].getRelation() == null && trees[1].getRelation() == null) {
      return baseRelation;
    }

    if (trees[0].getRelation() == null) {
      return trees[1].getRelation();
    } else if (trees[1].getRelation() == null) {
      return trees[0].getRelation();
    }

    HierarchyNode fromSel = trees[0].getSelectedRelation();
    HierarchyNode toSel = trees[1].getSelectedRelation();

    // Both trees have a relation here, but a selection can still be missing. Having no selection
    // on either side is unexpected and gives null.
    if (fromSel == null || toSel == null) {
      if (fromSel == null && toSel == null) {
        System.err.println("[EdgeTreesPanel] WARNING: encountered unexpected state calculating composite relationship for " + fromSel + " to " + toSel);
        return null;
      }

      return new PairRelationship(fromSel, toSel, true);
    }

    // reduce to pair relationship as required
    else if (fromSel.isSelfOrDescendantOf(toSel) || toSel.isDescendantOf(fromSel)) {
      return new PairRelationship(fromSel, toSel, true);
    }

    // intersection of all possible relationships
    else {
      // The selections are unrelated, so only edges in both trees' relations remain.
      return new IntersectionRelationship(trees[1].getRelation(), trees[0].getRelation());
    }

  }

  /**
   * @return Do we note inactive elements (i.e. elements that are not members of the selected relation) by dimming (disabling) the tree nodes?
   */
  public final boolean isDimInactive() {
    return dimInactive;
  }

  public final void setDimInactive(boolean dimInactive) {
    // Repaints only when the setting actually changes.
    if (this.dimInactive != dimInactive) {
      this.dimInactive = dimInactive;
      getView2().repaint();
    }
  }

  // ----------------------- selection handlers ----------------------------//

  public final void valueChanged(final TreeSelectionEvent evt) {
    // Not handled here; the shared debouncer passes the event on to eventBounced.
    selectionHandler.schedule(evt, this, true);
  }

  public final void eventBounced(Object event) {
    TreeSelectionEvent evt = (TreeSelectionEvent) event;
    EdgeTree tree = (EdgeTree) ((TreeSelectionEvent) event).getSource();

    // Rebuilds using only the tree whose selection changed. The builder starts its own thread.
    new RelationBuilder(new EdgeTree[] { tree });
  }

  public final void onSlideFinished(CarouselPane panel, int fromPage) {
    refreshTrees();
  }

  /**
   * Must run after every carousel slide, because the trees are the views of whichever pages are
   * now left and right. setSide rebuilds a tree only if its side changed.
   */
  public final void refreshTrees() {
    trees[0] = (EdgeTree) ((JScrollPane) container.getLeftPage()).getViewport().getView();
    trees[1] = (EdgeTree) ((JScrollPane) container.getRightPage()).getViewport().getView();

    for (byte side = 0; side < 2; side++) {
      trees[side].setSide(side);
    }

    new RelationBuilder(trees);
  }

  /**
   * Update composite relationship if any rollups have been recalculated
   */
  public final void refreshComposite() {
    // With no composite there are no rollups to recalculate.
    if (compositeRelation != null) {
      compositeRelation.recalcRollups();
      updateInfoLabel();
    }
  }

  public void setTreeRelations(HierarchyNode n1, HierarchyNode n2) {
    trees[0].setSelectedRelation(n1);
    trees[1].setSelectedRelation(n2);
  }

  /* Recalculates the tree relations and the composite relationship in the background, then updates the information label and notifies the listeners. */
  private class RelationBuilder extends Thread {

    private final EdgeTree[] trees;

    private final BlockListener blocker;

    /**
     * The thread starts at once, so the array passed in must already be fully populated.
     */
    RelationBuilder(EdgeTree[] trees) {
      this.trees = trees;
      blocker = null;
      setPriority(Thread.NORM_PRIORITY);
      start();
    }

    public void run() {
      try {
        if (blocker != null) {
          blocker.setBlocked(true);
        }

        // -------------- reevalutate the new relationship ---------------//

        for (int i = 0; i < trees.length; i++) {
          // Every tree's relation has to be set before calculateComposite runs, because it reads
          // both.
          applySelection(trees[i]); // sets the opposite tree's relation
        }

        compositeRelation = calculateComposite();

        // The label and listeners are updated through Startup.runLater rather than directly on
        // this worker thread.
        Startup.runLater(new Runnable() {
          public void run() {
            updateInfoLabel();
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
              ((ChangeListener) iter.next()).stateChanged(new ChangeEvent(EdgeTreesPanel.this));
            }
          }
        });

      } finally {
        if (blocker != null) {
          blocker.setBlocked(false);
        }
      }
    }

    /**
     * Creates a derived relationship from the LEFT/RIGHT selection and applies it to the opposite tree
     */
    private void applySelection(EdgeTree tree) {
      // Indexed by side, with only the selecting tree's slot filled. For example, a selection on
      // side 0 gives {node, null}, and the result goes to tree 1.
      HierarchyNode[] selNodes = new HierarchyNode[2];
      selNodes[tree.getSide()] = tree.getSelectedRelation();

      (EdgeTreesPanel.this.trees[Edge.opposite(tree.getSide())]).setRelation(createRelation(selNodes));
    }
  }

  /**
   * Shows relationship ArrowIcon and numerical value
   */
  protected void updateInfoLabel() {
    // The centre page is the ArrowWidget built by createMiddlePage.
    ArrowWidget widget = (ArrowWidget) container.getCentrePage();
    Relationship relation = compositeRelation;

    // A null or empty composite gives a light grey dashed arrow with no count.
    if (relation == null || relation.getSize() < 1) {
      widget.foreground = Color.LIGHT_GRAY;
      widget.endArrow = 4;
      widget.startArrow = 0;
      widget.stroke = ArrowWidget.DASHED_STROKE;
      widget.label = null;
    } else {
      widget.icon = TagIcons.getInstance(browser.getFrame().getSettings()).getIcon(relation);
      // Composites at container level 2 are drawn black; every other level uses the first palette
      // colour.
      widget.foreground = (RollupCalculator.containerLevel(relation) != 2) ? ColorPalette.COLORS[0] : Color.BLACK;
      // Formatted for the default locale, e.g. 1234 becomes "1,234" in an English locale.
      widget.label = NumberFormat.getNumberInstance().format(relation.getSize());
      widget.endArrow = 4;

      int kind = relation.getKind();

      // First-order relations use the thick variant of each stroke.
      if (kind == 1) {
        widget.stroke = RollupCalculator.isFirstOrder(relation) ? ArrowWidget.THICK_SOLID_STROKE : ArrowWidget.SOLID_STROKE;
        widget.endArrow = 4;
        widget.startArrow = 1;
      } else if (kind == 2) {
        widget.stroke = RollupCalculator.isFirstOrder(relation) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
        widget.endArrow = 4;
        widget.startArrow = 1;
      } else if (kind == 3) {
        widget.stroke = RollupCalculator.isFirstOrder(relation) ? ArrowWidget.THICK_SOLID_STROKE : ArrowWidget.SOLID_STROKE;
        widget.endArrow = 3;
        widget.startArrow = 0;
      } else {
        widget.stroke = RollupCalculator.isFirstOrder(relation) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
        widget.endArrow = 4;
        widget.startArrow = 0;
      }
    }

    widget.repaint();

    // The tooltip is cleared when there is no composite.
    widget.setToolTipText((relation == null) ? null : relation.toString());
  }

  public void focusGained(final FocusEvent evt) {
    selectTree((EdgeTree) evt.getSource());
  }

  public void focusLost(FocusEvent arg0) {
    // no-op
  }

  private void selectTree(EdgeTree tree) {
    // Acts only when focus moves to a tree not already marked focused. The other tree is unmarked,
    // so at most one tree is focused.
    if (!tree.focused) {
      EdgeTree oTree = trees[Edge.opposite(tree.getSide())];
      setTreeFocused(tree, true);
      setTreeFocused(oTree, false);

      Startup.runLater(new Runnable() {
        public void run() {
          container.repaint();
        }
      });
    }
  }

  private void setTreeFocused(EdgeTree tree, boolean state) {
    tree.focused = state;

    // With dimming on, an unfocused tree shows its selection in grey.
    if (dimInactive && !state) {
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setBackgroundSelectionColor(inactiveSelectionColor);
    } else {
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setBackgroundSelectionColor(selectionColor);
    }
  }

  public class SelectionAction extends PopupMachine {

    public SelectionAction(MenuItemSet menus) {
      super(menus);
    }

    protected void prepare(PopupContext c) {
      c.setTarget(c.getComponent());
      c.setSelected(getCompositeRelation());
    }

    protected void applySelection(PopupContext c) {
      // not required for this menu
    }
  }

  /**
   * Displays the full path of the ROOT node and short form for the CHILD nodes
   */
  private class NodeCellRenderer extends DefaultTreeCellRenderer implements CellDecorator {

    /**
     * Any failure, such as a value that is not a RelationNode, falls back to plain default
     * rendering.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      try {
        boolean focused = ((EdgeTree) tree).focused;
        com.miretra.seaview.browser.common.relations.RelationNode node = (com.miretra.seaview.browser.common.relations.RelationNode) value;

        super.getTreeCellRendererComponent(tree, toDisplayString(node), sel, expanded, leaf, row, hasFocus);
        setIcon(browser.getContext().getIconProvider().getIcon(node.getHierarchyNode()));
        // Disabled nodes keep the same icon instead of a greyed version.
        setDisabledIcon(getIcon());
        ElementLabelRenderer.styleLabel(browser, node.getHierarchyNode(), this, sel);

        // de-emphasize unaffected items in the original tree
        if ((!dimInactive || !focused) && !node.isActive()) {
          setEnabled(false);
        }

        return this;
      } catch (Exception e) {
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      }
    }

    public void formatLabel(JLabel label, Object object, boolean selected) {
      // no op
    }

    public String toDisplayString(Object object) {
      // Depth 1 is the top visible level, because the root is hidden.
      return ((com.miretra.seaview.browser.common.relations.RelationNode) object).getDepth() == 1 ? ((com.miretra.seaview.browser.common.relations.RelationNode) object).getHierarchyNode().getPathString(false) : ((com.miretra.seaview.browser.common.relations.RelationNode) object).getHierarchyNode().getLabel(true);
    }
  }
}
