/*
 * Posted to the event thread when a connection attempt fails; it sets the owning table model's
 * message to a connection failure notice.
 */
package com.miretra.seaview.repositories;

import com.miretra.util.cancel.CancellableThread;

class ConnectFailedTask extends CancellableThread {
  
  final ConnectTask connectTask;

  ConnectFailedTask(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  @Override
  protected void execute() {

    connectTask.owner.model.setMessage("Unable to connect to repository!");

  }
}
