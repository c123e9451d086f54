/*
 * Turns the model, layering diagrams, view selections and build results into JSON for HTTP
 * responses. graphToJson picks a start node and hands off to addNodeJson, which recurses down the
 * hierarchy to a depth limit and emits children and links at each expanded level.
 * nodesAndLinksToJson instead flattens a tree view of the selection into a node array plus
 * index-based links. Its helper addGroupsJson fills both the array and the node-to-index map that
 * the links read. The remaining helpers wrap exceptions, convert a BuildResult with Gson and write
 * a string to a servlet response.
 */
package com.miretra.seaview.json;

import com.google.gson.Gson;
import com.miretra.comms.BuildResult;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.copy.WrappedEdge;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.hinode.AttributedNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeModel;
import com.miretra.foundation.hinode.ModelKey;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.ModelSynchronizer;
import com.miretra.foundation.view.NodeContainer;
import com.miretra.foundation.view.NodeView;
import com.miretra.foundation.view.TreeItem;
import com.miretra.foundation.view.TreeOptions;
import com.miretra.foundation.view.ViewGraph;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletResponse;

public class JsonExporter {

	public static JsonObject diagramsToJson(ExportContext context) {
		JsonObjectBuilder job = Json.createObjectBuilder();

		// With no layering system or no model, the result is an empty object with no diagrams key.
		ModelSynchronizer layers = context.getLayeringSystem();
		if (layers != null && layers.getModel() != null) {
			JsonArrayBuilder diagrams = Json.createArrayBuilder();
			for (int i = 0; i < layers.getModel().getDiagramCount(); i++) {
				Diagram d = layers.getModel().getDiagram(i);
				JsonObjectBuilder diagram = Json.createObjectBuilder();
				diagram.add("name", d.getName());
				diagram.add("desc", d.getDescription());
				diagrams.add(diagram);
			}
			job.add("diagrams", diagrams);
		}
		return job.build();
	}

	/**
	 * Builds a nested JSON tree for the model, starting at the node with the given id
	 * (or at the root when nodeId is negative) and descending at most depth levels.
	 * When doLayers is set, the children are grouped by layer.
	 */
	public static JsonObject graphToJson(ExportContext context, long nodeId, int depth, boolean v,
			boolean doLayers) {
		
		JsonObjectBuilder job = Json.createObjectBuilder();
		
		final ModelKey key = context.getViewState().getModelKey();
		final HiNodeModel model = context.getModel(key);
		if (model != null) {
			HiNode root = model.getRoot();
			// Any id of zero or more replaces the model root; the second argument to getNodeAt is
			// passed as true.
			if (nodeId > -1) {
				root = model.getNodeAt(nodeId, true);
			}
			addNodeJson(model, root, root, job, depth, 0, v, doLayers);
		}
		return job.build();
	}
	
	/**
	 * root stays fixed through the recursion, so only the start node gets the parent and separator
	 * keys; level counts down from it and stops expanding at depth.
	 */
	public static void addNodeJson(HiNodeModel model, HiNode root, HiNode node, JsonObjectBuilder job, int depth, int level, boolean v,
			boolean doLayers) {

		if (node == root) {
			if (node.getParent2() != null)
				job.add("parent", node.getParent2().getPathName(false));

			job.add("separator", "" + model.pathConfig.getSeparator());
		}

		job.add("id", node.getTimestamp());
		String name = node.getName(false);
		job.add("name", name);
		// longname is emitted only when the qualified name differs from the short one.
		String lname = node.getName(true);
		if (!name.equals(lname))
			job.add("longname", lname);
		job.add("type", node.getTypeName());
		if (node instanceof AttributedNode) {
			String[] arr = ((AttributedNode) node).getAttributes();
			if (arr != null && arr.length > 0) {
				JsonArrayBuilder jab = Json.createArrayBuilder();
				for (int i = 0; i < arr.length; i++) {
					JsonObjectBuilder attBuilder = Json.createObjectBuilder();
					attBuilder.add("attribute", arr[i]);
					jab.add(attBuilder);
				}
				job.add("attributes", jab);
			}
		}
		job.add("size", node.getWeight());

		// This parses as (!v && !counted) || no children. Example: a node with children but not
		// counted is a leaf when v is false and is expanded when v is true.
		if (!v && !node.isCounted() || !node.hasChildNodes()) {
			job.add("leaf-node", true);
		} else {
			
			// Recurse
			if (level < depth) {

				JsonArrayBuilder jab = Json.createArrayBuilder();
				Graph g = node.getGraphFor(false);
				
				//set whether data is empty or has children
				final boolean isEmpty = g.nodeCount() == 0? true : false;
				// A node with children whose graph has no nodes is still reported as a leaf here.
				job.add("leaf-node", isEmpty);
				
				if (doLayers) {
					NamedLayeredGraph nlg = new NamedLayeredGraph(g, FeedbackFactory.createFeedbackFinder());
					for (int i = 0; i < nlg.layerCount(); i++) {
						NamedLayer layer = nlg.getLayer(i);

						JsonObjectBuilder jobLayer = Json.createObjectBuilder();
						// Layer numbers are reversed. Example: with 3 layers, index 0 is written
						// as 2 and index 2 as 0.
						jobLayer.add("layer", nlg.layerCount() - layer.getIndex() - 1);

						JsonArrayBuilder jabLayer = Json.createArrayBuilder();
						for (int j = 0; j < layer.size(); j++) {
							JsonObjectBuilder child = Json.createObjectBuilder();
							// Layer entries hold graph nodes whose element is the HiNode itself,
							// so no key lookup is needed here.
							addNodeJson(model, root, (HiNode) layer.getNode(j).element, child, depth, level + 1, v, doLayers);
							jabLayer.add(child);
						}
						jobLayer.add("children", jabLayer);

						jab.add(jobLayer);
					}
					// Swapping in the layered graph makes the link loop below read its edges
					// instead of the plain child graph's.
					g = nlg;
				} else {
					
					NodeCursor c = g.nodes();
					while (c.hasNext()) {
						// Child keys with no model node are skipped rather than emitted.
						HiNode cn = model.getNodeByKey(c.next());
						if (cn != null) {
							JsonObjectBuilder child = Json.createObjectBuilder();
							addNodeJson(model, root, cn, child, depth, level + 1, v, doLayers);
							jab.add(child);
						}
					}
				}

				job.add("children", jab);
				
				JsonArrayBuilder jabLinks = Json.createArrayBuilder();
				boolean bAtLeastOne = false;
				for (EdgeIterator ei = g.edges(); ei.hasNext();) {
					Edge e = ei.next();
					// A layered graph's edges join its copies of the nodes, so the model is asked
					// about the ends of the edge that was copied.
					if (e instanceof WrappedEdge)
						e = ((WrappedEdge) e).getOriginal();

					JsonObjectBuilder link = Json.createObjectBuilder();

					// Link ends are given as node timestamps, the same values written as each
					// node's id.
					link.add("source", model.getNodeByKey(e.source).getTimestamp());

					link.add("target", model.getNodeByKey(e.target).getTimestamp());

					link.add("value", e.weight());

					jabLinks.add(link);

					bAtLeastOne = true;
				}
				// links is emitted only when at least one edge was found.
				if (bAtLeastOne)
					job.add("links", jabLinks);

			} else {
				// Past the depth limit a node with children is written as not a leaf but with no
				// children array, so a client can tell it can be expanded further.
				job.add("leaf-node", false);
			}

		}
	}

	public static JsonObject nodesAndLinksToJson(ExportContext context) {

		JsonObjectBuilder job = Json.createObjectBuilder();

		final ModelKey key = context.getViewState().getModelKey();
		final HiNodeModel model = context.getModel(key);
		if (model != null) {
			// The selection's subgraph is wrapped in a view graph and tree view, and nodes are
			// read from the tree while links are read from the view graph.
			final Graph g = model.getSubgraph(context.getSelection(), false);
			final ViewGraph vg = new ViewGraph(g, false);

			final TreeOptions topts = new TreeOptions(true, false);
			final NodeView nodeView = new NodeView(vg, topts);

			// build from view graph to make children/nodes.
			Map<Node, Integer> guidMap = new HashMap<Node, Integer>();

			JsonArrayBuilder jabNodes = Json.createArrayBuilder();
			// Top-level tree items start in group 1.
			addGroupsJson(nodeView.getRoot(), 1, jabNodes, guidMap);
			job.add("nodes", jabNodes);

			JsonArrayBuilder jabLinks = Json.createArrayBuilder();
			Graph vg2 = vg.getGraph();
			for (EdgeIterator ei = vg2.edges(); ei.hasNext();) {
				Edge e = ei.next();
				// Edges whose ends were not written as nodes have no index and are dropped.
				Integer src = guidMap.get(e.source);
				Integer tgt = guidMap.get(e.target);
				if (src != null && tgt != null) {
					JsonObjectBuilder link = Json.createObjectBuilder();
					link.add("source", src.intValue());
					link.add("target", tgt.intValue());
					link.add("value", e.weight());
					jabLinks.add(link);
				}
			}
			job.add("links", jabLinks);
		}

		return job.build();
	}

	public static JsonObject exceptionToJson(Exception ex) {
		JsonObjectBuilder job = Json.createObjectBuilder();
		job.add("category", "exception");
		// When there is no message, the class's toString is used, e.g. "class
		// java.io.IOException".
		job.add("message", ex.getMessage() != null ? ex.getMessage() : ex.getClass().toString());
		return job.build();
	}
	
	
	/**
	 * Gson serialises the BuildResult by reflection over its fields; fromJson2 is the reverse.
	 */
	public static String toJson2(BuildResult b) {
		Gson gson = new Gson();
		String json = gson.toJson(b);
		return json;
	}

	public static BuildResult fromJson2(String str) {
		Gson gson = new Gson();
		BuildResult b = gson.fromJson(str, BuildResult.class);
		return b;
	}

	public static void writeResponse(HttpServletResponse resp, String contentAsString) {
		try {
			// A write failure is logged, not rethrown; the writer is closed in every case and
			// close errors are swallowed.
			resp.getWriter().write(contentAsString);
		} catch (Exception e) {
			HeadwayLogger.severe("error writing http response " + e.toString());
		} finally {
			try {
				resp.getWriter().close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Depth-first walk of the tree: leaf items are appended to jabNodes, and nested subtrees are
	 * walked at level + 1.
	 */
	private static void addGroupsJson(NodeContainer parent, int level, JsonArrayBuilder jabNodes, Map<Node, Integer> guidMap) {

		if (!parent.hasChildNodes()) return;

		NodeIterator iter = parent.iterateChildren();
		while (iter.hasNext()) {
			TreeItem item = (TreeItem) iter.next();
			NodeContainer subtree = item.getSubtree();
			if (subtree != null) {
				// a subtree's nodes are grouped one level deeper; the siblings keep this level
				addGroupsJson(subtree, level + 1, jabNodes, guidMap);
			} else {
				HiNode node = item.getNode();
				if (node != null) {
					JsonObjectBuilder json = Json.createObjectBuilder();
					json.add("name", node.getPathName(false));
					json.add("group", level);
					jabNodes.add(json);

					// The map's size before the insert is the new entry's position in jabNodes, so
					// indices run 0, 1, 2 in output order and links can refer to nodes by
					// position.
					guidMap.put(node.getGraphNode(), guidMap.size());
				}
			}
		}
	}


}
