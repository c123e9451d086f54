/*
 * Packages a showTangle message for the viewer; execute sends the Gson JSON of the whole command,
 * built by toJson, through the response it is given.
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

public class CommandShowTangle extends Command{

	public static final String COMMAND_NAME = "showTangle";
	
	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	/**
	 * The placeholder node with project level "notset" goes into fqName through setSingleNode
	 * before any caller can set its own.
	 */
	public CommandShowTangle() {
		super(COMMAND_NAME);
		NodeJson singleNode = new NodeJson();
		singleNode.setProjectLevel("notset");
		setSingleNode(singleNode);
	}
	
	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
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
	 * Each call replaces the parameters on fqName with an empty list, so the JSON never carries
	 * parameters and the object keeps that change afterwards.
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

}
