/*
 * Gson-serialized reply to the initial handshake. It carries the command name and a client number,
 * which defaults to 0 until setClientNumber is called. It does not extend ServerResponse, so it
 * declares its own cmdResponseFor field, with COMMAND_NAME as the default.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;

public class InitialServerHandshakeResponse
{

  public final static String COMMAND_NAME = "initialServerHandshakeCommand";
  
  public boolean isValid()
  {
    return true; 
  }
  
  
  public InitialServerHandshakeResponse()
  {
    super();
  }
  
  
  @SerializedName("cmdResponseFor")
  protected String cmdResponseFor = COMMAND_NAME;
  
  public String getCmdResponseFor()
  {
    return cmdResponseFor; 
  }
  
  public void setCmdResponseFor(String cmdResponseFor)
  {
    this.cmdResponseFor = cmdResponseFor;
  }

  @SerializedName("clientNumber")
  protected int clientNumber = 0;
  
  public int getClientNumber()
  {
    return clientNumber;
  }
  
  public void setClientNumber(int clientNumber)
  {
    this.clientNumber = clientNumber; 
  }
}
