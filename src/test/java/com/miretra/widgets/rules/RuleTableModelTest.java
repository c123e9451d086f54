/*
 * Tests RuleTableModel, where column 0 holds the enabled flag, column 1 the input and column 2 the
 * output. Rules can be moved only inside the table. Switching one off replaces it with a copy.
 * setAllActive fires events only on a change. Saving and loading round trips, and a file with a
 * bad line leaves the loaded rules as they were.
 */
package com.miretra.widgets.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.util.pattern.OutputRuleFormat;
import com.miretra.util.pattern.RuleEntry;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules table's model: rules are added, reordered, switched on and off, removed, and saved to
 * and loaded from a rules file.
 */
class RuleTableModelTest {

  private final OutputRuleFormat format = new OutputRuleFormat('.');

  /**
   * Adds one rule for each input, in the given order, with the input plus ".out" as its output.
   */
  private RuleTableModel model(String... inputs) {
    RuleTableModel model = new RuleTableModel(format);
    for (String in : inputs)
      model.addRule(new RuleEntry(format, in, in + ".out"));
    return model;
  }

  @Test
  void rulesMoveWithinTheTableOnly() {
    RuleTableModel model = model("a", "b", "c");
    assertFalse(model.moveUp(0));
    assertFalse(model.moveDown(2));
    // Tracing from a,b,c: moveDown(0) gives b,a,c, then moveUp(2) gives b,c,a, as the next three
    // assertions expect.
    assertTrue(model.moveDown(0));
    assertTrue(model.moveUp(2));
    assertEquals("b", model.getValueAt(0, 1));
    assertEquals("c", model.getValueAt(1, 1));
    assertEquals("a", model.getValueAt(2, 1));

    // Removing row 1 ("c") leaves b,a, so row 1's output is now "a.out".
    model.removeRules(List.of(model.getRule(1)));
    assertEquals(2, model.getRowCount());
    assertEquals("a.out", model.getValueAt(1, 2));
  }

  @Test
  void switchingARuleReplacesItWithACopy() {
    RuleTableModel model = model("a", "b");
    RuleEntry first = model.getRule(0);
    int[] events = {0};
    model.addTableModelListener(e -> events[0]++);

    // A non-Boolean value in column 0 and any value in column 1 are both ignored, as the zero
    // event count shows.
    model.setValueAt("no", 0, 0);
    model.setValueAt(Boolean.FALSE, 0, 1);
    assertEquals(0, events[0]);

    // Switching off row 0 puts a new entry in its place. The old entry is left enabled and is no
    // longer the model's row 0.
    model.setValueAt(Boolean.FALSE, 0, 0);
    assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
    assertTrue(first.isEnabled());
    assertNotSame(first, model.getRule(0));

    model.setAllActive(false);
    assertFalse(model.getRule(1).isEnabled());
    events[0] = 0;
    // Every rule is already off, so this second call changes nothing and must fire no event.
    model.setAllActive(false);
    assertEquals(0, events[0]);
  }

  @Test
  void rulesFileRoundTripsSkippingCommentsAndRefusesABadLine(@TempDir Path dir) throws Exception {
    File file = dir.resolve("rules.txt").toFile();
    model("com.a.*", "com.b.*").save(file);
    // Puts a comment line and a blank line ahead of the saved rules, which load must skip.
    Files.writeString(file.toPath(), "# header\n\n" + Files.readString(file.toPath()));

    // The model starts with the rule "old". Ending with two rows shows that load replaces the
    // rules rather than adding to them.
    RuleTableModel loaded = model("old");
    loaded.load(file);
    assertEquals(2, loaded.getRowCount());
    assertEquals("com.b.*", loaded.getValueAt(1, 1));
    assertEquals("com.b.*.out", loaded.getValueAt(1, 2));

    // The first line has a tab between its two parts; the second has none.
    Files.writeString(file.toPath(), "x\ty\nno-separator\n");
    assertThrows(IllegalArgumentException.class, () -> loaded.load(file));
    // Row 0 still holds "com.a.*", not "x", so the failed load changed nothing, not even from the
    // good line before the bad one.
    assertEquals("com.a.*", loaded.getValueAt(0, 1));
  }
}
