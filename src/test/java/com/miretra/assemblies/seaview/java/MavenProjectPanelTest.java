package com.miretra.assemblies.seaview.java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Maven page of the new project wizard: root poms added with "Add root pom" are scanned on a
 * background thread and listed once their scan ends.
 */
class MavenProjectPanelTest {

  @Test
  void aPomAddedWhileAnotherIsScanningLeavesTheFirstScanWithItsOwnPom(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId>"
        + "<artifactId>a</artifactId><version>1.0</version></project>");
    File first = dir.resolve("pom.xml").toFile();
    MavenProjectPanel panel = new MavenProjectPanel();
    AddRootPomAction action = new AddRootPomAction(panel);
    action.selectedPom = first;
    AddPomThread scan = new AddPomThread(action);
    // the user picks the next pom while the first one is still being scanned
    action.selectedPom = new File(dir.toFile(), "other/pom.xml");
    scan.run();
    assertEquals(List.of(first), panel.rootPomFiles);
  }
}
