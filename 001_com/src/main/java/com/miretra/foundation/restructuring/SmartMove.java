/*
 * Plans moving one or more nodes into a container and records the planned steps as child actions.
 * planMove either moves the nodes whole or, for a collapsible ModelNode container, breaks them
 * into leaves. In that case it recreates their scope folders under the container, moves each leaf
 * and removes the emptied sources. Each step runs on the live tree, and those that succeed are
 * kept as children; a name clash at the destination is settled by a rename step first. All kept
 * steps are then reverted newest first, so the tree ends unchanged, the children hold the plan and
 * any errors are left in failureMessage.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Move action that moves one or more nodes into a container node.
 */

public class SmartMove extends MoveGroupOp {

    public static String TYPE_NAME = "smart-move";
    
    /**
     * Destination container; it is written and read under the name "container" inside params.
     */
    private FqnReference containerRef = null;
        
    /**
     * for the xml
     */
    SmartMove(Element el) {
        super(el);
    }

    /**
     * Creates a smart move that moves the given nodes into a container.
     * The planned actions are executed and then rolled back again.
     */
    SmartMove(HiNode container, int treeId, List<HiNode> nodes) {
        
        // The title names the node for a single move, for example "Move Foo to a.b", and gives a
        // count otherwise, for example "Move (3) items to a.b".
        super(nodes.size() == 1 ? 
                "Move " + nodes.get(0).getName(false) + " to " + container.getName(true) :
                "Move (" + nodes.size() + ") items to " + container.getName(true));
            
        this.containerRef = new FqnReference(container);
        
        try {
            // A planning error is logged and stored in failureMessage; an exception that escapes
            // planMove's own handling is only logged.
            failureMessage = planMove(container.getView(), treeId, nodes);
            if (failureMessage != null) {
                HeadwayLogger.severe("Smart move failed with: " + failureMessage);                    
            }
        } catch (Exception ex) {
            HeadwayLogger.severe("Smart move exception", ex);
        }
    }

    /** smart move is never reported as composite */
    public boolean isComposite() {
        return false;
    }
    
    @Override
    public HiNode getModelItem() {
        // The first planned step stands for the whole move; with no steps, the superclass answer
        // is used.
        if (children.getActions().size() > 0) {
            return children.getActions().get(0).getModelItem();            
        }
        return super.getModelItem();
    }
    
    @Override
    public String getType() {
        return TYPE_NAME;
    }
    
    @Override
    public NavigatableItem getNavigatable() {
        return containerRef.toNavigatableItem();
    }
   
    @Override
    protected Element writeParams3(Element p) {
        
        Element pEl = new Element("params");
        p.addContent(pEl);
                
        containerRef.writeTo("container", pEl);
        return pEl;
    }

    @Override
    void loadFromElement() {
        Element pEl = element.getChild("params");
        // The container is read before the superclass loads its own state.
        containerRef = new FqnReference(pEl, "container");
        super.loadFromElement();
    }

    @Override
    public String getDescriptionText() {
        // The superclass message comes first; a missing container is reported next, and null means
        // the action is valid.
        String m = super.getDescriptionText();
        if (m!=null) {
            return m;
        }
        
        if (containerRef == null) {
            return "Container cannot be null";
        }
        return null;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return false;
    }
            
    private String planMove(HierarchyModel tree, int treeId, List<HiNode> sources) {
        // Children are cleared first, so a new plan never keeps steps from an earlier run.
        children.clear();
        
        HiNode container = containerRef.findNode(tree, treeId, false);
        if (container == null) {
            return "Container not found.";
        }
        
        try {                
            // Nodes are moved whole (force) unless the container is a collapsible ModelNode.
            boolean force = !(container instanceof ModelNode && ((ModelNode) container).isCollapsible());
            
            if (!force) {
                // A single node related to the container is moved as is;
                // several related nodes are rejected.
                for (HiNode source : sources) {
                    // One source related to the container switches the plan to whole-node mode;
                    // with two or more sources, any related one rejects the whole plan.
                    if (container.isRelatedTo(source)) {
                        if (sources.size() == 1) {
                            force = true;                            
                        } else {
                            return "Cannot move multiple-nodes to an ancestor or descendant. Move individually.";
                        }
                    }
                }
            }
    
            List<HiNode> atoms = sources;
            if (!force) {
                atoms = new ArrayList<HiNode>();
                for (HiNode source : sources) {
                    if (container.isRelatedTo(source)) {
                        return "Cannot move a node to its own module.";
                    }
                    // In leaf mode, each source is replaced by the leaves that collectLeaves
                    // gathers from it.
                    RestructuringHelper.collectLeaves(source, atoms);
                }
            }
    
            boolean success = false;
            String error = null;
            for (HiNode source : atoms) {
                HiNode target = resolveDestination(tree, treeId, container, source, force);
                // A non-null rename means the source's name must change to fit the destination's
                // index; the rename runs first, and the move then uses its new name.
                RenameNode rename = RestructuringHelper.registerUnique(source, RestructuringHelper.buildIndex(target));
                
                String err;
                
                RestructureAction act;
                if (rename != null) {
                    rename.setSilent(false);
                    err = rename.execute(tree, treeId);                    
                    if (err != null) {
                        if (error == null) {
                            error = err;
                        } else {
                            error += "\n" + err;
                        }
                        // A failed rename skips this atom's move, and its message joins the
                        // others; for example, "e1" followed by "e2" gives "e1\ne2".
                        continue;
                    } else {
                        children.addAction(rename);
                    }
                    
                    act = new MoveNode(source.getParent2(), rename.newName, source.getTypeName(), target);
                    
                } else {
                    act = RSOpFactory.createMoveNode(source, target);
                }
                
                act.setSilent(false);
                err = act.execute(tree, treeId);
                if (err == null) {
                    // Only successful steps are recorded, so the rollback below reverts exactly
                    // what was done.
                    children.addAction(act);
                    if (!success) {
                        success = true;
                    }
                } else {                
                    if (error == null) {
                        error = err;
                    } else {
                        error += "\n" + err;
                    }
                }
            }
    
            if (!force) {
                // Clean up only if we need to.
                for (HiNode source : sources) {
                    // Fixed sources left behind after their atoms move are removed; successful
                    // removals count as children.
                    if (source.isCounted()) {
                        // The RemoveNode is built before the removal runs, so it captures the
                        // source's parent and emptiness for the later revert.
                        RemoveNode rn = new RemoveNode(source);
                        rn.setSilent(false);
                        String err = rn.execute(tree, treeId);
                        if (err == null) {
                            children.addAction(rn);
                        } else if (error == null) {
                            error = err;
                        } else {
                            error += "\n" + err;
                        }
                    }
                }
            }
            
            
            // Roll back any successful atoms.
            for (int i = children.actions.size() - 1; i >= 0; i--) {
                RestructureAction action = children.actions.get(i);
                action.setSilent(true);
                // Steps are reverted silently, newest first, with false as the view flag; leaves
                // moved into created folders are therefore moved back before those folders are
                // undone.
                action.revert(treeId, false);
            }
            return error;
            
        } catch (Exception ex) {
            HeadwayLogger.severe(" " + ex);
            HeadwayLogger.logStackTrace(ex);
            // On an exception, the steps recorded so far are reverted the same way, and the
            // exception's message, which may be null, becomes the result.
            for (int i = children.actions.size() - 1; i >= 0; i--) {
                RestructureAction action = children.actions.get(i);
                action.setSilent(true);
                action.revert(treeId, false);
            }
            return ex.getMessage();
        }
    }    

    /**
     * Returns the container unchanged in whole-node mode. In leaf mode it walks the source's path,
     * and for each ScopeNode before the source it creates a folder of that name under the current
     * target and descends into it; path entries a, b and then the source give container/a/b.
     * Entries that are not ScopeNodes are skipped.
     */
    private HiNode resolveDestination(HierarchyModel tree, int treeId, HiNode target, HiNode source, boolean force) {
        if (!force) {

            // Create any folders needed on the way to the source.
            for (HiNode current : source.getPathFromView()) {
                if (current instanceof ScopeNode) {
                    if (current == source) {
                        // We have reached the leaf.
                        return target;
                    }
                    AddFolderAction addFolderAction = RSOpFactory.createAddFolder(target, current.getName(false));
                    addFolderAction.setSilent(false);
                    // Created folders are recorded as children, so the final rollback removes them
                    // too.
                    if (addFolderAction.execute(tree, treeId) == null) {
                        children.addAction(addFolderAction);
                        target = addFolderAction.getCreatedNode();
                        continue;
                    } else {
                        // Could not create a folder. Nest in the existing folder of the same name.
                        for (HiNode hviChild : (Iterable<HiNode>) target.getChildNodes()) {
                            // If a folder cannot be created, an existing child of the same name is
                            // used; when there is none, the target stays put and later folders
                            // nest there.
                            if (hviChild.getName(false).equals(current.getName(false))) {
                                target = hviChild;
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Scans the child actions for a type containing "move" as a substring, which also matches
     * "remove-node", and returns that action's navigatable label; returns null when there are no
     * children or none match.
     */
    public String getFqn() {
        // Returns the fqn of the first move in the sequence
        if (children!=null && children.actions != null && children.actions.size() > 0) {
            for (RestructureAction action : children.actions) {
                if (action.getType().indexOf("move")>=0) {
                    return action.getNavigatable().label;                    
                }
            }
        }
        return null;
    }
}
