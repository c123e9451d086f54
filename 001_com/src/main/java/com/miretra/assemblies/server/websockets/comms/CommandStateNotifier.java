/*
 * Process-wide gate that lets one command run at a time. claim atomically takes the idle flag.
 * runCommand dispatches a command, tells listeners that it started and finished, and then marks
 * the gate idle again. Listeners are filtered by the state they return from getState.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

public class CommandStateNotifier {
  private List<CommandStateListener> listeners = new ArrayList<CommandStateListener>();
  private static CommandStateNotifier instance;
  /**
   * Volatile so that isIdle sees the updates runCommand makes on other threads.
   */
  private volatile boolean idle = true;

  private CommandStateNotifier() {
  }

  public static CommandStateNotifier getInstance() {
    if (instance == null) {
      instance = new CommandStateNotifier();
    }
    return instance;
  }

  /** True when no command is currently being run. */
  public boolean isIdle() {
    return idle;
  }

  /** Marks a command as being run; true when none was, so that the caller may run its own. */
  public synchronized boolean claim() {
    // Example: two callers arrive together. The first reads true and runs its command; the second
    // reads false and must queue.
    boolean free = idle;
    idle = false;
    return free;
  }

  public void runCommand(CommandDispatcher dispatcher, ServerCommand cmd, ICommandResponse response) {
    idle = false;

    notifyListeners(CommandState.START);

    try {
      dispatcher.dispatch(cmd, response);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    notifyListeners(CommandState.FINISHED);

    idle = true;
  }

  public void notifyListeners(CommandState state) {
    // Iterates over a copy so that a listener added during a notice does not disturb this loop.
    ArrayList<CommandStateListener> copyListeners = new ArrayList<CommandStateListener>(listeners);
    for (CommandStateListener l : copyListeners) {
      switch (l.getState()){
        // ANY listeners receive every state here.
        case ANY:
          l.onStateChange(state);
          // falls through
        case FINISHED:
          if (state == CommandState.FINISHED) {
            l.onStateChange(state);
          }
          break;
        case START:
          if (state == CommandState.START ) {
            l.onStateChange(state);
          }
          break;
      }
    }
  }

  public void addListener(CommandStateListener listener) {
    listeners.add(listener);
  }

}
