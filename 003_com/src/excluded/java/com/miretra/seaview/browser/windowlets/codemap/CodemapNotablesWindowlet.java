/*
 * Shows a single-selection table of notable hierarchy nodes, produced by whichever seeker is
 * chosen from a Notables radio menu, and turns table selections into browser navigation events.
 * The constructor builds the seekers from the XML configuration, each from either a metric and
 * scope pair or a class name. Choosing a seeker makes it current and loads the table from its row
 * model. Settled selection changes go through an EventBouncer before eventBounced fires a
 * BrowserEvent. Navigation from elsewhere selects the matching row while this listener is
 * detached, so nothing echoes back, and codemap edits and comparison changes reset the seekers and
 * refresh the table.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.common.HiSelectionFactory;
import com.miretra.seaview.browser.common.notables.ComparisonSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.tables.RowTableModel;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionForwarder;
import com.miretra.util.Equality;
import com.miretra.util.config.errors.ConfigurationException;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.actions.ActionSpec;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioItemGroup;
import com.miretra.widgets.providers.DefaultProvider;
import com.miretra.widgets.table.EmptyTableMessage;
import com.miretra.widgets.table.ModelChangeAdapter;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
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

public class CodemapNotablesWindowlet extends AbstractWindowlet implements ItemSelectionListener, ListSelectionListener, EventBouncer.Target, EditListener {

  private final JPanel panel;

  /**
   * The table's model is replaced by the current seeker's row model on every refresh.
   */
  private final SelectableList notablesTable = new SelectableList(false);
  /**
   * Maps each Notables menu item to its Seeker and reports the chosen one to itemSelected.
   */
  private final RadioItemGroup seekers;
  private final EventBouncer selectionHandler;

  private Seeker currentSeeker;
  /**
   * Holds the seeker that was current when a comparison switched to a ComparisonSeeker, so it can
   * be selected again once the comparison snapshot is gone.
   */
  private Seeker previousSeeker;

  public CodemapNotablesWindowlet(Browser browser, Element el) throws ConfigurationException {
    super(browser, el);
    // the restorer hooks itself onto the table
    new SelectionRestorer();
    notablesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // valueChanged hands settled selection events to this bouncer, which calls eventBounced back
    // on this windowlet.
    selectionHandler = new EventBouncer(200);
    notablesTable.getSelectionModel().addListSelectionListener(this);
    this.notablesTable.addMouseListener(new CodemapNotablesWindowlet.DoubleClickOpener());
    panel = new JPanel(new BorderLayout());
    panel.add(this.notablesTable.getScrollPane(), BorderLayout.CENTER);

    this.seekers = new RadioItemGroup(this);

    // The seekers must exist before the first item is selected below; addSeekers adds one radio
    // item to the new Notables menu for each seeker that loads.
    this.addSeekers(el, this.addMenu("Notables"));

    // This second listener forwards table selections through SelectionForwarder, separately from
    // the bounced navigation events.
    notablesTable.getSelectionModel().addListSelectionListener(
            new SelectionForwarder(this, true));

    // Seekers that fail are only logged in addSeekers, so a configuration where none load ends
    // here with an exception; otherwise the first item is selected so that a current seeker exists
    // for the title and the refresh.
    if (this.seekers.getItemCount() < 1) {
      throw new ConfigurationException("No seekers defined for NotablesWindowlet!?");
    } else {
      this.seekers.setSelectedItem(this.seekers.getItem(0));
    }

    providers.addProvider(new DefaultProvider());
    this.providers.install(notablesTable);

    getGoToProvider().setMaxItems(30);
  }

  /**
   * A seeker child either names a metric and a scope, which the session language's factories
   * resolve into a MetricSeeker, or else gives a classname that is instantiated through its
   * no-argument constructor. A child whose construction or loading throws is reported on standard
   * error and skipped, so the remaining children still load.
   */
  private void addSeekers(Element el, JMenu menu) {
    List children = el.getChildren("seeker");

    for (int i = 0; i < children.size(); ++i) {
      Element child = (Element)children.get(i);
      String nm = child.getAttributeValue("metric");
      String scopeNm = child.getAttributeValue("scope");
      Object sk;
      if (nm != null && scopeNm != null) {
        try {
          MetricSpec metric = this.browserContext.getSession().getLanguage().getMetricFactory().create(nm);
          NodeFilter filter = this.browserContext.getSession().getLanguage().getScopeFactory().create(scopeNm);
          sk = new MetricSeeker(filter, metric);
          this.addSeeker((Seeker)sk, child, menu);
        } catch (Exception ex) {
          System.err.println("Failed to instantiate seeker on scope " + scopeNm + " and metric " + nm);
          ex.printStackTrace();
        }
      } else {
        String cn = child.getAttributeValue("classname");

        try {
          // Without a classname attribute cn is null, Class.forName throws, and the catch below
          // skips the child.
          sk = Class.forName(cn).newInstance();
          this.addSeeker((Seeker)sk, child, menu);
        } catch (Exception ex) {
          System.err.println("Failed to instantiate seeker " + cn);
          ex.printStackTrace();
        }
      }
    }

  }

  private void addSeeker(Seeker seeker, Element el, JMenu menu) {
    // The seeker loads its settings from its XML child first, because its name and description are
    // read afterwards to build the menu action.
    seeker.load(el, this.browserContext);
    ActionSpec seekerAction = this.browserContext.getWidgetFactory().getActionFactory().createAction(seeker.getName(), (String)null, seeker.getDescription());
    JRadioButtonMenuItem mnu = this.browserContext.getWidgetFactory().getComponentFactory().addRadioButtonItem(menu, seekerAction, -1, null);
    this.seekers.addItem(mnu, seeker);
  }

  public String getDefaultTitle() {
    // Relies on currentSeeker, which is set once the constructor selects the first seeker.
    return currentSeeker.getName();
  }

  public Component getContent() {
    return panel;
  }

  @Override
	public void editPerformed(AbstractLayer l) {
    // Only edits to a visible layer matter; every seeker is reset before refreshNotables updates
    // the current one against the edited map.
    if (l.isVisible()) {
      for (int n = 0; n < seekers.getItemCount(); n++) {
        Seeker seeker = (Seeker)seekers.getItem(n);
        seeker.reset();
      }
      refreshNotables();
    }
  }

  @Override
  protected void updateView(Graph filter) {
    // Listening starts here and stops in prepareView, so codemap edits are handled only while the
    // view is populated.
    browserContext.getCodemap().getEditSupport().addEditListener(this);
    this.refreshNotables();
  }

  @Override
  protected void prepareView(Graph filter) {
    // Resets all seekers and restores the plain title; the null check covers a codemap that has no
    // edit support.
    for (int n = 0; n < seekers.getItemCount(); n++) {
      Seeker seeker = (Seeker)seekers.getItem(n);
      seeker.reset();
    }

    this.setWindowTitle(this.getDefaultTitle());
    if (this.browserContext.getCodemap().getEditSupport() != null) {
      browserContext.getCodemap().getEditSupport().removeEditListener(this);
    }
  }

  @Override
  protected void repaintContent(Graph filter, ModelChange mc) {
    this.getContent().repaint();

    // On a comparison change every ComparisonSeeker is reset, and the first one becomes the
    // candidate to switch to. If no comparison snapshot is left, previousSeeker is selected again.
    // If a comparison seeker is already current, it is only refreshed. If a snapshot is present,
    // the current seeker is remembered and the first comparison seeker is selected.
    if (mc.isComparisonChange()) {
      Seeker afterSeeker = null;

      for (int n = 0; n < seekers.getItemCount(); n++) {
        Seeker seeker = (Seeker)seekers.getItem(n);
        if (seeker instanceof ComparisonSeeker) {
          seeker.reset();
          if (afterSeeker == null) {
            afterSeeker = seeker;
          }
        }
      }

      if (this.browserContext.getComparisonSnapshot() == null && this.previousSeeker != null) {
        this.seekers.setSelectedItem(this.previousSeeker);
      } else if (this.currentSeeker instanceof ComparisonSeeker) {
        this.refreshNotables();
      } else if (this.browserContext.getComparisonSnapshot() != null && afterSeeker != null) {
        this.previousSeeker = this.currentSeeker;
        this.seekers.setSelectedItem(afterSeeker);
      }
    }
  }

  public void navigated(BrowserEvent evt) {
    // Ignores events fired by this windowlet. Otherwise it selects the first row whose object
    // equals the navigated node while this listener is detached, so the selection does not come
    // back as a new navigation. With no match the selection is left as is, and any exception from
    // the model is swallowed.
    if (evt.getSource() != this) {
      try {
        RowTableModel model = this.currentSeeker.getModel();

        int chosenRow;
        for (chosenRow = 0; chosenRow < model.getRowCount(); ++chosenRow) {
          Object o = model.getRowObject(chosenRow);
          if (Equality.equal(o, evt.getNode())) {
            this.notablesTable.getSelectionModel().removeListSelectionListener(this);
            this.notablesTable.getSelectionModel().setSelectionInterval(chosenRow, chosenRow);
            this.notablesTable.getSelectionModel().addListSelectionListener(this);
            break;
          }
        }
      } catch (Exception ex) {
      }
    }

  }

  public void itemSelected(Object item) {
    Seeker seeker = (Seeker)item;
    // Work happens only when the seeker actually changes: refreshNotables swaps the table model
    // while this windowlet is not listening, and the listener is attached again afterwards.
    if (this.currentSeeker != seeker) {
      this.currentSeeker = seeker;
      this.notablesTable.getSelectionModel().removeListSelectionListener(this);
      this.refreshNotables();
      this.notablesTable.getSelectionModel().removeListSelectionListener(this);
      this.notablesTable.getSelectionModel().addListSelectionListener(this);
    }

  }

  public void valueChanged(ListSelectionEvent evt) {
    // Intermediate adjusting events are dropped, so only the final selection reaches the bouncer.
    if (!evt.getValueIsAdjusting()) {
      this.selectionHandler.bounce(evt, this, true);
    }

  }

  /**
   * Also called directly on a left double-click with a null source. It fires a BrowserEvent for
   * the lead-selected node, and fires nothing when no node is selected.
   */
  public void eventBounced(Object src) {
    try {
      HierarchyNode current = this.getSingleSelectedNode();
      if (current != null) {
        host.fireEvent(new BrowserEvent(this, current));
      }
    } catch (Exception ex) {
    }

  }

  public HierarchyNode getSingleSelectedNode() {
    // Any exception from the index lookup or from the cast to HierarchyNode yields null instead.
    try {
      int idx = this.notablesTable.getSelectionModel().getLeadSelectionIndex();
      return (HierarchyNode)this.notablesTable.getRowObject(idx);
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
	public HiSelection getHiSelection() {
    return HiSelectionFactory.forNode(this.getSingleSelectedNode());
  }

  private void refreshNotables() {
    // Installs the seeker's model even when no graph is loaded, in which case the title shows only
    // the seeker name. With a graph, the seeker updates the model and the title gets its count
    // description. An empty result is replaced by a single empty-table message row.
    if (this.currentSeeker != null) {
      this.setWindowTitle(this.currentSeeker.getName());
      RowTableModel model = this.currentSeeker.getModel();
      this.notablesTable.setModel(model);
      
      if (host.getCurrentGraph() != null) {
        this.currentSeeker.update(host.getCurrentGraph());
        this.setWindowTitle(this.currentSeeker.getName() + " " + this.currentSeeker.describeCount());
        if (model.getRowCount() == 0) {
          List messages = new ArrayList(1);
          messages.add(EmptyTableMessage.create());
          model.setRows(messages);
        }
      }
    }

  }

  /**
   * Detaches the windowlet's selection listener around each model swap on notablesTable, so that
   * replacing the model produces no navigation events, and attaches it again afterwards. The node
   * selected before the swap is noted and then cleared after it.
   */
  private class SelectionRestorer extends ModelChangeAdapter {
    private HierarchyNode selectedNode = null;

    SelectionRestorer() {
      super(CodemapNotablesWindowlet.this.notablesTable);
    }

    @Override
    protected void beforeModelChange(JTable t) {
      this.selectedNode = CodemapNotablesWindowlet.this.getSingleSelectedNode();
      t.getSelectionModel().removeListSelectionListener(CodemapNotablesWindowlet.this);
    }

    @Override
    protected void afterModelChange(JTable t) {
      if (this.selectedNode != null) {
        System.out.println("Ought to reselect " + this.selectedNode);
        this.selectedNode = null;
      }

      t.getSelectionModel().addListSelectionListener(CodemapNotablesWindowlet.this);
    }
  }

  private class DoubleClickOpener extends MouseAdapter {
    private DoubleClickOpener() {
    }

    public void mouseClicked(MouseEvent e) {
      // A left double-click navigates at once, bypassing the bouncer used for selection changes.
      if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
        CodemapNotablesWindowlet.this.eventBounced((Object)null);
      }

    }

  }

}
