/*
 * Carries a showFat request to the viewer: execute serialises the whole command with Gson and
 * sends that JSON through the given response.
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

public class CommandShowFat extends Command{

	public static final String COMMAND_NAME = "showFat";

	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	/**
	 * Passes a placeholder node with project level "notset" to fqName through setSingleNode.
	 */
	public CommandShowFat() {
		super(COMMAND_NAME);
		NodeJson singleNode = new NodeJson();
		singleNode.setProjectLevel("notset");
		setSingleNode(singleNode);
	}

	public void setSingleNode(NodeJson node) {
		fqName.setNodes(node);
	}

	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}

	public Parameters getFqName() {
		return fqName;
	}

	/**
	 * Replaces fqName's parameters with a new empty list before serialising, so this changes the
	 * command itself and any parameters set earlier are dropped from both the object and the JSON.
	 */
	public String toJson() {
		List<NodeJson> dumb = new ArrayList<NodeJson>();
		fqName.setParameters(dumb);
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

	@Override
	public void execute(ICommandResponse commandResponse) {
		commandResponse.send(toJson());
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

}
