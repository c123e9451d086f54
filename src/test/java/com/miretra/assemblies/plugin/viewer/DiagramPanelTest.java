package com.miretra.assemblies.plugin.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build-data viewer's diagrams, loaded from a data folder whose diagrams.xml names an image
 * that the folder does not hold: the diagram is still listed, so the other tabs load after it.
 */
class DiagramPanelTest {

  @TempDir
  File dir;

  @Test
  void aDiagramWithoutItsImageIsListed() throws Exception {
    // dir holds no diagram0.png, which is the case under test.
    Files.write(new File(dir, "diagrams.xml").toPath(), ("<diagrams><diagram name=\"layers\" num-violations=\"2\""
        + " num-weighted-violations=\"5\" image=\"diagram0.png\"/></diagrams>").getBytes(StandardCharsets.UTF_8));

    DiagramPanel panel = new DiagramPanel();
    panel.loadDiagrams(dir.getPath());

    // One listed item shows that loading went past the image it could not find.
    assertEquals(1, panel.selector.getItemCount());
    assertEquals("layers", ((com.miretra.foundation.layering.runtime.api.IDiagram) panel.selector.getItemAt(0)).getName());
  }
}
