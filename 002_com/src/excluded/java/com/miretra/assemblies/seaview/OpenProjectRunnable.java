/*
 * Opens the startup project on the event thread. A file whose lowercased name ends with the
 * brand's first project extension is opened as a project file. Any other file is turned into a
 * project from the startup arguments, and that project is opened only if it was created.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectFile;

/**
 * This <code>Runnable</code> performs steps neccessary to open the project
 */
class OpenProjectRunnable implements Runnable {

  final OpenProjectDelayTask task;

  OpenProjectRunnable(OpenProjectDelayTask task) {
        this.task = task;
  }

  public void run() {

    // The file name is lowercased before the comparison, so a name such as "X.ABC" matches the
    // extension "abc".
    if (task.parent.gui.startupProject.getName().toLowerCase().endsWith(
        "."+Branding.getBrand().getProjectExtn()[0])) {

      task.parent.controller.openProjectFile(task.parent.gui.startupProject);

    } else {

      //creating a project on the fly from the startup arguments
      ProjectFile pf=null;
      try {
        pf=task.parent.gui.app.getProjectFactory().createProject(task.parent.gui.startupArgs);
      } catch (Exception e) {
        System.out.println("Failed to create project on the fly (may not be supported in this language edition)");
      }
      if (pf!=null) {
        task.parent.controller.openProject(pf);
      }
    }
  }
}
