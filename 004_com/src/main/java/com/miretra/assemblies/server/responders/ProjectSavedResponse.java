/*
 * Gson-serialized reply tagged "projectSaved" that carries the BuildResult passed to its
 * constructor under the JSON key buildResult. Its shape matches BuildResponse and only the tag
 * differs.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildResult;

public class ProjectSavedResponse extends ServerResponse
{


  public ProjectSavedResponse(BuildResult buildResult)
  {
    super();
    this.cmdResponseFor = "projectSaved";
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
