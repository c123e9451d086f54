/*
 * Undoable action that detaches one node from a view tree and can put it back. The node is named
 * by a fully-qualified descriptor, optionally narrowed to a named child, and resolveSource turns
 * that into the live target and its parent. apply resolves and then removes the target, and
 * rollback re-attaches it to the remembered parent. Options persist through writeParams and
 * readParams under a params element, with flags written only when set. Target and parent are
 * transient and cleared by reset, so rollback does nothing until they have been set by resolution
 * or the node constructor.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

/**
 * Removes a HiViewNode
 *
 */
public class RemoveNode extends RestructuringAction {

    public static String TYPE_NAME = "remove-node";


    // Restruture properties
    private FqnDescriptor sourceRef = null;
    /**
     * Name and type of a child of the resolved source to remove in its place; these are only set
     * from XML in this class.
     */
    private String sourceChildName = null;
    private String sourceChildType = null;
    /**
     * When true, resolveSource refuses a target that has any children.
     */
    private boolean onlyIfEmpty = false;

    /**
     * When true, apply succeeds without removing anything if the target holds no entities; the
     * node constructor sets it when the target was non-empty at construction.
     */
    protected boolean onlyIfEmptyOfEntities = false;

    // Transient objects
    public HiViewNode target = null;
    /**
     * Parent captured at resolution; rollback re-attaches the target to it, and getNode returns
     * it.
     */
    protected HiViewNode parent = null;


    RemoveNode(Element el) {
        super(el);
    }

    RemoveNode(FqnDescriptor ref) {
        super("Remove " + ref.fqn);
        this.sourceRef = ref;
    }

    RemoveNode(HiViewNode node) {
        super("Remove " + node.getDisplayName(true));
        target = node;
        parent = node.getParent();
        // For example, a target that is not a HiNodeBase and holds entities sets the flag to true,
        // while a HiNodeBase target always leaves it false.
        onlyIfEmptyOfEntities = isTargetNonEmpty();
        this.sourceRef = new FqnDescriptor(node);
    }

    /**
     * HiNodeBase targets count as empty; any other target is non-empty when isEmpty(true) returns
     * false.
     */
    protected boolean isTargetNonEmpty() {
        if (target instanceof HiNodeBase) {
            return false;
        }
        return !target.isEmpty(true);
    }

    @Override
    public void reset() {
        super.reset();
        parent = null;
        target = null;
    }

    @Override
    public NavigatableItem getNavigatable() {
        return sourceRef.toNavigatableItem();
    }


    @Override
    public String getFqn() {
        return sourceRef != null ? sourceRef.fqn : null;
    }

    public HiViewNode getTarget() {
        return target;
    }

    @Override
    public String getType() {
        return TYPE_NAME;
    }

    /**
     * Returns the parent captured at resolution, not the target.
     */
    @Override
    public HiViewNode getNode() {
        return parent;
    }

    /**
     * Writes the parameters into a params child of the given element.
     */
    @Override
    protected Element writeParams(Element p) {

        Element pEl = new Element("params");

        p.addContent(pEl);


        sourceRef.writeXml("source", pEl);

        // Flags are written only when true; readParams treats a missing attribute as false, so the
        // value survives the round trip.
        if (onlyIfEmpty) {
            pEl.setAttribute("onlyIfEmpty", new Boolean(onlyIfEmpty).toString());
        }
        if (onlyIfEmptyOfEntities) {
            pEl.setAttribute("onlyIfEmptyOfEntities",
                    new Boolean(onlyIfEmptyOfEntities).toString());
        }
        if (sourceChildName != null) {
            pEl.setAttribute("sourceChildName", sourceChildName);
        }
        if (sourceChildType != null) {
            pEl.setAttribute("sourceChildType", sourceChildType);
        }

        return pEl;
    }

    @Override
    void readParams() {
        Element pEl = element.getChild("params");
        sourceRef = new FqnDescriptor(pEl, "source");
        String only = pEl.getAttributeValue("onlyIfEmpty");
        if (only != null) {
            // new Boolean(String) yields true only for "true", ignoring case; any other text gives
            // false.
            onlyIfEmpty = new Boolean(only).booleanValue();
        }

        String only2 = pEl.getAttributeValue("onlyIfEmptyOfEntities");
        if (only2 != null) {
            onlyIfEmptyOfEntities = new Boolean(only2).booleanValue();
        }
        if (pEl.getAttributeValue("sourceChildName") != null) {
            sourceChildName = pEl.getAttributeValue("sourceChildName");
        }
        if (pEl.getAttributeValue("sourceChildType") != null) {
            sourceChildType = pEl.getAttributeValue("sourceChildType");
        }
    }

    @Override
    public String validate() {
        if (sourceRef == null) {
            return "Source cannot be null";
        }
        return null;
    }

    @Override
    public String resolveSource(ViewTree tree, int treeId) {
        // A null lookup result ends resolution with a message and leaves target null.
        target = sourceRef.resolveNode(tree, treeId, false);
        if (target == null) {
            return "Source not found.";
        }

        if (sourceChildName != null) {
            target = ActionHelper.findChild(target, sourceChildName, sourceChildType);
            if (target == null) {
                return "Could not find child " + sourceChildName + " in " + sourceRef;
            }
        }

        // The parent is recorded before the emptiness check, so even a rejected source leaves
        // target and parent set.
        parent = target.getParent();
        if (onlyIfEmpty && target.countChildren() > 0) {
            return "Non empty source cannot be removed in this case.";
        }

        return null;
    }

    @Override
    protected String apply(ViewTree tree, int treeId) {

        String result = resolveSource(tree, treeId);
        if (result != null) {
            return result;
        }

        // With onlyIfEmptyOfEntities set, an entity-free target counts as done and is not removed;
        // otherwise removal goes ahead.
        if (onlyIfEmptyOfEntities) {
            if (target.isEmpty(true)) {
                return null;
            }
        }

        if (canRemove()) {
            return null;
        }

        return "Removal failed.";
    }

    /**
     * Performs the removal itself through removeNode; apply reports "Removal failed." when it
     * returns false.
     */
    protected boolean canRemove() {
        return target.removeNode();
    }

    @Override
    protected String rollback(int treeId, boolean view) {
        // Nothing is undone when the target was never resolved or is still attached, as after a
        // removal that did not happen.
        if (target == null) {
            // Nothing to reverse
            return null;
        }
        if (target.isAttached()) {
            // Nothing to reverse
            return null;
        }
        if (parent == null) {
            return "Parent is not attached.";
        }
        if (!parent.isAttached()) {
            return "Parent is not attached.";
        }
        // A read-only parent blocks the undo with a message naming this action's title.
        if (parent.isReadOnly()) {
            return "Cannot undo \"" + title + "\".";
        }
        parent.addChild(target);
        // The view is refreshed only when view is true; SmartMove passes false when it reverts its
        // planned steps.
        if (view) {
            target.getRootNode().refreshView();
        }

        return null;
    }


}
