/*
 * Attaches a comment to an item in an ItemTree by replacing the item's label, and puts the earlier
 * label back on undo. A comment action is built either from a live Item, keeping the item and an
 * FqnSnapshot of it, or from saved XML, where the text and snapshot come from the "params" child.
 * doApply finds the item again through the snapshot, so the same action can be replayed on another
 * tree, and it keeps the replaced label for doUndo. reset drops the found node and the saved
 * label, so an undo needs a fresh apply after it.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class CommentAction extends Action2 {

    public static String COMMENT_TYPE = "comment";

    /**
     * Comment text; null makes validate fail, and writeParams replaces null with "<empty>" in this
     * field as well as in the XML.
     */
    private String comment;
    private FqnSnapshot source;
    private Item node;
    private String previousComment;

    CommentAction(Element el) {
        super(el);
        comment = null;
        source = null;
        // Runs during construction, so the element must already carry a "params" child; without
        // one the lookup yields null and this throws.
        loadParams();
        node = null;
        previousComment = null;
    }

    CommentAction(Item item, String comment) {
        super(comment + " [" + item.getPath(true) + "]");

        node = item;
        source = new FqnSnapshot(item);
        this.comment = comment;
    }

    @Override
	public void reset() {
        super.reset();
        node = null;
        previousComment = null;
    }

    @Override
	public NavigatableItem getNavigatableItem() {
        return source.toNavigatableItem();
    }

    public String getComment() {
        return comment;
    }
    
    @Override
	public String getType() {
        return COMMENT_TYPE;
    }

    @Override
	public Item getNode() {
        return node;
    }

    @Override
	protected Element writeParams(Element el) throws Exception {

        Element e = new Element("params");
        el.addContent(e);

        if (comment == null) comment = "<empty>";
        e.setAttribute("comment", comment);

        source.writeTo("source", e);

        return e;
    }

    @Override
	public String validate() {
        if (source == null) return "Source cannot be null";
        if (comment == null) return "Comment cannot be null";

        return null;
    }

    @Override
	void loadParams() {
        Element e = element.getChild("params");

        comment = e.getAttributeValue("comment");
        source = new FqnSnapshot(e, "source");
    }

    @Override
	protected String doApply(ItemTree view, int offset) throws Exception {
        node = source.findItem(view, offset, false);

        if (node == null) { return "Source not found."; }
        
        // The found item decides through isNonBlank whether the text is accepted; a refusal leaves
        // the label and previousComment as they were.
        if (!node.isNonBlank(comment)) { return "Invalid annotation: " + comment + "."; }
                
        // Kept before the overwrite so doUndo can restore it; a null here makes doUndo clear the
        // label instead.
        previousComment = node.getLabel();
        
        node.setLabel(comment);

        return null;
    }

    /**
     * Also compares the comment and the source when the other object is a CommentAction.
     */
    @Override
	public boolean equals(Object obj) {
        // Equal only when the base check passes and, against another CommentAction, both comments
        // are non-null and equal; sources are compared only when both are set, so a missing source
        // on either side does not make them unequal. An object that passes the base check but is
        // not a CommentAction counts as equal.
        boolean b = false;

        if (super.equals(obj)) {
            if (obj instanceof CommentAction) {
                CommentAction a = (CommentAction) obj;

                b = false;

                if (comment != null && a.comment != null) {
                    b = comment.equals(a.comment);
                }

                if (b) {
                    if (source != null && a.source != null) {
                        b = source.equals(a.source);
                    }
                }
            } else {
                b = true;
            }
        }

        return b;
    }

    @Override
	protected String doUndo(int offset) throws Exception {
        // Refused when no item was found since the last apply or reset, or when the item reports
        // isAttached.
        if (node == null || node.isAttached()) { return "Cannot undo \"" + description + "\"."; }

        if (previousComment == null) {
            node.clearLabel();
        } else if (node.setLabel(previousComment) == false) {
            return "Undo annotate failed.";
        }
        
        return null;
    }

}
