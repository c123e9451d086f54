/*
 * Asks an external profiler's controller API to capture a heap snapshot and reports the outcome in
 * a message dialog over the stats dialog. The class is located and called by reflection, so there
 * is no compile-time dependency on that API.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.action.ActionHandler;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Saves a memory snapshot through the YourKit profiler API
 * <p>
 */
class SaveSnapshotAction extends ActionHandler {

  final MemoryStatsDialog owner;

  SaveSnapshotAction(MemoryStatsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void execute(Action a) {
    String msg;
    int type;

    try {
      // Any exception here, from a missing class to a failed capture, lands in the catch below.
      Class controllerClass = Class.forName("com.yourkit.api.Controller");
      Method method = controllerClass.getMethod("captureMemorySnapshot", new Class[]{});
      Object controller = controllerClass.newInstance();
      String snapshotPath = (String)method.invoke(controller, new Object[] {});
      
      type = JOptionPane.INFORMATION_MESSAGE;
      // The html prefix makes the option pane render the message as HTML.
      msg = "<html>The memory snapshot file has been saved to " +snapshotPath; 
    }
    catch (Exception e) {
      type = JOptionPane.ERROR_MESSAGE;
      msg = "<html>Unable to create and/or save memory snapshot" +
            "<p>This is because " +
              "<ol>" +
                "<li>The yjp-controller-api-redist.jar is not on your class path, or " +
                "<li>The application is not running in profile mode, or" +
                "<li>Something else went wrong..." +
              "</ol>" +
            "Whichever, please note that this is a backdoor feature and not really supported ;-)";
    } 
    
    // Shown on both paths, with the message type chosen above.
    JOptionPane.showMessageDialog(owner, msg, "Save memory snapshot", type);
  }
}
