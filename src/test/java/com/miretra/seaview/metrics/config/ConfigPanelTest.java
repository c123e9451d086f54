/*
 * Drives a ConfigPanel on the event thread, using the configuration read from conf/xs.xml. The
 * first test edits a threshold through the table's spinner editor and checks the working copy, the
 * stored preset and the order of events sent to change listeners. The second picks a colour in the
 * modal colour chooser for one row and cancels the chooser for another, driving the chooser from
 * the test thread while the clicks run on the event thread. Both tests work on editable entries,
 * meaning enabled and without a fixed value.
 */
package com.miretra.seaview.metrics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.Constants;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * The XS configurator's panel on conf/xs.xml: a preset is chosen, editing is switched on, a
 * threshold is edited in the table; the working copy changes and the panel tells its listeners, the stored preset stays.
 */
class ConfigPanelTest {

  @Test
  void editedThresholdChangesTheWorkingCopyOnly() throws Exception {
    // All Swing work runs on the event thread; checked exceptions are wrapped so that
    // invokeAndWait hands the failure back to the test.
    SwingUtilities.invokeAndWait(() -> {
      try {
        Constants.setMode("default");
        LanguagePack pack = LanguagePackLocator.getLanguagePack();
        MetricsConfig config = new MetricsConfig(pack.getClassifier(), pack.getViewFactory(),
            new SAXBuilder().build(getClass().getResourceAsStream("/conf/xs.xml")).getRootElement());
        ConfigPanel panel = new ConfigPanel(null, config);
        List<Integer> kinds = new ArrayList<Integer>();
        panel.addChangeListener(e -> kinds.add(((ConfigEvent) e).getKind()));
        XSConfiguration preset = config.getConfiguration(0);
        panel.selectConfiguration(preset);

        panel.createToggleAction().selectionChanged(null, true);
        assertEquals(preset.entryCount(), panel.table.getRowCount(), "editing lists every entry");
        // The loop below takes the first entry that is enabled and has no fixed value; it has no
        // end check, so the preset must hold such an entry.
        int row = 0;
        while (!preset.getEntry(row).isEnabled() || preset.getEntry(row).getFixedValue() != null) row++;
        int threshold = preset.getEntry(row).getThreshold();
        // Keeps the new value different from the old one and, at the upper bound, still inside it:
        // with an upper bound of 10, a threshold of 10 becomes 9 and one of 4 becomes 5.
        int edited = threshold == preset.getEntry(row).getBounds().getUpper() ? threshold - 1 : threshold + 1;
        int column = panel.table.getColumnCount() - 1;
        // the user's edit: the threshold cell's spinner takes the typed number when editing stops
        assertTrue(panel.table.editCellAt(row, column));
        ((JSpinner.DefaultEditor) ((JSpinner) panel.table.getEditorComponent()).getEditor()).getTextField()
            .setText(String.valueOf(edited));
        assertTrue(panel.table.getCellEditor().stopCellEditing());

        // The edit lands in getConfiguration's working copy, while the preset keeps its old
        // threshold.
        assertEquals(edited, panel.getConfiguration().getEntry(row).getThreshold());
        assertEquals(threshold, preset.getEntry(row).getThreshold());
        // One event each for selecting the preset, switching editing on and making the edit, in
        // that order.
        assertEquals(List.of(ConfigEvent.OPENED, ConfigEvent.EDIT_ON, ConfigEvent.MODIFIED), kinds);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /**
   * A colour picked for one metric, then Cancel in the chooser for another: the second keeps its
   * own colour.
   */
  @Test
  void cancelledColourEditKeepsTheCellsColour() throws Exception {
    // One-element arrays carry values out of the event-thread lambdas, whose captured locals must
    // be effectively final.
    ConfigPanel[] panel = new ConfigPanel[1];
    int[] rows = new int[2];
    Color[] second = new Color[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        Constants.setMode("default");
        LanguagePack pack = LanguagePackLocator.getLanguagePack();
        MetricsConfig config = new MetricsConfig(pack.getClassifier(), pack.getViewFactory(),
            new SAXBuilder().build(getClass().getResourceAsStream("/conf/xs.xml")).getRootElement());
        panel[0] = new ConfigPanel(null, config);
        panel[0].selectConfiguration(config.getConfiguration(0));
        panel[0].createToggleAction().selectionChanged(null, true);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      XSConfiguration working = panel[0].getConfiguration();
      // Collects the first two editable rows: rows[0] gets the picked colour and rows[1] the
      // cancelled one.
      for (int row = 0, n = 0; n < 2; row++)
        if (working.getEntry(row).isEnabled() && working.getEntry(row).getFixedValue() == null) rows[n++] = row;
      second[0] = working.getEntry(rows[1]).getColor();
    });
    Color picked = new Color(1, 2, 3);
    // The picked colour must differ from the second row's own, or a cancel that applied it anyway
    // would go unnoticed.
    assertNotEquals(picked, second[0]);
    // the colour column is column 1 while editing; its button opens the modal chooser
    editColour(panel[0], rows[0], picked, UIManager.getString("ColorChooser.okText"));
    editColour(panel[0], rows[1], picked, UIManager.getString("ColorChooser.cancelText"));
    SwingUtilities.invokeAndWait(() -> assertEquals(second[0], panel[0].getConfiguration().getEntry(rows[1]).getColor()));
  }

  static void editColour(ConfigPanel panel, int row, Color color, String closeButton) throws Exception {
    SwingUtilities.invokeAndWait(() -> assertTrue(panel.table.editCellAt(row, 1)));
    // The click runs through invokeLater, not invokeAndWait, because it opens a modal chooser and
    // does not return until the chooser closes, which would block the test thread.
    SwingUtilities.invokeLater(() -> ((AbstractButton) panel.table.getEditorComponent()).doClick());
    JDialog[] chooser = new JDialog[1];
    // Polls every 50 ms until a showing dialog that contains a JColorChooser appears.
    while (chooser[0] == null) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && find(w, JColorChooser.class) != null) chooser[0] = (JDialog) w;
      });
    }
    SwingUtilities.invokeAndWait(() -> {
      find(chooser[0], JColorChooser.class).setColor(color);
      // OK and Cancel are found by the look and feel's button texts from UIManager, as passed in
      // by the caller.
      for (Component k : allIn(chooser[0]))
        if (k instanceof AbstractButton && closeButton.equals(((AbstractButton) k).getText())) ((AbstractButton) k).doClick();
    });
    // the click that opened the chooser returns once it closes, and editing stops
    boolean[] editing = { true };
    while (editing[0]) SwingUtilities.invokeAndWait(() -> editing[0] = panel.table.isEditing());
  }

  /**
   * Returns the first component of the given type in a depth-first walk below c, or null if there
   * is none; c itself is not tested.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component k : allIn(c))
      if (type.isInstance(k)) return type.cast(k);
    return null;
  }

  /**
   * Lists every descendant of c in depth-first order, each before its own children; c itself is
   * not included.
   */
  static List<Component> allIn(Container c) {
    List<Component> all = new ArrayList<Component>();
    for (Component k : c.getComponents()) {
      all.add(k);
      if (k instanceof Container) all.addAll(allIn((Container) k));
    }
    return all;
  }
}
