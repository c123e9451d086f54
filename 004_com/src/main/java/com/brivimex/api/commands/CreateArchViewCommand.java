/*
 * Command named "createArchView" that holds the did, fromVid and hierarchy strings, filled by Gson
 * from JSON by field name. The constructor passes action, which has the same text as COMMAND_NAME.
 * isValid accepts every instance, and getParameters adds none of these fields to ServerCommand's
 * map.
 */
package com.brivimex.api.commands;

import java.util.Map;

public class CreateArchViewCommand extends ServerCommand {
public static final String COMMAND_NAME="createArchView";
public static final String action="createArchView";
protected String did;
protected String fromVid;
protected String hierarchy;

public String getFromVid() {
	return fromVid;
}

public void setFromVid(String fromVid) {
	this.fromVid = fromVid;
}

public String getHierarchy() {
	return hierarchy;
}

public void setHierarchy(String hierarchy) {
	this.hierarchy = hierarchy;
}

public String getDid() {
	return did;
}

public void setDid(String did) {
	this.did = did;
}

public CreateArchViewCommand() {
		super(action);
	}
	
	@Override
	public boolean isValid() {		
		return true;
	}
	
	@Override
	public Map<String, String[]> getParameters() {
 		return super.getParameters();
	}
}
