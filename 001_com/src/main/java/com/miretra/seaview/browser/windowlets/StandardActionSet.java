/*
 * Fills the browser's action set: each action is created under a key with a label from the
 * StandardActions bundle, an icon file and an optional handler, and some get a literal tooltip.
 * Actions whose brand link or update check is unavailable are never created. Handler objects are
 * then built around actions already created, and five library actions are registered by name last.
 * Creation must come before the handler section, because those handlers fetch their actions with
 * getAction.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserActionAdapter;
import com.miretra.seaview.browser.BrowserActionSet;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.InputUtils;
import com.miretra.seaview.browser.OpenPathAction;
import com.miretra.util.ResourceBundles;

import java.util.ResourceBundle;

public class StandardActionSet extends BrowserActionSet {

	/**
	 * ResourceBundle.getString throws MissingResourceException for an absent key, so every key
	 * used below must exist in the bundle or construction fails.
	 */
	private ResourceBundle actionStrings = ResourceBundles.bundleFor(this.getClass(), "StandardActions");

	public StandardActionSet(final BrowserController controller) {

		// Actions are made by the application's action factory; an action without a handler of its
		// own is answered by the factory's default handler.
		this.actionFactory = controller.getApplication().getActionFactory();
		// Set before any action is created, so each createAction call below already sees this
		// default handler on the factory.
		this.actionFactory.setDefaultHandler(new InputUtils(controller));

		// One adapter instance is shared by the up, back and forward actions.
		BrowserActionAdapter actionAdapter = new BrowserActionAdapter(controller);

		// A null third argument means no icon, and a null fourth argument leaves the action to the
		// default handler or to a handler attached further down.
		createAction("new", actionStrings.getString("new"), "new.gif", null);
		createAction("open", actionStrings.getString("open"), "open.gif", null);
		createAction("open_local", actionStrings.getString("open_local"), "open.gif", null);
		createAction("open_central", actionStrings.getString("open_central"), "open.gif", null);

		createAction("save", actionStrings.getString("save"), "save.gif", null);
		createAction("save_as", actionStrings.getString("save_as"), "save_as.gif", null);
		createAction("close", actionStrings.getString("close"), null, null);
		createAction("exit", actionStrings.getString("exit"), "home.gif", null);

		createAction("transformations", actionStrings.getString("transformations"), "transforms.gif", null);

		createAction("props", actionStrings.getString("props"), "properties.gif", null);

		createAction("refresh", actionStrings.getString("refresh"), "refresh.gif", null);

		// The fifth argument is a tooltip given as a literal string, not taken from the bundle.
		createAction("associate", actionStrings.getString("associate"), "link-repository.gif", null, "Associate a local project with a repository project");

		// Navigation actions share the adapter built above, so they are handled together rather
		// than by separate objects.
		createAction("up", actionStrings.getString("up"), "parent.gif", actionAdapter);
		createAction("back", actionStrings.getString("back"), "previous.gif", actionAdapter);
		createAction("forward", actionStrings.getString("forward"), "next.gif", actionAdapter);

		createAction("repository-new", actionStrings.getString("repository-new"), null, null);

		createAction("find_node", actionStrings.getString("find_node"), "find.gif", null);
		createAction("compare", actionStrings.getString("compare"), "snap-compare.gif", null, "What's new? (highlight all items and dependencies that have been added since an earlier version)");
		createAction("clear-compare", actionStrings.getString("clear-compare"), "snap-compare-clear.gif", null, "Remove what's new (remove highlighting of new items and dependencies)");

		createAction("repository-tracker", actionStrings.getString("repository-tracker"), "tracker.gif", null, "Open web app for current repository");
		createAction("publish", actionStrings.getString("publish"), "snap-publish.gif", null, "Publish the current model to a repository");
		createAction("publish_script", actionStrings.getString("publish_script"), null, null);

		createAction("tag-contents", actionStrings.getString("tag-contents"), "tag.gif", null);
		createAction("untag-contents", actionStrings.getString("untag-contents"), "untag.gif", null);
		createAction("tag-invert-nodes", actionStrings.getString("tag-invert-nodes"), "tag-invert.gif", null);
		createAction("tag-invert-edges", actionStrings.getString("tag-invert-edges"), "tag-invert-edge.gif", null);
		createAction("tag-clear", actionStrings.getString("tag-clear"), "tag-clear.gif", null);
		createAction("tag-hide", actionStrings.getString("tag-hide"), "tag-hide.gif", null);
		createAction("tag-unhide", actionStrings.getString("tag-unhide"), "tag-show.gif", null);

		// These actions receive their own handler objects at creation time instead of relying on
		// the default handler.
		createAction("activate", actionStrings.getString("activate"), null, new LicenseCheckAction(controller));
		createAction("ihelp", actionStrings.getString("ihelp"), "help_contents.gif", new ContextHelpAction(controller));
		createAction("help", actionStrings.getString("help"), null, new HelpAction(controller.getApplication()));
		createAction("about", actionStrings.getString("about"), null, new AboutLicensePanel(controller.getApplication(), controller.getSettings().getLanguagePack()));

		// Each brand link is checked for null; when the brand has none, that action is not created
		// at all.
		if (Branding.getBrand().getDevGuideURL() != null) {
			createAction("devguide", actionStrings.getString("devguide"), null, new OpenPathAction(this, controller.getApplication(), Branding.getBrand().getDevGuideURL()));
		}

		if (Branding.getBrand().getFlavorHelpURL() != null) {
			createAction("help_flavor_guide", actionStrings.getString("help_flavor_guide"), null,
				new OpenPathAction(this, controller.getApplication(), Branding.getBrand().getFlavorHelpURL()));
		}

		if (Branding.getBrand().getTutorialURL() != null) {
			createAction("demos", actionStrings.getString("demos"), null,
				new OpenPathAction(this, controller.getApplication(), Branding.getBrand().getTutorialURL()));
		}

		if (Branding.getBrand().getWebAppProductURL() != null) {
			createAction("help_tracker", actionStrings.getString("help_tracker"), null,
				new OpenPathAction(this, controller.getApplication(), Branding.getBrand().getWebAppProductURL()));
		}

		// Update checking depends on a brand flag rather than on a URL.
		if (Branding.getBrand().canCheckForUpdates()) {
			createAction("help_check_for_updates", actionStrings.getString("help_check_for_updates"), null,
				new UpdatesPanel(controller.getApplication(), controller.getSettings().getLanguagePack(), true));
		}
		
		// The language pack id must be non-null here, since equals is called on it directly.
		String path = controller.getSettings().getLanguagePack().getId();
		if (path.equals("dotnet")) {
			//special case
			path = "net";
		}

		// Unlike the links above, this action is created unconditionally; for an id of "dotnet"
		// the path becomes the release notes URL plus "/net", and for any other id, say "java", it
		// is the URL plus "/java".
		createAction("help_release_notes", actionStrings.getString("help_release_notes"), null,
			new OpenPathAction(this, controller.getApplication(), Branding.getBrand().getReleaseNotesURL() + "/" + path));

		// These actions have no handler of their own; none of the handlers built below is given
		// one of them.
		createAction("codemap-undo", actionStrings.getString("codemap-undo"), "undo.gif", null);
		createAction("codemap-redo", actionStrings.getString("codemap-redo"), "redo.gif", null);
		createAction("codemap-delete", actionStrings.getString("codemap-delete"), "delete.gif", null);
		createAction("codemap-paste", actionStrings.getString("codemap-paste"), "paste.gif", null);
		createAction("codemap-select-tagged", actionStrings.getString("codemap-select-tagged"), "tag-select.gif", null);
		createAction("codemap-show-child-graph", actionStrings.getString("codemap-show-child-graph"), "graph.gif", null);
		createAction("codemap-export-xforms", actionStrings.getString("codemap-export-xforms"), "transforms.gif", null);
		createAction("codemap-export-lsm", actionStrings.getString("codemap-export-lsm"), "export.gif", null);
		createAction("codemap-export-spec", actionStrings.getString("codemap-export-spec"), "export.gif", null);
		createAction("codemap-show-actions", actionStrings.getString("codemap-show-actions"), "clipboard-task.png", null);

		createAction("show-module-icon", actionStrings.getString("show-module-icon"), null, null);
		createAction("show-as-module-icon", actionStrings.getString("show-as-module-icon"), null, null);
		createAction("show-as-not-module-icon", actionStrings.getString("show-as-not-module-icon"), null, null);

		// Filter actions use literal English labels instead of bundle strings.
		createAction("filter-out", "Filter out (hide)", "funnel-hide.gif", null);
		createAction("filter-in", "Filter in (isolate)", "funnel-isolate.gif", null);
		createAction("filter-out-tagged", "Filter out (hide) tagged items", "funnel-hide-tagged.gif", null);
		createAction("filter-in-tagged", "Filter in (isolate) tagged items", "funnel-isolate-tagged.gif", null);
		createAction("unfilter-contents", "Unfilter contents", "funnel-unhide.gif", null);
		createAction("unfilter-all", "Unfilter all (clear filter)", "funnel-unhide-all.gif", null);

		createAction("filter-to-previous", "Previous filter", "funnel-back.gif", null);
		createAction("filter-to-next", "Next filter", "funnel-forward.gif", null);

		// create default action handlers
		new com.miretra.seaview.browser.publish.NewProjectAction(controller, getAction("new"));
		// The objects built in this section are not stored; whatever they do to their actions is
		// done in their constructors, and getAction only finds actions created above.
		new com.miretra.seaview.browser.publish.OpenProjectAction(controller, getAction("open"));
		new com.miretra.seaview.browser.publish.OpenFileAction(controller, getAction("open_local"));
		// The same class serves save and save_as, told apart by its boolean flag.
		new com.miretra.seaview.browser.publish.OpenModelAction(controller, getAction("save"), false);
		new com.miretra.seaview.browser.publish.OpenModelAction(controller, getAction("save_as"), true);
		new com.miretra.seaview.browser.publish.DisassociateAction(controller, getAction("close"));
		new com.miretra.seaview.browser.publish.ConfirmOpenAction(controller, getAction("props"));
		new com.miretra.seaview.browser.publish.TransformationsAction(controller, getAction("transformations"));
		// The refresh action is handled by PublishAction, while publish further down uses
		// PublishAction2.
		new com.miretra.seaview.browser.publish.PublishAction(controller, getAction("refresh"));
		new com.miretra.seaview.browser.publish.AssociateRepositoryAction(controller, getAction("associate"));
		new com.miretra.seaview.browser.publish.WhatsNewAction(controller, getAction("compare"));
		new com.miretra.seaview.browser.publish.CloseSnapshotAction(controller, getAction("clear-compare"));
		new com.miretra.seaview.browser.publish.PublishAction2(controller, getAction("publish"));
		new com.miretra.seaview.browser.publish.PublishHistoryAction(controller, getAction("publish_script"));
		new com.miretra.seaview.browser.publish.PrioritizeRepositoryAction(controller, getAction("repository-new"));
		new com.miretra.seaview.browser.publish.ShowBrowserAction(controller, getAction("find_node"));
		new com.miretra.seaview.browser.publish.ToggleContainerIconsAction(controller, getAction("show-module-icon"));
		new com.miretra.seaview.browser.publish.ShowLogicalModulesAction(controller, getAction("show-as-module-icon"));
		new com.miretra.seaview.browser.publish.ShowImplementationsAction(controller, getAction("show-as-not-module-icon"));
		new com.miretra.seaview.browser.publish.TrackerAction(controller, getAction("repository-tracker"));
		new com.miretra.seaview.browser.ExitAction(controller, getAction("exit"));
		// These two handlers receive the whole action set instead of a single action.
		new com.miretra.seaview.browser.common.handlers.BrowserActionHandler(controller, this);
		new com.miretra.seaview.browser.common.handlers.ActionSetHandler(controller, this);

		// Library actions are registered by key through the inherited helper, after all standard
		// actions and handlers are in place.
		registerLibraryAction(controller, "publish_seek");
		registerLibraryAction(controller, "src_langpack_viewer");
		registerLibraryAction(controller, "src_cmdline_viewer");
		registerLibraryAction(controller, "src_viewer");
		registerLibraryAction(controller, "src_cmdline_config");
	}
}
