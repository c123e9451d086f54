/*
 * Base of the JSON responses sent to clients. cmdResponseFor, written as "cmdResponseFor", names
 * what a response answers and is null until a subclass sets it.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerResponse implements Serializable {

  public ServerResponse() {

  }

  /**
   * Every response counts as valid unless a subclass overrides this.
   */
  public boolean isValid() {
    return true;
  }

  public String getCmdResponseFor() {
    return this.cmdResponseFor;
  }

  public void setCmdResponseFor(String cmdResponseFor) {
    this.cmdResponseFor = cmdResponseFor;
  }

  @SerializedName(value = "cmdResponseFor" ) protected String cmdResponseFor = null;
}
