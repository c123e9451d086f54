package com.miretra.seaview.metrics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.Constants;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * The XS configurator's panel on conf/xs.xml: a preset is chosen, editing is switched on, a
 * threshold is edited in the table; the working copy changes and the panel tells its listeners, the stored preset stays.
 */
class ConfigPanelTest {

  @Test
  void editedThresholdChangesTheWorkingCopyOnly() throws Exception {
    // The panel is built and edited on the event dispatch thread. invokeAndWait holds the test
    // until that work ends, so an assertion that fails inside still fails the test.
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
        int row = 0;
        while (!preset.getEntry(row).isEnabled() || preset.getEntry(row).getFixedValue() != null) row++;
        int threshold = preset.getEntry(row).getThreshold();
        // Moves the threshold by one and goes down when it already sits at the upper bound, so the
        // new value differs and stays in range: threshold 10 with upper bound 10 gives 9,
        // otherwise 11.
        int edited = threshold == preset.getEntry(row).getBounds().getUpper() ? threshold - 1 : threshold + 1;
        int column = panel.table.getColumnCount() - 1;
        // the user's edit: the threshold cell's spinner takes the typed number when editing stops
        assertTrue(panel.table.editCellAt(row, column));
        ((JSpinner.DefaultEditor) ((JSpinner) panel.table.getEditorComponent()).getEditor()).getTextField()
            .setText(String.valueOf(edited));
        // True only when the spinner accepted the typed text and the value went to the model.
        assertTrue(panel.table.getCellEditor().stopCellEditing());

        assertEquals(edited, panel.getConfiguration().getEntry(row).getThreshold());
        assertEquals(threshold, preset.getEntry(row).getThreshold());
        // The listeners hear exactly these three events, in this order.
        assertEquals(List.of(ConfigEvent.OPENED, ConfigEvent.EDIT_ON, ConfigEvent.MODIFIED), kinds);
      } catch (Exception e) {
        // Runnable cannot throw checked exceptions such as the XML builder's, so they are wrapped.
        throw new RuntimeException(e);
      }
    });
  }
}
