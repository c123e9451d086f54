/*
 * Serves view requests on a code map, choosing the branch by command name. It creates default
 * views, creates architecture views from command parameters, exports the raw model graph, and runs
 * every other command as an action on view 0. Two static fields are shared by all instances and
 * requests. orgBeyondMetas picks which hierarchy graph ModelAccess hands out. colorSettings is
 * filled by createView and passed to every later handleRequest. Failures in createView,
 * createArchView and the inner action call are only logged, with no reply.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.CreateArchViewCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.foundation.codemap.CodeMapService;
import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.ops.OpResult;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.Constants;
import com.miretra.util.ExtendableBase;
import com.miretra.util.json.JsonUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class ViewHandler extends BaseHandler {

	/**
	 * Shared by all requests: true selects the package hierarchy graph and false the class one. A
	 * failed find leaves it true for later requests.
	 */
	@Deprecated
	private static boolean orgBeyondMetas = false;

	/**
	 * Starts empty and is filled with four RGB entries only when createView runs on a dirty model.
	 * Until then, every other branch passes an empty map.
	 */
	private static Map<String, String> colorSettings = new HashMap<>();

	/** @see com.miretra.assemblies.server.websockets.handlers.BaseHandler#handle(com.miretra.seaview.ModelAccess,
	 *      com.miretra.assemblies.server.websockets.commands.ServerCommand,
	 *      com.miretra.assemblies.server.websockets.commands.ICommandResponse) */
	@Override
	public void handle(ModelAccess ma, ServerCommand command, ICommandResponse response) throws ExtendableBase {

		// The fallback branch always works on view 0; nothing in this method changes it.
		int vid = 0; // viewid

		if ("createView".equals(command.getCommandName())) {
			int newVid;
			int createViewFromPartition = -1;
			
			// When the model is not dirty, createView sends no reply at all.
			if (ma.isDirty()) {
				// The new view id is the selected count of the graph for the class hierarchy
				// (false). That same number is then looked up with getGraphAt and passed as the
				// vid parameter.
				newVid = ma.getGraphOf(false).getSelectedCount();

				try {
					HeadwayLogger.info("S101S processing Create view command.");

					colorSettings.put("COLOR_LIST_BACKGROUND", "255,255,255");
					colorSettings.put("COLOR_LIST_FOREGROUND", "0,0,0");
					colorSettings.put("COLOR_LIST_SELECTION", "194,249,144");
					colorSettings.put("COLOR_LIST_SELECTION_TEXT", "0,0,0");

					Map<String, String[]> params = new HashMap<String, String[]>();
					params.put("vid", new String[] { Integer.toString(newVid) });
					params.put("action", new String[] { "default" });
					params.put("expandPartitions", new String[] { "true" });
					params.put("partition", new String[] { "2" });
					params.put("grouping", new String[] {"0" } );

					response.add("cmdResponseFor", "createView");
					response.add("newVid", newVid);
					response.add("didList", ma.getSettingsJson().toString());
					response.add("viewmodel", ma.getGraphAt(newVid).handleRequest("default", colorSettings, params).body);

					response.send();
				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);				}
			}

		} else if ("createArchView".equals(command.getCommandName())) {
			CreateArchViewCommand cmd = (CreateArchViewCommand) command;
			String[] vidFromPartition = new String[] { "1" };
			String[] createViewFromPartition = new String[] { "0" };

			String hierarchy = cmd.getHierarchy(); 
			if (hierarchy != null) {
				// Any other hierarchy value leaves orgBeyondMetas as an earlier request set it.
				switch (hierarchy) {
					case "package":
						orgBeyondMetas = true;
						break;
					case "class":
						orgBeyondMetas = false;
						break;
				}
				HeadwayLogger.info(" CreateArchView from hierarchy: " + hierarchy);
			}

			int newVid;
			// As with createView, a clean model or a null graph below ends the request with no
			// reply.
			if (ma.isDirty()) {
				HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas + " from hierarchy.");
				CodeMapService cms = ma.getGraphOf(orgBeyondMetas);
			
				if (cms != null) {
					newVid = cms.getSelectedCount();
			
					try {
						HeadwayLogger.info("S101S processing Create Arch view command from vid: " + createViewFromPartition[0]);
						// Unlike createView, the parameters come straight from the command, and
						// colorSettings holds whatever the last createView left, possibly nothing.
						Map<String, String[]> params = cmd.getParameters();
			
						response.add("cmdResponseFor", "createArchView");
						response.add("newVid", newVid);
			
						response.add("viewmodel", ma.getGraphAt(newVid).handleRequest("default", colorSettings, params).body);
						response.send();
					} catch (Exception e) {
						HeadwayLogger.logStackTrace(e);
					}
				}
			}
		} else if ("getXBase".equals(command.getCommandName())) {
			sendXBase(ma,command,response);
		} else {

			try {
				// Handle parameters
				Map<String, String[]> params = command.getParameters();
				String[] hierarchy = params.get("hierarchy");

				// Captured before the hierarchy switch below, so that a failed non-find action can
				// restore this graph and its flag.
				CodeMapService cms = ma.getGraph();

				boolean oldOrgBeyondMetas = orgBeyondMetas;

				if (hierarchy != null && hierarchy[0] != null) {
					HeadwayLogger.info(" hierarchy specified: " + hierarchy[0]);
					HeadwayLogger.info(" orgBeyondMetas is currently: " + orgBeyondMetas);
					switch (hierarchy[0]) {
						case "package":
							// getGraphOf is called only when the flag actually flips, not when the
							// requested hierarchy is already current.
							if (!orgBeyondMetas) {
								orgBeyondMetas = true;
								ma.getGraphOf(orgBeyondMetas);
								HeadwayLogger.info(" hierarchy changed: " + hierarchy[0]);
							}
							break;
						case "class":
							if (orgBeyondMetas) {
								orgBeyondMetas = false;
								ma.getGraphOf(orgBeyondMetas);
								HeadwayLogger.info(" hierarchy changed: " + hierarchy[0]);
							}
							break;
					}
				}
				HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas);
				// hasFlag(0) decides between running the action and sending the licence or refresh
				// replies below.
				if (ma.hasFlag(vid)) {
					try {
						response.add("cmdResponseFor", command.getCommandName());
						response.add("status", "");
						response.add("error", "");
						if ("findByRealName".equals(command.getCommandName())) {
							OpResult result = ma.getGraphAt(vid).handleRequest(command.getAction(), colorSettings, command.getParameters());						
							// A redirect is reported in the error field, and in that case no
							// viewmodel is added.
							if (result.redirect!=null) {
								response.add("error", result.redirect);
							} else {
								if (result.error != null) {
									// The find did not succeed in the current hierarchy, so retry it in the package hierarchy
									orgBeyondMetas = true;
									ma.getGraphOf(orgBeyondMetas);
									// The retry turns off exposeDependents and focusOnTarget in
									// the shared params map. orgBeyondMetas is not restored
									// afterwards.
									String[] f = {"false"};
									params.put("exposeDependents", f);
									params.put("focusOnTarget", f);

									HeadwayLogger.info(" Switching to package view for find.");
									OpResult opResult = ma.getGraphAt(vid).handleRequest(command.getAction(), colorSettings, params);
									if (opResult.redirect!=null) {
										response.add("error", opResult.redirect);
									} else {
										if (opResult.error != null) {
											HeadwayLogger.warning(" ADDING PKG FIND COMMAND STATUS ");
											HeadwayLogger.warning(opResult.error);
											response.add("status", opResult.error);
										} else {	
											response.add("status", "");
										}
									}
									// After a retry, the viewmodel comes from the
									// package-hierarchy result even when it carries a status
									// error.
									response.add("viewmodel", opResult.body);
								} else {
									response.add("status", "");
									response.add("viewmodel", result.body);
								}
							}
						} else {
							OpResult result = ma.getGraphAt(vid).handleRequest(command.getAction(), colorSettings, command.getParameters());						
							if (result.redirect!=null) {
								response.add("error", result.redirect);
							} else {
								if (result.error != null) {
									HeadwayLogger.warning(" ADDING COMMAND STATUS "+result.error);
									response.add("status", result.error);
									// Worked example: the flag is false, and a request with
									// hierarchy package flips it to true and switches graph. If
									// the action then fails, the flag returns to false, the
									// captured cms is restored with setGraph, and its rendering
									// replaces the failed body.
									if (cms != null) {
										HeadwayLogger.warning(" REVERTING to old default ViewModel");
										orgBeyondMetas = oldOrgBeyondMetas;
										ma.setGraph(cms, oldOrgBeyondMetas);
										result.body = cms.renderJson(colorSettings);
									}
								} else {	
									response.add("status", "");
								}
								response.add("viewmodel", result.body);
							}
						}
						response.send();
					} catch (Exception e) {
						HeadwayLogger.logStackTrace(e);
					}
				} else {
					// Without a flag for view 0, the reply depends on the licence check for the
					// controller's feature name.
					String key = ControllerService.getInstance().getFeatureName();
					if (!ControllerService.getInstance().getLicenseSpace().isOk(key)) {
						response.add("cmdResponseFor", command.getCommandName());
						response.add("error", "No valid Structure101 Workspace license found.");
						response.add("viewmodel", "");
						response.add("status", "");
						response.send();
					} else {
						// Send back message that it needs refreshed if they have a valid key
						response.add("cmdResponseFor", command.getCommandName());
						response.add("error", "To show the Structure Map click the \"Full refresh\" button above (when your build is completed).");
						response.add("viewmodel", "");
						response.add("status", "");
						response.send();
						// This throw lands in the Throwable handler below. That handler logs it
						// and sends a second message with the serialised exception after the
						// refresh reply.
						throw new LabelPair("CodemapManger not set for vid:" + vid, this.getClass().toString());	
					}
				}
			} catch (Throwable ex) {
				HeadwayLogger.info(ex.getMessage());
				response.send(JsonUtilities.toJson(ex));
			}
		}
	}

	/**
	 * Sends the model graph as JSON. Each node carries its label and the hash code of its key as
	 * id. Links point to nodes through the same hash codes, so an edge leaving node A has a
	 * fromNodeId equal to A's id. Weight and flags come from each edge. With no model, or when
	 * building fails partway, the xbase string still holds XBaseVersion plus whatever was added
	 * before the failure, and the reply is still sent.
	 */
	private void sendXBase(ModelAccess ma, ServerCommand command, ICommandResponse response) {
		Constants.pushBenchmark("AbstractOpHandler.toJsonXbase()");

		response.add("cmdResponseFor", command.getCommandName());
		JsonObjectBuilder jo = Json.createObjectBuilder();
		jo.add("XBaseVersion","S101Workspace_Beta");

		try {
			if (ma.getModel()!= null) {
				XBaseModel model = ma.getModel();
				NodeIterator nodes = model.graph.nodeIterator();
				JsonArrayBuilder jsonNodes = Json.createArrayBuilder();
				while (nodes.hasNext()) {
					Node n = nodes.next();
					JsonObjectBuilder jsonNode = Json.createObjectBuilder();
					jsonNode.add("fqName",n.getLabel());
					jsonNode.add("id",(n.getKey().hashCode()));
					jsonNodes.add(jsonNode.build());
				}
				jo.add("nodes", jsonNodes);

				EdgeCursor edges = model.graph.edgeIterator();
				JsonArrayBuilder jsonEdges = Json.createArrayBuilder();
				while (edges.hasNext()) {
					Edge e = edges.next();
					JsonObjectBuilder jsonEdge = Json.createObjectBuilder();
					jsonEdge.add("fromNodeId",(e.from.getKey().hashCode()));
					jsonEdge.add("toNodeId",(e.to.getKey().hashCode()));
					jsonEdge.add("weight",e.getWeight());
					jsonEdge.add("flags",(e.getFlags()));
					jsonEdges.add(jsonEdge.build());
				}
				jo.add("links", jsonEdges);

				Constants.popBenchmark("AbstractOpHandler.toJsonXbase()");
			}
		} catch (Exception e) {
			HeadwayLogger.info(e.getMessage());
		}
		response.add("xbase", jo.build().toString());
		response.send();
	}
}
