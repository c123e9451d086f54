/*
 * Response tagged "userMessage" that carries a message text.
 * ResponseBroadcaster.broadcastUserMessage turns one into JSON and sends it to every connected
 * client.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.annotations.SerializedName;

public class UserMessageResponse extends ServerResponse {

  public UserMessageResponse(String userMessage) {
    // Fixed here so clients can tell this reply apart from other ServerResponse kinds.
    this.cmdResponseFor = "userMessage";
    this.userMessage = userMessage;
  }

  @Override
  public String getCmdResponseFor() {
    return this.cmdResponseFor;
  }

  @Override
  public void setCmdResponseFor(String cmdResponseFor)
  {
    this.cmdResponseFor = cmdResponseFor;
  }

  /**
   * Written under the key "userMessage".
   */
  @SerializedName(value = "userMessage" ) protected String userMessage = null;

  public String getUserMessage() {
    return userMessage;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }
}
