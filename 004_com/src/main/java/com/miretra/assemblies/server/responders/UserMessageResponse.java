/*
 * Gson-serialized reply tagged "userMessage" that carries the message text given to its
 * constructor under the JSON key userMessage. The text may be replaced later through
 * setUserMessage.
 */
package com.miretra.assemblies.server.responders;

import com.google.gson.annotations.SerializedName;

public class UserMessageResponse extends ServerResponse
{

  
  public UserMessageResponse(String userMessage)
  {
    super();
    this.cmdResponseFor = "userMessage";
    this.userMessage = userMessage;  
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
  
  
  @SerializedName("userMessage")
  protected String userMessage = null;
  
  
  public String getUserMessage()
  {
    return userMessage;
  }  
  
  
  public void setUserMessage(String userMessage)
  {
    this.userMessage = userMessage; 
  }

}
