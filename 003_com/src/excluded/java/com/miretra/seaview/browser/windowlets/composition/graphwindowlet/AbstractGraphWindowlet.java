/*
 * Hosts a graph view in a panel with scroll bars and corner overlays for a stats label, an
 * overview and an optional impact thermometer. It adds check-box menu items that show or hide
 * those overlays and switch the controller's graph options. Subclasses build their own view and
 * must call setupView once to place it; until then the overview toggle points at a placeholder
 * label. Model updates, clears and activation each run updateActions before an update is passed to
 * refreshGraph, and toggle and option states are saved to and restored from Options.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.GroupStats;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.collab.CollabBarChart;
import com.miretra.util.options.Options;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.blocking.BusyPanel;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphChangeEvent;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.GraphOptionAction;
import com.miretra.widgets.controller.ViewPart;
import com.miretra.widgets.graphview.CanvasView;
import com.miretra.widgets.graphview.ScrollBarPair;
import com.miretra.widgets.views.SummaryLabel;
import com.miretra.widgets.views.XmlGraphExporter;
import com.miretra.widgets.export.Exportable;
import com.miretra.widgets.carousel.CornerOverlayPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public abstract class AbstractGraphWindowlet extends GraphWindowletBase {

  /**
   * Returned by getTooBigMessage only when the graph event already carries a layout result.
   */
  private static final String TOO_BIG_MESSAGE = "<html>Graph too big to display as a diagram. Select the <b>Show As Matrix</b> option on the toolbar for a matrix view of the graph";

  protected final CornerOverlayPane graphView;
  protected final JPanel panel;
  private final CollabBarChart thermometer;

  /**
   * Message from the constructor, returned by getTooBigMessage when the graph event has no layout
   * result.
   */
  private String tooBigMessage;

  private final SummaryLabel statsView;
  private final ToggleMenuAction statsAction;
  private final ToggleMenuAction overviewAction;
  private final ToggleMenuAction thermometerAction;
  /**
   * Graph option items bound to the controller; position in the array decides where each appears
   * in the menu.
   */
  private final OptionMenuItem[] options;
  /**
   * Same object as options[3]; updateActions disables it while the controller is in matrix view.
   */
  private final OptionMenuItem feedbackOption;

  /**
   * Stays null until setDoubleClickHandler is called, and onGraphEvent does nothing while it is
   * null.
   */
  private DoubleClickHandler doubleClickHandler = null;

  /**
   * Its two bars sit south and east of the panel, and setupView hands the pair to the overview's
   * applyLayout.
   */
  private ScrollBarPair horizontalBar;

  public void setDoubleClickHandler(DoubleClickHandler doubleClickHandler) {
    this.doubleClickHandler = doubleClickHandler;
  }

  /**
   *
   * @param owner the host that owns this view
   * @param rc the regional controller
   * @param graphController a controller for the underlying graph
   * @param messageIfTooLarge message to display if the graph is too big
   * @param thermometer impact thermometer, optional
   */
  public AbstractGraphWindowlet(GraphHost owner,
                                RegionalController rc,
                                GraphController graphController,
                                String messageIfTooLarge,
                                CollabBarChart thermometer) {
    super(owner, rc, graphController);

    this.tooBigMessage = messageIfTooLarge;

    graphView = new CornerOverlayPane();
    graphView.setBackground(Color.WHITE);
    graphView.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    panel = new JPanel(new BorderLayout());
    panel.add(graphView, BorderLayout.CENTER);

    horizontalBar = new ScrollBarPair();
    panel.add(horizontalBar.getHorizontalBar(), BorderLayout.SOUTH);
    panel.add(horizontalBar.getVerticalBar(), BorderLayout.EAST);

    statsView = new SummaryLabel(graphController);

    this.thermometer = thermometer;

    // Array position and option type differ, for example position 3 holds type 1; getStateKey uses
    // the type, so saved keys follow the type, not the position.
    options = new OptionMenuItem[]{
        new OptionMenuItem(0, "Show edge counts"),
        new OptionMenuItem(2, "Highlight references on selection"),
        new OptionMenuItem(3, "Highlight references on mouse over"),
        new OptionMenuItem(1, "Highlight feedback edges")
    };
    // Position 3 is the "Highlight feedback edges" item, the one updateActions enables or
    // disables.
    this.feedbackOption = options[3];

    statsAction = new ToggleMenuAction(statsView, "Show stats");
    // The JLabel is a placeholder that setupView replaces with the subclass's real overview
    // component.
    overviewAction = new ToggleMenuAction(new JLabel("Birds Eye View goes here"), "Show overview for large graphs");
    // Null when no thermometer was passed; every later use checks for null first.
    thermometerAction = thermometer == null ? null : new ToggleMenuAction(thermometer, "Show impact thermometer");
  }

  public abstract int getDepthLimit(boolean vertical);

  public abstract void applyDepthLimit(boolean vertical, int limit);

  @Override
  protected abstract AbstractView getGraphComponent();

  protected abstract void refreshGraph(ViewFlags viewFlags);

  /**
   * Places the subclass view as the overlay base and the stats label, overview and optional
   * thermometer in numbered overlay slots, then sets up busy feedback and exporters.
   */
  protected final void setupView(AbstractView model, Exportable exportable, Component overview, BusyPanel busyButton) {

    graphView.setBase(model.getComponent());
    graphView.setSlot(statsView, 4);
    graphView.setSlot(overview, 1);
    if (thermometer != null)
      graphView.setSlot(thermometer, 2);

    // Uses the hourglass image from the frame's image factory as the busy panel's icon, shown
    // after a delay of 200.
    ImageIcon hourglass = this.model.getFrame().getImageFactory().getImage("anim_hourglass.gif").getIcon(false);
    busyButton.getMessageLabel().setIcon(hourglass);
    busyButton.setDelay(200L);

    // Registers two exporters: the subclass's own plus an XML exporter of the controller's graph.
    actions.exportDialog.addExporter(exportable);
    actions.exportDialog.addExporter(new XmlGraphExporter(controller));

    // Repoints the overview toggle from the placeholder label to the real overview.
    overviewAction.component = overview;

    // If the overview is not a CanvasView the cast throws; the exception is ignored so setup still
    // finishes, with the scroll bars left unlinked.
    try {
      ((CanvasView) overview).applyLayout(horizontalBar);
    } catch (Exception ex) {
    }
  }

  /**
   * Chooses between the two messages by layout state: with no layout result it returns the
   * constructor message, otherwise the class default.
   */
  protected final String getTooBigMessage(AsIsPartitioner prt, GroupStats stats) {
    GraphChangeEvent graph = (GraphChangeEvent) prt.getGraph();
    if (graph.getLayoutResult() == null)
      return tooBigMessage;
    else
      return TOO_BIG_MESSAGE;
  }

  /**
   * Acts only on an InferredNode while a handler is set; the node is resolved to a HierarchyNode
   * and skipped when that gives null.
   */
  protected final void onGraphEvent(AttributeHolder att) {
    if (att instanceof InferredNode && doubleClickHandler != null) {
      HierarchyNode elem = NodeResolver.toNode(((InferredNode)att).getHGNode().getHiNode());
      if (elem != null)
        doubleClickHandler.handleDoubleClick(elem);
    }
  }

  @Override
  public final Component getComponent() {
    return panel;
  }

  @Override
  public final HierarchyNode getSelectedElement() {
    return NodeResolver.toNode(getGraphComponent().getContext().getSelection().getFirst());
  }

  @Override
  public final SourceSelection getSelection() {


    // Copies every selected entity into a new set; if iteration throws, the entities added so far
    // are returned, so the result is never null.
    SelectionSet coll = new SelectionSet();
    try {
      for (Object entity : getGraphComponent().getContext().getSelection().getAll()) {
        coll.add(entity);
      }
    } catch (Exception ex) {
    }
    return coll;
  }

  @Override
  public final void addMenuItems(JMenu menu) {

    // Menu order: overview, stats, edge counts, optional thermometer, separator, the highlight
    // options, separator, export action.
    menu.add(overviewAction.menuItem);
    menu.add(statsAction.menuItem);
    menu.add(options[0].menuItem);
    if (thermometerAction != null)
      menu.add(thermometerAction.menuItem);

    menu.addSeparator();

    // Starts at 1 because options[0] was already added in the first group.
    for (int i = 1; i < options.length; i++)
      menu.add(options[i].menuItem);

    menu.addSeparator();

    menu.add(actions.getAction());
  }


  @Override
  public final void onModelLoaded(Graph model) {
  }

  @Override
  public void onModelCleared(Graph prev) {
    updateActions();
  }

  /**
   * Exceptions from updating or refreshing are printed and not passed on to the caller.
   */
  @Override
  public final void onModelUpdated(Graph model, ViewFlags viewFlags) {

    try {
      updateActions();
      refreshGraph(viewFlags);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Diff mode follows whether a comparison snapshot is set, and the feedback option can only be
   * used outside matrix view.
   */
  private void updateActions() {
    // tell the controller whether a comparison snapshot is set
    controller.setDiffMode(model.getComparedSnapshot() != null);
    feedbackOption.menuItem.setEnabled(!controller.isMatrixView());
  }

  @Override
  public void onActivated() {
    updateActions();
  }

  @Override
  public void saveState(Options config) {
    // The overview toggle is not saved; restoreState always turns it on.
    config.putBoolean("show-stats", statsAction.isSelected2());
    if (thermometerAction != null)
      config.putBoolean("show-thermometer", thermometerAction.isSelected2());

    // save options
    for (int i = 0; i < options.length; i++) {
      config.putBoolean(options[i].getStateKey(), options[i].isOptionOn());
    }

    actions.exportDialog.save(config);
  }

  @Override
  public void restoreState(Options config) {

    // Each flag missing from the config defaults to true, so a first run shows stats, thermometer
    // and all options.
    statsAction.setSelected(config.getBoolean("show-stats", true));
    if (thermometerAction != null)
      thermometerAction.setSelected(config.getBoolean("show-thermometer", true));
    overviewAction.setSelected(true);

    // restore options
    for (int i = 0; i < options.length; i++) {
      options[i].setOptionOn(config.getBoolean(options[i].getStateKey(), true));
    }

    actions.exportDialog.restore(config);
  }

  // diagram options

  // toggles the visibility of a component from a check box menu item
  private class ToggleMenuAction extends ToggleActionHandler {
    ToggleMenuAction(Component component, String menuTitle) {
      this.component = component;

      this.menuItemModel = new BoundAction(menuTitle);
      this.menuItemModel.setHandler(this);
      // Reads the outer model's frame, which the super constructor has already set when these
      // objects are built.
      this.menuItem = (AbstractGraphWindowlet.this.model.getFrame().getMenuFactory().createCheckBoxItem(null, menuItemModel));
    }

    final BoundAction menuItemModel;
    final JCheckBoxMenuItem menuItem;

    /**
     * Not final, so setupView can swap the placeholder for the real overview.
     */
    Component component;

    @Override
    public void onToggled(Action ae, boolean toggleOn) {
      // A ViewPart is collapsed or expanded instead of being hidden, so it keeps its place in the
      // overlay.
      if (component instanceof ViewPart)
        ((ViewPart) component).setCollapsed(!toggleOn);
      else
        component.setVisible(toggleOn);
    }
  }

  /**
   * Ties one controller option type to a menu item built by GraphOptionAction.
   */
  private class OptionMenuItem extends GraphOptionAction {
    OptionMenuItem(int type, String title) {
      super(AbstractGraphWindowlet.this.controller, type);
      this.option = type;
      this.menuItem = super.createMenuItem(null, title);
    }

    final JMenuItem menuItem;
    final int option;

    /**
     * The key is looked up by option type, so the same type keeps the same key whatever its menu
     * position.
     */
    String getStateKey() {
      return GraphController.OPTION_KEYS[option];
    }

  }
}
