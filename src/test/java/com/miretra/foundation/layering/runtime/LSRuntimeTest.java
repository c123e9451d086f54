/*
 * Exercises LSRuntime.checkViolation and hasViolations on diagrams whose rows are matched by
 * wildcard patterns. Each violation found is counted, its weight is summed, and dependencies are
 * recorded, until clearAllViolations resets the count. The cases are a plain and a strict
 * three-row diagram, an expanded cell with its own sub-grid, and overlapping patterns. The last is
 * a runtime made from a LayeringModel that allows checks but refuses edits.
 */
package com.miretra.foundation.layering.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringModel;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * The check's rule: a dependency that a layered diagram forbids is a violation. Upper rows may
 * use lower ones; a strict diagram allows only the row directly below.
 */
class LSRuntimeTest {

  /** A dependency between two named items, as the check hands in for each edge. */
  private static LSRDependency dep(String from, String to) {
    // Only the source, target, their names and the weight carry data; the edge is null and
    // violates does nothing, so these checks get by with names alone.
    return new LSRDependency() {
      public Object getSource() { return from; }
      public String getNavigatableSourceName() { return from; }
      public Object getTarget() { return to; }
      public String getNavigatableTargetName() { return to; }
      public Edge getEdge() { return null; }
      public boolean isNew() { return false; }
      public void violates(Object s, Object t) {}
      public Element toElement() { return null; }
      // Every dependency weighs 3, so the weighted count is three times the plain one, as the
      // single violation giving 3 shows.
      public int getWeight() { return 3; }
    };
  }

  /** Rows ui, logic, data, top to bottom. */
  private static LSRuntime runtime(boolean strict) {
    LSRuntime rt = new LSRuntime('.');
    Diagram d = rt.addDiagram();
    d.setName("layers");
    // The strict flag is set before the cells are added; only the strict test turns it on.
    d.setStrict(strict);
    d.appendCell().setPatternText("ui.*");
    d.appendCell().setPatternText("logic.*");
    d.appendCell().setPatternText("data.*");
    return rt;
  }

  @Test
  void upwardDependencyIsAViolationAndDownwardIsNot() {
    LSRuntime rt = runtime(false);
    RuntimeLayering d = rt.getEntry(0);

    assertFalse(rt.checkViolation(dep("ui.A", "logic.B"), d));
    assertFalse(rt.checkViolation(dep("ui.A", "data.C"), d));
    assertEquals(0, rt.getNumViolations());

    // data>ui runs from the bottom row to the top, the only upward case so far, and it is the
    // first violation counted.
    assertTrue(rt.checkViolation(dep("data.C", "ui.A"), d));
    assertEquals(1, rt.getNumViolations());
    assertEquals(3, rt.getNumWeightedViolations());
    // The description is the diagram's name, here for a dependency that was never passed to
    // checkViolation.
    assertEquals("layers", rt.getViolationDescription(dep("logic.B", "ui.A"), null));
    // Two dependencies are recorded after three checks, only one of which was a violation.
    assertEquals(2, rt.getDependencies().size());

    // items that no cell holds, and items within one cell, are no violation
    assertFalse(rt.checkViolation(dep("other.X", "ui.A"), d));
    assertFalse(rt.checkViolation(dep("data.C", "data.D"), d));

    rt.clearAllViolations();
    assertEquals(0, rt.getNumViolations());
  }

  @Test
  void strictDiagramForbidsSkippingALayer() {
    LSRuntime rt = runtime(true);
    assertFalse(rt.hasViolations(dep("ui.A", "logic.B"), null));
    // ui>data skips the logic row, which the strict diagram refuses. hasViolations is called once
    // with no diagram and once with entry 0, and both calls add to the count.
    assertTrue(rt.hasViolations(dep("ui.A", "data.C"), null));
    // data>logic is upward, so it violates whether or not the diagram is strict.
    assertTrue(rt.hasViolations(dep("data.C", "logic.B"), rt.getEntry(0)));
    assertEquals(2, rt.getNumViolations());
  }

  @Test
  void theCellsOfAnExpandedCellFollowTheRuleInsideItAndAcrossItsBorder() {
    LSRuntime rt = new LSRuntime('.');
    Diagram d = rt.addDiagram();
    LayeringCell app = d.appendCell();
    app.getSubGrid().appendCell().setPatternText("app.ui.*");
    app.getSubGrid().appendCell().setPatternText("app.core.*");
    // Expanded, the app cell's sub-grid takes part: ui sits above core inside app, and app as a
    // whole sits above lib.
    app.setExpanded(true);
    d.appendCell().setPatternText("lib.*");
    RuntimeLayering entry = rt.getEntry(0);

    assertFalse(rt.checkViolation(dep("app.ui.A", "app.core.B"), entry));
    assertFalse(rt.checkViolation(dep("app.core.B", "lib.L"), entry));
    // core>ui is upward inside the sub-grid, and lib>ui is upward across app's border; these are
    // the two violations.
    assertTrue(rt.checkViolation(dep("app.core.B", "app.ui.A"), entry));
    assertTrue(rt.checkViolation(dep("lib.L", "app.ui.A"), entry));
    assertEquals(2, rt.getNumViolations());
  }

  @Test
  void anItemGoesToTheMostSpecificCellThatMatchesIt() {
    // The same two patterns in both orders. lib.internal.A matches both, and each order checks
    // that it lands in lib.internal.* rather than lib.*.
    for (String[] rows : new String[][] {{"lib.internal.*", "lib.*"}, {"lib.*", "lib.internal.*"}}) {
      LSRuntime rt = new LSRuntime('.');
      Diagram d = rt.addDiagram();
      d.appendCell().setPatternText(rows[0]);
      d.appendCell().setPatternText(rows[1]);
      boolean internalOnTop = rows[0].equals("lib.internal.*");
      // With lib.internal.* on top, internal>lib goes down and is allowed; with lib.* on top it
      // goes up and is a violation. The reverse dependency flips the same way.
      assertEquals(!internalOnTop, rt.checkViolation(dep("lib.internal.A", "lib.B"), rt.getEntry(0)), rows[0]);
      assertEquals(internalOnTop, rt.checkViolation(dep("lib.B", "lib.internal.A"), rt.getEntry(0)), rows[0]);
    }
  }

  @Test
  void aCopiedRuntimeIsFrozenButChecks() {
    LayeringModel model = new LayeringModel('.');
    Diagram d = model.addDiagram();
    d.appendCell().setPatternText("ui.*");
    d.appendCell().setPatternText("data.*");

    // With true as the second argument the copy holds the cells and checks them, but appendRow
    // throws IllegalStateException and applyUpdate throws UnsupportedOperationException.
    LSRuntime rt = new LSRuntime(model, true);
    assertEquals(2, rt.getEntry(0).getCells().size());
    assertTrue(rt.hasViolations(dep("data.C", "ui.A"), null));
    assertThrows(IllegalStateException.class, () -> rt.getEntry(0).appendRow());
    assertThrows(UnsupportedOperationException.class, () -> rt.applyUpdate(null, null));
  }
}
