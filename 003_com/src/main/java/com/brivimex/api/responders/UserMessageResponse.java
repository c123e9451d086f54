/*
 * Reply tagged "userMessage" that carries one text message; the constructor sets both
 * cmdResponseFor and the message, which Gson names "userMessage".
 */
package com.brivimex.api.responders;

import com.google.gson.annotations.SerializedName;

public class UserMessageResponse extends ServerResponse 
{
  public UserMessageResponse(String userMessage)
  {
    super("userMessage");
    this.userMessage = userMessage;
  }

  @SerializedName(value = "userMessage")
  protected String userMessage = null;

  public String getUserMessage()
  {
    return this.userMessage;
  }

  public void setUserMessage(String userMessage)
  {
    this.userMessage = userMessage;
  }
}
