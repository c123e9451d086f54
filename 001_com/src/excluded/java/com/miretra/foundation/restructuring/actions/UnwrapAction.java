package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIndex;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom2.Element;

/**
 * An action group that removes a container by promoting all of its children. Move and rename
 * actions are created on the fly to implement this behaviour.
 */
public class UnwrapAction extends ActionGroup {

    public static String typeName = "unwrap";

    private FqnDescriptor containerRef = null;

    /**
     * The parent of our container (after we've been applied).
     */
    private HiViewNode container = null;

    UnwrapAction(Element ase) {
        super(ase);
    }

    UnwrapAction(HiViewNode container) {
        super("Unwrap " + container.getPathName(true));

        // Only the reference is kept here. The container field is set in doApply, and it holds the
        // container's parent.
        containerRef = new FqnDescriptor(container);
    }

    @Override
    public void reset() {
        super.reset();
        container = null;
        // Generated child actions are dropped as well; doApply rebuilds them from the tree.
        children.clear();
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public HiViewNode getSourceNode() {
        return container;
    }

    @Override
    public NavigatableItem getNavigatable() {
        return containerRef.toNavigatableItem();
    }

    @Override
    public String validate() {
        String err = super.validate();
        if (err != null) return err;
        if (containerRef == null) return "Container cannot be null";
        return null;
    }

    @Override
    protected Element storeExtra(Element setElement) {
        Element ace = new Element("params");
        setElement.addContent(ace);

        containerRef.writeXml("container", ace);

        return ace;
    }

    @Override
    void readParams() {
        Element p = element.getChild("params");
        containerRef = new FqnDescriptor(p, "container");

        super.readParams();
    }

    /**
     * Always allow empty folders.
     *
     * @return true.
     * @see com.miretra.foundation.restructuring.actions.ActionGroup#allowsEmpty()
     */
    @Override
    protected boolean allowsEmpty() {
        return true;
    }

    @Override
    protected String doApply(ViewTree refTree, int view) {
        // clear existing actions, in case we're being reapplied
        children.clear();

        // find container
        HiViewNode container = containerRef.resolveNode(refTree, view, false);
        // This local shadows the field; the field is given the container's parent just below.
        if (container == null) return "Container not found.";

        // the container's parent receives the children
        this.container = container.getParent2();

        // build map so we can check for name conflicts
        NodeIndex names = RestructuringUtil.buildNameMap(container.getParent2());
        // Set when a child has the container's own name and type, so that child can take that name
        // once the container is removed.
        Rename applicantRename = null;

        // unwrap
        for (HiViewNode child : container.getChildSnapshot()) {
            // The index starts with the parent's children, the container among them.
            // assignUniqueName adds each child to it, so later children are also checked against
            // earlier promoted ones.
            Rename rename = RestructuringUtil.assignUniqueName(child, names);

            // leaving item - no name conflict
            if (rename == null) {
                children.addAction(new MoveAction(child, container.getParent2()));
            }

            // leaving item - name conflict
            else {
                if (child.getDisplayName(true).equals(container.getDisplayName(true)) &&
                        child.getType().equals(container.getType())) {
                    applicantRename = rename;
                }
                children.addAction(rename);
                // The move finds the child under its current parent by its new name, so the rename
                // must be added before it.
                children.addAction(new MoveAction(child.getParent2(), rename.newName, child.getType(), container.getParent2()));
            }
        }

        // remove source folder
        children.addAction(new RemoveNode(container));

        // if promoted item name conflicts post move...
        if (applicantRename != null)
            children.addAction(new Rename(container.getParent2(), applicantRename.newName,
                    applicantRename.target.getType(), applicantRename.target.getDisplayName(true)));

        // Child actions run in the order added: renames and moves, then RemoveNode, then the
        // rename back to the container's name, which follows the container's removal.
        return super.doApply(refTree, view);
    }
}
