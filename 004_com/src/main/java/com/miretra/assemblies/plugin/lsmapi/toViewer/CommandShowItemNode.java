/*
 * Outgoing "showItemNode" command built around a Parameters object, fqName, plus a hierarchy
 * string. A placeholder node is placed at construction; execute sends the output of toJson, which
 * first empties fqName's parameters and then serializes the command with Gson.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;

public class CommandShowItemNode extends Command {

	public static final String COMMAND_NAME = "showItemNode";
	
	/**
	 * The "notset" project level marks the default node until setSingleNode or setFqName supplies
	 * a real one.
	 */
	public CommandShowItemNode() {
		super(COMMAND_NAME);
		NodeJson node = new NodeJson();
		node.setProjectLevel("notset");
		this.setSingleNode(node);
	}

	protected Parameters fqName = new Parameters();
	/**
	 * Sets the node on the current fqName object rather than creating a new one, so the order of
	 * calls to setFqName and setSingleNode matters.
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

	/**
	 * Overwrites fqName's parameters with a fresh empty list before serializing, so repeated calls
	 * give the same output, but any parameters assigned beforehand are lost.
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

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
}
