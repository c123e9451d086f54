/*
 * Gson-serialized reply tagged "/getBuildIssues" that carries a BuildIssues object under the JSON
 * key buildIssues. The issues stay null until setBuildIssues is called.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.codemap.data.BuildIssues;

public class GetBuildIssuesResponse extends ServerResponse
{


  public GetBuildIssuesResponse()
  {
    super();
    // Unlike the other response tags, this one begins with a slash, so clients must match it
    // exactly, slash included.
    this.cmdResponseFor = "/getBuildIssues";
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
  
  
  @SerializedName("buildIssues")
  protected BuildIssues buildIssues = null;
  
  
  public BuildIssues getBuildIssues()
  {
    return buildIssues;
  }  
  
  
  public void setBuildIssues(BuildIssues buildIssues)
  {
    this.buildIssues = buildIssues; 
  }
  
}
