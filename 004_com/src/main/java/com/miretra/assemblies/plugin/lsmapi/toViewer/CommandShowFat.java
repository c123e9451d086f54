/*
 * Outgoing "showFat" command that wraps a Parameters object named fqName and an optional hierarchy
 * string. The constructor seeds fqName with a placeholder node, toJson clears its parameter list
 * and serializes the whole command with Gson, and execute sends that JSON through the response.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;

public class CommandShowFat extends Command {

	public static final String COMMAND_NAME = "showFat";
	
	/**
	 * Seeds a node whose project level is "notset", so fqName always holds a node even if the
	 * caller never supplies one.
	 */
	public CommandShowFat() {
		super(COMMAND_NAME);
		NodeJson node = new NodeJson();
		node.setProjectLevel("notset");
		this.setSingleNode(node);
	}

	protected Parameters fqName = new Parameters();
	/**
	 * Writes into whatever Parameters object fqName holds right now; after setFqName replaces it,
	 * this call changes the new object.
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
	 * Changes state: every call replaces the parameter list on fqName with an empty list, so
	 * parameters set earlier never appear in the output.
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
