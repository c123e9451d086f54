/*
 * Contributes an "Exclude from project" popup item that appends the selected hierarchy nodes to
 * the project's filter list. It also offers the companion "Exclude from XS" item, always added
 * first through an owned XsExcludeAction. addItems builds the item and stores the qualifying
 * selection on the action as client data. execute is called back as the handler: it reads that
 * data, rewrites the settings filters and reloads the project. Both steps need the workspace
 * formatter to be a LayerFormatter, since that formatter turns a node into the stored path.
 */
package com.miretra.seaview.browser.common.exclude;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SeaviewModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ProjectExcludeAction extends ActionHandler implements PopupContributor {
	
	private BrowserController browser;
	
	private SelectionTarget context;
	
	private XsExcludeAction xsAction;

	public ProjectExcludeAction(RegionalController controller, SelectionTarget context) {
		this.browser = controller.getBrowserController();
		this.context = context;
		// The XS action gets the same controller and selection target, so both items act on the
		// same selection.
		this.xsAction = new XsExcludeAction(controller, context);
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// Can't exclude from project for snapshots, only live
        if(browser.getProject() instanceof Snapshot) {
			return;
        }
		// Added before the project checks below, so the XS item still appears when the project
		// item is later rejected.
		this.xsAction.addItems(menu, context);
        
        if (browser.getWorkspace().getFormatter() instanceof LayerFormatter) {
			
        	SourceSelection selection = new SourceSelection(browser.getProject());
        	selection.addFrom(this.context);

            if (selection.hasSourceObject()) {

            	HandledAction action = browser.getApplication().getActionFactory().createAction(
                        "Exclude from project",
                        "properties.gif",
                        "Add this item to the excludes list in the project properties");
            	
            	JMenuItem item = new JMenuItem(action);
            	
            	action.setHandler(this);
            	
            	Object[] objects = selection.toArray();
            	// The item is offered only when at least one object is a selectable HiNode. Other
            	// objects stay in the client data, but execute skips them.
            	boolean hasValidSelection = false;
            	if (objects != null) {
            		for (Object o : objects) {
            			if (o instanceof HiNode) {
            				if (((HiNode)o).isSelectable()) {
            					hasValidSelection = true;
            				}
            			}
            		}
            	}
            	// exit if not hinode or not selectable hinode
            	if (!hasValidSelection) return;
            	
            	action.setClientData(objects);
            	
           		menu.add(item);
            }

        }
        
	}

	@Override
	public void execute(Action action) {
		try {
			Object[] objects = (Object[])((HandledAction)action).getClientData();
			
	    	SeaviewModel model = browser.getProject().getSettings();
	        // Copying into a fresh list and setting it back with setFilters leaves the model's own
	        // list untouched until the whole batch is built. No check is made for an entry already
	        // present, so excluding the same node twice adds it twice.
	        List<RuleEntry> filters = new ArrayList<RuleEntry>();

        	for (RuleEntry mapping : model.getFilters()) {
        		filters.add(mapping);
        	}
        	
			for (Object object : objects) {

				if (object instanceof HiNode && ((HiNode)object).isSelectable()) {
			        addToExcludes((HiNode)object, filters);
				}
			}
	        model.setFilters(filters);
	        HeadwayLogger.info("Exclude list updated : Count = " + filters.size());		        

			// The reload follows storing the filters, so the new excludes take part in it. An
			// exception above is only logged, and the project is then neither reloaded nor marked
			// modified.
			browser.loadProjectAsync(1, true);
			browser.getProject().setModified(true);			

		} catch (Exception e) {
			HeadwayLogger.severe("Unable to perform exclude for hinode " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
		}

	}

	private void addToExcludes(HiNode node, List<RuleEntry> filters) {
		// Assumes the formatter is still the LayerFormatter seen in addItems; otherwise the cast
		// throws and execute's catch logs it. A null path adds nothing.
		String path = ((LayerFormatter)browser.getWorkspace().getFormatter()).formatPath(node);
		if (path != null) {
			filters.add(new RuleEntry(browser.getWorkspace().getFormatter().getId(), path));				
		}
	}
	
}
