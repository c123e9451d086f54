package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Tidier;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.seaview.ModelAccess;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * The "/force" command: the loaded model's graph, partitioned, as the nodes ("name", "group") and
 * links ("source" and "target" indexes into the nodes, "value") of a force layout. With no model
 * loaded the force graph is empty. Beware this can be EXPENSIVE on a large model.
 */
public class ForceHandler extends BaseHandler {

	@Override
	public void handle(ModelAccess ma, ServerCommand command, ICommandResponse response) {
		JsonObjectBuilder job = Json.createObjectBuilder();

		HierarchyModel model = ma.getView(ma.getLanguagePack2().getDefaultView());
		if (model != null) {
			final ViewGraph vg = new ViewGraph(model.project.graph, false);

			// the partitioned tree of the view graph makes the groups of the nodes
			Map<Node, Integer> guidMap = new HashMap<Node, Integer>();
			JsonArrayBuilder jabNodes = Json.createArrayBuilder();
			addGroupsJson(new HGView(vg, new Tidier()).getRootGroup(), 1, jabNodes, guidMap);
			job.add("nodes", jabNodes);

			JsonArrayBuilder jabLinks = Json.createArrayBuilder();
			for (EdgeCursor ei = vg.getGraph().edgeIterator(); ei.hasNext();) {
				Edge e = ei.next();
				Integer src = guidMap.get(e.from);
				Integer tgt = guidMap.get(e.to);
				// Edges whose ends were never emitted as nodes are dropped, since they have no
				// index in the "nodes" array.
				if (src != null && tgt != null) {
					JsonObjectBuilder link = Json.createObjectBuilder();
					link.add("source", src.intValue());
					link.add("target", tgt.intValue());
					link.add("value", e.getWeight());
					jabLinks.add(link);
				}
			}
			job.add("links", jabLinks);
		}

		response.add("cmdResponseFor", command.getCommandName());
		response.add("force", job.build());
		response.send();
	}

	private static void addGroupsJson(HiNode parent, int level, JsonArrayBuilder jabNodes, Map<Node, Integer> guidMap) {
		NodeIterator iter = parent.iterateChildren();
		while (iter.hasNext()) {
			ViewNode item = (ViewNode) iter.next();
			if (item.getGroup() != null) {
				// a subtree's nodes are grouped one level deeper; the siblings keep this level
				addGroupsJson(item.getGroup(), level + 1, jabNodes, guidMap);
			} else {
				Node node = item.getEntity().getGraphNode();
				JsonObjectBuilder json = Json.createObjectBuilder();
				json.add("name", node.getLabel());
				json.add("group", level);
				jabNodes.add(json);

				// Link endpoints refer to a node's position in the "nodes" array; the map size
				// before insertion equals that position.
				guidMap.put(node, guidMap.size());
			}
		}
	}
}
