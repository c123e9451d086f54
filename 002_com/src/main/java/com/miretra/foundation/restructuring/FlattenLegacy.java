/*
 * Replays a saved older-style flatten by rebuilding its child actions from the live container on
 * every apply. First it queues moves of uncounted descendants up to the container, renaming first
 * on a clash. Optionally it then moves whole folders whose children are all uncounted. Last it
 * queues removals of emptied folders, then runs the queue through the inherited apply. Only the
 * element constructor exists, so loadFromElement must set containerKey before apply or
 * getNavigatable.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.MultiKeySorter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Title: FlattenLegacy</p>
 * <p/>
 * <p>Earlier flatten operation; only created when loading a saved 'flatten' step.</p>
 */
@Deprecated
public class FlattenLegacy extends MoveGroupOp {

    /**
     * Children are visited in this sorted order, so queued moves and renames follow it rather than
     * the model's own child order.
     */
    private static final MultiKeySorter sorter = NodeSortKey.defaultSortKey();

    public static String TYPE_KEY2 = "flatten";

    private FqnReference containerKey = null;

    /**
     * Stays true unless a saved attribute says otherwise. When false, folders whose children are
     * all uncounted are moved whole instead of being emptied and removed.
     */
    private boolean flattenLeafFolders = true;

    //  accessed during apply()
    private HiNode container = null;

    FlattenLegacy(Element e) {
        super(e);
    }

    @Override
    public void reset() {
        // Drops the container and the actions produced by an earlier apply; apply rebuilds both.
        super.reset();
        container = null;
        children.clear();
    }

    //  ----------------------------------------------------------------------
    //  RestructuringOp interface methods
    //  ----------------------------------------------------------------------

    @Override
    public String getType() {
        return TYPE_KEY2;
    }

    //  NavigatableItem interface methods
    @Override
    public NavigatableItem getNavigatable() {
        // Fails with a NullPointerException if loadFromElement has not set containerKey.
        return containerKey.toNavigatableItem();
    }

    //  ----------------------------------------------------------------------
    //  RestructureAction template methods
    //  ----------------------------------------------------------------------
    @Override
    protected Element writeParams3(Element e) {
        Element paramsElem = new Element("params");
        e.addContent(paramsElem);

        containerKey.writeTo("container", paramsElem);
        paramsElem.setAttribute("flattenLeafFolders", "" + flattenLeafFolders);

        return paramsElem;
    }

    /**
     * LOAD
     */
    @Override
    void loadFromElement() {
        Element paramsElement = element.getChild("params");

        containerKey = new FqnReference(paramsElement, "container");

        String flag = paramsElement.getAttributeValue("flattenLeafFolders");

        // parseBoolean gives false for anything but "true" in any letter case, so an unreadable
        // value turns leaf-folder flattening off.
        if (flag != null) flattenLeafFolders = Boolean.parseBoolean(flag);

        super.loadFromElement();
    }

    /**
     * Description text
     */
    @Override
    public String getDescriptionText() {
        String s = super.getDescriptionText();

        return s == null && containerKey == null ? "Container cannot be null" : s;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }

    /**
     * Model item
     */
    @Override
    public HiNode getModelItem() {
        return container;
    }

    /**
     * Apply the action to the hierarchy model
     *
     * @return null if no problems were encountered
     */
    @Override
    protected String apply(HierarchyModel hm, int mode) {
        // Without the clear, a second apply would queue every move and removal twice.
        children.clear();
        container = containerKey.findNode(hm, mode, false);
        
        if (container == null) 
            return "Container not found.";
        
        // One index is shared by both move passes, so names registered by one pass are seen by the
        // next.
        NameIndex nameIndex = RestructuringHelper.buildIndex(container);
        
        // Move Leaves - with add uniq names.
        moveLeaves(container, container, nameIndex);

        // Flatten all subfolders.
        if (!flattenLeafFolders) flattenChildren(container, container, nameIndex);

        // Flatten container
        flattenFolder(container);

        // Everything above only queues actions, so each traversal sees the unchanged tree. Example
        // with the flag true: container C holds folder F, and F holds leaf x and folder G, which
        // holds leaf y. The queue becomes move x, move y, remove G, remove F.
        return super.apply(hm, mode);  // execute the constructed sequence of actions.
    }

    /**
     * Flatten all subfolders of the 'root' node.
     *
     * @param target
     * @param root
     * @param nameIndex
     */
    private void flattenChildren(HiNode target, HiNode root, NameIndex nameIndex) {
        List<HiNode> children2 = (List<HiNode>) sorter.sort(root.getChildNodes());

        for (HiNode child : children2) {
            if (child.isCounted()) {
                // A folder with any counted child is descended into. One whose children are all
                // uncounted is moved whole to the target, leaves inside.
                if (!hasOnlyFolderChildren(child)) {
                    flattenChildren(target, child, nameIndex);
                } else {

                    if (child.getParent2() == target) continue;

                    // Null means the name is free. Otherwise the rename is queued first, and the
                    // move names the node by its old parent and new name, because the rename will
                    // have run by then.
                    RenameNode rename = RestructuringHelper.registerUnique(child, nameIndex);

                    if (rename == null) {
                        children.addAction(new MoveNode(child, target));
                    } else {
                        this.children.addAction(rename);
                        this.children.addAction(new MoveNode(child.getParent2(), rename.newName, child.getTypeName(), target));
                    }
                }
            }
        }
    }

    private void moveLeaves(HiNode target, HiNode root, NameIndex nameIndex) {
        List<HiNode> children2 = (List<HiNode>) sorter.sort(root.getChildNodes());

        for (HiNode child : children2) {

            // Every uncounted descendant is pulled up to the target unless it is already a direct
            // child.
            if (!child.isCounted()) {

                if (child.getParent2() == target) continue;

                RenameNode unique = RestructuringHelper.registerUnique(child, nameIndex);
                
                if (unique == null) {
                    children.addAction(new MoveNode(child, target));
                } else {
                    children.addAction(unique);
                    children.addAction(new MoveNode(child.getParent2(), unique.newName, child.getTypeName(), target));
                }

            } else if (child.canHaveChildren()) {
                // With the flag false, a folder holding only uncounted children is not entered;
                // flattenChildren moves it along with its leaves.
                if (flattenLeafFolders || !hasOnlyFolderChildren(child)) {
                    moveLeaves(target, child, nameIndex);
                }
            }
        }
    }

    /**
     * True only for a counted node that has children, none of them counted; an empty or uncounted
     * node gives false.
     */
    private boolean hasOnlyFolderChildren(HiNode n) {
        if (!n.isCounted()) return false;

        if (n.getChildNodes().size() == 0) return false;

        for (Iterator iterator = n.getChildNodes().iterator(); iterator.hasNext();)
            if (((HiNode) iterator.next()).isCounted()) return false;

        return true;
    }

    private void flattenFolder(HiNode container) {
        deleteFolders(container, false);
    }

    /**
     * Removals are queued bottom-up, so descendants come before their folder. The top call passes
     * false, so the container itself is never removed.
     */
    private void deleteFolders(HiNode n, boolean deleteFolders) {
        for (Iterator iterator = n.getChildNodes().iterator(); iterator.hasNext();) {
            HiNode child = (HiNode) iterator.next();

            if (child.isCounted()) {
                if (hasOnlyFolderChildren(child)) {
                    // A child holding only uncounted children is removed only when the flag is set
                    // and it is not a root node.
                    if (flattenLeafFolders && !child.isRootNode()) children.addAction(new RemoveNode(child));
                } else {
                    deleteFolders(child, true);
                }
            }
        }

        if (deleteFolders && (flattenLeafFolders || !hasOnlyFolderChildren(n))) children.addAction(new RemoveNode(n));
    }

}
