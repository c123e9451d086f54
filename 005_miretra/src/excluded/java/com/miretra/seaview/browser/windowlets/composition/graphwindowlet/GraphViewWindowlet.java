/*
 * Base class for diagram windowlets. It builds a white overlay panel inside a container with
 * canvas controls on the south and east sides. It owns the toggle options for stats, overview and
 * an optional impact thermometer, plus four edge-highlight modes. A subclass supplies the diagram
 * and calls setupView once the diagram, edit rules, canvas and busy panel exist; setupView fills
 * the overlay layers and connects the commands. A selection change first refreshes the shared
 * display state and then passes the selection to the subclass's updateView. Option states are
 * saved and restored through NestedOptions under fixed keys plus one key per edge mode.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionModel;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.collab.CollabChart;
import com.miretra.util.options.NestedOptions;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.busy.BusyPanel;
import com.miretra.widgets.controller.Collapsible;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.HighlightOptionItem;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.graphview.GraphXmlExporter;
import com.miretra.widgets.graphview.SummaryLabel;
import com.miretra.widgets.controller.layout.CanvasControls;
import com.miretra.widgets.layout.GraphCanvasView;
import com.miretra.widgets.edit.EditHandler;
import com.miretra.widgets.overlay.OverlayPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public abstract class GraphViewWindowlet extends AbstractDiagramWindowlet {

	private static final String TOO_BIG_MESSAGE =
			"<html>Graph too big to display as a diagram. "
			+ "Select the <b>Show As Matrix</b> option on the toolbar for a matrix view of the graph";

	/**
	 * Sits in the centre of the container. It holds the diagram as its content, with the stats,
	 * canvas and thermometer as overlays.
	 */
	final protected OverlayPanel graphPanel;
	final protected JPanel container;
	final private CollabChart thermometerModel;
	final private SummaryLabel statsModel;
	/**
	 * Each of these shows and hides, or collapses and expands, one component.
	 */
	final private ToggleOption statsAction, overviewAction, thermometerAction;

	/**
	 * Null until setDoubleClickHandler runs; until then handleSelection does nothing.
	 */
	private DoubleClickHandler doubleClickHandler = null;
	/**
	 * The array order sets the menu order, and index 3 is the feedback-edge option.
	 */
	final private EdgeModeOption[] options;
	final private EdgeModeOption feedbackEdgesOption;
	/**
	 * Shown by getTooLargeMessage when the graph has no selection model.
	 */
	private String message;
	private CanvasControls legend;

public void setDoubleClickHandler(DoubleClickHandler handler) {
	this.doubleClickHandler = handler;
}
	
	public GraphViewWindowlet(GraphViewHost host, RegionalController c,
			DisplayState displayState, String message, CollabChart thermometerModel) {
		super(host, c, displayState);
		this.message = message;
		graphPanel = new OverlayPanel();
		graphPanel.setBackground(Color.WHITE);
		container = new JPanel(new BorderLayout());
		graphPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		container.add(graphPanel, BorderLayout.CENTER);
		legend = new CanvasControls();
		container.add(legend.getSouthComponent(), BorderLayout.SOUTH);
		container.add(legend.getEastComponent(), BorderLayout.EAST);

		statsModel = new SummaryLabel(displayState);
		this.thermometerModel = thermometerModel;
		// The modes are in the order 0, 2, 3, 1. options[0] goes in the top group of the menu and
		// the rest go after the separator.
		options = new EdgeModeOption[]{
			new EdgeModeOption(0, "Show edge counts"),
			new EdgeModeOption(2, "Highlight references on selection"),
			new EdgeModeOption(3, "Highlight references on mouse over"),
			new EdgeModeOption(1, "Highlight feedback edges")};
		// Kept so that refreshState can enable its menu item only while the display state allows
		// feedback edges.
		feedbackEdgesOption = options[3];
		statsAction = new ToggleOption(statsModel, "Show stats");
		// The label is a placeholder; setupView points this toggle at the canvas instead.
		overviewAction = new ToggleOption(new JLabel("Birds Eye View goes here"), "Show overview for large graphs");
		// Null when no thermometer model is given, and every later use checks for that.
		thermometerAction = thermometerModel == null ? null : new ToggleOption(thermometerModel, "Show impact thermometer");
		
	}


	public abstract int getLayoutMode(boolean matrix);

	public abstract void applyLayout(boolean matrix, int mode);


	@Override
	abstract protected ControllerBase getDiagram();

	abstract protected void updateView(SelectionModel se);


	protected final void setupView(ControllerBase diagram, EditHandler rules, Component canvas, BusyPanel busyPanel) {

		// The diagram is the base content, and the stats, canvas and thermometer are added over it
		// at the given overlay indices.
		graphPanel.setContent(diagram.getComponent());
		graphPanel.addOverlay(statsModel, 4);
		graphPanel.addOverlay(canvas, 1);
		if (thermometerModel != null) {
			graphPanel.addOverlay(thermometerModel, 2);
		}

		ImageIcon icon = browser.getApp().getImages().getImage("anim_hourglass.gif").toIcon(false);
		busyPanel.getMessageLabel().setIcon(icon);
		busyPanel.setDelay(200L);

		view.commands.setEditHandler(rules);
		view.commands.setExporter(new GraphXmlExporter(displayState));

		// From here on the overview toggle shows and hides the canvas and not the placeholder
		// label.
		overviewAction.component = canvas;
		// The canvas may not be a GraphCanvasView. In that case the cast fails, the legend is not
		// attached, and the view carries on.
		try {
			((GraphCanvasView) canvas).setController(legend);
		} catch (Exception e) {
			/* ignore */
		}
	}


	final protected String getTooLargeMessage(HierarchyView m, PartitionStats stats) {
		// The subclass's own message is used when the graph has no selection model; otherwise the
		// generic matrix advice is used. The graph must be a HighlightedGraph for this cast to
		// succeed.
		if (((HighlightedGraph) m.getGraph()).getSelectionModel() == null) {
			return message;
		}

		return TOO_BIG_MESSAGE;
	}


	final protected void handleSelection(PropertyHolder node) {
		// Only inferred group nodes are handled. The group's entity is resolved to an item, and a
		// group that resolves to nothing is ignored.
		if (node instanceof InferredNode && doubleClickHandler != null) {
			InferredNode group = ((InferredNode) node);
			Item it = NodeUtils.findNode(group.getGroup().asEntity());
			if (it != null) { 
				doubleClickHandler.handleDoubleClick(it);
			}
		}
	}


	@Override
	public final Component getComponent() {
		return container;
	}


	@Override
	public final Item getSelectedElement() {
		return NodeUtils.findNode(getDiagram().getContext().getSelection().getSelectedNode());
	}


	@Override
	public final HighlightSelection getSelection() {
		// A new set is built on each call and is never null. If reading the selection fails
		// partway, the items copied so far are returned.
		SelectionSet set = new SelectionSet();
		try {
			for (Iterator iter = getDiagram().getContext().getSelection().getSelectedItems().iterator(); iter.hasNext(); ) {
				set.add(iter.next());
			}
		} catch (Exception e) {
			// ignored
		}
		return set;
	}


	@Override
	public final void onModelLoaded(ItemTree model) {
	}

	@Override
	public void onModelClosed(ItemTree model) {
		refreshState();
	}

	@Override
	public final void onSelectionChanged(ItemTree model, SelectionModel selectionModel) {
		// Errors are logged so that a failing update does not reach the code that reports
		// selection changes.
		try {
			refreshState();
			updateView(selectionModel);
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}


	private void refreshState() {
			// Selection is marked as available only while the browser has a current selection. The
			// feedback-edge menu item follows the display state's feedback flag.
			displayState.setSelectionAvailable(browser.getCurrentSelection() != null);
			feedbackEdgesOption.menuItem.setEnabled(!displayState.isFeedbackDisabled());
	}

	@Override
	public void onHide() {
	    refreshState();
	}
	


	@Override
	public void saveState(NestedOptions options) {	
		options.setBoolean("show-stats", statsAction.isSelected());
		if (thermometerAction != null) {
			options.setBoolean("show-thermometer", thermometerAction.isSelected());
		}
		for (int i = 0; i < this.options.length; i++) {
			EdgeModeOption e = this.options[i];
			// Each edge mode is stored under its own preference key, so the modes are saved and
			// restored on their own.
			options.setBoolean(e.getPreferenceKey(), e.isSelected());
		}
		view.commands.save(options);
	}


	@Override
	public void restoreState(NestedOptions options) {
		// Missing keys default to true, so on first use every toggle and edge mode starts on.
		statsAction.setSelected(options.getBoolean("show-stats", true));
		if (thermometerAction != null) {
			thermometerAction.setSelected(options.getBoolean("show-thermometer", true));
		}
		// The overview is always switched on when state is restored, because its state is not
		// saved.
		overviewAction.setSelected(true);

		for (int i = 0; i < this.options.length; i++) {
			EdgeModeOption e = this.options[i];
			e.setSelected(options.getBoolean(e.getPreferenceKey(), true));
		}
		view.commands.restore(options);
	}


	@Override
	public final void populateMenu(JMenu menu) {
		// The menu order is overview, stats, edge counts, thermometer if there is one, a
		// separator, then the remaining three edge modes.
		menu.add(overviewAction.menuItem);
		menu.add(statsAction.menuItem);
		menu.add(options[0].menuItem); // edge counts
		if (thermometerAction != null) {
			menu.add(thermometerAction.menuItem);
		}
		menu.addSeparator();
		for (int i = 1, n = options.length; i < n; i++)
			menu.add(options[i].menuItem);
	}

	/**
	 * Menu toggle that acts as its own handler. Its component is not final, because setupView
	 * switches the overview toggle over to the canvas.
	 */
	private class ToggleOption extends ToggleActionGroup {

		final HandlerAction action;
		Component component;
		final JCheckBoxMenuItem menuItem;

		ToggleOption(Component component, String name) {
			this.component = component;
			action = new HandlerAction(name);
			action.setHandler(this);
			menuItem = GraphViewWindowlet.this.browser.getApp().getMenus().createCheckBoxItem(null, action);
		}

		@Override
		public void onToggle(Action a, boolean selected) {
			// Collapsible components are collapsed instead of hidden, so they keep their place in
			// the layout.
			if (component instanceof Collapsible) {
				((Collapsible) component).setCollapsed(!selected);												
			} else {
				component.setVisible(selected);
			}
		}
	}

	private class EdgeModeOption extends HighlightOptionItem {

		final JMenuItem menuItem;
		final int mode;

		EdgeModeOption(int mode, String label) {
			// Binds this menu option to the shared display state for the given mode.
			super(GraphViewWindowlet.this.displayState, mode);
			this.mode = mode;
			this.menuItem = super.createMenuItem(null, label);
		}


		String getPreferenceKey() {
			// Uses the mode as an index into OPTION_NAMES, so each mode must be a valid index of
			// that array.
			return DisplayState.OPTION_NAMES[mode];
		}
	}
}
