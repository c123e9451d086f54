/*
 * Builds a "showFat" command for a viewer. The constructor seeds fqName with one NodeJson whose
 * project level is "notset", and callers may then swap the node or the whole Parameters object.
 * execute serializes the command with Gson and hands the JSON string to the responder.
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

public class CommandShowFat extends Command {
	
	public static final String COMMAND_NAME = "showFat";
	protected Parameters fqName = new Parameters();
	protected String hierarchy;
	
	public CommandShowFat() {
		super(COMMAND_NAME);
		
		NodeJson node = new NodeJson(p.a().h().j());
		node.setProjectLevel("notset");
		
		setSingleNode(node);
	}
	

	public void setSingleNode(NodeJson jsonNode) {
		fqName.setNodes(jsonNode);
	}
	
	/**
	 * The new Parameters object is used as given, and a node set earlier stays on the previous
	 * object, so call setSingleNode after this if a node is needed.
	 */
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}
	
	public Parameters getFqName() {
		return fqName;
	}
	
	/**
	 * Each call gives fqName a fresh empty parameter list before Gson serializes this object;
	 * hierarchy is left out of the JSON while it is null.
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
