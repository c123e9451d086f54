/*
 * Contributes popup items for excluding the selected nodes: first the XS item from the helper it
 * owns, then a project-excludes item. addItems adds nothing when the current model is a
 * DepotEntry. The project item also needs a PatternRenderer language pack and a renameable HiNode
 * among the targets, which it stores as the action's client data. performAction turns each
 * renameable node into an exclude rule, writes the extended list back to the model settings,
 * reloads the model and marks it modified.
 */
package com.miretra.seaview.browser.common.xsexclude;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewTargetSet;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ExcludeFromProjectMenuAction extends ActionAdapter implements PopupContributor {

	private BrowserController controller;
	private HelpTopicProvider selection;
	/**
	 * Helper built with the same controller and selection; its item goes into the menu ahead of
	 * the project item.
	 */
	private ExcludeFromXsMenuAction xsMenu;

	public ExcludeFromProjectMenuAction(RegionalController controller
			, HelpTopicProvider selection) {
		this.controller = controller.getBrowserController();
		this.selection = selection;
		xsMenu = new ExcludeFromXsMenuAction(controller, selection);
	}

	
	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// A DepotEntry model gets neither item, not even the XS one.
		if (controller.getCurrentModel() instanceof DepotEntry) {
			return;
		}
		
		MetricsConfig metricsConfig = (MetricsConfig) controller
		.getApplication().getProperty(MetricsConfig.class);
		
		// The XS item needs a registered MetricsConfig with at least one metric. It makes
		// its own renderer and selection checks.
		if(metricsConfig != null) {
			if(metricsConfig.boundsCount() > 0) {
				xsMenu.addItems(menu, context);
			}
		}
		
		// From here the checks concern only the project item, so an early return still leaves any
		// XS item in the menu.
		if (!(controller.getSettings().getLanguagePack() instanceof PatternRenderer))
			return;

		ViewTargetSet target = new ViewTargetSet(controller.getCurrentModel());
		target.addTarget(selection);

		if (!target.hasNode())
			return;

		CommandAction action = controller.getApplication().getActionFactory().createAction(
				"Exclude from project", "properties.gif",
				"Add this item to the excludes list in the project properties");
		
		JMenuItem item = new JMenuItem(action);

		action.setHandler(this);
		Object[] targets = target.toArray();
		
		// The item is shown only if at least one selected HiNode allowsRename. All targets are
		// still attached, and performAction filters them again.
		boolean ok = false ;
		
		if(targets!=null) {
			for(Object obj:targets) {
				if(obj instanceof HiNode && ((HiNode)obj).allowsRename())
					ok = true ;	
			}
		}
		
		if(!ok)
			return ;

		action.setClientData(targets);

		menu.add(item);

	}
	
	@Override
	public void performAction(Action action) {
		try {
			Object[] objects = (Object[]) ((CommandAction) action)
					.getClientData();

			ModelSettings ms = controller.getCurrentModel().getSettings();

			// The existing excludes are copied into a new list first, so new rules are appended
			// after them and setExcludes receives the whole set.
			List<RuleEntry> excludes = new ArrayList<RuleEntry>();

			for (RuleEntry entry : ms.getExcludes()) {
				excludes.add(entry);
			}

			for (Object object : objects) {
				if (object instanceof HiNode) {
					HiNode node = (HiNode) object;
					if(node.allowsRename()) {
						addToExcludes(node, excludes);
					}	
				}
			}
			ms.setExcludes(excludes);
			HeadwayLogger.info("Exclude list updated : Count = "
					+ excludes.size());

			// The reload comes after setExcludes so it sees the new list; the model is flagged
			// modified afterwards.
			controller.reloadModel(0,
					true);
			controller.getCurrentModel().setModified(true);
		} catch (Exception e) {
			// Any exception is logged here and not rethrown.
			HeadwayLogger.severe("Unable to perform exclude for hinode "
					+ e.getMessage());
			HeadwayLogger.logStackTrace(e);
		}
	}
	
	/**
	 * The language pack, as a PatternRenderer, describes the node; a null description adds no
	 * rule, so that node is skipped.
	 */
	private void addToExcludes(HiNode node, List<RuleEntry> e) {
		String defn = ((PatternRenderer)controller.getSettings().getLanguagePack()).describeNode(node);
		if(defn != null)
			e.add(new RuleEntry(controller.getSettings().getLanguagePack().getExcludesFormat(), defn));
	}
	
}
