/*
 * Shows the layer carried by the last navigation event in four tables (items, tags, dependency
 * links and feedback links) and turns table selections into navigation events. navigated() takes
 * an event that carries a layer, rebuilds the tables from it through refreshFromLayer, then
 * highlights the event's selections through selectInViews; an event with only selections just
 * highlights again. The updating flag stops the row selection made in selectRows from being sent
 * back as a new navigation. Layer edits replay lastSelection, and model change and load register
 * and drop the edit listener and clear the tables.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.FeedbackLink;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.DisplayChange;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.widgets.NodeEntry;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Tabbed views of the items, tags, dependencies and feedback dependencies of
 * a layer.
 */
public class CodemapExplorerWindowlet extends WindowletFrame implements
		EditListener {

	/**
	 * Tabs are added in the order Items, Tags, Depends, Feedback; the selection listener casts the
	 * selected component to DependencyTablePanel, so every tab must hold one.
	 */
	private final JTabbedPane tabs = new JTabbedPane();

	// flag to let us know when we are the source of a new selection
	private boolean updating = false;

	// the most recently bound table selection listener; it always reads the showing tab
	private ListSelectionListener selectionListener;

	/**
	 * Last event accepted by navigated(); editPerformed replays it to rebuild the tables after a
	 * layer edit, and onChanged and onModelLoaded drop it.
	 */
	private LayeringContext lastSelection;

	// data views
	private final DependencyTablePanel itemsView, dependsView, feedbackView,
			tagsView;

	// icon renderer to be used in all tables
	private final NodeIconRenderer iconRenderer;

	// contents
	private Container2 layer;

	/**
	 * Builds the four panels around one shared icon renderer; items and tags pass false as the
	 * third argument and the two link panels pass true. The renderer reads the inherited browser
	 * field, so it is created after super(browser, config).
	 */
	public CodemapExplorerWindowlet(RegionalController browser, Element config) {

		super(browser, config);

		// create renderer
		iconRenderer = new NodeIconRenderer(this.browser.getWorkspace().getModelSpec(),
				this.browser.getUI().getIconFactory(), true);

		// create panels
		itemsView = new DependencyTablePanel(browser, iconRenderer, false, this);

		dependsView = new DependencyTablePanel(browser, iconRenderer, true, this);

		feedbackView = new DependencyTablePanel(browser, iconRenderer, true, this);

		tagsView = new DependencyTablePanel(browser, iconRenderer, false, this);

		// create tabs
		tabs.addTab("Items", null, itemsView, "Items");

		tabs.addTab("Tags", null, tagsView, "Tags");

		tabs.addTab("Depends", null, dependsView, "Depends");

		tabs.addTab("Feedback", null, feedbackView, "Feedback");

		// Switching tabs fires the stored listener with a made-up event whose source is the tab
		// pane. The newly shown tab's selection is then navigated to, because the listener reads
		// whichever tab is showing, not the table it was bound to.
		tabs.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (selectionListener != null)
					selectionListener.valueChanged(new ListSelectionEvent(tabs, 0, 0, false));
			}

		});

		// bind selection listeners to tables
		bindSelectionListener(itemsView, false);

		// Each call replaces selectionListener, so after these four calls the field holds the
		// feedback table's listener; since every listener reads the selected tab, any one of them
		// serves the tab-change hook.
		bindSelectionListener(tagsView, false);

		bindSelectionListener(dependsView, false);

		bindSelectionListener(feedbackView, false);

		// tools
		providers.addProvider(new ToolbarListener());

		// excluder
		providers.addProvider(new ExcludeAction(browser,this));

	}

	/**
	 * Bind selection listener which creates and fires a new NavigationEvent.
	 */
	private void bindSelectionListener(final DependencyTablePanel view,
			final boolean dostructs) {

		// Each listener gathers the selected cells of the tab that is showing and picks a node for
		// them with resolveNode. It then asks the host to navigate with a CellSelectionEvent that
		// carries that node, the current layer and the cells.
		view.getTable().getSelectionModel().addListSelectionListener(

				selectionListener = new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {

						if (e.getSource() == this)
							return;

						// selectRows sets this while it changes the table selection itself;
						// without this check, highlighting a navigation would start another
						// navigation.
						if (updating)
							return;

						DependencyTablePanel csp = (DependencyTablePanel)
								tabs.getSelectedComponent();

						Component2[] selections = toArray(csp.getSelectedItems());

						// With no selected rows, node stays null and selections is an empty array,
						// and the event is still sent.
						Item node = null;
						if (selections != null && selections.length > 0) {

							node = resolveNode(selections);

						}

						host.navigateTo(new CellSelectionEvent(

								this, node, layer, selections));

					}

					/**
					 * Get contents in array.
					 */
					private Component2[] toArray(List selection) {

						// A null or empty list gives a zero-length array, never null, so callers
						// can read length directly.
						Component2[] selections =

						(selection == null || selection.isEmpty()) ?

						new Component2[0] :

						new Component2[selection.size()];

						if (selection != null && !selection.isEmpty())

							selection.toArray(selections);
						return selections;
					}

					/**
					 * Find the first node up the chain of the first selected cell.
					 */
					private Item resolveNode(Component2[] selections) {
						// Walks from the first selected cell up through its parent cells until one
						// has an entry with a node; for example, a cell without a node under a
						// parent whose entry holds node N yields N. If the chain ends without a
						// node, or selections is empty, the current view's root is used; if the
						// first selection is not a Cell, the result is null.
						Item node = null;
						if (selections != null && selections.length > 0) {
							if (selections[0] instanceof Cell) {
								Cell first = (Cell) selections[0];
								while (node == null && first != null) {
									node = first.getEntry().getNode();
									first = first.getParentCell();
								}
								if (node == null)
									node = host.getCurrentView().root;
							}
						} else
							node = host.getCurrentView().root;
						return node;
					}

				});

	}

	/**
	 * Select given Cells in layer.
	 */
	private void selectInViews(Component2[] selections) {

		// update tags
		if (layer != null)
			tagsView.setItems(layer.getLinkedCells());

		// select in each view
		selectRows(itemsView, selections);

		// The tags table is refreshed above but not highlighted; only the items, depends and
		// feedback tables get selected rows.
		selectRows(dependsView, selections);

		selectRows(feedbackView, selections);

	}

	/**
	 * For each selection in selections, select rows in
	 * {@link DependencyTablePanel#getModel()} whose value matches that element.
	 */
	private void selectRows(DependencyTablePanel panel,
			Component2[] selections) {

		// Stays set for the whole update, so every selection event fired by clearSelection and
		// addSelectionInterval is ignored by the bound listeners.
		updating = true; // due to manipulating the JTable's selection
		panel.getTable().getSelectionModel().clearSelection();
		int firstSel = -1;
		// Rows are matched by identity (==), not equals. firstSel is the first match in selection
		// order: with selections [a, b], b at row 1 and a at row 5, rows 1 and 5 are selected and
		// the table scrolls to row 5.
		for (int i = 0; selections != null && i < selections.length; i++) {
			Component2 sel = selections[i];
			for (int j = 0; j < panel.getModel().getRowCount(); j++) {
				if (sel == (Component2) panel.getModel().getRow(j)) {
					panel.getTable().getSelectionModel().addSelectionInterval(j,
							j);

					if (firstSel == -1)
						firstSel = j;

				} // end if
			} // end for j
		} // end for i
		// When nothing matches, the selection stays cleared and the scroll position is unchanged.
		if (firstSel >= 0)
			panel.getTable().scrollRectToVisible(
					panel.getTable().getCellRect(firstSel, 0, true));

		panel.getTable().repaint();
		updating = false;
	}

	public String getDefaultTitle() {

		return "Map contents";

	}

	public Component getContent() {

		return tabs;

	}

	/**
	 * Help id depends on the selected tab.
	 */
	@Override
	public String getHelpId() {

		if (tabs.getSelectedComponent() == itemsView)
			return "visible-items";

		if (tabs.getSelectedComponent() == dependsView)
			return "visible-dependency";

		if (tabs.getSelectedComponent() == feedbackView)
			return "vfd";

		if (tabs.getSelectedComponent() == tagsView)
			return "visible-tagged-items";

		return super.getHelpId();

	}

	public void editPerformed(LayerAction e) {

		// A layer edit runs navigated() again with the last event, rebuilding the contents from
		// the edited layer and restoring its highlights; nothing happens before the first event.
		if (lastSelection != null)
			navigated(lastSelection);

	}

	@Override
	protected void onModelChanged(ItemTree model) {

		// Registers with the edit notifier on each model change; onModelLoaded removes it again.
		browser.getLayering().getEditNotifier().addEditListener(this);

		if (layer != null) {

			// The tag list comes first, then the other three tables from the current layer; with
			// no layer yet the tables stay as they are.
			tagsView.setItems(layer.getLinkedCells());

			refreshFromLayer();

		}

	}

	@Override
	protected void onChanged(ItemTree model) {
		// clear views and last selection
		clearViews(false);

		// The tables are emptied but layer is kept, so a later onModelChanged can fill them again
		// from it.
		lastSelection = null;

	}

	@Override
	protected void repaintContent(ItemTree model, DisplayChange e) {

		// Only the tag list is rebuilt on a display change; the other tables keep their rows.
		if (null != layer)
			tagsView.setItems(layer.getLinkedCells());

	}

	@Override
	protected void onModelLoaded(ItemTree model) {

		// The notifier may be absent here, hence the null check before unregistering.
		if (browser.getLayering().getEditNotifier() != null)

			browser.getLayering().getEditNotifier().removeEditListener(this);

		// Unlike onChanged, this also drops the layer, so nothing refreshes until a new event that
		// carries a layer arrives.
		clearViews(true);

		lastSelection = null;

	}

	/**
	 * Clear all views. Optionally layer.
	 */
	private void clearViews(boolean clearLayer) {

		// clear tables
		itemsView.setItems((List) null);

		dependsView.setItems((List) null);

		feedbackView.setItems((List) null);

		tagsView.setItems((List) null);

		if (clearLayer)
			layer = null;

	}

	/**
	 * Refresh views with latest cells.
	 */
	private void refreshFromLayer() {

		// update items, depends and feedback panels
		itemsView.setItems(layer.collectCells(true, true));

		// Feedback links go into both lists, so they appear in the Depends tab as well as the
		// Feedback tab; links of any other type appear in neither. A null filter list leaves both
		// tables empty.
		List depends = new ArrayList();

		List feedback = new ArrayList();

		List visibles = layer.getFilters();

		if (visibles != null) {

			for (Link link : (List<Link>) visibles) {

				if (link instanceof DependencyLink) {

					depends.add(link);

				} else if (link instanceof FeedbackLink) {

					depends.add(link);

					feedback.add(link);

				}

			}

		}

		dependsView.setItems(depends);

		feedbackView.setItems(feedback);

	}

	/**
	 * Show items for root in table.
	 */
	public void navigated(NavigationEvent event) {

		if (event.getSource() == this)
			return;

		// A LayerContext replaces the layer and rebuilds every table before highlighting; a null
		// layer clears all tables and the layer.
		if (event != null && event instanceof LayerContext) {

			LayerContext eventData =

			(LayerContext) event;

			// record
			lastSelection = eventData;

			// get code layer
			layer = eventData.getLayer();

			if (layer != null) {

				// show contents of new layer
				refreshFromLayer();

				// highlight selections
				selectInViews(eventData.getSelections());

			} else {

				clearViews(true);

			}

		} else if (event != null && event instanceof SimpleLayeringContext) {

			// A SimpleLayeringContext keeps the current layer and contents and only highlights
			// rows again.
			lastSelection = (SimpleLayeringContext) event;

			selectInViews(((SimpleLayeringContext) event).getSelections());

		}

	}

	/**
	 * Unwraps a NodeEntry to its node; any other selection type gives null.
	 */
	public Item getSingleSelectedNode() {
		Object selection = getSelection();
		if (selection instanceof Item)
			return (Item) selection;
		else if (selection instanceof NodeEntry)
			return ((NodeEntry) selection).node;
		else
			return null;
	}

	@Override
	public Object getSelection() {
		return null;
	}

	@Override
	public HighlightSelection getHiSelection() {
		return SelectionSet.singleton(getSingleSelectedNode());
	}

}
