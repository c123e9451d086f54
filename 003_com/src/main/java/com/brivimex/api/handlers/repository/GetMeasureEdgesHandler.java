package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.GetMeasureEdgesCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.DepotEntry;

/**
 * Lists the dependencies of a snapshot's structure: the edges of its default view rolled up by
 * the language pack's edge source, each as "from -> to (weight)". Project and snapshot are chosen
 * as for the measure nodes.
 */
public class GetMeasureEdgesHandler {

    public void handle(ModelViewProvider provider, GetMeasureEdgesCommand command, IResponse response) {
        // Projects and snapshots are chosen as for the measure nodes, so a snapshot label that no
        // project has gives no lines rather than an error.
        for (DepotEntry snapshot : GetMeasureNodesHandler.chooseSnapshots(command.getRepository(),
                command.getProject(), command.getSnapshot())) {
            HierarchyModel view = GetMeasureNodesHandler.loadRootView(snapshot);
            Graph rollup = view.getRollup(snapshot.getLanguagePack().getEdgeSource(), true);
            String prefix = snapshot.getDepot().getName() + "/" + snapshot.getLabel() + ": ";
            for (Edge edge : rollup.getEdges()) {
                // Node 0 is printed as the edge's from-end and node 1 as its to-end, as the arrow
                // reads.
                response.add("edge", prefix + edge.getNodeAt((byte) 0).getLabel() + " -> "
                        + edge.getNodeAt((byte) 1).getLabel() + " (" + edge.getWeight() + ")");
            }
        }
        // Sent once after every snapshot, so all edges go out in one response; if no snapshot is
        // chosen, the response is empty.
        response.send();
    }
}
