package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.windowlets.analysis.OffendersWindowlet;
import com.miretra.seaview.browser.windowlets.analysis.XSConfigurationWindowlet;
import com.miretra.widgets.table.DataTable;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check (as MainWindowTest): with jdom2's jar open, the Overview's XS
 * Configuration applies its configuration and the XS Report lists the project's offenders: its fat
 * classes and tangled packages.
 */
class XsViewsTest {

  @Test
  void appliedConfigurationListsTheFatClassesAndTangledPackagesInTheXsReport() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    XSConfigurationWindowlet config = (XSConfigurationWindowlet) CodemapTest.find(browser[0].getWidget("overview"), XSConfigurationWindowlet.class);
    OffendersWindowlet report = (OffendersWindowlet) CodemapTest.find(browser[0].getWidget("overview"), OffendersWindowlet.class);
    Set<String> offenders = new TreeSet<String>();
    // Polls once a second for up to 60 seconds until Element shows in the report. Each pass runs
    // on the event thread through invokeAndWait, so the Swing widgets are only touched there.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !offenders.contains("org.jdom2.Element"); Thread.sleep(1000))
      javax.swing.SwingUtilities.invokeAndWait(() -> {
        // the user's steps: the Overview, then Change > Apply this configuration now
        browser[0].addWidget(browser[0].getWidget("overview"));
        JMenu change = config.getMenuBar().getMenu(0);
        for (int i = 0; i < change.getItemCount(); i++)
          if (offenders.isEmpty() && "Apply this configuration now".equals(change.getItem(i).getText()))
            change.getItem(i).doClick();
        rows(report.getComponent(), offenders);
      });
    // The frame is disposed before the assertion, so a failing check still leaves no window open.
    javax.swing.SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    // Element's Fat of 314 is over its threshold of 120; jdom2's packages are tangled
    assertTrue(offenders.contains("org.jdom2.Element") && offenders.contains("org.jdom2.input"), "XS report: " + offenders);
  }

  /**
   * Walks the component tree depth first and adds the label of every HiNode row of every
   * DataTable. Rows of other types are skipped.
   */
  static void rows(Component c, Set<String> rows) {
    if (c instanceof DataTable)
      for (int i = 0; i < ((DataTable) c).getRowCount(); i++)
        if (((DataTable) c).getRowObject(i) instanceof HiNode)
          rows.add(((HiNode) ((DataTable) c).getRowObject(i)).getLabel(true));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        rows(child, rows);
  }
}
