/*
 * Outgoing "showTangle" command that holds a hierarchy string and a Parameters object, fqName. The
 * constructor installs a node marked "notset"; toJson resets fqName's parameters to an empty list
 * and serializes through Gson; execute sends the result.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;

import java.util.ArrayList;

public class CommandShowTangle extends Command {

	public static final String COMMAND_NAME = "showTangle";

	/**
	 * Because the placeholder node goes in here, a command sent without any setter calls still
	 * carries a node with project level "notset".
	 */
	public CommandShowTangle() {
		super(COMMAND_NAME);
		NodeJson node = new NodeJson();
		node.setProjectLevel("notset");
		this.setSingleNode(node);
	}

	protected String hierarchy;
	
	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	protected Parameters fqName = new Parameters();
	/**
	 * Changes the Parameters object that fqName currently points to; if the caller calls setFqName
	 * later, that object replaces this node.
	 */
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
	 * Each call empties fqName's parameter list in place, so an object shared through getFqName
	 * also loses its parameters.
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
