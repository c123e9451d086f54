/*
 * Outgoing "showViolation" command that carries a Parameters object, fqName, and a hierarchy
 * string. At construction, fqName receives a node with project level "notset". toJson clears
 * fqName's parameters, then serializes with Gson, and execute passes that JSON to the command
 * response.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;

public class CommandShowViolation extends Command {

	public static final String COMMAND_NAME = "showViolation";

	/**
	 * Starts with a placeholder node, so fqName is never sent without one.
	 */
	public CommandShowViolation() {
		super(COMMAND_NAME);
		NodeJson node = new NodeJson();
		node.setProjectLevel("notset");
		this.setSingleNode(node);
	}

	protected Parameters fqName = new Parameters();
	/**
	 * Only changes the node on the fqName instance that is current at the time of the call.
	 */
	public void setSingleNode(NodeJson node) {
		fqName.setNodes(node);
	}

	protected String hierarchy;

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

	/**
	 * The parameter list is replaced with an empty one on every call, so this method changes
	 * fqName as well as reading it.
	 */
	public String toJson() {
		ArrayList parameters = new ArrayList<>();
		fqName.setParameters(parameters);

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

	@Override
	public void execute(ICommandResponse commandResponse) {
		commandResponse.send(this.toJson());
	}
}
