/*
 * Polls the levels windowlet on the event thread until its second tab's table lists at least one
 * tangle, with the composition perspective shown on the project CodemapTest.open leaves loaded.
 * Each pass rebuilds the level rows from the first table and the tangle names from the tab at
 * index 1. The assertions therefore read only the last snapshot taken before the loop stopped.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.seaview.browser.windowlets.composition.LevelsWindowlet;
import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check, as MainWindowTest builds it: the composition perspective's levels
 * windowlet on jdom2's jar, whose packages depend on each other in cycles, lists the levels of
 * the project and, for the level chosen, its tangles.
 */
class LevelsTest {

  @Test
  void levelsListTheTanglesOfTheOpenedJar() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget("composition")));
    LevelsWindowlet levels = (LevelsWindowlet) CodemapTest.find(browser[0].getWidget("composition"), LevelsWindowlet.class);
    List<String> rows = new ArrayList<String>(), tangles = new ArrayList<String>();
    String[] tab = new String[1];
    // The tables fill in after the model loads, so a single read could find them empty; this polls
    // every half second for up to a minute and stops once a tangle is read.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && tangles.isEmpty(); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> {
        JTable table = CodemapTest.firstTable(levels.getComponent());
        // Both lists are cleared on each pass, so a later snapshot replaces any partial earlier
        // read rather than adding to it.
        rows.clear();
        for (int i = 0; i < table.getRowCount(); i++)
          rows.add(((SortableTableModel) table.getModel()).getColumn(0).getText(table.getValueAt(i, 0)) + " " + table.getValueAt(i, 1));
        // The windowlet's child at index 1 is taken as the tabbed sheet; its tab 1 gives both the
        // title checked below, such as one starting "Tangles (", and the tangle table.
        JTabbedPane sheet = (JTabbedPane) ((java.awt.Container) levels.getComponent()).getComponent(1);
        tab[0] = sheet.getTitleAt(1);
        JTable tangleTable = CodemapTest.firstTable(sheet.getComponentAt(1));
        tangles.clear();
        // Only cells holding a GraphletWrapper count, so other rows in that table do not end the
        // polling.
        for (int i = 0; i < tangleTable.getRowCount(); i++)
          if (tangleTable.getValueAt(i, 0) instanceof GraphletWrapper)
            tangles.add(String.valueOf(tangleTable.getValueAt(i, 0)));
      });
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    // There must be more than one level, and the last level row, built as column 0's text plus
    // column 1's value, must start with "Class ".
    assertTrue(rows.size() > 1 && rows.get(rows.size() - 1).startsWith("Class "), "levels: " + rows);
    assertTrue(!tangles.isEmpty() && tangles.get(0).startsWith("Tangle of ") && tab[0].startsWith("Tangles ("),
        "levels: " + rows + ", tab " + tab[0] + ", tangles: " + tangles);
  }
}
