/*
 * Contributes an "Exclude from XS" popup item for the current selection. When chosen, it records
 * each selected HiNode in the project settings as a RuleEntry of formatter id and node label.
 * addItems enables the item only if some selected node is not yet in the XS ignore list, and
 * passes the selection to execute as the action's client data. At least one successful change
 * marks the project modified and starts an asynchronous reload.
 */
package com.miretra.seaview.browser.common.exclude;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.logging.HeadwayLogger;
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

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class XsExcludeAction extends ActionHandler implements PopupContributor {
	
	private final SelectionTarget context;
	private BrowserController browser;  
	
	public XsExcludeAction(RegionalController controller, SelectionTarget context) {
		this.context = context;
		browser = controller.getBrowserController();
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext c) {
        if (browser.getWorkspace().getFormatter() instanceof LayerFormatter) {
			
        	SourceSelection selection = new SourceSelection(browser.getProject());
        	selection.addFrom(context);

            if (selection.hasSourceObject()) {

            	HandledAction action = browser.getApplication().getActionFactory().createAction(
                        "Exclude from XS",
                        "properties.gif",
                        "Exclude this item from XS");
            	
            	Object[] objects = (Object[])selection.toArray();

                // if the selection are already excluded, disable the action
                if (objects != null) {
                	// Each HiNode is keyed by the formatter id plus getLabel(true), the same key
                	// execute stores, so the contains check matches entries this action added.
                	// Example: three nodes with two already listed gives 3 > 2, so the item is
                	// enabled. Two of two, or no HiNodes at all (0 > 0), disables it.
                	int excludedCount = 0;
                	int objCount = 0;
                	for (Object object : objects) {
                		if (object == null)continue;
						if(object instanceof HiNode) {
							// An exception is ignored per node. If it is thrown before objCount++,
							// the node is not counted at all; if the lookup throws, the node
							// counts as not excluded.
							try {
			                	SeaviewModel model = browser.getProject().getSettings();
								
								RuleEntry candidateMapping = new RuleEntry(
		                                browser.getWorkspace().getFormatter().getId(),
		                                ((HiNode) object).getLabel(true));
								objCount++;

			                    if (model.getXsIgnoreList().contains(candidateMapping)) {
			                        excludedCount++;
			                    }	
		                    } catch (Exception e) {}
						}
					}
                	if (objCount > excludedCount) {
                		action.setEnabled(true);
                	} else {
                		action.setEnabled(false);
                	}
                }

                // Unlike the project action, the item is added whenever a source object exists and
                // is shown disabled when nothing is left to exclude. With null objects, the
                // enabled state is left as created.
                action.setHandler(this);
                action.setClientData(objects);
                
                menu.add(new JMenuItem(action));    
            }

        }
		
	}

	@Override
	public void execute(Action action) {
        Object obj = ((HandledAction)action).getClientData();
        boolean projectChanges = false;

        if (obj != null) {
        	Object[] objects = (Object[])obj;
        	for (Object object : objects) {
				if(object instanceof HiNode) {
					HiNode node = (HiNode) object;
				    // Failures are logged per node and the loop continues, so one node's error
				    // does not stop the rest from being recorded.
				    try {
				    	browser.getProject().getSettings().setOptions(
				    		new RuleEntry(browser.getWorkspace().getFormatter().getId(), node.getLabel(true))								
				    			);
				    	projectChanges = true;
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	HeadwayLogger.logStackTrace(new RuntimeException(node.getPathName(false) + " Can't be Ignored from XS!\n" + e.getMessage()));
				    }
				}			
			}
        }

        // update the model if the project settings have changed
        if (projectChanges) {
            // Reached only if at least one setOptions call returned normally.
            browser.loadProjectAsync(2, true);
            browser.getProject().setModified(true);
        }

    }

}
