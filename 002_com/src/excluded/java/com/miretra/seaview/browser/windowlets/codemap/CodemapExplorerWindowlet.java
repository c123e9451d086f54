/*
 * Shows the contents of one codemap diagram in four tabbed tables: Items, Tags, Depends and
 * Feedback. When a CodemapOptionsNodeView request arrives, its diagram is stored in model and
 * every table is refilled from it. That request, or a CodemapNodeView, then has its selected items
 * mirrored into all four tables. A selection made by the user in a table goes through the 200-tick
 * DelayedRunner to invoke, which navigates to the origin node of the Items table's lead row. The
 * stored request is replayed whenever the layering changes; onModelAdded attaches the layering
 * listener and onModelUpdated detaches it and clears the diagram.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.SyntheticDependency;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.table.SortableTable;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class CodemapExplorerWindowlet extends Windowlet implements LayeringListener, Callback, ListSelectionListener {
	
	private final CodemapTablePanel itemsView;
	private final CodemapTablePanel dependsView;
	private final CodemapTablePanel feedbackView;
	private final CodemapTablePanel tagsView;
	private final DelayedRunner selectionTracker;
	private final LayeringPanel pageSource;
	
	final JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Set to true only while selectLayersIn is changing table selections in code, and reset on
	 * both of its exit paths; it is package-visible so other classes in this package can read it.
	 */
	boolean updatingSelection = false;		
	
	/**
	 * The last codemap view request handled by onNavigate; onLayeringChanged replays it, and model
	 * removal or update resets it to null.
	 */
	private CodemapSelection selectedSource;
	
	/**
	 * The diagram taken from the most recent options view request; null means no diagram, and
	 * populateItems must not run then because it dereferences this first.
	 */
	Diagram model;
	
	public CodemapExplorerWindowlet(RegionalController controller, Element e) {
		super(controller, e);
		
	    pageSource = new LayeringPanel(this.controller.getModelManager().getSettings(), this.controller.getApplication().getIcons(), true);
		
		// create views
		itemsView = new CodemapTablePanel(controller, pageSource, false, this);
		dependsView = new CodemapTablePanel(controller, pageSource, true, this);
		feedbackView = new CodemapTablePanel(controller, pageSource, true, this);
		// Debounces table selection events: valueChanged schedules this windowlet as the callback,
		// so invoke runs later instead of once per event.
		selectionTracker = new DelayedRunner(200);
		tagsView = new CodemapTablePanel(controller, pageSource, false, this);				
		
		// tabbed pane
		tabbedPane.addTab("Items", null, itemsView, "Items");
		tabbedPane.addTab("Tags", null, tagsView, "Tags");		
		tabbedPane.addTab("Depends", null, dependsView, "Depends");
		tabbedPane.addTab("Feedback", null, feedbackView, "Feedback");
		tabbedPane.addChangeListener(new CodemapExplorerChangeListener(this));
		
		// add selection listeners		
		addSelectionListener(itemsView, false);
		addSelectionListener(tagsView, false);
		addSelectionListener(dependsView, false);		
		addSelectionListener(feedbackView, false);
		
		// add actions
		actions.add(new CopyPopupMenuProvider());
		actions.add(itemsView.getTable());
		actions.add(new ProjectExcludeAction(controller, this));
	}
	
	/**
	 * Each table's selection model gets its own listener instance bound to this windowlet.
	 */
	private void addSelectionListener(CodemapTablePanel view, boolean multiSelect) {		
		view.getTable().getSelectionModel().addListSelectionListener(new CodemapExplorerSelectionListener(this));
		
	}
	
	/**
	 * Highlights these layering items (and clears all others)
	 *
	 */
	private void selectLayers(LayeringItem[] ls) {		
		selectLayersIn(tagsView, ls);
		selectLayersIn(itemsView, ls);
		selectLayersIn(dependsView, ls);
		selectLayersIn(feedbackView, ls);			
	}
	
	/**
	 * Rows are matched by identity (==), not equals. Example: ls = [A, B] and rows [X, A, Y, B]
	 * select rows 1 and 3, scroll to row 1, and stop after row 3 because no items are left to
	 * find.
	 */
	private void selectLayersIn(CodemapTablePanel tablePanel, LayeringItem[] ls) {
		updatingSelection = true;
		tablePanel.getTable().getSelectionModel().clearSelection();
		// With null or empty input the selection stays cleared, so every table ends up with
		// nothing selected.
		if (ls == null || ls.length <= 0) {
			tablePanel.getTable().repaint();
			updatingSelection = false;
			return;
		}
		
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
		// remove below would throw on it.
		List list = new ArrayList(Arrays.asList(ls));
		int firstIndex = -1;
		for (int i = 0; i < tablePanel.getTableModel().getRowCount(); i++) {
			LayeringItem row = (LayeringItem) tablePanel.getTableModel().getRow(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j) == row) {
					tablePanel.getTable().getSelectionModel().addSelectionInterval(i, i);	
					if (firstIndex == -1) firstIndex = i;
					// Each requested item is removed once it is found, so it selects at most one
					// row even if the table holds it twice.
					list.remove(j);					
					break;
				}
			}
			if (list.size() == 0) break;
		}
		// Only the first matching row is scrolled into view; if nothing matched, the scroll
		// position is left alone.
		if (firstIndex >= 0) {
			Rectangle r = tablePanel.getTable().getCellRect(firstIndex, 0, true);
			tablePanel.getTable().scrollRectToVisible(r);
		} 
		tablePanel.getTable().repaint();
		updatingSelection = false;		
	}	
	
	public String getTitle() {
		return "Map contents";
	}
	
	public Component getComponent() {
		return tabbedPane;
	}

    public String getHelp() {

        if (tabbedPane.getSelectedComponent() == itemsView) {
            return "visible-items";
        } else if (tabbedPane.getSelectedComponent() == dependsView) {
            return "visible-dependency";
        } else if (tabbedPane.getSelectedComponent() == feedbackView) {
            return "vfd";
        } else if (tabbedPane.getSelectedComponent() == tagsView) {
        	return "visible-tagged-items";
        } else return super.getHelp();
    }

    public void onLayeringChanged(LayeringNode g) {
    	// Replaying the stored request refills or reselects the tables against the changed
    	// layering.
    	if (selectedSource != null) onNavigate(selectedSource);
    }
	
	protected void onModelAdded(HierarchyModel model) {		
		controller.getLayeringManager().getLayering().addLayeringListener(this);	
		// Refills only if a diagram already arrived through navigation; otherwise the tables stay
		// empty until one does.
		if (this.model != null) populateItems();
	}
	
	protected void onModelRemoved(HierarchyModel model) {		
		// Passing false keeps the diagram, so a later onModelAdded can repopulate from it.
		clearViews(false);
		selectedSource = null;
	}	
	
	protected void repaintView(HierarchyModel model, ViewUpdate vu) {	
		
		if (this.model != null) {
			
			// Takes the tagged items straight from the diagram; populateItems instead derives its
			// Tags list from the cell flags.
			if (vu.isTaggingChanged()) tagsView.setItems(this.model.getTaggedItems());
			
			if (vu.isFilterChanged()) populateDependencies();
			
			if (tabbedPane != null) tabbedPane.updateUI();
		}
	}
	
	/**
	 * Detaches from the layering before clearing, so the listener is not left on the old layering.
	 */
	protected void onModelUpdated(HierarchyModel model) {
		if (controller.getLayeringManager().getLayering() != null)
			controller.getLayeringManager().getLayering().removeLayeringListener(this);		
		clearViews(true);
		selectedSource = null;
	}		
	
	/**
	 * clearModel chooses whether the diagram goes too: false when the model is removed, true when
	 * it is updated or a request carries no diagram.
	 */
	private void clearViews(boolean clearModel) {
		itemsView.setItems((List) null);
		dependsView.setItems((List) null);
		feedbackView.setItems((List) null);
		tagsView.setItems((List) null);
		if (clearModel) this.model = null;
	}
	
	private void populateItems() {
		List itemList = model.getItems(true, true);
		itemsView.setItems(itemList);
		populateDependencies();
		
		if (model != null) {					
			List tagged = new ArrayList();
			LayeringCell cell;
			for (Iterator iter = itemList.iterator(); iter.hasNext();) {
				cell = (LayeringCell) iter.next();
				// A cell counts as tagged when it is collapsed and is either forced or displayed.
				if (!cell.isExpanded() && (cell.isForced() || cell.isDisplayed()))
					tagged.add(cell);
			}
			tagsView.setItems(tagged);	
		}
	}	
	
	/**
	 * Override here is the layering package type, not java.lang.Override. A SyntheticDependency
	 * goes only to Depends and an AggregatedDependency goes to both Depends and Feedback. Other
	 * types are dropped, and a null list leaves both tables empty.
	 */
	private void populateDependencies() {
		// populate dependencies
		List deps = new ArrayList();
		List fbs = new ArrayList();
		List fdbks = model.getDependencies();
		if (fdbks != null) {
			Override obj;
			for (Iterator iter = fdbks.iterator(); iter.hasNext(); ) {
				obj = (Override) iter.next();
				if (obj instanceof SyntheticDependency) {
					deps.add(obj);
				} else if (obj instanceof AggregatedDependency) {
					deps.add(obj);
					fbs.add(obj);
				}
			}										
		}
		dependsView.setItems(deps);
		feedbackView.setItems(fbs);		
	}	

	public void onNavigate(GraphRequest req) {
		// don't react to my own navigation events	
		if (req.getSource() == this) return;	
				
		// An options view replaces the diagram and refills everything before selecting. A plain
		// node view only changes the selection, and any other request type is ignored.
		if (req != null && req instanceof CodemapOptionsNodeView) {
			CodemapOptionsNodeView node = (CodemapOptionsNodeView) req;
			selectedSource = node;						
			model = node.getDiagram();
			if (model != null) {
				populateItems();				
				selectLayers(node.getSelectedItems());				
			} else {
				// A request without a diagram clears the tables and drops the stored diagram.
				clearViews(true);
			}			
		} else if (req != null && req instanceof CodemapNodeView) {
			selectedSource = (CodemapNodeView) req;
			selectLayers(((CodemapNodeView) req).getSelectedItems());
		}
	}
	
	public Contents getContents() {

		// Reads only the Items table, whichever tab is showing; any exception, such as having no
		// lead row, gives null contents.
		try {
			SortableTable table = (SortableTable) itemsView.getTable();
			return ContentList.singleton(table.getRowItem(table.getSelectionModel().getLeadSelectionIndex()));
		} catch (Exception e) {
			return null;
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
    	// Events sent while the user is still dragging are skipped, and only the final selection
    	// is scheduled.
    	if (!e.getValueIsAdjusting())
        	selectionTracker.schedule(e, this, true); 
	}
	
	public void invoke(Object o) {
		try {
            HiNode node = getSelectedNode();
            // The request names this windowlet as its source so that this windowlet's own
            // onNavigate ignores it.
            if (node != null) regionalController.navigate(new GraphRequest(this, node));
        } catch (Exception e) {
            return;
        }
	}
	
	/**
	 * @return The selected node in the model
	 */
	public HiNode getSelectedNode() {
		// The lead row of the Items table is resolved to its origin node; any failure gives null,
		// and the caller treats that as nothing to navigate to.
		try {
            SortableTable table = (SortableTable) itemsView.getTable();
            
            return OriginResolver.findOrigin(table.getRowItem(table.getSelectionModel().getLeadSelectionIndex()));
        } catch (Exception e) {
            return null;
        }
	}

}
