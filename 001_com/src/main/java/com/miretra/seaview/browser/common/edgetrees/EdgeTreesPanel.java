package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.cluster.PairRelation;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hiView.relationship.IntersectionRelationship;
import com.miretra.foundation.tree.TreeUtils;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.ArrowWidget;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.carousel.CarouselPane;
import com.miretra.widgets.carousel.ComponentSource;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TagIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An two-panel representation which share a common parent {@link Relationship}
 */
public abstract class EdgeTreesPanel implements ComponentSource, Callback, FocusListener, TreeSelectionListener {

    /**
     * Provides access to the controller
     */
    protected final BrowserController controller;

    /**
     * The panel that gets installed as our container
     */
    final CarouselPane splitContainer;

    /**
     * Direct references to our trees
     */
    final BrowserTree[] trees = new BrowserTree[2];

    /**
     * Change listeners to be notified of change events.
     */
    final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * Debounces {@link TreeSelectionEvent}s before they are processed.
     *
     * @see Debouncer
     */
    private final static Debouncer selectionHandler = new Debouncer();

    /**
     * Color used to show an active, selected node.
     */
    private final Color selectedColor;

    /**
     * Color used to show an inactive, selected node.
     */
    private final Color inactiveColor;

    /**
     * The {@link Relationship} from which we have been created, which limits the scope of our composite panel.
     */
    protected Relationship hiView = null;

    /**
     * The model (or relation) which has analytically been determined to represent the panel content.
     */
    Relationship currentView;

    /**
     * Flag used to activate or deactivate a separate selection colour for the inactive tree.
     *
     * @see #setActive(BrowserTree, boolean)
     */
    boolean inactiveHighlight = false;

    /**
     * Constructor. Instantiates a {@link CarouselPane} that is immediately refreshed after instantiation.
     */
    public EdgeTreesPanel(BrowserController controller) {
        this.controller = controller;
        // The pane calls back into this panel through ComponentSource to create slides and the
        // badge.
        this.splitContainer = new CarouselPane(this);

        // Kept so setActive can restore the normal selection colour after inactive highlighting.
        selectedColor = new DefaultTreeCellRenderer().getBackgroundSelectionColor();
        inactiveColor = Color.GRAY;

        // Runs inside the superclass constructor, so a subclass's own constructor body has not run
        // yet. The TreeUpdater it starts finishes asynchronously.
        refresh();
    }

    @Override
    public Component getInitialComponent() {
        return new ArrowWidget();
    }

    /**
     * Generate a JScrollPane containing a new {@link BrowserTree} for the side corresponding to <code>slide</code>. Left side is 0, so
     * slide -1 yields a tree for side 0, ie. the required left hand panel. Right side is 1, so any other slide yields a tree for index 1, ie.
     * the required right hand panel.
     */
    @Override
    public Component getComponent(int slide) {
        // Slide -1 gives side 0; every other value, e.g. 0 or 1, gives side 1.
        int side = slide == -1 ? 0 : 1;

        BrowserTree tree = createTree(controller, (byte) side);
        // setActive casts each tree's renderer to DefaultTreeCellRenderer, which NodeRenderer
        // extends.
        tree.setCellRenderer(new NodeRenderer(this));
        tree.addTreeSelectionListener(this);
        tree.addFocusListener(this);
        return new JScrollPane(tree);
    }

    /**
     * Return a newly instantiated instance of the panel's salient tree class.
     */
    protected abstract BrowserTree createTree(BrowserController controller, byte side);

    /**
     * Generate a relation for the sides specified by the <code>elements[]</code> argument. The null element is interpreted as any.
     */
    protected abstract Relationship buildView(HiNode[] elements);

    /**
     * @return the container {@link JComponent} into which the trees are installed
     */
    public final JComponent getContainer() {
        return splitContainer;
    }

    /**
     * @return the split pane used to contain the two relation trees represented by this panel
     */
    public final CarouselPane getSplitPane() {
        return splitContainer;
    }

    /**
     * Repaint the current trees
     */
    public final void refreshTrees() {
        TreeUtils.repaintTree(trees[0]);
        TreeUtils.repaintTree(trees[1]);
    }

    /**
     * Add a change listener to be notified of change events.
     *
     * @param l the change listener
     */
    public final void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    /**
     * @return the tree contained on the specified side of this panel
     * @param b the side whose tree is to be returned (0 = left, 1 = right)
     */
    public final BrowserTree getTree(byte b) {
        return trees[b];
    }

    /**
     * @return the {@link Relationship} currently represented by this panel
     */
    public final Relationship getCurrentView() {
        return currentView;
    }

    /**
     * Clears the current state of the panel
     */
    public final void clear() {
        selectionHandler.cancel();
        currentView = null;
        updateInfo();
        splitContainer.trim();
    }

    /**
     * @return the {@link Relationship} which we have been asked to model
     */
    public final Relationship getHiView() {
        return hiView;
    }

    /**
     * Recalculate the view represented by this panel. If both trees are null, return the relationship we were created from. If only one
     * tree is non-null, we use that tree's relation. If both trees are non-null, we use a pair of nodes if both are selected, or an
     * intersection.
     * <p>
     * This will be called when one of the trees has selected a new node, or when one of the trees changes.
     *
     * @return the computed relationship
     */
    Relationship computeView() {
        // With neither tree loaded, the panel falls back to the relation it was created from.
        if (trees[0].getHiView() == null && trees[1].getHiView() == null) {
            return hiView;
        }

        // if one tree is empty, then we use the other's content

        else if (trees[0].getHiView() == null) {
            return trees[1].getHiView();
        } else if (trees[1].getHiView() == null) {
            return trees[0].getHiView();
        }

        // otherwise, we use the intersection of both trees (or a pair relation)

        else {
            HiNode r1 = trees[0].getSelectedRelation();
            HiNode r2 = trees[1].getSelectedRelation();

            // With only one selection, the pair relation carries a null for the other side. With
            // no selection on either side, a warning is logged and no view is returned.
            if (r1 == null || r2 == null) {

                if (r1 == null && r2 == null) {
                    HeadwayLogger.info("[EdgeTreesPanel] WARNING: encountered unexpected state calculating composite relationship for " + r1 + " to " + r2);
                    return null;
                } else {
                    return new PairRelation(r1, r2, true);
                }

            }

            else if (r1.hasAncestorOrSelf(r2) || r2.hasAncestor(r1)) {
                // The selections are nested in either direction: r1 at or below r2, or r2 below
                // r1.
                return new PairRelation(r1, r2, true);
            }

            else {
                // Arguments are passed right tree first.
                return new IntersectionRelationship(trees[1].getHiView(), trees[0].getHiView());
            }

        }
    }

    /**
     * Called when one of the trees changes in response to a {@link TreeSelectionEvent}.
     *
     * @param evt the tree selection event
     */
    @Override
    public final void valueChanged(TreeSelectionEvent evt) {
        // Bursts of selection events are collapsed before call runs. The Debouncer is static, so
        // every panel instance shares it.
        selectionHandler.schedule(evt, this, true);
    }

    /**
     * Called by the {@link Debouncer} when a scheduled {@link TreeSelectionEvent} is due.
     */
    @Override
    public final void call(Object arg) {

        // update from the originating tree

        BrowserTree tree = (BrowserTree) ((TreeSelectionEvent) arg).getSource();
        // Only the originating tree's selection is used. TreeUpdater starts its own thread in its
        // constructor.
        new TreeUpdater(this, new BrowserTree[]{tree});

    }

    /**
     * Update the displayed content.
     *
     * @see #refresh()
     */
    @Override
    public final void onSlideFinished(CarouselPane container, int slide) {
        refresh();
    }

    /**
     * Reload this panel, populating the trees with the content corresponding to our new salient state.
     */
    public final void refresh() {
        // Trees are re-read from the current slides each time. This assumes each slide is a
        // JScrollPane around a BrowserTree, as getComponent builds.
        this.trees[0] = (BrowserTree) ((JScrollPane) splitContainer.previous()).getViewport().getView();
        this.trees[1] = (BrowserTree) ((JScrollPane) splitContainer.next()).getViewport().getView();

        // Each tree is given its array index as side. For a RelationTree, that must already be its
        // side, since its refresh is unsupported.
        for (byte b = 0; b < 2; b++) {
            trees[b].setSide(b);
        }

        // Each tree rebuilds the opposite tree from its own selection, in array order.
        new TreeUpdater(this, trees);
    }

    /**
     * Recalculate the rollups of the current view and update the badge.
     */
    public final void reload() {
        // Does nothing when there is no current view.
        if (currentView != null) {
            currentView.recalcRollups();
            updateInfo();
        }
    }

    /**
     * Attempt to force both trees to select the specified relations. This requires temporary removal of the tree selection listeners so that
     * side updates don't occur until both trees are updated.
     */
    public void setRelations(HiNode lhs, HiNode rhs) {
        // The listeners are detached so that selecting in one tree does not schedule an update
        // before the other tree is set. The finally block reattaches them even if setRelation
        // throws.
        try {

            // remove the listeners

            this.trees[0].removeTreeSelectionListener(this);
            this.trees[1].removeTreeSelectionListener(this);

            // ask the individual trees to set their selection

            trees[0].setRelation(lhs);
            trees[1].setRelation(rhs);

            // ensure the paths are visible

            trees[0].scrollPathToVisible(trees[0].getSelectionPath());
            trees[1].scrollPathToVisible(trees[1].getSelectionPath());

        } finally {

            // re-install the listeners

            this.trees[0].addTreeSelectionListener(this);
            this.trees[1].addTreeSelectionListener(this);

        }

        // One refresh recomputes the view after both selections are in place.
        refresh();
    }

    /**
     * Update the badge with a description of the current view. If there is no current view, or it has no nodes, the badge is reset to
     * a default state. Otherwise it shows the view's icon, node count and a style depending on the view's rank order.
     */
    protected void updateInfo() {
        // Assumes the current slide is the ArrowWidget made by getInitialComponent.
        ArrowWidget badge = (ArrowWidget) splitContainer.current();

        Relationship view = currentView;

        // A missing or empty view shows a light gray badge with no text.
        if (view == null || view.getCount() < 1) {
            badge.foreground = Color.LIGHT_GRAY;
            badge.headStyle = 4;
            badge.tailStyle = 0;
            badge.lineStroke = ArrowWidget.DASHED_STROKE;
            badge.label = null;
        } else {

            badge.icon = TagIcons.getInstance(controller.getApplication().getIconFactory()).getViewIcon(view);
            badge.foreground = EdgeFlags.classifyLower(view) != 2 ? FeedbackColors.purplePalette[0] : Color.BLACK;
            // e.g. 1234 is formatted with the default locale's grouping, "1,234" in English.
            badge.label = NumberFormat.getNumberInstance().format(view.getCount());
            badge.headStyle = 4;

            int rank = view.getEdgeRank();

            // Rank 1 and rank 2 put the text at position 1, and any other rank at position 0.
            // Symmetric views get STYLE_C or STYLE_D.
            if (rank == 1) {
                badge.lineStroke = EdgeFlags.isOutgoingEdge(view) ? ArrowWidget.THICK_STROKE : ArrowWidget.SOLID_STROKE;
                badge.headStyle = 4;
                badge.tailStyle = 1;
            } else if (rank == 2) {
                badge.lineStroke = EdgeFlags.isOutgoingEdge(view) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
                badge.headStyle = 4;
                badge.tailStyle = 1;
            } else if (rank == 3) {
                badge.lineStroke = EdgeFlags.isOutgoingEdge(view) ? ArrowWidget.THICK_STROKE : ArrowWidget.SOLID_STROKE;
                badge.headStyle = 3;
                badge.tailStyle = 0;
            } else {
                badge.lineStroke = EdgeFlags.isOutgoingEdge(view) ? ArrowWidget.THICK_DASHED_STROKE : ArrowWidget.DASHED_STROKE;
                badge.headStyle = 4;
                badge.tailStyle = 0;
            }

        }

        // Badge properties are plain fields, so an explicit repaint is needed.
        badge.repaint();

        badge.setToolTipText(view == null ? null : view.toString());
    }

    /**
     * Respond to focus transmitted from one of our child trees by making it the active tree
     *
     * @param event the focus event of the child tree
     */
    @Override
    public void focusGained(FocusEvent event) {
        // Both trees share this listener; the event source tells them apart.
        focusTree((BrowserTree) event.getSource());
    }

    /**
     * Activity changes only when the other tree gains focus.
     */
    @Override
    public void focusLost(FocusEvent arg0) {
    }

    /**
     * Ensure that the argument is the tree that has focus
     */
    private void focusTree(BrowserTree tree) {
        // Acts only when the active tree changes, so refocusing the same tree queues no reload.
        if (!tree.active) {
            BrowserTree other = trees[Edge.invert(tree.getSide())];

            // mark the passed tree as active

            setActive(tree, true);
            setActive(other, false);

            // fire a reload event after all preexisting events have been processed

            SwingInvoker.invokeOnEdt(new ReloadTask(this));
        }
    }

    /**
     * Change highlighting to reflect activity status.
     */
    private void setActive(BrowserTree tree, boolean active) {
        tree.active = active;

        // The gray selection colour applies only to the inactive tree and only with
        // inactiveHighlight on. Otherwise both trees use the default colour.
        if (inactiveHighlight && !active) {
            DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tree.getCellRenderer();
            dtcr.setBackgroundSelectionColor(inactiveColor);
        } else {
            DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tree.getCellRenderer();
            dtcr.setBackgroundSelectionColor(selectedColor);
        }
    }

}
