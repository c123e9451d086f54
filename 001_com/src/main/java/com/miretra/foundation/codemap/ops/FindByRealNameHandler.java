package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.CollapseAllAction;
import com.miretra.foundation.codemap.actions.RevealNodeAction;
import com.miretra.foundation.cluster.PairRelation;
import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the last query's flags in fields, so one instance must not serve two requests at once.
 */
public class FindByRealNameHandler extends OpHandler {

    protected String[] expandTarget;

    protected String[] expandPartitions;

    protected String[] exposeDependents;

    protected String[] focusOnTarget;

    @Deprecated
    protected String[] focusOnPattern;

    private boolean bytecodeFound;

    public static String opName = "findByRealName";

    @Override
    public boolean handles(String s) {
        return opName.equals(s);
    }

    /**
     * Looks up the nodes for the given source names and exposes them in the Structure Map
     */
    @Override
    public OpResult perform(Map<String, String> pm, Map<String, String[]> qm, OpContext ctx) {
        /** Nodes that must be exposed */
        List<HiNode> nodes = new ArrayList<HiNode>();

        /** Nodes that must be focussed in group cluster mode */
        List<Object> focusOn = new ArrayList<Object>();

        Constants.pushBenchmark("OpHandler_FindByRealName.perform()");

        // Only the first element of each flag array is read; extra values are ignored.
        String[] sourceNames = qm.get("sourceNames");

        // Log the list of source name.
        String sourceNameString = "";
        if (sourceNames != null) {
            for (String s : sourceNames)
                sourceNameString += s + " ; ";
        }
        HeadwayLogger.info(" Source Names provided: " + sourceNameString);
        bytecodeFound = false;

        focusOnTarget = qm.get("focusOnTarget");
        boolean focusOnTarget0Boolean = true;
        // focusOnTarget defaults to true when absent; any value other than "true"
        // (case-insensitive) turns it off.
        if (focusOnTarget != null && focusOnTarget[0] != null)
            focusOnTarget0Boolean = Boolean.parseBoolean(focusOnTarget[0]);

        String[] searchNames = sourceNames;
        // The check is only on the first name, so a non-empty first name with later empty ones is
        // searched as given.
        if (sourceNames == null || sourceNames[0] == null || sourceNames[0].equals("")) {
            HeadwayLogger.info(" Nodes = null or empty, using root as sourcename.");
            searchNames = new String[1];
            searchNames[0] = "root";
        }

        // Every result with a node is exposed even when the match is not exact, which gives the
        // nearest ancestor.
        for (String sourceName : searchNames) {
            LookupResult result = ctx.findNode(sourceName);
            if (result.foundExact)
                bytecodeFound = true;
            if (result.node != null) {
                nodes.add(result.node);
                if (focusOnTarget0Boolean)
                    focusOn.add(result.node);
            }
        }

        if (nodes.isEmpty()) {
            HeadwayLogger.info("No node found for that name, returning current view. ");
        }

        // Focus On:
        focusOnPattern = qm.get("focusOnPattern");
        String focusOnPatternString = null;
        if (focusOnPattern != null && focusOnPattern[0] != null) {
            focusOnPatternString = focusOnPattern[0];
        }

        if (focusOnPatternString != null && !focusOnPatternString.trim().equals("")) {
            LookupResult result = ctx.findNode(focusOnPatternString);
            if (result.foundExact)
                bytecodeFound = true;
            if (result.foundExact && result.node != null)
                focusOn.add(result.node);
        }

        HeadwayLogger.info("focusOn is: " + focusOn);

        // Expose:
        this.expose(ctx, qm, nodes, focusOn);

        Constants.popBenchmark("OpHandler_FindByRealName.perform()");

        ViewResult vr = new ViewResult(toJson(ctx, pm));

        // The message is based on sourceNames, not searchNames, so the root fallback still reports
        // that no item was given.
        if (!bytecodeFound) {
            if (sourceNames != null)
                vr.error = "No bytecode found for search item - showing nearest ancestor.";
            else
                vr.error = "No search item given.";
        }

        // Notify if displaying empty view (when dependency view and build not completed!)
        if (nodes.size() == 1 && !nodes.get(0).getView().isPopulated())
            vr.hint = "To show the Structure Map click the \"Full refresh\" button above (when your build is completed).";

        return vr;
    }

    /**
     * Expands Structure Map in preparation of returning a view that goes down to the specified nodes
     * 
     * @param qm query map from Op
     * @param nodes nodes to be exposed
     * @param focusOn nodes to be focussed in group cluster mode
     */
    protected void expose(OpContext ctx, Map<String, String[]> qm, List<HiNode> nodes, List<?> focusOn) {
        Constants.pushBenchmark("OpHandler_FindByRealName.expose()");

        // The map is unfocused before the empty check, so a search that finds nothing still clears
        // the old focus.
        ctx.getCodeMap().focus((HiNode) null, false); // unfocus

        if (nodes.size() == 0)
            return;

        List<HiNode> newNodes = new ArrayList<HiNode>();

        expandTarget = qm.get("expandTarget");
        expandPartitions = qm.get("expandPartitions");
        exposeDependents = qm.get("exposeDependents");

        // Collapsing everything first means only the requested nodes stay expanded, not whatever
        // was open before.
        new CollapseAllAction(ctx.getCodeMap().getGrid()).getLabel();

        for (HiNode node : nodes) {
            exposeNode(ctx, newNodes, node);
        }

        // Rebuild has to run after every reveal and before focusing so that the focus ids resolve
        // in the new layout.
        ctx.getCodeMap().rebuild();

        // Now focus on item
        if (focusOn != null) {
            for (Object node : focusOn) {
                if (node instanceof HiNode) {
                    focusNode(ctx, ((HiNode) node).getTimestamp());

                } else if (node instanceof PairRelation) {
                    PairRelation cs = (PairRelation) node;
                    focusNode(ctx, cs.getNode((byte) 0).getTimestamp());
                    focusNode(ctx, cs.getNode((byte) 1).getTimestamp());
                }
            }
        }
        
        Constants.popBenchmark("OpHandler_FindByRealName.expose()");

    }

    /**
     * Focuses the Structure Map on the node with the given id
     */
    private void focusNode(OpContext ctx, long focusId) {
        StringBuffer results = new StringBuffer();

        ctx.getCodeMap().focusById(focusId);
        results.append(focusId);

        HeadwayLogger.info(" focussed node(s): " + results.toString());

    }

    /**
     * Expands Structure Map as necessary to reveal the specified node
     * 
     * @param ctx context of the Op
     * @param newNodes set of nodes exposed by this method
     * @param node node to be exposed
     */
    private void exposeNode(OpContext ctx, List<HiNode> newNodes, HiNode node) {
        newNodes.add(node);
        new RevealNodeAction(node, ctx.getCodeMap().getGrid(),

                ((expandPartitions != null && expandPartitions[0] != null) ? Boolean.parseBoolean(expandPartitions[0])
                        : false),

                ((expandTarget != null && expandTarget[0] != null) ? Boolean.parseBoolean(expandTarget[0]) : false),

                ctx.getCodeMap().layering, false).getLabel();

        // Optionally expose the dependents of the node on both sides
        if (exposeDependents != null && exposeDependents[0] != null) {
            if (Boolean.parseBoolean(exposeDependents[0])) {
                HeadwayLogger.info(" Dependents will be exposed, since " + exposeDependents[0]);
                // Side 1 is the destination side and side 0 the source side, matching how
                // exposeDependents builds the relation.
                exposeDependents(ctx, newNodes, node, (byte) 1);
                exposeDependents(ctx, newNodes, node, (byte) 0);
            } else
                HeadwayLogger.info(" Dependents will NOT be expanded.");
        } else
            HeadwayLogger.info(" Expand dependents is null.");

    }

    /**
     * Exposes the dependents for the given node
     * 
     * @param ctx context of the Op
     * @param newNodes set of nodes exposed by this method
     * @param node the node to be exposed
     * @param side side of the dependents (0 or 1)
     */
    private void exposeDependents(OpContext ctx, List<HiNode> newNodes, HiNode node, byte side) {
        if (node == null || !node.isAttached())
            return;

        // For the root, a dependent's own node can be the match; otherwise only an ancestor with
        // the same name is used.
        boolean skipDependentsFromTheSameTopLevelPartition = !node.isRootNode();

        final PairRelation collapsed =

        side == 1 ?
        // destination dependents
        new PairRelation(node, null, true) :
        // source dependents
                new PairRelation(null, node, true);

        // for each dependent on the given side ...
        for (HiNode target : collapsed.getEnds(side)) {

            HiNode subNode = skipDependentsFromTheSameTopLevelPartition ? ancestorNamed(node.getName(false), target)
                    : findSelfOrAncestor(node.getName(false), target);

            if (subNode == null) {
                // Assumes a non-detached, non-root node always has a parent; a null parent would
                // throw here.
                if (!node.getParent2().isRootNode())
                    subNode = ancestorNamed(node.getName(false), target);
                else
                    subNode = target;
            }

            // Skips nodes already revealed by this call, so a target is never revealed twice.
            if (subNode != null && !newNodes.contains(subNode)) {
                // The dependent's target is expanded only while the searched node's cell in the map
                // is collapsed (or the node has no cell).
                LayeringCell nodeCell = (LayeringCell) ctx.getCodeMap().getGrid().getCellMap().get(node);
                Boolean ExpandCollapseTarget = nodeCell == null || !nodeCell.isExpanded();
                new RevealNodeAction(subNode, ctx.getCodeMap().getGrid(), false, ExpandCollapseTarget, ctx.getCodeMap().layering,
                        true).getLabel();
            }
        }
    }

    /**
     * Walks up the tree as long as a non-root parent with the required name is found
     */
    protected HiNode ancestorNamed(String requiredName, HiNode node) {
        // Stops below the root: if the parent is the root, has another name or is missing, the
        // current node is returned.
        if (node.getParent2() == null || node.getParent2().isRootNode() || !node.getParent2().getName(false).equals(requiredName))
            return node;
        else
            return ancestorNamed(requiredName, node.getParent2());
    }

    /**
     * Returns the node itself or its nearest ancestor with the required name, or null if there is none
     * 
     * @see FindByRealNameHandler#ancestorNamed(String, HiNode)
     */
    private HiNode findSelfOrAncestor(String requiredName, HiNode node) {
        // Reaching the top without a name match returns null, and the caller then falls back.
        if (node.getName(false).equals(requiredName))
            return node;
        else if (node.getParent2() != null)
            return findSelfOrAncestor(requiredName, node.getParent2());
        else
            return null;
    }

}
