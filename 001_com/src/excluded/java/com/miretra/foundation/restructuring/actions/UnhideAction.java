package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

/**
 * Stores all information required to unhide a node from a source model.
 */
public class UnhideAction extends RestructuringAction implements Hideable {

    public static String typeName = "unhide";

    /**
     * Our serializable reference to the source node.
     */
    FqnDescriptor sourceRef = null;

    /**
     * Our actual source node.
     */
    HiViewNode source = null;

    UnhideAction(Element ase) {
        super(ase);
    }

    UnhideAction(HiViewNode source) {
        // The source must be non-null, because its path name is read before anything else.
        super("Unhide " + source.getPathName(true));

        this.source = source;
        sourceRef = new FqnDescriptor(source);
    }

    /**
     * This method always returns false for this action.
     *
     * @return always false.
     * @see RestructuringAction#isUndoable()
     */
    @Override
    public boolean isUndoable() {
        // Fixed at false, ignoring the undoable field.
        return false;
    }

    /**
     * Reset so it's as if not connected to a model.
     */
    @Override
    public void reset() {
        super.reset();
        // Only the resolved node is dropped; sourceRef is kept so the next apply can resolve it
        // again.
        source = null;
    }

    /**
     * Returns the node we're referencing.
     *
     * @return our reference descriptor, turned into an item.
     */
    @Override
    public NavigatableItem getNavigatable() {
        return sourceRef.toNavigatableItem();
    }

    @Override
    public String getType() {
        return typeName;
    }

    @Override
    public HiViewNode getSourceNode() {
        return source;
    }

    @Override
    protected Element storeParams(Element setElement) {
        Element ace = new Element("params");
        setElement.addContent(ace);

        sourceRef.writeXml("source", ace);

        return ace;
    }

    @Override
    void readParams() {
        Element p = element.getChild("params");
        // The "source" child name must match the one written by storeParams.
        sourceRef = new FqnDescriptor(p, "source");
    }

    @Override
    public String validate() {
        if (sourceRef == null) return "Source cannot be null";

        return null;
    }

    @Override
    public String resolveSource(ViewTree model, int mode) {
        // Overwrites the previous node; when resolution fails, source becomes null.
        source = sourceRef.resolveNode(model, mode, false);

        if (source == null) return "Source not found.";
        return null;
    }

    @Override
    protected String doApply(ViewTree model, int view) {
        // resolve references
        String err = resolveSource(model, view);
        if (err != null) return err;

        // make the node visible again
        if (source.deleteNode()) return null;

        // A false result from deleteNode becomes an error, so apply leaves the action unapplied.
        return "Unhide failed.";
    }

    @Override
    protected String doUndo(int view, boolean lazy) {
        // Works on the node resolved by the last doApply.
        if (source.removeNodeFlagged(true)) return null;

        return "Unfilter undo failed.";
    }
}
