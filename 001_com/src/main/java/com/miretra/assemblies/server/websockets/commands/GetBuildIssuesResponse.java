/*
 * Pairs a build's issues with the name of the command it answers, so a client can match it to its
 * /getBuildIssues request.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildIssues;

/**
 * The server's answer to "/getBuildIssues": the issues of the build.
 */
public class GetBuildIssuesResponse extends ServerResponse {

  public GetBuildIssuesResponse() {
    this.cmdResponseFor = GetBuildIssuesCommand.COMMAND_NAME;
  }

  /**
   * The JSON key is fixed at "buildIssues"; the value stays null until setBuildIssues is called.
   */
  @SerializedName(value = "buildIssues" ) protected BuildIssues buildIssues = null;

  public BuildIssues getBuildIssues() {
    return buildIssues;
  }

  public void setBuildIssues(BuildIssues buildIssues) {
    this.buildIssues = buildIssues;
  }
}
