/*
 * Reply to the "build" command: the constructor passes that name to ServerResponse as
 * cmdResponseFor and stores the given BuildResult, which the Gson annotation names "buildResult".
 */
package com.brivimex.api.responders;

import com.google.gson.annotations.SerializedName;
import com.brivimex.api.data.BuildResult;

public class BuildResponse extends ServerResponse 
{
  public BuildResponse(BuildResult buildResult)
  {
    super("build");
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
