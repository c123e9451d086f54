/*
 * Toolbar action that asks a profiler controller class, loaded by reflection, to capture a memory
 * snapshot. It then reports the saved file name, or an error, in a message dialog owned by the
 * stats dialog.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.actions.ActionAdapter;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JOptionPane;

class SaveSnapshotAction extends ActionAdapter {

  final MemoryStatsDialog dialog;

  SaveSnapshotAction(MemoryStatsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void performAction(Action a) {

    int messageType;
    String message;

    try {

      // Looked up at run time, so the class needs to be present only then; when it is not,
      // ClassNotFoundException goes to the catch.
      Class c = Class.forName("com.yourkit.api.Controller");
      Method m = c.getMethod("captureMemorySnapshot");
      // Calls captureMemorySnapshot on a fresh no-arg instance, and shows its String result as the
      // saved file's path.
      String name = (String) m.invoke(c.newInstance());

      // everything went OK - let user know
      messageType = JOptionPane.INFORMATION_MESSAGE;
      message = "<html>The memory snapshot file has been saved to " + name;

    } catch (Exception e) {
      messageType = JOptionPane.ERROR_MESSAGE;
      message = "<html>Unable to create and/or save memory snapshot" +
                "<p>This is because <ol>" +
                "<li>The yjp-controller-api-redist.jar is not on your class path, or " +
                "<li>The application is not running in profile mode, or" +
                "<li>Something else went wrong..." +
                "</ol>" +
                "Whichever, please note that this is a backdoor feature and not really supported ;-)";
    }

    JOptionPane.showMessageDialog(dialog,
                                  message,
                                  "Save memory snapshot",
                                  messageType);


  }



}
