/*
 * Reads the SummaryWindowlet's report field by reflection to tell when the Overview has rendered,
 * polling for up to a minute after switching to it. The second test keeps the first report object
 * and switches the module display to the opposite of its current setting. It then waits for the
 * field to hold a different object, which shows that a render ran again.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.seaview.browser.ShowAsModuleAction;
import com.miretra.seaview.browser.windowlets.analysis.SummaryWindowlet;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.frames.WindowletFrame;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check (as MainWindowTest): with jdom2's jar open, the Overview renders the
 * summary report of the project into its web view.
 */
class OverviewTest {

  @Test
  void theOverviewShowsTheSummaryReportOfTheOpenProject() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    SummaryWindowlet summary = find(browser[0].getWidget("overview"));
    Field report = SummaryWindowlet.class.getDeclaredField("report"); // the rendered report's document
    report.setAccessible(true);
    // A fixed three-second pause comes before the switch; the loop below then waits for the field
    // to become non-null.
    Thread.sleep(3000);
    // the user's step: the Overview (opening the project shows the codemap)
    SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget("overview")));
    // The loop body is empty: the condition reads the field every half second and exits once a
    // report exists or a minute has passed. The assertion below tells these two outcomes apart.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && report.get(summary) == null; Thread.sleep(500));
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertNotNull(report.get(summary), "the summary report");
  }

  @Test
  void theOverviewRendersAgainAfterTheModuleDisplayChanges() throws Exception {
    MainWindowTest.Browser[] browser = CodemapTest.open();
    SummaryWindowlet summary = find(browser[0].getWidget("overview"));
    Field report = SummaryWindowlet.class.getDeclaredField("report");
    report.setAccessible(true);
    Thread.sleep(3000);
    SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget("overview")));
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && report.get(summary) == null; Thread.sleep(500));
    Object first = report.get(summary);
    // the user's step: the toolbar's module display switched (Show as Module, or back)
    SwingUtilities.invokeAndWait(() -> new ShowAsModuleAction(browser[0].controller).itemSelected(
        browser[0].controller.getCurrentModel().getSettings().isShowAsModule() ? "show-as-not-module-icon" : "show-as-module-icon"));
    // The comparison is by identity: while the field still holds the first object, no new render
    // has stored a report, so only a different non-null object ends the wait.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && (report.get(summary) == null || report.get(summary) == first); Thread.sleep(500));
    Object second = report.get(summary);
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    assertNotNull(first, "the summary report");
    assertTrue(second != null && second != first, "the summary report after the change: " + second);
  }

  /**
   * A depth-first search for the first SummaryWindowlet under the node, returning null if there is
   * none.
   */
  static SummaryWindowlet find(ElementNode node) {
    if (node instanceof WindowletFrame && ((WindowletFrame) node).getContent() instanceof SummaryWindowlet)
      return (SummaryWindowlet) ((WindowletFrame) node).getContent();
    for (int i = 0; i < node.getChildCount(); i++) {
      SummaryWindowlet found = find(node.getChild(i));
      if (found != null)
        return found;
    }
    return null;
  }
}
