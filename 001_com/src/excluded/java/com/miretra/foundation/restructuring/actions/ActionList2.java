package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.builder.ExtensionNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Contains a series of actions together with the name maps and refactoring descriptions
 * recorded for them.
 */
public class ActionList2 {

    /**
     * The current version of this action set.
     */
    public static int CURRENT_VERSION = 3;

    /**
     * Storage version of this object.
     */
    protected int version = CURRENT_VERSION;

    /**
     * Our sequence of actions.
     */
    public List<RestructuringAction> actions = new ArrayList<RestructuringAction>();

    /**
     * Has the contents of this set changed since last save.
     */
    protected boolean dirty = false;

    /**
     * Has this action set been applied (i.e. are name mapping entries
     * and description entries, valid).
     */
    protected boolean applied = false;

    /**
     * Are the name mappings to be applied.
     */
    protected boolean applyMappings = true;

    /**
     * Name mapping entries that are created when the action list is applied to a view state.
     */
    protected final List<MapAction> nameMaps = new ArrayList<MapAction>();

    /**
     * Descriptions that are created when the action list is applied to a view state.
     */
    protected final List<DescriptionAction> refactorings = new ArrayList<DescriptionAction>();

    public ActionList2() {
    }

    public ActionList2(Element setElement) {
        load(setElement);
    }

    /**
     * Restore action set from xml.
     *
     * @param setElement the xml action to describe a the entire action set.
     */
    protected void load(Element setElement) {
        String av = setElement.getAttributeValue("version");
        // A missing version reads as 0 and is rejected below; a non-numeric value throws
        // NumberFormatException.
        this.version = av == null ? 0 : Integer.parseInt(av);

        // ** VERSION CONTROL **
        if (this.version < 1)
            throw new IllegalStateException("action set (invalide) version conflict (" + version + "/" + CURRENT_VERSION + ")");
        else if (this.version > CURRENT_VERSION)
            throw new IllegalStateException("action set (too new) version conflict (" + version + "/" + CURRENT_VERSION + ")");

        // load any saved name maps and description entries
        nameMaps.clear();
        Element nameMapsElement = setElement.getChild("namemap");
        if (nameMapsElement != null) {
            String attrib = nameMapsElement.getAttributeValue("applyMappings");
            // applyMappings keeps its current value unless the attribute is present.
            if (attrib != null) this.applyMappings = Boolean.parseBoolean(attrib);
            for (Iterator<?> i = nameMapsElement.getChildren("map").iterator(); i.hasNext();) {
                MapAction nm = new MapAction((Element) i.next());
                // Name maps only run readParams, not the full load.
                nm.readParams();
                nameMaps.add(nm);
            }
        }
        refactorings.clear();
        Element refactoringsElement = setElement.getChild("refactorings");
        if (refactoringsElement != null) {
            for (Iterator<?> i = refactoringsElement.getChildren("entry").iterator(); i.hasNext();) {
                DescriptionAction da = new DescriptionAction((Element) i.next());
                da.readParams();
                refactorings.add(da);
            }
        }

        // load actions
        for (Iterator<?> i = setElement.getChildren("action").iterator(); i.hasNext();) {
            try {
                // An action that fails to load is logged and skipped, and the rest still load. The
                // list is not cleared first, so loading again appends.
                actions.add(RSOpFactory.createAction((Element) i.next()));
            } catch (Exception e) {
                HeadwayLogger.warning(e.getMessage());
            }
        }

    }

    /**
     * Enumerate contents of this action set as xml.
     *
     * @param includeMetaData when true the name maps and refactoring descriptions are left out;
     *                        when false they are stored if the set has been applied.
     * @return an xml element that captures the contents of this action set.
     */
    public Element save(boolean includeMetaData) {
        // create element
        Element root = new Element("set");
        // The stored version is the one loaded, not CURRENT_VERSION, so a loaded older set keeps
        // its version number.
        root.setAttribute("version", "" + this.getVersion());

        // store updated name maps and description entries
        if (!includeMetaData && isApplied() && hasNameMaps()) {
            // Name maps are written only for an applied set that has some, and only when
            // includeMetaData is false.
            Element namemaps = new Element("namemap");
            namemaps.setAttribute("applyMappings", new Boolean(applyMappings).toString());
            root.getChildren().add(namemaps);

            // output
            for (int index = 0; index < getNameMapCount(); index++)
                getNameMap(index).storeParams(namemaps);
        }
        if (!includeMetaData && isApplied() && hasRefactorings()) {
            Element ref = new Element("refactorings");
            root.getChildren().add(ref);

            // output
            for (int index = 0; index < refactorings.size(); index++)
                refactorings.get(index).storeParams(ref);
        }

        for (RestructuringAction ra : getActions())
            try {
                // A failing action is logged and left out; the remaining actions are still saved.
                ra.save(root);
            } catch (Exception ex) {
                HeadwayLogger.info("[Warning] Failed to store restructuring " + ra.toString() +
                        " (" + ex.getMessage() + ")");
            }

        return root;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Does this action list contain no actions.
     *
     * @return true if and only if there are no actions.
     */
    public boolean isEmpty() {
        return getActions().size() == 0;
    }

    public void clear() {
        // Only the contents are cleared; dirty, applied and applyMappings keep their values.
        actions.clear();
        nameMaps.clear();
        refactorings.clear();
    }

    /**
     * Has the action set changed since last save?
     *
     * @return true if the action set is dirty.
     */
    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Returns our actions in sequential order.
     *
     * @return our direct top level actions.
     */
    public List<RestructuringAction> getActions() {
        // Returns the live list, so changes made through it change this set.
        return actions;
    }

    /**
     * Returns the name map entries that are created when the action list is applied.
     *
     * @return the complete list of name map entries that corresponds to this action list.
     */
    public List<MapAction> getNameMaps() {
        return nameMaps;
    }

    /**
     * Returns the refactoring descriptions that are produced when the action list is applied.
     *
     * @return all of the refactoring descriptions that describe this action.
     */
    public List<DescriptionAction> getRefactorings() {
        return refactorings;
    }

    /**
     * Add an action to the set.
     *
     * @param ra the action to be added.
     */
    public final void addAction(RestructuringAction ra) {
        this.actions.add(ra);
    }

    /**
     * Has the action list been applied? Name maps and descriptions are only stored when it has.
     *
     * @return true if the applied flag is set.
     */
    public final boolean isApplied() {
        return applied;
    }

    /**
     * Set the applied state of the action list.
     *
     * @param applied refer to isApplied documentation for an explanation of what this means.
     */
    public final void setApplied(boolean applied) {
        this.applied = applied;
    }

    /**
     * Set whether the name mappings are to be applied.
     *
     * @param applyMappings refer to isApplyMappings documentation for an enumeration of what this means.
     */
    public final void setApplyMappings(boolean applyMappings) {
        this.applyMappings = applyMappings;
    }

    /**
     * Are the name mappings to be applied? This flag is stored along with the name maps.
     *
     * @return true if and only if the apply mappings flag is set.
     */
    public final boolean isApplyMappings() {
        return applyMappings;
    }

    /**
     * Are there any structural maps entries in this action list.
     *
     * @return true if and only there are at least one structural map entry in this action list.
     */
    public boolean hasNameMaps() {
        return getNameMapCount() > 0;
    }

    /**
     * Are there any human readable description of index changes this action list.
     *
     * @return true if and only there are at least one human readable description of this action list.
     */
    public boolean hasRefactorings() {
        return refactorings.size() > 0;
    }

    /**
     * How many entries are in the name map.
     *
     * @return the number of entries in the name map (won't equal getActions().size()).
     */
    public int getNameMapCount() {
        return nameMaps.size();
    }

    /**
     * Returns the nth name map entry.
     *
     * @param n refers to a name map entry.
     * @return the nth name map entry.
     */
    public MapAction getNameMap(int n) {
        return nameMaps.get(n);
    }

    /**
     * Rebuilds the name map entries and refactoring descriptions from the supplied view tree
     * and the actions of this set.
     *
     * @param hvtm the view tree to record from.
     */
    public synchronized void apply(final ViewTree hvtm) {
        // ensure any old mapping action are purged
        nameMaps.clear();
        refactorings.clear();

        try {
            // endUpdate sits in finally, so it runs even when recording throws. This method does
            // not set the applied flag.
            hvtm.source.beginUpdate(hvtm);

            // record any map actions that arise as result of each action
            recordChanges(hvtm.getRoot());
            // Entries derived from the tree come first, then edge descriptions in action order.
            for (RestructuringAction action : getActions())
                recordAction(action);

        } finally {
            hvtm.source.endUpdate(hvtm);
        }
    }

    /**
     * Record descriptions of edge additions and removals, descending into composite actions.
     *
     * @param action an action to check.
     */
    private void recordAction(RestructuringAction action) {
        // Only edge additions and removals are described from actions. Composites are searched
        // through their children, and other actions contribute only through the tree.
        if (action instanceof AddEdgeAction || action instanceof RemoveEdge) {
            refactorings.add(new DescriptionAction(action.description));
        } else if (action instanceof CompositeAction) {
            for (RestructuringAction child : ((CompositeAction) action).children.actions)
                recordAction(child);
        }
    }

    /**
     * Recursively descend a hierarchy storing any structural mapping entries and
     * refactoring descriptions.
     *
     * @param node the node to be inspected.
     */
    private void recordChanges(HiViewNode node) {
        // check if this node should be preserved in the name mapping
        if (!node.isIncluded()) {
            boolean fullyAttached = node.isFullyAttached();
            // A non-included node that is neither fully attached nor an ExtensionNode is recorded
            // as removed, and its subtree is skipped. An ExtensionNode that is not fully attached
            // records nothing itself, but its children are still visited.
            if (fullyAttached || node instanceof ExtensionNode) {
                if (fullyAttached) {
                    // for branches that were not added, record a name map entry
                    if (node.allowsChildren() && !node.isAdded()) {
                        // Both branches build the same entry, and identity mappings are dropped.
                        // The node must be an HiNodeBase, or the cast throws.
                        if (node.isRenamedDeep(true) && !node.isMovedDeep(true)) {
                            // record name mapping
                            MapAction mae = new MapAction(node.getCaption(true), ((HiNodeBase) node).getOriginalName(true),
                                    node.getPathName(true));
                            if (!mae.isIdentity()) nameMaps.add(mae);
                        } else if (node.isMovedDeep(true)) {
                            MapAction mae = new MapAction(node.getCaption(true), ((HiNodeBase) node).getOriginalName(true),
                                    node.getPathName(true));
                            if (!mae.isIdentity()) nameMaps.add(mae);
                        }
                    }

                    // check if this is a top level move/rename operation
                    if (node.isAdded()) {
                        // Add wins over move and rename, so each node gets at most one description
                        // here.
                        refactorings.add(new DescriptionAction("Add " + node.getCaption(true)));
                    } else if (node.isMoved() && !node.getOriginalParent().isIncluded()) {
                        refactorings.add(new DescriptionAction("Move " + node.getCaption(true) + " to " + node.getPathName(true)));
                    } else if (node.isRenamed() && !node.getOriginalParent().isIncluded()) {
                        refactorings.add(new DescriptionAction("Rename " + node.getCaption(true) + " to " + node.getPathName(true)));
                    }
                }
            } else {
                // record the removal
                refactorings.add(new DescriptionAction("Remove " + node.getCaption(true)));
                return;
            }
        }

        // record changes to children
        for (HiViewNode child : node.getChildSnapshot())
            recordChanges(child);

        // record changes to dirty children
        if (node.hasDirtyChildren())
            for (HiViewNode child : node.getDirtyChildren())
                recordChanges(child);

        // record changes to new children
        if (node.getNewChildren() != null)
            for (HiViewNode child : node.getNewChildren())
                recordChanges(child);
    }
}
