/*
 * Outgoing showItemNode command that names a target node for the viewer. The constructor seeds
 * fqName with one placeholder node; callers replace it through setSingleNode or setFqName and may
 * set hierarchy. execute sends the text that toJson builds with Gson.
 */
package com.miretra.assemblies.server.websockets.lsmapi.toViewer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.Parameters;
import com.miretra.seaview.LanguagePackLocator;

import java.util.ArrayList;
import java.util.List;

public class CommandShowItemNode extends Command {
	public CommandShowItemNode() {
		super(COMMAND_NAME);
		// The placeholder uses the language pack's default-view separator and project level
		// "notset".
		NodeJson node = new NodeJson(LanguagePackLocator.getLanguagePack().getDefaultView().separator());
		node.setProjectLevel("notset");		
		setSingleNode(node);
	}
	
	public void setSingleNode(NodeJson targetNode) {
		fqName.setNodes(targetNode);
	}	
	
	public void setFqName(Parameters fqName) {
		this.fqName = fqName;
	}

	/**
	 * Field initializers run before the constructor body, so fqName already exists when the
	 * constructor calls setSingleNode.
	 */
	protected Parameters fqName = new Parameters();
	
	public Parameters getFqName() {
		return this.fqName;
	}
	
	public String toJson() {
		List<String> list = new ArrayList<>();
		// Runs on every call, so each JSON string is built after fqName has received a new empty
		// parameter list.
		fqName.setParameters(list);
		
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	
	public static final String COMMAND_NAME = "showItemNode";

	@Override
	public void execute(ICommandResponse messageDeliverer) {
		messageDeliverer.send(toJson());
	}
	
	/**
	 * Stays null unless set, and Gson then leaves it out of the JSON.
	 */
	protected String hierarchy;
	
	/**
	 * @return the hierarchy
	 */
	public String getHierarchy() {
		return hierarchy;
	}
	/**
	 * @param hierarchy the hierarchy to set
	 */
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	
}
