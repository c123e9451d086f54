package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;

/**
 * Opens the startup file, or builds a project from the command-line arguments.
 */
class OpenFileRunnable implements Runnable {
  final OpenFileTask task;

  OpenFileRunnable(OpenFileTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // no file given (only -classes or -project): the project is made from the arguments, below
    String name = task.task.gui.startupFile == null ? "" : task.task.gui.startupFile.getName().toLowerCase();
    // If it is a project, open it.
    if (name.endsWith("."+Branding.getBrand().getProjectExtn()[0])) {
      task.task.gui.controller.openFile(task.task.gui.startupFile);
    }
    else if (name.endsWith(".hsw")) {
      task.task.gui.controller.openFile(task.task.gui.startupFile);
    } else {
      // otherwise make a project on the fly and open that.
      LocalProject project = null;
      
      // A failure is only logged, and the application stays up with no project switched in.
      try {
        project = task.task.gui.languagePack.getProjectFactory().loadFromArgs(task.task.gui.argList);
      } catch (Exception e) {
        System.out.println("Failed to create project on the fly (may not be supported in this language edition)");
        e.printStackTrace();
      }
      
      // A null project from the factory leaves the current model unchanged.
      if (project!=null) task.task.gui.controller.switchModel(project);
    }
  }
}
