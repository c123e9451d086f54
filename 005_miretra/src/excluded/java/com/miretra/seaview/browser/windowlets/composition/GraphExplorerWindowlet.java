package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.columns.FromToColumn;
import com.miretra.seaview.browser.common.columns.IsNewColumn;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.UsageColumn;
import com.miretra.seaview.browser.common.columns.WeightColumn;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.widgets.SelectionUtil;
import com.miretra.widgets.actions.ActionDescriptor;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.graphview.DisplayState;
import com.miretra.widgets.graphview.panels.DependencyTablePanel;
import com.miretra.widgets.graphview.panels.ItemTablePanel;
import com.miretra.widgets.graphview.panels.TabbedPanels;
import com.miretra.widgets.menus.StandardPopupContributor;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Windowlet that shows items and their dependencies in tabbed tables
 *
 */
public class GraphExplorerWindowlet extends BaseWindowlet {

	/**
	 * Shared display state for this controller; both table panels and the scope selector are built
	 * on it.
	 */
	protected final DisplayState workspace;

	protected final TabbedPanels tabs;
	protected final boolean flat;
	
	private final ElementRenderer scopeFilter;
	
	private final JMenu scopeMenu;
	private final ButtonGroup scopeGroup;

	/**
	 * Origin used for the navigation events fired from the dependencies
	 * table; null if there is none
	 */
	private Item origin;

	
	/**
	 * The state element can be used to configure the table of entities
	 * that this windowlet shows. Allowed attributes for this are:
	 * <ul>
	 * <li> flat: a boolean value
	 * </ul>
	 * 
	 * @param controller RegionalController
	 * @param state Element
	 */
	public GraphExplorerWindowlet(RegionalController controller, Element state) {
		super(controller, state);

		workspace = DisplayState.forController(controller);
		
		com.miretra.util.xml.ElementAttributes config = new com.miretra.util.xml.ElementAttributes(state);
		flat = config.getBoolean("flat", false);
		
		// flat view is indicated in windowlet state
		if(flat) {
			// A flat view has no scope menu, so both stay null and only a plain TabbedPanels is
			// used; ScopeSelector would fail without them.
			scopeMenu = null;
			scopeGroup = null;
			tabs = new TabbedPanels(workspace, false);			
		} else {
			// The scope menu and button group must exist before the ScopeSelector below, whose
			// constructor adds the "Entire graph" item to them and selects it.
			scopeMenu = addMenu("Scope");
			scopeGroup = new ButtonGroup();
			tabs = new ScopeSelector();
		}
		// Assigned before the panels are added, because their columns take this renderer in their
		// constructors.
		scopeFilter = new ElementRenderer(browser, flat, false);

		tabs.addPanel(new ItemsPanel(), "Items");
		tabs.addPanel(new DependenciesPanel(), "Dependencies");

		// Switching tabs changes which panel's rows make up the selection, so listeners are told
		// the selection changed.
		tabs.getTabbedPane().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireSelectionChanged();
			}
		});
		
		// add standard popup contributor
		popupHandler.addContributor(new StandardPopupContributor());
		
		// add selection actions to the popup
		popupHandler.addContributor(new SelectionPopupContributor());		
		
		// add exclude action
		popupHandler.addContributor(new ExcludeAction(controller, this));
	}

	public String getDefaultTitle() {
		return "Graph contents";
	}

	public Component getContent() {
		return tabs.getView();
	}

	@Override
	protected void onModelOpened(ItemTree model) {
	}

	/**
	 * Cleans up when the model is closed
	 * 
	 * @param model
	 */
	@Override
	protected void onModelClosed(ItemTree model) {

		// no origin to be had any longer 
		origin = null;
		// Rendering relative to a node from the closed model is dropped along with the origin.
		scopeFilter.setRelativeTo(origin);
	}

	public void navigated(NavigationEvent event) {
		// Only a flat view takes the origin from a PartitionInfo detail and re-bases the renderer
		// on it; otherwise the origin follows the event's node and the renderer keeps its current
		// base.
		if (flat && event.getDetail() instanceof PartitionInfo) {
			PartitionInfo pu = (PartitionInfo) event.getDetail();
			origin = pu.getNode();
			scopeFilter.setRelativeTo(origin);
		} else {
			origin = event.getNode();
		}
	}

	public Item getSingleSelectedNode() {
		// Reads the row selection of whichever tab is active, so the answer changes when the user
		// switches tabs.
		return SelectionUtil.singleNode(tabs.getActivePanel().getRowSelection().toArray());
	}

	@Override
	public HighlightSelection getHiSelection() {
		return new SelectionSet(tabs.getDisplayState().getCurrentSelection().getItems());
	}

	//------------------------------------------------------------------------------
	/**
	 * Panel for displaying individual items along with their properties
	 * 
	 *
	 */
	private class ItemsPanel extends ItemTablePanel {
		ItemsPanel() {
			super(workspace, false);
			
			// The item column renders through the shared scope filter, so it follows the current
			// origin.
			tableModel.addColumn(new ItemColumn(scopeFilter));

			table.setModel(tableModel);
			table.getSelectionModel().addListSelectionListener(
					new SelectionRefresher(GraphExplorerWindowlet.this, true));

			popupHandler.install(table);
		}
	}

	//------------------------------------------------------------------------------
	/**
	 * Panel for displaying the dependencies in between selected items
	 * 
	 *
	 */
	private class DependenciesPanel extends DependencyTablePanel {
		DependenciesPanel() {
			super(workspace, false);
			
			tableModel.addColumn(new FromToColumn(scopeFilter, (byte) 0));
			tableModel.addColumn(new UsageColumn(browser));
			tableModel.addColumn(new FromToColumn(scopeFilter, (byte) 1));
			tableModel.addColumn(new WeightColumn(browser));
			tableModel.addColumn(new com.miretra.widgets.graphview.panels.DependencyTablePanel.DependencyColumn());
			tableModel.addColumn(new IsNewColumn(browser));
			
			table.setModel(tableModel);
			
			table.getSelectionModel().addListSelectionListener(
					new SelectionRefresher(GraphExplorerWindowlet.this, true));

			popupHandler.install(table);
		}		
		
		@Override
		public void eventBounced(Object cargo) {
			
			super.eventBounced(cargo);
			
			Dependency2 selected = null;
			
			// A dependency is only picked out when exactly one row is selected; with zero or
			// several rows it stays null and the event still fires.
			int[] rows = table.getSelectedRows();
			if(rows.length == 1) {
				selected = (Dependency2)tableModel.getRowObject(rows[0]);
			}
			
			// if we're on a proper origin then
			if(origin != null) {
				regionController.fireNavigated(new NavigationEvent(GraphExplorerWindowlet.this, origin, null, selected, false));
			} else {
				HeadwayLogger.info("GraphExplorerWindowlet can't fire navigated cos there is no origin");
			}
		}
	}

	//------------------------------------------------------------------------------
	
	/**
	 * Keeps track of the scope selection
	 * 
	 *
	 */
	private class ScopeSelector extends TabbedPanels {

		
		/**
		 * Action for the entire graph; used to reset the scope selection
		 */
		private final ScopeAction allScopeAction;
		
		
		ScopeSelector() {
			super(workspace, false);
			allScopeAction = new ScopeAction(null);
			selectEntireGraph();
		}

		@Override
		protected void onSelectionCleared() {
			// no-op
		}
		@Override
		protected void onSelectionChanged() {
			// no-op
		}

		
		/**
		 * Removes all scope items from the menu
		 */
		@Override
		protected void clearScopeItems() {
			// Index 0 holds the "Entire graph" item created first in the constructor; removing
			// index 1 repeatedly clears every scope item after it and leaves that one in place.
			while(scopeMenu.getMenuComponentCount() > 1) {
				AbstractButton i = (AbstractButton)scopeMenu.getMenuComponent(1);
				scopeMenu.remove(i);
				// Each item is taken out of the group as well, so the group does not keep stale
				// buttons.
				scopeGroup.remove(i);		
			}
		}

		/**
		 * Adds a new item to the menu
		 * @param partition
		 */
		@Override
		protected void addScopeItem(PartitionGroup partition) {
			// The ScopeAction constructor puts its own radio item into the menu and the group, so
			// the instance need not be kept.
			new ScopeAction(partition);	// automatically adds to the menu
		}
		
		@Override
		protected void selectEntireGraph() {
			// Marks the "Entire graph" radio item as chosen so the menu matches the null scope set
			// next.
			scopeGroup.setSelected(allScopeAction.menuItem.getModel(), true);
			setScope(null);
		}
		
		@Override
		protected void setScope(PartitionGroup g) {
			// The base class applies the scope first; the title is then updated to name the scope,
			// or reset to the default for the whole graph.
			super.setScope(g);
			
			// update the windowlet title
			if(g == null) {
				setWindowletTitle(getDefaultTitle());
			} else {
				setWindowletTitle(getDefaultTitle() + ": " + g); 
			}
		}
				
		/**
		 * Realizes an action for selecting one scope out of a collection of
		 * scopes.
		 *
		 */
		private class ScopeAction extends AbstractAction {

			/**
			 * this is the scope that this action relates to. The actionPerformed method
			 * sets this to be the active scope 
			 */
			final PartitionGroup scope;

			/**
			 * JMenuItem that this action corresponds to. Used to identify
			 * selected action 
			 */
			final JRadioButtonMenuItem menuItem;

			/**
			 * Constructor
			 * @param scope
			 */
			ScopeAction(PartitionGroup scope) {
				// A null scope stands for the whole graph and gets a fixed label; any other scope
				// is labelled by its toString.
				super(scope == null? "Entire graph": scope.toString());
				this.scope = scope;
				
				menuItem = new JRadioButtonMenuItem(this);
				
				scopeMenu.add(menuItem);
				scopeGroup.add(menuItem);
			}

			public void actionPerformed(ActionEvent e) {
				// Choosing the radio item makes its scope the active one; the button group keeps
				// only one item checked.
				setScope(scope);
			}

		}
	}

	//--------------------------------------------------------------------------------
	
	private abstract class ItemSelectionAction extends ManagedAction {
		
		/**
		 * The table model to act on; set by the popup contributor before the
		 * action is performed
		 */
		com.miretra.widgets.tables.RowTableModel selectionModel;
		
		ItemSelectionAction(ActionDescriptor at) {
			super(at);
		}
		
		/**
		 * Specifies whether a particular item is to be selected or not
		 * @param value The assumed value in the item column
		 * @return True iff item is to be selected
		 */
		protected abstract boolean accepts(PropertyHolder value);
		
		@Override
		public void actionPerformed2(Action a0) {
			
			// try-catch-log idiom
			try {
				
				ChangeSet changeSet = new ChangeSet();
				
				// Goes over every row of the table model set by the popup contributor, not only
				// the selected rows; accepted rows form the new selection.
				for(int i = 0; i < selectionModel.getRowCount(); i++) {
					PropertyHolder value = (PropertyHolder)selectionModel.getRow(i);
					if(accepts(value)) {
						changeSet.add(value);
					}
				}
				
				// The change set is applied as a whole, so "Deselect all" applies an empty set.
				tabs.getDisplayState().getSelectionManager().apply(null, changeSet);	
			} catch(Exception ex) {
				HeadwayLogger.info("Non-critical error in graph explorer windowlet popup selection handler. Stacktrace follows");
				HeadwayLogger.logStackTrace(ex);
			}				
		}		
	}

	private class SelectAllAction extends ItemSelectionAction {
		SelectAllAction() {
			super(new ActionDescriptor("Select all"));
		}
		@Override
		protected boolean accepts(PropertyHolder value) {
			return true;
		}		
	}

	private class DeselectAllAction extends ItemSelectionAction {
		DeselectAllAction() {
			super(new ActionDescriptor("Deselect all"));			
		}
		@Override
		protected boolean accepts(PropertyHolder value) {
			return false;
		}
	}
		
	private class InvertSelectionAction extends ItemSelectionAction {
		InvertSelectionAction() {
			super(new ActionDescriptor("Invert selection"));	
		}		
		@Override
		protected boolean accepts(PropertyHolder value) {
			return value.getAccumulator().getLevel() == 2;
		}
	}

		

	public class SelectionPopupContributor implements PopupContributor {

		private final ItemSelectionAction[] selectionActions;
		
		SelectionPopupContributor() {
			selectionActions = new ItemSelectionAction[] {
				new SelectAllAction(),
				new DeselectAllAction(),
				new InvertSelectionAction()
			};
		}
		
		/**
		 * Adds selection related actions to menu
		 */
		public void addMenuItems(JPopupMenu menu, PopupContext context) {
			
			for(int i = 0; i < selectionActions.length; i++) {
				// All three actions are pointed at the table model the popup was opened on, just
				// before they are offered, so they act on that table.
				selectionActions[i].selectionModel = (com.miretra.widgets.tables.RowTableModel)context.getTarget();
				menu.add(selectionActions[i].getAction());
			}			
		}
		
	}	

}
