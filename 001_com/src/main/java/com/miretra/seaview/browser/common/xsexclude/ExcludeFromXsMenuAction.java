package com.miretra.seaview.browser.common.xsexclude;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewTargetSet;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A menu for excluding items from Xs view
 */
public class ExcludeFromXsMenuAction extends ActionAdapter implements PopupContributor {
	
	private BrowserController controller;
	private final HelpTopicProvider selection;

	public ExcludeFromXsMenuAction(RegionalController controller, HelpTopicProvider selection) {
		this.selection = selection;
		this.controller = controller.getBrowserController();
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {

		// The item is offered only under a PatternRenderer, since each rule entry takes that
		// renderer's rule kind.
		if (!(controller.getSettings().getLanguagePack() instanceof PatternRenderer))
			return;

		ViewTargetSet target = new ViewTargetSet(controller.getCurrentModel());
		target.addTarget(selection);
		// A selection with no node gets no menu item at all.
		if (!target.hasNode())
			return;

		CommandAction action = controller.getApplication().getActionFactory().createAction(
				"Exclude from XS", "properties.gif",
				"Exclude this item from XS");
		
		Object[] targets = target.toArray();
		
		if(targets != null) {
			// count is the HiNode targets whose rule entry was built, and y is those already
			// in the XS excludes. The item is enabled only when some remain, so 3 nodes with 3
			// excluded gives a disabled item.
			int count = 0;
	        int y = 0;
			for(Object obj : targets) {
				if(obj != null && obj instanceof HiNode) {
					
					try {
						
						ModelSettings settings = controller.getCurrentModel().getSettings();
						
						RuleEntry e = new RuleEntry(controller.getSettings()
								.getLanguagePack().getExcludesFormat(), ((HiNode)obj).getLabel(true)) ;
						
						count ++;
						
						if(settings.getExcludesFromXS().contains(e)){
							y++;
						}
						
					} catch(Exception e) {
					}
				}
			}
			
			action.setEnabled(count > y);
		}
		
		action.setHandler(this);
		// The targets travel with the action, so performAction works on the selection as it was
		// when the menu was built.
		action.setClientData(targets);

		menu.add(new JMenuItem(action));
	}

	
	@Override
	public void performAction(Action action) {
		
		Object o = ((CommandAction) action).getClientData();
		// Set once any HiNode's exclude succeeds; a later failure leaves it set.
		boolean wasChanged = false;
		if (o != null) {
			for (Object target : (Object[]) o) {
				if (target instanceof HiNode) {
					HiNode child = (HiNode) target;
					try {
						ModelSettings settings = controller.getCurrentModel()
								.getSettings();

						settings.excludeRuleDefFromXS(new RuleEntry(controller
								.getSettings().getLanguagePack().getExcludesFormat(), child
								.getLabel(true)));
						wasChanged = true;
					} catch (Exception e) {
						e.printStackTrace();
						HeadwayLogger.logStackTrace(new RuntimeException(child
								.getPathName(false)
								+ " Can't be Ignored from XS!\n"
								+ e.getMessage()));
					}
				}
			}
			
			// The model is reloaded and marked modified only if some exclude succeeded.
			if(wasChanged) {
				controller.reloadModel(2, true);
				controller.getCurrentModel().setModified(true);
			}
				
		}
	}
}
