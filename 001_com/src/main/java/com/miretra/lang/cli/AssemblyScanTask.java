/*
 * Background task that turns the files picked in the Add dialog into assembly files in found,
 * which the panel reads once the task finishes. If the Add chooser's current filter is the
 * directory filter, each pick is walked recursively and only .dll and .exe files are collected.
 * Otherwise existing picks are kept as they are.
 */
package com.miretra.lang.cli;

import com.miretra.util.cancel.CancellableThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AssemblyScanTask extends CancellableThread {

  final File[] files;
  final List found = new ArrayList();
  final AssemblyListPanel owner;

  AssemblyScanTask(AssemblyListPanel owner, File[] files) {
    super(owner);
    this.owner = owner;
    this.files = files;
  }

  @Override
  public void execute() {
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      // A missing path whose name equals its parent folder's name, such as lib/lib, falls back to
      // the parent, lib. Picks that still do not exist are skipped.
      if (!file.exists() &&
          file.getName().equals(file.getParentFile().getName())) {
        file = file.getParentFile();
      }
      if (file.exists()) {
        if (owner.addChooser.getFileFilter() instanceof AssemblyDirectoryFilter) {
          scanDirectory(file, 0);
        } else {
          found.add(file);
        }
      }
    }
  }

  private void scanDirectory(File file, int depth) {
    // listFiles returns null for a non-directory or on an I/O error. In that case a plain file
    // picked under the directory filter adds nothing.
    File[] children = file.listFiles();
    if (children != null) {
      for (int i2 = 0; i2 < children.length; i2++) {
        if (children[i2].isDirectory()) {
          scanDirectory(children[i2], depth + 1);
        } else if (children[i2].getName().toLowerCase().endsWith(".dll") ||
            children[i2].getName().toLowerCase().endsWith(".exe")) {
          found.add(children[i2]);
        }
      }
    }
  }

}
