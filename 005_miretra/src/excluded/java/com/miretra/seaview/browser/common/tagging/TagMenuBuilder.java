package com.miretra.seaview.browser.common.tagging;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.BrowserMouseHit;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.popup.MouseHit;
import com.miretra.widgets.popup.PopupMenuProvider;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Builds a tagging menu for either the item beneath the mouse in the diagram
 * or the current selection.
 */
public class TagMenuBuilder extends BaseAction implements PopupMenuProvider {
	private final ProjectBrowser browser;
	private final SourceSelection selection;

	/**
	 * @param browser   the ProjectBrowser tagging will be applied to (required
	 *                  because the menu contains actions to be triggered by the
	 *                  perform method of this class)
	 * @param selection the user's selection (if any)
	 */
	public TagMenuBuilder(ProjectBrowser browser, SourceSelection selection) {
		this.browser = browser;
		this.selection = selection;
	}

	/**
	 * @param menu   to add things to
	 * @param target the hit beneath the mouse; its target is null if the user
	 *               made a selection rather than pointing at the diagram
	 */
	public void buildMenu(JPopupMenu menu, MouseHit target) {
		if (browser.getCurrentModel() == null || browser.getCurrentModel().getModel() == null)
			return;

		TagSet set = new TagSet(browser.getCurrentModel());
		// Assumes every hit handed to this provider is a BrowserMouseHit.
		Object hel = ((BrowserMouseHit) target).getTarget();

		// Either the item beneath the mouse or the current selection is
		// collected into the tag set, which is then checked for what it
		// contains to tag.

		boolean hasSelection, hasMouseSelection, hasTaggable;

		// A hit under the mouse takes precedence, and the selection is then ignored entirely.
		if (hel != null) {

			set.add(hel);// add element from diagram, that the user is pointing
							// to!

			hasMouseSelection = true;
			hasSelection = false; // we don't want to use selection too
			hasTaggable = false;
		} else {
			// hasSelection means the set holds at least one node, and hasTaggable means it holds
			// edges or relationships. Both can be true at once.
			set.onSelectionChanged(this.selection);
			hasMouseSelection = false;
			hasSelection = set.containsHiNode();
			hasTaggable = set.containsTaggable();
		}

		// A mixed selection gets two flat entries that handle nodes and edges together.
		if (hasSelection && hasTaggable) {

			String icon = "tag.gif";
			menu.add(createTaggerItem(new CombinedWalker(), set, true, "Tag selected", icon));
			menu.add(createTaggerItem(new CombinedWalker(), set, false, "Untag selected", "untag.gif"));

		} else if (hasMouseSelection || hasSelection || hasTaggable) {
			JMenu submenus[] = new JMenu[] { new JMenu("Tag"), new JMenu("Untag") };
			for (int i = 0; i < submenus.length; i++) {
				menu.add(submenus[i]);
				boolean tag = i == 0;
				String icon = tag ? "tag.gif" : "untag.gif";
				submenus[i].setIcon(browser.getApp().getResources().getResource(icon).getIcon());

				// Nodes win over edges: when any node is present, only node-based taggers are
				// offered.
				if (hasSelection) {
					// tag the selected items, or the items they use or are used by
					submenus[i].add(createTaggerItem(new ItemWalker(), set, tag, "Selected"));
					JMenu m3;
					submenus[i].add((m3 = new JMenu("Uses selected")));
					// Direction 1 pairs with the "Uses selected" menu and direction 0 with "Used
					// by selected". The second argument switches between the direct and the
					// indirect walk.
					m3.add(createTaggerItem(new DependencyTagger((byte) 1, false), set, tag, "Directly"));
					m3.add(createTaggerItem(new DependencyTagger((byte) 1, true), set, tag, "Indirectly"));
					m3 = new JMenu("Used by selected");
					submenus[i].add(m3);
					m3.add(createTaggerItem(new DependencyTagger((byte) 0, false), set, tag, "Directly"));
					m3.add(createTaggerItem(new DependencyTagger((byte) 0, true), set, tag, "Indirectly"));
				} else if (hasTaggable) {

					// tag dependencies only
					submenus[i].add(createTaggerItem(new ElementalEdgesTagger(), set, tag, "Selected"));
					submenus[i].add(createTaggerItem(new EdgeEndpointTagger((byte) 0), set, tag, "'From' items"));
					submenus[i].add(createTaggerItem(new EdgeEndpointTagger((byte) 1), set, tag, "'To' items"));
				} else if (hasMouseSelection) {
					// tag the items or the dependencies of a group
					submenus[i].add(
							createTaggerItem(new GraphWalker(), set, tag, "Items in group '" + hel.toString() + "'"));

					submenus[i].add(createTaggerItem(new GraphTagger(), set, tag,
							"Dependencies in group '" + hel.toString() + "'"));
				}
			}

		}

	}

	private JMenuItem createTaggerItem(Tagger tagger, TagSet set, boolean tag, String suffix) {
		return createTaggerItem(tagger, set, tag, suffix, null);
	}

	/**
	 * All items of one menu share the same TagSet, but each gets its own tagger whose mode is
	 * fixed here, when the menu is built.
	 */
	private JMenuItem createTaggerItem(Tagger tagger, TagSet set, boolean tag, String suffix, String actionName) {

		HandlerAction action = browser.getApp().getActionFactory().createAction(suffix, actionName);
		action.setHandler(this);
		action.setBoundValue(tagger);
		tagger.setTagSet(set);
		tagger.setTagMode(tag);

		JMenuItem mi = new JMenuItem(action);
		mi.setToolTipText(null);
		return mi;
	}

	private JMenuItem createHandlerItem(UnsupportedTagger tc, TagSet set, String actionName) {

		HandlerAction action = new HandlerAction(actionName);
		action.setHandler(this);
		action.setBoundValue(tc);
		tc.setTagSet(set);
		JMenuItem mi = new JMenuItem(action);
		mi.setToolTipText(null);
		return mi;

	}

	@Override
	public void perform(Action action) {
		// The set and the tag mode were bound when the menu was built, so nothing is recomputed on
		// click.
		Tagger tc = (Tagger) ((HandlerAction) action).getBoundValue();
		new TaggingTask(browser, tc).start();
	}

}
