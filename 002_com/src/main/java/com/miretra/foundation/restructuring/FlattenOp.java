package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Title: FlattenOp</p>
 * 
 * <p>Eliminates the hierarchical structure of a given 'container' node by
 * removing intermediate parents of sub-trees, and relocating them as siblings.
 * 
 * Leaves left directly in the container are combined into a single 'wrap' action.
 * 
 */
public class FlattenOp extends MoveGroupOp {

    private static final MultiKeySorter sorter = NodeSortKey.defaultSortKey();

    public static String TYPE_KEY3 = "flatten-v2";

    private FqnReference containerKey = null;

    private boolean flattenLeafFolders = true;

    //  accessed during apply()
    private HiNode container = null;
    /**
     * Once this is true, apply() reuses the queued children instead of rebuilding them. It is set
     * by loading and by flattenContainer().
     */
    private boolean containerResolved = false;

    FlattenOp(Element e) {
        super(e);
    }

    /**
     * Root form: an empty FqnReference stands for the root, which is resolved in apply().
     */
    FlattenOp(boolean flattenLeaves) {
        super("Flatten root");
        this.containerKey = new FqnReference();
        this.flattenLeafFolders = flattenLeaves;
    }

    /**
     * The container must be non-null, because its path name is read for the description.
     */
    FlattenOp(HiNode container, boolean flattenLeaves) {
        super("Flatten " + container.getPathName(true));
        this.container = container;
        this.containerKey = new FqnReference(container);
        this.flattenLeafFolders = flattenLeaves;
    }

    @Override
    public void reset() {
        // Only the container is cleared. The children and containerResolved are kept, so a
        // re-apply resolves the node again but replays the same sequence.
        super.reset();
        container = null;
    }

    //  ----------------------------------------------------------------------
    //  RestructuringOp interface methods
    //  ----------------------------------------------------------------------

    @Override
    public String getType() {
        return TYPE_KEY3;
    }

    @Override
    public NavigatableItem getNavigatable() {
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
     * LOAD - we are loading down from a saved sequence.
     */
    @Override
    void loadFromElement() {
        Element paramsElement = element.getChild("params");

        containerKey = new FqnReference(paramsElement, "container");

        String flag = paramsElement.getAttributeValue("flattenLeafFolders");

        if (flag != null) flattenLeafFolders = Boolean.parseBoolean(flag);

        // A loaded sequence already carries its child actions, so they are replayed rather than
        // recomputed.
        this.containerResolved = true;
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
    protected String apply(HierarchyModel model, int mode) {
        // Resolved lazily, and only if no node is already held, for example after a reset() or a
        // load.
        if (this.container == null) this.container = containerKey.findNode(model, mode, false);

        if (this.container == null) return "Container not found.";

        // When an existing sequence is replayed, every queued RemoveNode gets
        // onlyIfEmptyOfEntities set. The first build does not set it.
        if (containerResolved) {
            for (RestructureAction rsop : getChildActions()) 
                if (rsop instanceof RemoveNode) ((RemoveNode) rsop).onlyIfEmptyOfEntities = true;
        } else {
            flattenContainer(container);
        }

        return super.apply(model, mode);
    }

    /**
     * Flatten all subfolders of the 'target' node.
     *
     * @param epicentre the node about which to flatten
     */
    protected void flattenContainer(HiNode epicentre) {

        // Cleared first, so calling this method again does not duplicate actions.
        this.children.clear();
        NameIndex idx = RestructuringHelper.buildIndex(epicentre);

        // All leaves are gathered directly into the epicentre, then every counted direct child of
        // the epicentre is queued for removal after the moves.
        if (flattenLeafFolders) {
            // MoveAdopt Leaves - with add uniq names.
            moveLeaves(epicentre, epicentre, idx);

            // remove all folders below the epicentre 
            NodeIterator iter = epicentre.iterateChildren();
            while (iter.hasNext()) {
                HiNode item = iter.next();

                if (item.isCounted()) children.addAction(new RemoveNode(item));
            }
        } else {
            // The folder list is post-order, so deeper folders are handled before their ancestors.
            ArrayList<HiNode> folders = new ArrayList<>();
            collectFolders(epicentre, folders);

            for (HiNode folder : folders) {

                // A folder holding any leaf is lifted to the epicentre. A folder holding only
                // folders, or nothing, is removed.
                if (hasOnlyLeaves(folder)) {

                    // A folder that is already directly under the epicentre is neither moved nor
                    // removed.
                    if (folder.getParent2() == epicentre) continue;

                    RenameNode rename = RestructuringHelper.registerWithName(folder, idx);

                    if (rename == null) {
                        children.addAction(new MoveNode(folder, epicentre));
                    } else {
                        this.children.addAction(rename);
                        this.children.addAction(new MoveNode(folder.getParent2(), rename.newName, folder.getTypeName(), epicentre));
                    }
                } else {
                    children.addAction(new RemoveNode(folder));
                }
            }

            // if the epicentre directly contains leaves - wrap these in a new folder
            if (hasOnlyLeaves(epicentre)) {
                // Reached when the epicentre has at least one direct leaf. Those leaves are
                // wrapped in one new folder, named from the epicentre's name and made unique
                // against the index.
                List<HiNode> leaves = new ArrayList<>();

                for (HiNode leaf : epicentre.getChildNodes()) if (!leaf.isCounted()) leaves.add(leaf);

                String newName = RestructuringHelper.uniqueName(idx, epicentre.getName(false), "folder");

                children.addAction(new WrapAction(leaves, epicentre, newName, true));
            }
        }
        this.containerResolved = true;
    }

    /**
     * Post order collection of folders beneath the target node.
     *
     * @param n
     * @param folders
     */
    private void collectFolders(HiNode n, List<HiNode> folders) {
        // Each folder is added after its descendants. Leaves are not collected.
        List<HiNode> children2 = (List<HiNode>) sorter.sort(n.getChildNodes());

        for (HiNode child : children2) {
            if (child.isCounted()) {
                collectFolders(child, folders);
                folders.add(child);
            }
        }
    }

    /**
     * Whether the target is a non-empty folder that contains at least one leaf (non-folder).
     *
     * @param n
     * @return true
     */
    private boolean hasOnlyLeaves(HiNode n) {
        // Also true for a folder that mixes leaves and subfolders. A leaf or an empty folder gives
        // false.
        if (!n.isCounted()) return false;

        if (n.getChildNodes().size() == 0) return false;

        for (Iterator iterator = n.getChildNodes().iterator(); iterator.hasNext();)
            if (!((HiNode) iterator.next()).isCounted()) return true;

        return false;
    }

    /**
     * Move any leaf nodes beneath the target to the 'target' parent node. 
     *
     * @param target
     * @param root
     * @param nameIndex
     */
    private void moveLeaves(HiNode target, HiNode root, NameIndex nameIndex) {
        // Unlike FlattenLegacy.moveLeaves, this recurses into every folder regardless of
        // flattenLeafFolders.
        List<HiNode> children2 = (List<HiNode>) sorter.sort(root.getChildNodes());

        for (HiNode child : children2) {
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
                moveLeaves(target, child, nameIndex);
            }
        }
    }

}
