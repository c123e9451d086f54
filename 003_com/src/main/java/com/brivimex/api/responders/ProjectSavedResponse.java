/*
 * Reply tagged "projectSaved" that carries a BuildResult, built like the build reply: the
 * constructor sets cmdResponseFor through ServerResponse and stores the result under the Gson key
 * "buildResult".
 */
package com.brivimex.api.responders;

import com.google.gson.annotations.SerializedName;
import com.brivimex.api.data.BuildResult;

public class ProjectSavedResponse extends ServerResponse 
{
  public ProjectSavedResponse(BuildResult buildResult)
  {
    super("projectSaved");
    this.buildResult = buildResult;
  }

  /**
   * Results of the build
   **/
  @SerializedName(value = "buildResult")
  protected BuildResult buildResult = null;
  public BuildResult getBuildResult() 
  {
    return buildResult;
  }
  public void setBuildResult(BuildResult buildResult) 
  {
    this.buildResult = buildResult;
  }
  


}
