/*
 * Represents the showItemNode message for the viewer; execute turns the command into JSON with
 * Gson and passes the text to the response's send method.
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

public class CommandShowItemNode extends Command{

	public static final String COMMAND_NAME = "showItemNode";

	protected Parameters fqName = new Parameters();
	protected String hierarchy;

	public CommandShowItemNode() {
		super(COMMAND_NAME);
		NodeJson singleNode = new NodeJson();
		singleNode.setProjectLevel("notset");
		setSingleNode(singleNode);
	}

	public void setSingleNode(NodeJson node) {
		fqName.setNodes(node);
	}

	/**
	 * Swaps in a whole Parameters object, so the placeholder node from the constructor is
	 * discarded with it.
	 */
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}

	public Parameters getFqName() {
		return fqName;
	}

	/**
	 * Empties the parameters list on fqName first, which mutates this command; Gson then writes
	 * every non-transient field, including hierarchy and those inherited from Command.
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
