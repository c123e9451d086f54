/*
 * Outgoing command that sends a node selection to the viewer. The Parameters in fqName and an
 * optional hierarchy string are serialized with Gson, together with any fields inherited from
 * Command, and execute writes the resulting text to the response.
 */
package com.brivimex.api.lsmCommands.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;
import com.miretra.seaview.ClientHelperFactory;
import com.brivimex.api.commands.Command;
import com.brivimex.api.responders.IResponse;

import java.util.ArrayList;

public class CommandShowFat extends Command {
	public static final String COMMAND_NAME = "showFat";

	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	public CommandShowFat() {
		super(COMMAND_NAME);
		// A new command already carries the model's root node with project level "notset", so it
		// always has a node until one is replaced. Building it needs ClientHelperFactory to return
		// a model, or the chained calls throw NullPointerException.
		NodeJson test = new NodeJson(ClientHelperFactory.getInstance().getModel().getRootNode());
		test.setProjectLevel("notset");
		this.setSingleNode(test);
	}

	public void setSingleNode(NodeJson singleNode) {
		this.fqName.setNodes(singleNode);
	}

	public void setFqName(Parameters list) {
		this.fqName = list;
	}

	public Parameters getFqName() {
		return fqName;
	}

	public String toJson() {
		@SuppressWarnings("unused")
		ArrayList<String> parameters = new ArrayList<String>();
		this.fqName.setParameters(parameters);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(this);
		return json;
	}

	@Override
	public void execute(IResponse response) {
		response.send(this.toJson());
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

}
