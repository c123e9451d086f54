/*
 * Gson-serialized reply to the "build" command that carries a BuildResult under the JSON key
 * buildResult.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildResult;

public class BuildResponse extends ServerResponse
{

  
  public BuildResponse(BuildResult buildResult)
  {
    super();
    // The tag is set after super(), replacing the base class's null default, and the setter can
    // still change it.
    this.cmdResponseFor = "build";
    this.buildResult = buildResult;  
  }


  @Override
  public String getCmdResponseFor()
  {
    return cmdResponseFor; 
  }
  
  @Override
  public void setCmdResponseFor(String cmdResponseFor)
  {
    this.cmdResponseFor = cmdResponseFor;
  }
  
  
  @SerializedName("buildResult")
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
