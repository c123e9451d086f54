package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;

class OpenFileRunnable implements Runnable {
  final OpenFileTask task;

  OpenFileRunnable(OpenFileTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // If it is a project, open it.
    if (task.task.gui.startupFile.getName().toLowerCase().endsWith("."+Branding.getBrand().getProjectExtn()[0])) {
      task.task.gui.controller.openFile(task.task.gui.startupFile);
    }
    else if (task.task.gui.startupFile.getName().toLowerCase().endsWith(".hsw")) {
      task.task.gui.controller.openFile(task.task.gui.startupFile);
    } else {
      // otherwise make a project on the fly and open that.
      LocalProject project = null;
      
      try {
        project = task.task.gui.languagePack.getProjectFactory().loadFromArgs(task.task.gui.argList);
      } catch (Exception e) {
        System.out.println("Failed to create project on the fly (may not be supported in this language edition)");
        e.printStackTrace();
      }
      
      if (project!=null) task.task.gui.controller.switchModel(project);
    }
  }
}
