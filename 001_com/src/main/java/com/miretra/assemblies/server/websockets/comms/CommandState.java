/*
 * States a command passes through, plus ANY for listeners that want both.
 */
package com.miretra.assemblies.server.websockets.comms;

public enum CommandState {
  FINISHED, START, ANY;

  public static CommandState[] copyValues() {
    return values().clone();
  }
};
