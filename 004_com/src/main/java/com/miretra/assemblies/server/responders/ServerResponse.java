/*
 * Serializable base for the server's replies. cmdResponseFor names the command being answered and
 * stays null unless a subclass or setCmdResponseFor sets it, and isValid always returns true.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerResponse implements Serializable
{

  
  public boolean isValid()
  {
    return true; 
  }
  
  
  public ServerResponse()
  {
    super();
  }
  
  
  @SerializedName("cmdResponseFor")
  protected String cmdResponseFor = null;
  
  public String getCmdResponseFor()
  {
    return cmdResponseFor; 
  }
  
  public void setCmdResponseFor(String cmdResponseFor)
  {
    this.cmdResponseFor = cmdResponseFor;
  }

  
}
