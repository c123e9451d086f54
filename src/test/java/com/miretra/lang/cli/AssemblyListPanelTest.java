package com.miretra.lang.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.assemblies.seaview.cli.DotNetSettings;
import com.miretra.assemblies.seaview.cli.NLanguagePack;
import com.miretra.lang.cli.classpath.Classpath;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The assembly list of the .NET project wizard's page: what a user adds to a new project's list
 * stays in that project, and the next new project's list starts empty.
 */
class AssemblyListPanelTest {

  @TempDir
  File dir;

  @Test
  void assembliesAddedToANewProjectDoNotShowInTheNext() throws Exception {
    File dll = new File(dir, "Geometry.dll");
    // A one-byte file is enough here; only its presence is used.
    Files.write(dll.toPath(), new byte[] {0});
    NLanguagePack lp = new NLanguagePack();

    // a page whose list was never set
    new AssemblyListPanel(true).model.addFiles(Collections.singletonList(dll));
    // Adding to a page without a list must leave the shared empty list empty, or every later new
    // project would start with this assembly.
    assertEquals(0, Classpath.EMPTY.size(), "the shared empty list");

    // the page's list filled as AssembliesPanel.init fills it, from a new project's settings
    AssemblyListPanel page = new AssemblyListPanel(true);
    page.setAssemblyList(new DotNetSettings(lp).getAssemblyList());
    page.model.addFiles(Collections.singletonList(dll));
    assertEquals(1, page.getAssemblyList().size());
    // A fresh settings object is still empty, so the first page's addition did not reach shared
    // state.
    assertEquals(0, new DotNetSettings(lp).getAssemblyList().size(), "the next new project's list");

    // a list set to none
    AssemblyListPanel other = new AssemblyListPanel(true);
    other.setAssemblyList(null);
    other.model.addFiles(Collections.singletonList(dll));
    assertEquals(0, Classpath.EMPTY.size(), "the shared empty list");
  }
}
