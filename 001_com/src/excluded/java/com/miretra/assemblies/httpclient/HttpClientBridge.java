/*
 * Turns parse and collect requests into lists of named string parameters and hands them to post
 * with a target under the controller URL. A non-clean parse records the project file path, so
 * getLastProjectFilePath returns the one from the most recent non-clean parse. In the shown code,
 * post and get only log the target URL (post also logs each parameter) and return null. Both
 * request methods catch any exception, print it, and still pass json to BuildResult.buildFromJson.
 */
package com.miretra.assemblies.httpclient;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.util.ArrayList;
import java.util.List;

public class HttpClientBridge
{
  
  /**
   * Stays null until the first non-clean parse and is not cleared by a clean parse.
   */
  private String lastProjectFilePath = null;

  private final String address;
  
  public HttpClientBridge(final String address)
  {
    this.address = address;
  }

  public String getAddress()
  {
    return this.address;
  }
  
  public String getControllerAddress()
  {
    // An address "x" yields "x/controller"; post and get append "/" plus the target.
    return this.address + "/controller";
  }
  
  public String getD3LsmAddress()
  {
    return this.address + "/d3-lsm-view";
  }

  public String getLastProjectFilePath()
  {
    return this.lastProjectFilePath;
  }
  
  public BuildResult parse(final ClientHelper client, final String parsingType, final boolean synchronous, final boolean calculateIssues)
  {
    String json = null;
    
    try
    {
      final List<HttpClientBridgeParameter> params = new ArrayList<HttpClientBridgeParameter>();
      // A "clean" parse sends no hspFile and leaves lastProjectFilePath unchanged.
      if(!"clean".equals(parsingType))
      {
        this.lastProjectFilePath = client.getProjectFilePath();
        HeadwayLogger.info("About to parse " + client.getProjectFilePath());
        params.add(new HttpClientBridgeParameter("hspFile", client.getProjectFilePath()));
      }
      // Booleans travel as the literal strings "true" or "false".
      params.add(new HttpClientBridgeParameter("synchronous", synchronous ? "true" : "false"));
      params.add(new HttpClientBridgeParameter("calculateIssues", calculateIssues ? "true" : "false"));
      
      params.add(new HttpClientBridgeParameter("parsingType", parsingType));
      
      json = post("build", params, true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // Also reached after a caught exception, with json still null.
    return BuildResult.buildFromJson(json);
  }
  
  public BuildResult collect(final int buildId)
  {
    String json = null;
    
    try
    {
      final List<HttpClientBridgeParameter> params = new ArrayList<HttpClientBridgeParameter>();
      // The build id goes out as a decimal string, so 42 becomes "42".
      params.add(new HttpClientBridgeParameter("bid", buildId + ""));
      
      json = post("collectBuild", params, true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return BuildResult.buildFromJson(json);
  }
  
  public String get(final String target, final boolean synchronous)
  {
    HeadwayLogger.info("GETTING target " + this.getControllerAddress() + '/' + target);
    return null;
  }
  
  public String post(final String target, final List<HttpClientBridgeParameter> params, final boolean synchronous)
  {
    HeadwayLogger.info("POSTING target " + this.getControllerAddress() + '/' + target);
    
    // A null list skips the logging loop instead of throwing.
    for(int i=0; params != null && i<params.size(); i++)
    {
      HeadwayLogger.info(" -> param: " + params.get(i).toString());
    }
    
    return null;
  }
}
