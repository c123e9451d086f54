/*
 * Lets commands from all connections run one at a time. When the shared CommandStateNotifier is
 * idle, submit claims it and runs the command at once on the calling thread. When another command
 * is running, submit appends the command to this connection's queue instead. Each queue registers
 * as a listener that asks for FINISHED, so every finish notice makes each queue poll its next
 * waiting command and run it. Invalid commands are answered with an error JSON and never run.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;
import com.miretra.logging.HeadwayLogger;

import java.util.LinkedList;
import java.util.Queue;

public class CommandQueue implements CommandStateListener{
  private final CommandStateNotifier notifier;
  private Queue<QueuedCommand> pending = new LinkedList<QueuedCommand>();
  private CommandDispatcher dispatcher;

  public CommandQueue(CommandDispatcher dispatcher) {
    this.notifier = CommandStateNotifier.getInstance();
    this.notifier.addListener(this);
    this.dispatcher = dispatcher;
  }

  @Override
  public void onStateChange(CommandState state) {
    if(state.equals(CommandState.FINISHED)) {
      /* Run the next queued command. */
      QueuedCommand queued;
      synchronized (notifier) {
        queued = pending.poll();
      }
      // Runs on the thread that finished the previous command, nested inside that command's
      // notifyListeners call. An empty queue leaves it to the outer runCommand to mark the
      // notifier idle.
      if (queued != null) {
        HeadwayLogger.info("Processing QUEUED Command: " + queued.command.getCommandName());
        notifier.runCommand(this.dispatcher, queued.command, queued.response);
      }
    }
  }

  @Override
  public CommandState getState() {
    // Subscribes this queue to finish notices only.
    return CommandState.FINISHED;
  }

  public void submit(ICommand cmd, ICommandResponse response) {
    if (cmd.isValid()) {
      /* Each connection has its own queue: the one notifier is claimed atomically, and its lock
         guards every queue; the command itself runs outside the lock. */
      if (this.notifier.claim()) {
        notifier.runCommand(this.dispatcher, (ServerCommand)cmd, response);
      } else synchronized (notifier) {

        /* A new build command replaces a build command already waiting in the queue. */
        if ("build".equals(cmd.getCommandName())) {
          // Only one build waits at a time: the new one goes to the back of the queue and the
          // older one is dropped.
          removeQueuedBuild();
        }

        pending.add(new QueuedCommand(this, cmd, response));

        String strQueued = " ";
        for (QueuedCommand queued : pending) {
          strQueued = strQueued.concat("   " + queued.command.getCommandName());
        }
        HeadwayLogger.info("Busy, QUEUED Commands now are: " + strQueued);
      }
    } else {
      // Example: an invalid command named foo gets {"Invalid Command":"foo"} back on its own
      // response, and nothing is queued.
      response.send("{\"Invalid Command\":\"" + cmd.getCommandName() + "\"}");
    }
  }

  /**
   * Removes at most the first waiting build. Breaking right after the remove stops the loop from
   * going on over the changed queue.
   */
  private void removeQueuedBuild() {
    for (QueuedCommand queued : pending) {
      if ("build".equals(queued.command.getCommandName())) {
        HeadwayLogger.info(" Removing extraneous Build command from command queue.");
        pending.remove(queued);
        break;
      }
    }
  }
}
