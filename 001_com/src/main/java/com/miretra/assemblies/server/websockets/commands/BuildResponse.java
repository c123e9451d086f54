/*
 * Server reply to a build command, pairing the BuildResult with cmdResponseFor set to "build".
 * CommandFactory.generateResponseFromJSON switches on that name to pick this class when it parses
 * a reply.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildResult;

public class BuildResponse extends ServerResponse {

	@SerializedName("buildResult")
	protected BuildResult buildResult = null;
	
	public BuildResponse(BuildResult buildResult) {
		cmdResponseFor=BuildCommand.COMMAND_NAME;
		this.buildResult = buildResult;
	}

	@Override
	public String getCmdResponseFor() {
		return cmdResponseFor;
	}

	@Override
	public void setCmdResponseFor(String cmdResponseFor) {
		this.cmdResponseFor =cmdResponseFor;		
	}

	public BuildResult getBuildResult() {		
		return buildResult;
	}
	public void setBuildResult(BuildResult buildResult) {		
		this.buildResult = buildResult;
	}

}
