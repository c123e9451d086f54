package com.brivimex.api.responders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of all command responses. cmdResponseFor names the command being answered so a client can
 * match a response to its request.
 */
public class ServerResponse implements Serializable 
{
  public ServerResponse(String command)
  {
    this.cmdResponseFor = command;
  }

  /**
   * Determine whether the command was valid
   * @return true if the command was correctly specified
   */
  public boolean isValid()
  {
    return true;
  }

  @SerializedName(value = "cmdResponseFor")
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
