/*
 * Toggles the expanded or collapsed state of selected diagram cells by forwarding the selection to
 * the shared model listener as a double click, with a final flag of false. updateState does most
 * of the work: it resets the action to the expand label and icon, re-labels it from a single
 * cell's state or from the majority state of several items, and decides availability. Subclasses
 * change only the label texts and the flag passed on execute.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.icons.IconRegistry;
import com.miretra.widgets.layering.connector.DiagramItem;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that toggles the expansion state of the selected cells by
 * simulating a double click on them.
 */
class ExpandToggleAction extends DiagramOpActionHandler {

    /** icon to show for expansion */
    private final Icon expandIcon;
    /** icon to show for collapse */
    private final Icon collapseIcon;
    final CodeMapActions2 context;

    /**
     * Standard constructor.
     * 
     * @param context the window context
     */
    public ExpandToggleAction(CodeMapActions2 context) {
        this.context = context;
        super(context, context.actionFactory.createAction("", "expand.gif"));

        // Both icons are fetched once from the session's icon registry and reused on every
        // updateState call.
        IconRegistry ir = context.controller.getSession().getResources().getIconRegistry();
        this.expandIcon = ir.getIcon("expand.gif").getIcon();
        this.collapseIcon = ir.getIcon("collapse.gif").getIcon();
    }

    protected String getExpandLabel() {
        return "<html>Expand and auto-collapse <b>(Alt-Dbl-click)</b>";
    }

    protected String getCollapseLabel() {
        return "<html>Collapse all <b>(Alt-Dbl-click)</b>";
    }

    @Override
    protected void updateState(LayeringItem[] selection) {
        boolean available = false;
        // reset label and icon to the expand state
        getAction().setName(getExpandLabel());
        // The reset runs before any check, so a disabled action always shows the expand label and
        // icon.
        getAction().setIcon(expandIcon);

        if(context.controller.isOpen() && context.controller.getSession().getContext().isAvailable()) {
            if(selection != null && selection.length == 1) {

                if(selection[0] instanceof LayeringCell) {
                    LayeringCell cell = (LayeringCell) selection[0];

                    // A single cell is offered the opposite of its current state: an expanded cell
                    // shows the collapse label and icon.
                    getAction().setName(cell.isExpanded() ? getCollapseLabel() : getExpandLabel());
                    getAction().setIcon(cell.isExpanded() ? collapseIcon : expandIcon);

                    // A cell without a literal pattern is available only if its pattern's node has
                    // at least one child. A literal-pattern cell is always available.
                    if(!cell.hasLiteralPattern()) {
                        // expand only makes sense when we have children
                        HiNode node = cell.getPattern().getNode();

                        if(node != null && node.getChildNodes().size() > 0) {
                            // not leaf node; we can expand
                            available = true;
                        }
                    }
                    else {
                        available = true;
                    }
                }
            }
            else if(selection != null && selection.length > 1) {
                // figure out if this set has majority expanded
                int score = 0;
                // Each expanded cell adds one and each collapsed cell subtracts one. Non-cell
                // items are skipped but still count toward selection.length below.
                for(LayeringItem item : selection) {
                    if(!(item instanceof LayeringCell))
                        continue;
                    if(((LayeringCell) item).isExpanded())
                        score++;
                    else
                        score--;
                }

                // The threshold uses integer division. With 4 cells, 3 expanded, the score is 2
                // and 4/2 is 2, so the collapse label shows. With 3 cells, 1 expanded, the score
                // is -1 against 1, so the expand label shows. Any selection of two or more items
                // is available.
                boolean expand = (score >= selection.length / 2);
                // show the opposite of the majority
                getAction().setName(expand ? getCollapseLabel() : getExpandLabel());
                getAction().setIcon(expand ? collapseIcon : expandIcon);
                available = true;
            }

        }

        // A current diagram node is required whatever the selection is.
        setAvailable(context.diagram.getCurrentNode() != null && available);
    }

    @Override
    public void execute(Action initiator) {
        // Simulate a double click on the selected items
        List items = this.context.diagram.getSelection();
        DiagramItem di = null;

        // The first item is resolved to its diagram item only when it is a layering item.
        // Otherwise di stays null and is passed on that way.
        if(items != null && items.size() > 0 && items.get(0) instanceof LayeringItem)
            di = context.diagram.getItemMap().findItem((LayeringItem) items.get(0));

        context.modelListener.diagramItemDoubleClicked(context.diagram, items, di, false);
    }

    @Override
    protected LayeringNode buildOperation() {
        // The execute override above does not build an operation, so this method throws if it is
        // reached.
        throw new IllegalStateException("should never be called here");
    }

}
