/*
 * Response announcing a saved project. It is tagged "projectSaved" and carries the BuildResult,
 * which Gson writes under the key "buildResult" beside the inherited "cmdResponseFor".
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildResult;

public class ProjectSavedResponse extends ServerResponse {

  public ProjectSavedResponse(BuildResult buildResult) {
    // Set here so clients can tell this reply from other responses; only the setter changes it
    // afterwards.
    this.cmdResponseFor = "projectSaved";
    this.buildResult = buildResult;
  }

  @Override
  public String getCmdResponseFor() {
    return this.cmdResponseFor;
  }

  @Override
  public void setCmdResponseFor(String cmdResponseFor) {
    this.cmdResponseFor = cmdResponseFor;
  }

  /**
   * Stays null when the constructor is given null.
   */
  @SerializedName(value = "buildResult" ) protected BuildResult buildResult = null;

  public BuildResult getBuildResult() {
    return buildResult;
  }

  public void setBuildResult(BuildResult buildResult) {
    this.buildResult = buildResult;
  }

}
