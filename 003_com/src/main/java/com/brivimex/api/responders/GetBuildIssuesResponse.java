/*
 * Reply to "getBuildIssues": its constructor takes no payload, so the BuildIssues field stays null
 * until setBuildIssues is called, and Gson names it "buildIssues".
 */
package com.brivimex.api.responders;

import com.google.gson.annotations.SerializedName;
import com.brivimex.api.data.BuildIssues;

public class GetBuildIssuesResponse extends ServerResponse 
{
  public GetBuildIssuesResponse()
  {
    super("getBuildIssues");
  }

  @SerializedName(value = "buildIssues")
  protected BuildIssues buildIssues = null;

  public BuildIssues getBuildIssues()
  {
    return this.buildIssues;
  }

  public void setBuildIssues(BuildIssues buildIssues)
  {
    this.buildIssues = buildIssues;
  }
}
