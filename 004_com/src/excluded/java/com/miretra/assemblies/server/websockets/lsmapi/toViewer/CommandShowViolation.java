/*
 * Sends a showViolation message to the viewer: execute writes the command as Gson JSON through the
 * given response.
 */
package com.miretra.assemblies.server.websockets.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;
import java.util.List;

public class CommandShowViolation extends Command{

	public static final String COMMAND_NAME = "showViolation";

	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	/**
	 * Starts fqName off with one placeholder node marked "notset" as its project level.
	 */
	public CommandShowViolation() {
		super(COMMAND_NAME);
		NodeJson singleNode = new NodeJson();
		singleNode.setProjectLevel("notset");
		setSingleNode(singleNode);
	}

	public void setSingleNode(NodeJson node) {
		fqName.setNodes(node);
	}

	/**
	 * Replacing fqName drops the constructor's placeholder node along with the old Parameters
	 * object.
	 */
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}

	public Parameters getFqName() {
		return fqName;
	}
	
	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String toJson() {
		//make sure there's nothing in the params!
		List<NodeJson> dumb = new ArrayList<NodeJson>();
		fqName.setParameters(dumb);
		// The parameters were just replaced with an empty list, which changes this command too;
		// Gson then serialises every non-transient field, hierarchy included.
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

	@Override
	public void execute(ICommandResponse commandResponse) {
		commandResponse.send(toJson());
	}

}
