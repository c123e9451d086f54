package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.cluster.PairRelation;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Spotlights the end points of the relationship between the two given node ids.
 * If both endpoints exist, both will be exposed (expanded).
 */
public class SpotlightByRelationshipHandler extends NodeIdHandler {

    public static String opName = "spotlight-by-relationship";

    @Override
    public boolean handles(String opName) {
        return SpotlightByRelationshipHandler.opName.equals(opName);
    }

    @Override
    public OpResult perform(Map<String, String> paramMap, Map<String, String[]> queryMap, OpContext ctx) {
        String[] id = queryMap.get("id");
        // Exactly two ids are needed; any other count skips the spotlight and only returns the
        // current view.
        if(id!=null && id.length == 2) {
        
            HiNode n1 = resolveNode(ctx, id[0]);
            HiNode n2 = resolveNode(ctx, id[1]);
            
            // only spotlight relationship when both endpoints exist as node.
            if(n1!=null && n2!=null) {
                
                List<HiNode> nodes = new ArrayList<HiNode>();
                
                // the relationship between both nodes
                PairRelation pair = new PairRelation(n1, n2, true);
               
                String[] side = queryMap.get("side");
                // A missing side, or more than one side value, counts as both sides.
                String clusterSide = side != null && side.length == 1 ? side[0] : null;
                if (clusterSide == null || "from".equals(clusterSide) || "both".equals(clusterSide)) {
                    collectRelated(pair, nodes, (byte) 0);
                }
                if (clusterSide == null || "to".equals(clusterSide) || "both".equals(clusterSide)) {
                    collectRelated(pair, nodes, (byte) 1);
                }

                // Each endpoint is exposed and also focused, so expose collapses the map to just
                // this relationship.
                expose(ctx, queryMap, nodes, nodes); // nodes & focusOn are the same.
            }
            
        }

        // get graph view for the selected node.
        ViewResult viewResult = new ViewResult(toJson(ctx, paramMap));

        return viewResult;
    }

    private void collectRelated(PairRelation pair, List<HiNode> nodes, byte side) {

        for (HiNode dr : pair.getEnds(side)) {
            // The null check is a guard only, since ancestorNamed always returns a node.
            HiNode dr0 = ancestorNamed(dr.getName(false), dr);
            // Looking up the node's own name merges it with same-named parents and stops below the
            // root.
            if (dr0 == null) {
                dr0 = dr;
            }
            nodes.add(dr0);
        }

    }

}
