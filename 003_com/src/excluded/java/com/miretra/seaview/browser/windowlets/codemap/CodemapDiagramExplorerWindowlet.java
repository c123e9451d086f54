/*
 * Shows a selected codemap diagram in three tabbed tables (items, dependencies, feedback) and
 * keeps their row selection in step with navigation events. A CodemapLinkEvent reloads all three
 * tables from the diagram's Grid, sorting its links by type, while an ItemNode only reselects
 * rows. A user's row change or tab switch is sent back out through the host as a CodemapNodeEvent.
 * The suppressEvents flag stops selectRows' own selection changes from being sent again. Any
 * layering edit replays the last remembered event.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.PassiveLink;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.pages.PageIconFactory;
import com.miretra.widgets.Debouncer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Windowlet with tabs listing the items, dependencies and feedback links
 * of the selected codemap diagram.
 */
public class CodemapDiagramExplorerWindowlet extends AbstractWindowlet implements Debouncer.BounceListener, ListSelectionListener, EditListener {
	protected Grid currentDiagram = null;
	/**
	 * Kept in the same order as the tabs, so a tab index is also an index into this list.
	 */
	protected final List viewers = new ArrayList();
	protected final JTabbedPane tabs = new JTabbedPane();
	private final PageIconFactory pageContext;
	/**
	 * True only while selectRows is changing a table's selection.
	 */
	private boolean suppressEvents = false;
	private final Debouncer cache;
	private final DependencyTablePanel itemsViewer;
	private final DependencyTablePanel dependenciesViewer;
	private final DependencyTablePanel feedbackViewer;
	
	/**
	 * Holds the last CodemapLinkEvent or ItemNode handled, replayed by editPerformed.
	 */
	private CodemapLayerEvent selectedItem; // so we can refresh
	
	public CodemapDiagramExplorerWindowlet(RegionalController host, Element e) {
		super(host, e);
		pageContext = new PageIconFactory(browserContext.getPreferences().getPageOptions(), browserContext.getProject().getModel(), true);
		
		itemsViewer = new DependencyTablePanel(this.host, pageContext, false, this);
		dependenciesViewer = new DependencyTablePanel(this.host, pageContext, true, this);
		feedbackViewer = new DependencyTablePanel(this.host, pageContext, true, this);

		// Tabs are added in this order, so index 0 is Feedback, 1 is Dependencies and 2 is Items.
		add(feedbackViewer, "Feedback");
		add(dependenciesViewer, "Dependencies");
		add(itemsViewer, "Items");		

		cache = new Debouncer(200);
		// A tab switch re-registers this windowlet and announces the newly shown table's current
		// selection for the current diagram.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				registerWindowlet(); // set hiwindowlet
				CodemapDiagramExplorerWindowlet.this.host.fireNavigationEvent(
						new CodemapNodeEvent(
								tabs,
								currentDiagram,
								toElementArray(getSelectedViewer().getSelectedItems())));
			}
		});
	}

	public String getDefaultTitle() {
		return "Map contents";
	}

	public Component getContent() {
		return tabs;
	}
	
	@Override
	protected void updateView2(Graph target) {
		if (browserContext.getBrowser().getLayeringHost() != null)
			browserContext.getBrowser().getLayeringHost().removeListener(this);	// stop refreshing on layering edits
	}

	@Override
	protected void prepareView(Graph target) {
		if (browserContext.getBrowser().getLayeringHost() != null)
			browserContext.getBrowser().getLayeringHost().addListener(this);
		// Forgets the remembered event so edits cannot replay a stale selection, then empties all
		// tables.
		selectedItem= null;
		clearViewers();
	}

	
	/**
	 * Unlike a model-specific check, any edit to any layer replays the remembered event.
	 */
	public void editPerformed(AbstractLayer layer) {
		if (selectedItem != null) {
			navigated(selectedItem);
		}
	}

	public void navigated(NavigationEvent e) {
		// Ignores events this windowlet fired itself from valueChanged, so its own selections are
		// not processed again.
		if (e.getSource() == this)
			return;

		if (e != null && e instanceof CodemapLinkEvent) {
			CodemapLinkEvent cle = (CodemapLinkEvent) e;
			selectedItem= cle;
			currentDiagram = cle.getLayering();
			if (currentDiagram != null) {
				itemsViewer.setItems(currentDiagram.getItems(true, true));
				List dependencies = new ArrayList();
				List links = new ArrayList();

				List diagramLinks = currentDiagram.getLinks();
				if (diagramLinks != null) {
					for (Iterator it = diagramLinks.iterator(); it.hasNext();) {
						Object o = it.next();
						// PassiveLink is tested first and goes only to Dependencies; a
						// DependencyLink goes to both tables, and other link types are dropped.
						// For example, 2 passive and 3 dependency links give 5 dependency rows and
						// 3 feedback rows.
						if (o instanceof PassiveLink) {
							dependencies.add(o);
						} else if (o instanceof DependencyLink) {
							dependencies.add(o);
							links.add(o);
						}
					}
				}
				dependenciesViewer.setItems(dependencies);
				feedbackViewer.setItems(links);

				selectElements(cle.getSelectedElements());
			} else {
				clearViewers();
			}
		} else if (e != null && e instanceof ItemNode) {
			selectedItem= (ItemNode) e;
			selectElements(((ItemNode) e).getSelectedElements());
		}
	}

	private void selectElements(LayeringElement[] elements) {
		selectRows(itemsViewer,  elements);
		selectRows(dependenciesViewer, elements);
		selectRows(feedbackViewer, elements);
	}

	private void clearViewers() {
		itemsViewer.setItems((List) null);
		dependenciesViewer.setItems((List) null);
		feedbackViewer.setItems((List) null);
		currentDiagram = null;
	}

	/**
	 * @return DependencyTablePanel for the currently selected tab
	 */
	public final DependencyTablePanel getSelectedViewer() {
		// Works because add appends to viewers and tabs in the same order.
		return (DependencyTablePanel) viewers.get(tabs.getSelectedIndex());
	}

	/**
	 * Adds the given DependencyTablePanel as a tab to this frame.
	 * 
	 * @param dv
	 *            the DependencyTablePanel to add
	 */
	public final void add(DependencyTablePanel dv, String caption) {
		viewers.add(dv);
		tabs.add(dv.getComponent(), caption);

		// Row changes in each table report to valueChanged.
		dv.getTable().getSelectionModel().addListSelectionListener(this);

	}

	@Override
	public SourceSelection getHiSelection() {
		SelectionSet ss = null;

		// When the selected table reports no items (null), this returns null rather than an empty
		// SelectionSet.
		List selectedItems = getSelectedViewer().getSelectedItems();
		if (selectedItems != null)
			ss = new SelectionSet(selectedItems);

		return ss;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == this)
			return;

		// Set while selectRows runs, so programmatic selection is not sent out as a user
		// navigation.
		if (suppressEvents)
			return;

		host.fireNavigationEvent(
				new CodemapNodeEvent(
						this,
						currentDiagram,
						toElementArray(getSelectedViewer().getSelectedItems())));
	}

	public void eventBounced(Object o) {
	}

	private LayeringElement[] toElementArray(List list) {
		LayeringElement[] array;

		if (list == null || list.isEmpty()) {
			// clear the selection set
			array = new LayeringElement[0];

		} else {
			array = new LayeringElement[list.size()];
			// Each list entry must be a LayeringElement, or toArray throws ArrayStoreException.
			list.toArray(array);
		}
		return array;
	}

	private void selectRows(DependencyTablePanel dv, LayeringElement[] selectedElements) {
		// Set before clearSelection because clearing and adding intervals both notify
		// valueChanged.
		suppressEvents = true;
		dv.getTable().getSelectionModel().clearSelection();
		int firstRow = -1;
		for (int j = 0; selectedElements != null && j < selectedElements.length; j++) {
			LayeringElement elem = selectedElements[j];
			for (int i = 0; i < dv.getModel().getRowCount(); i++) {
				// Rows are matched by reference, not equals. With elements [a, b], a at row 4 and
				// b at row 1, rows 4 and 1 are selected and firstRow stays 4, since a is found
				// first.
				if (elem == (LayeringElement) dv.getModel().getItemAt(i)) {
					dv.getTable().getSelectionModel().addSelectionInterval(i, i);
					if (firstRow == -1) {
						firstRow = i;
					}
				}
			}
		}
		// Scrolls only when at least one element matched; an empty or null element array just
		// clears the table.
		if (firstRow >= 0)
			dv.getTable().scrollRectToVisible(dv.getTable().getCellRect(firstRow, 0, true));
		dv.getTable().repaint();
		suppressEvents = false;
	}
}
