/*
 * Lists notable rows produced by one of several seekers, which are built from the seeker child
 * elements of the windowlet's XML configuration. Each seeker becomes a radio item in a menu, and
 * choosing one through select makes it current and calls reseek. reseek points the table at the
 * seeker's panel and, if the seeker has not loaded, starts a CodemapNotablesRunTask thread for it.
 * isSeeking checks that thread, so a new seek, seeker switch or dispose is skipped and logged
 * while one is running. Layering and registry updates dispose every seeker and then reseek. The
 * current seeker's name is saved and restored through Options.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.ranking.TangleGroup;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ModelRegistryListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.common.columns.RowItemLookup;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.SplitSeekerView;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.util.xml.errors.XmlElementException;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectionTarget;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class CodemapNotablesWindowlet extends Windowlet implements LayeringListener, ModelRegistryListener, OptionsListener, SelectionTarget, Callback, ListSelectionListener {
	
	private final JPanel panel;
	/**
	 * Rows come from the current seeker's panel, which reseek installs as the table model.
	 */
	private SelectionTable table;	
	final ActionButtonGroup seekerMenu;	
	final DelayedRunner selectionTracker;
	/**
	 * The current seeker; it stays null until select accepts one, and several methods dereference
	 * it without checking.
	 */
	NotablesSeeker	seeker;	
	
	/**
	 * The thread started by the most recent reseek; while it is alive, isSeeking reports that a
	 * seek is in progress.
	 */
	private CodemapNotablesRunTask seekThread;		
		
	public CodemapNotablesWindowlet(RegionalController controller, Element e) {
		super(controller, e);
		
		// checked exceptions are rethrown without being declared
		try {
			controller.getModelRegistry().addListener(this);		
			
			List itemListeners = new ArrayList();
			itemListeners.add(this);
			// Both listeners are handed to SelectionTable in this order: this windowlet first,
			// then a SelectionRefresher.
			itemListeners.add(new SelectionRefresher(this, true));
			
			List clickHandlers = new ArrayList();
			clickHandlers.add(new CodemapNotablesClickHandler(this));
			
			table = new SelectionTable(false, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, itemListeners, clickHandlers);
			
			selectionTracker = new DelayedRunner(200);
			
			panel = new JPanel(new BorderLayout());
			panel.add(table.getScrollPane(), BorderLayout.CENTER);
			
			seekerMenu = new ActionButtonGroup(this);
			String title = "Notables";
			// The menu title defaults to "Notables" unless the element has a name attribute with a
			// value.
			if (e.getAttribute("name") != null && e.getAttribute("name").getValue() != null) title = e.getAttribute("name").getValue();
			JMenu m = createMenu(title);
			
			addSeekers(e, m);
			
			table.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));
			table.addMouseListener(new CodemapNotablesDoubleClickHandler(this));
			
			// At least one seeker must have been built; otherwise construction fails with this
			// checked exception, passed out through sneakyThrow.
			if (seekerMenu.getButtonCount() < 1) throw new XmlElementException("No seekers defined for NotablesWindowlet!?");
			// The first configured seeker is chosen as the initial selection.
			seekerMenu.select(seekerMenu.getValue(0));				
			
			// add actions
			actions.add(new CopyPopupMenuProvider());
			actions.add(table);
			actions.add(new ProjectExcludeAction(controller, this));
			
			getGoToProvider().setButtonMask(63);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Reads three forms of seeker element. With both metric and scope it builds a split seeker;
	 * with a metric only, a composite seeker with one MetricSeeker per delegate child; with no
	 * metric, a class named by classname. A scope with no metric therefore also takes the
	 * classname path. Each element's failure is logged and skipped, so one bad element does not
	 * stop the rest.
	 */
	private void addSeekers(Element e, JMenu m) {
		List seekers = e.getChildren("seeker");
		Element seekerElement;
		
		for (Iterator iter = seekers.iterator(); iter.hasNext();) {
			seekerElement = (Element) iter.next();
			
			String metricName = seekerElement.getAttributeValue("metric");
			String scopeName = seekerElement.getAttributeValue("scope");
			
			String colName = seekerElement.getAttributeValue("colname");
			
			if (metricName != null && scopeName != null) {
				// treat it as a split
				try {
					Descriptor<HiNode> metric = (Descriptor<HiNode>)(Descriptor)controller.getModelManager().getSettings().getMetrics().find(metricName);
					NodeFilter<HiNode> seekerScope = (NodeFilter<HiNode>) controller.getModelManager().getSettings().getScopes().find(scopeName);					
					SplitSeekerView seeker = new SplitSeekerView(seekerScope, metric, colName);
					addSeekerItem(seeker, seekerElement, m);
					// The seeker registry is optional; without it the seekers still work in the
					// menu but are not registered.
					if (controller.getMetricsManager().getSeekerRegistry() != null)
						controller.getMetricsManager().getSeekerRegistry().register(seeker.seeker);
				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " + metricName);
					HeadwayLogger.logStackTrace(ex);
				}
			} else if (metricName != null) {
				// composite seeker type
				try {
					Descriptor<HiNode> metric = (Descriptor<HiNode>)(Descriptor)controller.getModelManager().getSettings().getMetrics().find(metricName);
					CompositeSeeker seeker = new CompositeSeeker(metric);
					seeker.configure(seekerElement, controller);
					
					List delegateSeekers = seekerElement.getChildren("delegate");
					Element delegateElement;
					for (Iterator iter2 = delegateSeekers.iterator(); iter2.hasNext();) {
						delegateElement = (Element) iter2.next();
						// scopeName is reused here, so a failure message names the last delegate
						// scope that was tried.
						scopeName = delegateElement.getAttributeValue("scope");
						NodeFilter<HiNode> seekerScope = (NodeFilter<HiNode>) controller.getModelManager().getSettings().getScopes().find(scopeName);						
						MetricSeeker ms = new MetricSeeker(seekerScope, metric);
						ms.configure(delegateElement);
						seeker.addSource(ms);
						if (controller.getMetricsManager().getSeekerRegistry() != null)
							controller.getMetricsManager().getSeekerRegistry().register(ms);
					}					
					addSeekerItem(seeker, seekerElement, m);					
				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " + metricName);
					HeadwayLogger.logStackTrace(ex);
				}
			} else {
				// custom class				
				String clz = seekerElement.getAttributeValue("classname");
				try {
					// Needs a public no-argument constructor; a missing class, failed construction
					// or a class that is not a NotablesSeeker all end in the catch below.
					Class c = Class.forName(clz);
					NotablesSeeker seeker = (NotablesSeeker) c.newInstance();
					addSeekerItem(seeker, seekerElement, m);
				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker " + clz);
					HeadwayLogger.logStackTrace(ex);	
				}
			}												
		}		
	}
	
	private void addSeekerItem(NotablesSeeker seeker, Element e, JMenu m) {
		// configure runs before the name and description are read for the menu action.
		seeker.configure(e, controller);
		
		HandledAction metricAction = controller.getApplication().getActionFactory().createAction(seeker.getName(), null, seeker.getDescription());
		JRadioButtonMenuItem mItem = controller.getApplication().getMenuFactory().addRadioItem(m, metricAction, -1, null);
		// The radio item is tied to the seeker object, so selecting it passes that seeker to
		// select.
		seekerMenu.addButton(mItem, seeker);		
	}
	
	public String getTitle() {
		return seeker.getName();
	}
	
	public Component getComponent() {
		return panel;
	}
	
	public String getHelp() {		
		if (seeker != null && seeker.getHelp() != null)
			return seeker.getHelp();
		else 	
			return super.getHelp();
		
	}
	
	public void onLayeringChanged(LayeringNode g) {
		// reseek if top		
		if (g.isTop()) {
			
			if (seeker != null) {
				if (!isSeeking()) {
					
					// Every configured seeker is disposed, not only the current one, before the
					// current one seeks again.
					for (int i = 0; i < seekerMenu.getButtonCount(); i++) {
						NotablesSeeker ns = (NotablesSeeker) seekerMenu.getValue(i);
						ns.dispose();
					}
					
					reseek();
				} else {
					HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
				}
			} else {
				HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");
			}
		}
	}
	
	protected void onModelAdded(HierarchyModel model) {		
		controller.getLayeringManager().getLayering().addLayeringListener(this);
		reseek();
	}
	
	/**
	 * Disposes the seekers and detaches from the layering without reseeking; onModelAdded later
	 * reattaches and reseeks.
	 */
	protected void onModelUpdated(HierarchyModel model) {
		
		for (int i = 0; i < seekerMenu.getButtonCount(); i++) {
			NotablesSeeker ns = (NotablesSeeker) seekerMenu.getValue(i);
			ns.dispose();
		}		
		
		setTitle2(getTitle());
		
		if (controller.getLayeringManager().getLayering() != null)
			controller.getLayeringManager().getLayering().removeLayeringListener(this);	
	}
	
	protected void repaintView(HierarchyModel m, ViewUpdate vu) {		
		getComponent().repaint();
		
		// Both refreshes are queued with invokeLater on the Swing event thread: a filter change
		// refreshes the table and a tagging change refreshes the seeker.
		if (vu.isFilterChanged()) scheduleTableRefresh();		
		if (vu.isTaggingChanged()) scheduleSeekerRefresh();
	}
	
	private void scheduleSeekerRefresh() {
		SwingUtilities.invokeLater(new CodemapNotablesSeekerRefresh(this));
	}	
	
	private void scheduleTableRefresh() {
		SwingUtilities.invokeLater(new CodemapNotablesFilterRefresh(this));
	}
	
	public void onNavigate(GraphRequest req) {
		if (req.getSource() == this) return;		
		
		try {
			// Selects the first panel row whose origin node is the identical object to the
			// request's primary. This windowlet is detached as a selection listener while the row
			// is set, so that change is not reported to valueChanged through that registration.
			// Any exception, such as having no seeker, silently drops the request.
			RowItemLookup panel = seeker.getPanel();
			for (int i = 0; i < panel.getRowCount(); i++) {
				if (OriginResolver.findOrigin(panel.getRow(i)) == req.getPrimary()) {
					table.getSelectionModel().removeListSelectionListener(this);
					table.getSelectionModel().setSelectionInterval(i, i);
					table.getSelectionModel().addListSelectionListener(this);					
					Rectangle r = table.getCellRect(i, 0, true);
					table.scrollRectToVisible(r);
					break;
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	public void beforeSave(Options root) {
		
		// Saved under the section CodemapNotablesWindowlet with the key last-seeker; nothing is
		// written when no seeker is chosen.
		Options opt = root.section("CodemapNotablesWindowlet");
		if (seeker != null) 
			opt.set("last-seeker", seeker.getName());
	}
	
	public void loadFrom(Options root) {
		
		Options opt = root.section("CodemapNotablesWindowlet");
		String name = opt.get("last-seeker");
		
		// Restores the first seeker whose name matches, deferred with invokeLater; an unknown or
		// missing name leaves the current choice as it is.
		if (name != null) {
			for (int i = 0; i < seekerMenu.getButtonCount(); i++) {
				NotablesSeeker s = (NotablesSeeker) seekerMenu.getValue(i);				
				if (s.getName().equals(name)) {					
					final Object temp = seekerMenu.getValue(i);
					
					SwingUtilities.invokeLater(new CodemapNotablesSelectTask(this, temp));
					break;					
				}
			}
		}
	}
	
	public void select(Object i) {
		
		NotablesSeeker s = (NotablesSeeker) i;
		// A null seeker or the current one is ignored. While a seek runs the switch is dropped and
		// the seeker stays the same, so the menu can show a choice that was not applied.
		if (seeker != s && s != null) {
			if (!isSeeking()) {
				seeker = s;
				table.getSelectionModel().removeListSelectionListener(this);
				reseek();
				table.getSelectionModel().addListSelectionListener(this);
			} else {
				HeadwayLogger.warning("Codemap notable itemSelected-reseek skipped as job already in progress.");
			}
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
    	// Events sent while the user is still dragging are skipped, and the final selection is
    	// handed to the delayed runner with this windowlet as the callback.
    	if (!e.getValueIsAdjusting())
        	selectionTracker.schedule(e, this, true);  	
	}	
	
	public void invoke(Object o) {    
		
		try {
            HiNode node = getSelectedNode();
            
            // This windowlet is the request's source, so onNavigate returns at once when the
            // request comes back.
            if (node != null) regionalController.navigate(new GraphRequest(this, node));
        } catch (Exception e) {
            return;
        }		
	}
	
	public HiNode getSelectedNode() {
		try {    		
    		// With no selection the lead index is -1; the lookup failure that follows is caught
    		// and gives null.
    		int n = table.getSelectionModel().getLeadSelectionIndex();
    		return OriginResolver.findOrigin(table.getRowItem(n));
    	} catch (Exception e) {
    		return null;
    	}
	}
	
	public Contents getContents() {
		try {			
			
			Object temp = null;
			// One selected row gives that row's item, and otherwise the items of all selected rows
			// are used. A List becomes a ContentList, a TangleGroup becomes its members, and
			// anything else becomes the selected node alone.
			if (table.getSelectedRowCount() == 1) {				
				temp = table.getRowItem(table.getSelectionModel().getLeadSelectionIndex());				
			} else {
				int[] i = table.getSelectedRows();
				temp = table.getRowItems(i);				
			}
			
			if (temp instanceof List)
				return new ContentList((List) temp);
			else if (temp instanceof TangleGroup) {
				return new ContentList(((TangleGroup) temp).tangleMembers);				
			} else
				return ContentList.singleton(getSelectedNode());			
		} catch (Exception e) {
			return null;
		}
	}	
	
	/**
	 * Does nothing unless the windowlet is active and a model is open, and it only logs when no
	 * seeker is set or a seek is running. The table is switched to the seeker's panel before any
	 * search starts. Example: a loaded seeker gets its name and count label as the title, while an
	 * unloaded one shows its name only and starts the background thread.
	 */
	final void reseek() {
		if (isActive()) {
			if (regionalController.getActiveModel() != null) {
				if (seeker != null && !isSeeking()) {					
					RowItemLookup panel = seeker.getPanel();					
					table.setModel(panel);
					
					if (!seeker.isLoaded()) {
						setTitle2(seeker.getName());
						CodemapNotablesSeekTask task = new CodemapNotablesSeekTask(this);
						seekThread = new CodemapNotablesRunTask(this, task);
						seekThread.start();
					} else
						setTitle2(seeker.getName() + " " + seeker.getCountLabel());
				} else {
					HeadwayLogger.warning("Codemap notable reseek skipped as job already in progressm, or seeker null.");
				}
			}
		}
	}
	
	private boolean isSeeking() {
		// True only while the last started seek thread is still alive; before any seek it is
		// false.
		if (seekThread != null && seekThread.isAlive()) {
			return true;
		} else
			return false;		
	}
	
	/**
	 * These registry events need nothing here, so these methods are empty.
	 */
	public void onModelOpened(ModelRegistry registry) {}	
	public void onModelClosed(ModelRegistry registry) {}	
	public void onModelChanged(ModelRegistry registry, Snapshot s) {}
	public void onModelSaved(ModelRegistry registry) {}	
	public void onModelRenamed(ModelRegistry registry) {}
	
	/**
	 * Same dispose-then-reseek as a top-level layering change, with the same skip while a seek is
	 * running.
	 */
	public void onModelUpdated(ModelRegistry registry) {
		if (seeker != null) {
			if (!isSeeking()) {
				
				for (int i = 0; i < seekerMenu.getButtonCount(); i++) {
					NotablesSeeker ns = (NotablesSeeker) seekerMenu.getValue(i);
					ns.dispose();
				}				
				
				reseek();
			} else {
				HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");
			}
		} else {
			HeadwayLogger.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");
		}		
	}
	
	public void onModelDisposed(ModelRegistry registry) {}
		
	public void onFrameChanged(PerspectiveFrame frame) {
    	// reseek does its own checks, so a frame change while inactive or during a seek does
    	// nothing.
    	reseek();
    }	
	
	/**
	 * When it is called, T is inferred as RuntimeException, and the cast is erased, so the
	 * original checked throwable is thrown unchanged. The RuntimeException return type only lets
	 * callers write throw sneakyThrow(x); the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
