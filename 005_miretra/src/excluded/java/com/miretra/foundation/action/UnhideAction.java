/*
 * Brings one hidden item back by calling removeFromTree on it, finding the item through an
 * FqnSnapshot so the action can be replayed or loaded from XML. The item found is kept in node,
 * and undo detaches it again with detachWith(true); the action still reports itself as not
 * undoable.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class UnhideAction extends Action2 implements Hidable {

    public static String UNHIDE_TYPE = "unhide";

    /**
     * Snapshot of the item to show, saved as the "source" element inside "params".
     */
    FqnSnapshot source;
    /**
     * Item given to the constructor or found by the last doApply; reset clears it.
     */
    Item node;

    UnhideAction(Element el) {
        // Leaves source unset until Action2.load calls loadParams, so validate fails on an action
        // that was never loaded.
        super(el);
    }

    UnhideAction(Item n) {
        super("Unhide " + n.getPath(true));
        node = n;
        source = new FqnSnapshot(n);
    }

    @Override
	public boolean isUndoable() { return false; }

    @Override
	public void reset() {
        super.reset();
        node = null;
    }

    /**
     * @see com.miretra.foundation.action.Action2#getNavigatableItem()
     */
    @Override
	public NavigatableItem getNavigatableItem() {
        // Depends on source, so on an XML-built action it only works after loading.
        return source.toNavigatableItem();
    }

	public Item getSourceNode() { return node; }

    @Override
	public String getType() { return UnhideAction.UNHIDE_TYPE; }

    @Override
	public Item getNode() { return node; }

    @Override
	protected Element writeParams(Element el) throws Exception {
        Element e = new Element("params");
        el.addContent(e);
        source.writeTo("source", e);
        return e;
    }

    @Override
	void loadParams() throws Exception {
        Element e = element.getChild("params");
        source = new FqnSnapshot(e, "source");
    }

    /**
     * @see com.miretra.foundation.action.Action2#validate()
     */
    @Override
	public String validate() {
        if (source == null) { return "Source cannot be null"; }

        return null;
    }

    @Override
	protected String doApply(ItemTree view, int offset) throws Exception {
        // Resolved again on every apply, replacing any item kept from construction.
        node = source.findItem(view, offset, false);

        if (node == null) { return "Source not found."; }

        // removeFromTree reporting true is the only success.
        if (node.removeFromTree()) { return null; }

        return "Unhide failed.";
    }

    @Override
	protected String doUndo(int offset) throws Exception {
        // node is set by apply and cleared by reset, so without an apply since the last reset undo fails.
        if (node != null && node.detachWith(true)) { return null; }

        return "Unfilter undo failed.";
    }

}
