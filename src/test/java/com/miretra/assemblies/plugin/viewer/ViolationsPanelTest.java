/*
 * Writes violations.xml into a temp folder and loads it with loadViolations, then inspects the
 * panel's table model and labels. With two violations, the row whose new attribute is false comes
 * first, even though the file lists it second. A file that is not XML leaves the table empty and
 * shows the path in the summary label.
 */
package com.miretra.assemblies.plugin.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.layering.runtime.api.IViolation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build-data viewer's violations tab, loaded from a data folder holding the violations.xml
 * that the architecture check writes: one row a violation, old ones before new ones.
 */
class ViolationsPanelTest {

  @TempDir
  File dir;

  @Test
  void theViolationsOfTheDataFolderBecomeRows() throws Exception {
    Files.write(new File(dir, "violations.xml").toPath(), ("<architecture-violations count=\"2\">"
        + "<violation from=\"a.B\" to=\"c.D\" new=\"true\" weight=\"3\" diagram=\"layers\"/>"
        + "<violation from=\"e.F\" to=\"g.H\" new=\"false\" weight=\"1\" diagram=\"layers\"/>"
        + "</architecture-violations>").getBytes(StandardCharsets.UTF_8));

    ViolationsPanel panel = new ViolationsPanel();
    panel.loadViolations(dir.getPath());

    // One row per violation element.
    assertEquals(2, panel.model.getRowCount());
    IViolation first = (IViolation) panel.model.getRow(0);
    IViolation second = (IViolation) panel.model.getRow(1);
    // Row 0 holds the old violation, which the file lists second.
    assertEquals("e.F -> g.H", first.getFrom() + " -> " + first.getTo());
    assertEquals("c.D", second.getTo());
    assertEquals(3, second.getWeight());
    assertTrue(second.isNew());
  }

  @Test
  void aViolationsFileThatCannotBeReadIsSaidInTheTab() throws Exception {
    Files.write(new File(dir, "violations.xml").toPath(), "# a text report".getBytes(StandardCharsets.UTF_8));

    ViolationsPanel panel = new ViolationsPanel();
    panel.loadViolations(dir.getPath());

    assertEquals(0, panel.model.getRowCount());
    // The summary label is the first child of the panel's first component, a JPanel.
    JLabel summary = (JLabel) ((JPanel) panel.getComponent(0)).getComponent(0);
    // Only the start is compared, because the text goes on after the path.
    assertTrue(summary.getText().startsWith("<html>Could not load violations.xml from path: " + dir.getPath()), summary.getText());
  }
}
