/*
 * Builds a "showItemNode" command. The constructor puts one NodeJson, with project level "notset",
 * into fqName. toJson turns the whole command into JSON with Gson, and execute sends that text
 * through the responder.
 */
package com.brivimex.api.lsmCommands.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;
import com.miretra.seaview.p;
import com.brivimex.api.commands.Command;
import com.brivimex.api.responders.ICommandResponse;

import java.util.ArrayList;

public class CommandShowItemNode extends Command{

	public static final String COMMAND_NAME = "showItemNode";
	protected Parameters fqName = new Parameters();
	protected String hierarchy;
	
	public CommandShowItemNode() {
		super(COMMAND_NAME);
	
		NodeJson node = new NodeJson(p.a().h().j());
		node.setProjectLevel("notset");
		
		setSingleNode(node);
	}
	

	public void setSingleNode(NodeJson jsonNode) {
		fqName.setNodes(jsonNode);
	}
	
	/**
	 * Replacing fqName leaves the constructor's node behind on the old object; setSingleNode acts
	 * only on whichever Parameters object is current.
	 */
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}
	
	public Parameters getFqName() {
		return fqName;
	}
	
	/**
	 * An empty list is passed to setParameters on every call, so each JSON is built after that
	 * reset; Gson skips hierarchy when it is null.
	 */
	public String toJson() {
		ArrayList params = new ArrayList<>();
		fqName.setParameters(params);
		
		Gson gson = new GsonBuilder().create();
		
		return gson.toJson(this);
	}
	
	@Override
	public void execute(ICommandResponse cvc) {
		cvc.send(toJson());
	}


	public String getHierarchy() {
		return hierarchy;
	}


	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

}
