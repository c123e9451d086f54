/*
 * Records a rename of one node in a view tree as an action that can be saved, replayed and undone.
 * The node is named by a qualified descriptor, optionally narrowed to a child with a given name
 * and type. The descriptor, child name and new name are written to and read back from a params
 * element. apply resolves the node through resolveSource, which rejects a sibling clash, then
 * remembers the node's full name and renames it. rollback renames back to that remembered name, so
 * it needs a prior apply.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

/**
 * Renames a HiViewNode
 *
 */
public class Rename extends RestructuringAction {

    /**
     * Type name written into saved actions; it must not change once action files exist.
     */
    public static String TYPE_NAME = "rename";

    /**
     * Names the node to rename, or its parent when sourceChildName is set.
     */
    FqnDescriptor sourceRef = null;

    /**
     * Written as the "name" attribute; validate rejects null or blank values.
     */
    String newName = null;

    /**
     * Node found by resolveSource and returned by getNode; it stays null until resolution when
     * built from a descriptor.
     */
    HiViewNode target = null;

    /**
     * When set, resolution looks up this child, matched by the optional type, under the node
     * sourceRef names.
     */
    String sourceChildName = null;
    String sourceChildType = null;

    /**
     * Full name taken before renaming so that rollback can restore it; reset clears it.
     */
    String originalName = null;

    Rename(Element el) {
        super(el);
    }

    Rename(FqnDescriptor ref, String newName) {
        super("Rename " + ref.fqn + " to " + newName);
        this.newName = newName;
        this.sourceRef = ref;
    }

    /**
     * The target and original name are captured here, but apply resolves and captures them again
     * from the descriptor.
     */
    Rename(HiViewNode node, String newName) {
        super("Rename " + node.getDisplayName(true) + " to " + newName);
        this.target = node;
        this.newName = newName;
        originalName = node.getFullName(true);
        this.sourceRef = new FqnDescriptor(node);
    }

    /**
     * The descriptor points at the parent; the child itself is only looked up at resolve time.
     */
    Rename(HiViewNode parent, String sourceChildName, String sourceChildType, String newName) {
        super("Rename " + sourceChildName + " in " + parent.getDisplayName(true) + " to " + newName);
        this.newName = newName;
        sourceRef = new FqnDescriptor(parent);
        this.sourceChildName = sourceChildName;
        this.sourceChildType = sourceChildType;
    }

    @Override
    public void reset() {
        super.reset();
        target = null;
        originalName = null;
    }

    @Override
    public NavigatableItem getNavigatable() {
        return sourceRef.toNavigatableItem();
    }

    @Override
    public String getType() {
        return TYPE_NAME;
    }

    @Override
    public HiViewNode getNode() {
        return target;
    }

    public String getNewName() {
        return newName;
    }

    @Override
    public String getFqn() {
        return sourceRef != null ? sourceRef.fqn : null;
    }

    /**
     * The name attribute is always written, child attributes only when set; sourceRef must be
     * non-null here.
     */
    @Override
    protected Element writeParams(Element p) {

        Element pEl = new Element("params");
        p.addContent(pEl);
        pEl.setAttribute("name", newName);

        sourceRef.writeXml("source", pEl);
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
        // A missing name attribute leaves newName null, which validate then reports.
        newName = pEl.getAttributeValue("name");
        sourceRef = new FqnDescriptor(pEl, "source");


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
        // Names made only of whitespace are rejected like empty ones.
        if (newName == null || newName.trim().equals("")) {
            return "New name cannot be empty";
        }
        return null;
    }

    @Override
    public String resolveSource(ViewTree tree, int treeId) {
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

        // Fails when the target's parent already holds a node of the same type with the new name.
        if (ActionHelper.nameExists(target.getParent(), newName, target.getType(), null)) {
            return "Node with name " + newName + " already exists in " + target.getParent() + ".";
        }

        return null;
    }

    @Override
    protected String apply(ViewTree tree, int treeId) {

        String result = resolveSource(tree, treeId);
        if (result != null) {
            return result;
        }

        // Taken again on every apply, since reset clears it between runs.
        originalName = target.getFullName(true);
        if (target.rename(newName)) {
            return null;
        }
        return "Rename failed.";

    }

    @Override
    protected String rollback(int treeId, boolean view) {
        // Rollback assumes apply has already set the target; a null target would throw here.
        if (target.isReadOnly()) {
            return "Cannot undo \"" + title + "\".";
        }

        // Restores the full name taken in apply, whereas apply passed newName exactly as given.
        if (target.rename(originalName)) {
            return null;
        }
        return "Undo rename failed.";
    }

}
