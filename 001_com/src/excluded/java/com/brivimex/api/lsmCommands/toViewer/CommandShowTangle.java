/*
 * Builds a "showTangle" command for a viewer. fqName starts with a single NodeJson marked
 * "notset", hierarchy is an optional string, and execute sends the Gson serialization of the
 * object to the given responder.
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

public class CommandShowTangle extends Command {
	
	public static final String COMMAND_NAME = "showTangle";
	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	public CommandShowTangle() {
		super (COMMAND_NAME);
		NodeJson node = new NodeJson(p.a().h().j());
		node.setProjectLevel("notset");
		
		setSingleNode(node);
	}
	
	
	public String getHierarchy() {
		return hierarchy;
	}


	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}


	public void setSingleNode(NodeJson jsonNode) {
		fqName.setNodes(jsonNode);
	}
	
	/**
	 * setSingleNode writes into the current fqName, so calling it before this setter affects only
	 * the discarded object.
	 */
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}
	
	public Parameters getFqName() {
		return fqName;
	}
	
	/**
	 * fqName receives a new empty parameter list before serialization; a null hierarchy does not
	 * appear in the Gson output.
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

}
