/*
 * Lists the notable nodes found by configurable seekers in a single-selection table. Each "seeker"
 * child of the configuration becomes a radio item in a "Notables" menu, and choosing one makes it
 * currentSeeker and reloads the table from its model. Table selections are debounced and fired to
 * the host as navigations, while a double-click fires at once. Incoming navigations select the
 * matching row. When the comparison changes, refreshModel resets the comparison seekers and
 * switches to the first one, remembering the seeker in use. It switches back when the comparison
 * is cleared. ReselectionGuard detaches the selection listener around table model updates.
 */
package com.miretra.seaview.browser.windowlets.general;

import com.miretra.util.Equality;
import com.miretra.util.config.error.ConfigException;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.common.NodeSelection;
import com.miretra.seaview.browser.common.model.NodeTableModel;
import com.miretra.seaview.browser.common.notables.ComparisonSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.windowlets.SelectionRelay;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.EventDebouncer;
import com.miretra.widgets.actions.ActionSpec;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioItemGroup;
import com.miretra.widgets.menus.StandardMenuProvider;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table.ModelUpdateHook;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * A windowlet showing notable elements found by the configured seekers.
 * 
 * @see com.miretra.seaview.browser.common.notables.Seeker
 */

public class NotablesWindowlet extends AbstractWindowlet
    implements ItemSelectionListener, ListSelectionListener, EventDebouncer.Listener {

  private final JPanel panel;

  private final SelectableList table = new SelectableList(false);

  /**
   * Maps each radio menu item to its Seeker and reports choices to this windowlet's itemSelected.
   */
  private final RadioItemGroup seekerGroup;

  private final EventDebouncer selectionSync;

  // the currently selected seeker (and - when relevant - a cache of the last
  // seeker seen before flipping over to a comparison seeker)

  private Seeker currentSeeker, previousSeeker;

  public NotablesWindowlet(Browser browser, Element configElement)
      throws ConfigException {

    super(browser, configElement);

    // prepare to guard against reselection...

    new ReselectionGuard();

    // set up table

    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    selectionSync = new EventDebouncer(200);
    // ReselectionGuard and itemSelected take this listener off and put it back around model
    // changes, so those changes are not fired as navigations.
    table.getSelectionModel().addListSelectionListener(this);
    table.addMouseListener(new OpenOnDoubleClick());

    // set up panel

    panel = new JPanel(new BorderLayout());
    panel.add(table.getScrollPane(), BorderLayout.CENTER);

    // set up seekers

    seekerGroup = new RadioItemGroup(this);
    addSeekers(configElement, addMenu("Notables"));

    // This relay is separate from the windowlet's own listener and is never detached by the guard.
    table.getSelectionModel().addListSelectionListener(new SelectionRelay(this, true));

    // A seeker gets an item only if it was created without error, so a configuration whose seekers
    // all fail also ends here.
    if (seekerGroup.getItemCount() < 1) {
      throw new ConfigException("No seekers defined for NotablesWindowlet!?");
    }

    // The group reports this choice to itemSelected, which gives currentSeeker its first value;
    // getDefaultTitle dereferences it.
    seekerGroup.select(seekerGroup.getItem(0));

    providers.addProvider(new StandardMenuProvider());
    providers.install(table);
    getGoToProvider().setLimit(30);

  }

  /**
   * Adds a seeker for each 'seeker' child of the configuration element.
   */

  private void addSeekers(Element configElement, JMenu menu) {

    for (Iterator i = configElement.getChildren("seeker").iterator(); i.hasNext();) {

      Element child = (Element) i.next();
      String metricName = child.getAttributeValue("metric");
      String scopeName = child.getAttributeValue("scope");

      // The metric-and-scope form needs both attributes; if either is missing, the seeker is built
      // from "classname" instead.
      if (metricName == null || scopeName == null) {

        // configurartion isn't using the alternative
        // scope-specifying idiom - fall back to the
        // classname

        String className = child.getAttributeValue("classname");

        try {
          // Needs a public no-argument class implementing Seeker. Any failure, including a missing
          // classname, is printed and that seeker is skipped with no menu item.
          Object object = Class.forName(className).newInstance();
          addSeekerItem((Seeker) object, child, menu);
        } catch (Exception ex) {
          System.err.println("Failed to instantiate seeker " + className);
          ex.printStackTrace();
        }

        continue;

      }

      // configurartion is using the alternative scope-specifying
      // idiom

      try {

        // Both names are resolved through the perspective's factories. An error from either is
        // printed and the seeker is left out.
        MetricSpec metric;
        metric = browserContext.getProject().getPerspective().getMetricFactory()
            .create(metricName);
        NodeFilter scope = browserContext.getProject().getPerspective().getScopeFactory()
            .create(scopeName);
        addSeekerItem(new MetricSeeker(scope, metric), child, menu);

      } catch (Exception ex) {

        System.err.println("Failed to instantiate seeker on scope " + scopeName
            + " and metric " + metricName);

        ex.printStackTrace();

      }

    }

  }

  /**
   * Loads the seeker and adds a menu item for it.
   */

  private void addSeekerItem(Seeker seeker, Element child, JMenu menu) {

    // The seeker loads its configuration before its name and description are read for the menu
    // item.
    seeker.load(child, browserContext);
    ActionSpec spec = browserContext.getGui().getActionFactory().create(seeker.getName(),
        null, seeker.getDescription());

    JRadioButtonMenuItem jm = browserContext.getGui().getComponentFactory().addRadioItem(menu, spec, -1, null);

    seekerGroup.add(jm, seeker);

  }

  public String getDefaultTitle() {
    // Throws if no seeker has been chosen yet.
    return currentSeeker.getName();
  }

  public Component getContent() {
    return panel;
  }

  @Override
  protected void attachModel(Graph model) {
    updateTable();
  }

  @Override
  protected void detachModel(Graph graph) {

    // Every seeker is reset on detach, and the title falls back to the bare seeker name without a
    // count.
    for (int i = 0; i < seekerGroup.getItemCount(); i++) {
      Seeker seeker = (Seeker) seekerGroup.getItem(i);
      seeker.reset();
    }

    setWindowTitle(getDefaultTitle());

  }

  @Override
  protected void refreshModel(Graph graph, ModelUpdate update) {

    // Repaints on every refresh; seekers are changed only when the comparison changed.
    getContent().repaint();

    if (update.isComparisonChanged()) {

      // reset comparison seekers and find the first one

      Seeker cs1 = null;
      Seeker seeker;

      // Resets every comparison seeker, and cs1 becomes the first one in menu order. For example,
      // with seekers [A, C1, C2] where C1 and C2 are comparison seekers and A is current, setting
      // a comparison stores A and selects C1; clearing it selects A again and clears
      // previousSeeker.
      for (int i = 0; i < seekerGroup.getItemCount(); i++) {

        seeker = (Seeker) seekerGroup.getItem(i);

        if (seeker instanceof ComparisonSeeker) {

          seeker.reset();

          if (cs1 == null) {
            cs1 = seeker;
          }

        }

      }

      // When the comparison is cleared, the view returns to the seeker that was in use before the
      // flip, and previousSeeker is cleared.
      if (browserContext.getComparison() == null && previousSeeker != null) {

        // flipback from comparison seeker

        seekerGroup.select(previousSeeker);
        previousSeeker = null;

      } else if (currentSeeker instanceof ComparisonSeeker) {

        // reselected comparison seeker

        updateTable();

      } else if (browserContext.getComparison() != null && cs1 != null) {

        // flipover to comparison seeker

        previousSeeker = currentSeeker;

        seekerGroup.select(cs1);

      }

    }

  }

  /**
   * Navigates to the given selection event.
   */

  public void navigated(com.miretra.seaview.browser.NavigationEvent e) {

    if (e.getSource() != this) {

      try {

        // The first row whose node equals the event's node is selected. Any error, such as a
        // seeker without a model, leaves the table as it is.
        NodeTableModel model = currentSeeker.getModel();

        for (int i = 0; i < model.getRowCount(); i++) {
          if (Equality.areEqual(model.getNodeAt(i), e.getNode())) {
            table.getSelectionModel().setSelectionInterval(i, i);
            break;
          }
        }

      } catch (Exception ex) {
        // forget it
      }

    }

  }

  public void itemSelected(Object item) {

    Seeker newSeeker = (Seeker) item;

    // Re-choosing the same seeker does nothing. Otherwise the listener is kept off while the table
    // reloads, so the reload is not fired as a navigation.
    if (currentSeeker != newSeeker) {

      currentSeeker = newSeeker;
      table.getSelectionModel().removeListSelectionListener(this);
      updateTable();
      table.getSelectionModel().removeListSelectionListener(this);
      table.getSelectionModel().addListSelectionListener(this);

    }

  }

  public void valueChanged(ListSelectionEvent lse) {
    // Only the final, non-adjusting change of a selection gesture is debounced and forwarded.
    if (!lse.getValueIsAdjusting()) {
      selectionSync.bounce(lse, this, true);
    }
  }

  public void eventBounced(Object args) {

    try {
      // An empty selection or the placeholder row gives null, and then nothing is fired.
      HierarchyNode sel = getSelectedNode();
      if (sel != null) {
        host.fireNavigation(
            new com.miretra.seaview.browser.NavigationEvent(this, sel));
      }

    } catch (Exception ex) {
      // forget it
    }

  }

  public HierarchyNode getSelectedNode() {
    try {
      // Any failure, such as index -1 when nothing is selected or a NoneOption row that is not a
      // HierarchyNode, yields null.
      return (HierarchyNode) table.getRowValue(table.getSelectionModel().getLeadSelectionIndex());
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public HiSelection getHiSelection() {
    return NodeSelection.of(getSelectedNode());
  }

  ////////////////////////////////////////////////////////////////////////
  //
  // updating
  //

  private void updateTable() {

    // Without a seeker the table is left untouched.
    if (currentSeeker != null) {

      setWindowTitle(currentSeeker.getName());

      NodeTableModel model = currentSeeker.getModel();
      table.setModel(model);

      // Without a view state the seeker's model is shown without being updated, and the title has
      // no count.
      if (host.getViewState() != null) {

        currentSeeker.update(host.getViewState());
        setWindowTitle(currentSeeker.getName() + " "
            + currentSeeker.describeCount());

        // An empty result is shown as a single NoneOption row rather than a blank table.
        if (model.getRowCount() == 0) {
          List elements = new ArrayList(1);
          elements.add(NoneOption.getNone());
          model.setRows(elements);
        }

      }

    }

  }

  /**
   * Hooks the table's model updates; creating it in the constructor is enough to register it.
   */
  private class ReselectionGuard extends ModelUpdateHook {

    private HierarchyNode savedNode = null;

    ReselectionGuard() {
      super(NotablesWindowlet.this.table);
    }

    /**
     * Saves the currently selected node.
     */

    @Override
    protected void beforeUpdate(JTable table) {
      // Remembers the selected node and stops navigation firing while the model is replaced.
      savedNode = getSelectedNode();
      table.getSelectionModel().removeListSelectionListener(NotablesWindowlet.this);
    }

    /**
     * Reports a node that ought to be reselected and listens again.
     */

    @Override
    protected void afterUpdate(JTable table) {

      // A remembered node is reported on standard output and then forgotten, so each update starts
      // afresh.
      if (savedNode != null) {
        System.out.println("Ought to reselect " + savedNode);
        savedNode = null;
      }

      // Listening resumes only after the update is complete.
      table.getSelectionModel().addListSelectionListener(NotablesWindowlet.this);

    }
  }

  private class OpenOnDoubleClick extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent me) {

      // A left double-click calls eventBounced directly, skipping the debounce delay; the null
      // argument is not used there.
      if (me.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(me)) {
        eventBounced(null);
      }

    }

  }

}
