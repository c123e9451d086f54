/*
 * Listener for command starts and finishes; getState selects which notices it receives.
 */
package com.miretra.assemblies.server.websockets.comms;

public interface CommandStateListener {
  public void onStateChange(final CommandState state);

  public CommandState getState();
}
