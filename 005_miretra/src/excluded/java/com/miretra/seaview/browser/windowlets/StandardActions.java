/*
 * Registers the browser's actions in one pass. It takes the application's action factory and gives
 * it a fallback handler. It then creates each action from an id, a label, an icon name and an
 * optional handler. Most labels come from the StandardActions resource bundle; the filter actions
 * use literal strings. It then binds handler objects to many of the ids by passing getAction(id)
 * to action classes. Help entries that rely on brand URLs are created only when the brand supplies
 * that URL. Every getAction lookup comes after all createAction calls, so each id it names has
 * already been created.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ActionRegistry;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.UnimplementedActionHandler;
import com.miretra.seaview.browser.actions.AssociateProjectAction;
import com.miretra.seaview.browser.actions.BrowseRepositoryAction;
import com.miretra.seaview.browser.actions.CloseSnapshotAction;
import com.miretra.seaview.browser.actions.DetachProjectAction;
import com.miretra.seaview.browser.actions.ExplorerAction;
import com.miretra.seaview.browser.actions.LocalProjectAction;
import com.miretra.seaview.browser.actions.OpenByNameAction;
import com.miretra.seaview.browser.actions.OpenFileAction;
import com.miretra.seaview.browser.actions.OpenProjectAction;
import com.miretra.seaview.browser.actions.OpenTrackerAction;
import com.miretra.seaview.browser.actions.PublishAction;
import com.miretra.seaview.browser.actions.PublishAction2;
import com.miretra.seaview.browser.actions.ResolveProjectAction;
import com.miretra.seaview.browser.actions.ScriptPublishAction;
import com.miretra.seaview.browser.actions.TransformationsAction;
import com.miretra.seaview.browser.actions.WhatsNewAction;
import com.miretra.seaview.browser.common.tagging.HideHandler;
import com.miretra.seaview.browser.common.tagging.TagToolbarHandler;
import com.miretra.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * Registers the main actions supported by the application.
 */
public class StandardActions extends ActionRegistry {
	
	/**
	 * Field initializers run before the constructor body, so the bundle is loaded before any label
	 * lookup below.
	 */
	private ResourceBundle resources = ResourceLoader.getBundle(getClass(), "StandardActions");


    public StandardActions(ProjectBrowser pBrowser) {

        // register the application-scoped action factory
        actionFactory = pBrowser.getApp().getActionFactory();
        // The fallback handler is set on the factory before any action is created here.
        actionFactory.setFallbackHandler(new UnimplementedActionHandler(pBrowser));

        // get an instance of a generic browser action
        BrowserAction action = new BrowserAction(pBrowser);

        // register the standard actions
        createAction("new", resources.getString("new"), "new.gif", null);
        // The open, open_local and open_central actions share the open.gif icon.
        createAction("open", resources.getString("open"), "open.gif", null);
        createAction("open_local", resources.getString("open_local"), "open.gif", null);
        createAction("open_central", resources.getString("open_central"), "open.gif", null);
        // Save and save_as get no handler here. Both are bound later to PublishAction2.
        createAction("save", resources.getString("save"), "save.gif", null);
        createAction("save_as", resources.getString("save_as"), "save_as.gif", null);
        createAction("close", resources.getString("close"), null, null);
        createAction("exit", resources.getString("exit"), null, null);

        // The transformations.gif icon is also used by codemap-export-xforms below.
        createAction("transformations", resources.getString("transformations"), "transforms.gif", null);

        createAction("props", resources.getString("props"), "properties.gif", null);

        createAction("refresh", resources.getString("refresh"), "refresh.gif", null);

        // createActionWithKey takes a fifth string: a longer description of the action.
        createActionWithKey("associate", resources.getString("associate"), "link-repository.gif", null,
                "Associate a local project with a repository project");

        // Only up, back and forward get a handler at creation: the single shared BrowserAction
        // built above.
        createAction("up", resources.getString("up"), "parent.gif", action);

        createAction("back", resources.getString("back"), "previous.gif", action);
        createAction("forward", resources.getString("forward"), "next.gif", action);

        // Has no icon; it is bound later to BrowseRepositoryAction.
        createAction("repository-new", resources.getString("repository-new"), null, null);

        createAction("find_node", resources.getString("find_node"), "find.gif", null);

        createActionWithKey("compare", resources.getString("compare"), "snap-compare.gif", null,
                "What's new? (highlight all items and dependencies that have been added since an earlier version)");
        createActionWithKey("clear-compare", resources.getString("clear-compare"), "snap-compare-clear.gif", null,
                "Remove what's new (remove highlighting of new items and dependencies)");

        // Bound later to OpenTrackerAction.
        createActionWithKey("repository-tracker", resources.getString("repository-tracker"), "tracker.gif", null, "Open web app for current repository");

        createActionWithKey("publish", resources.getString("publish"), "snap-publish.gif", null, "Publish the current model to a repository");
        createAction("publish_script", resources.getString("publish_script"), null, null);

        createAction("tag-contents", resources.getString("tag-contents"), "tag.gif", null);
        createAction("untag-contents", resources.getString("untag-contents"), "untag.gif", null);
        createAction("tag-invert-nodes", resources.getString("tag-invert-nodes"), "tag-invert.gif", null);
        createAction("tag-invert-edges", resources.getString("tag-invert-edges"), "tag-invert-edge.gif", null);
        createAction("tag-clear", resources.getString("tag-clear"), "tag-clear.gif", null);
        createAction("tag-hide", resources.getString("tag-hide"), "tag-hide.gif", null);
        createAction("tag-unhide", resources.getString("tag-unhide"), "tag-show.gif", null);

        // The help toggle handler is a FloatingWindowlet, which owns the help window.
        createAction("ihelp", resources.getString("ihelp"), "help_contents.gif", new FloatingWindowlet(pBrowser));
        // Help uses ShowPanelAction and about uses AboutBox. Neither has an icon.
        createAction("help", resources.getString("help"), null, new ShowPanelAction(pBrowser.getApp()));
        createAction("about", resources.getString("about"), null,
                new AboutBox(pBrowser.getApp(), pBrowser.getContext().getConfig()));

        // Each guarded block checks one brand URL. If that URL is null, no action with that id is
        // created here. Note that the demos id is built from the tutorial URL.
        if (Branding.getBrand().getDevGuideURL() != null) {
            createAction("devguide", resources.getString("devguide"), null,
                    new ActionRunner(pBrowser.getApp(), Branding.getBrand().getDevGuideURL()));
        }
        if (Branding.getBrand().getFlavorHelpURL() != null) {
            createAction("help_flavor_guide", resources.getString("help_flavor_guide"), null,
                    new ActionRunner(pBrowser.getApp(), Branding.getBrand().getFlavorHelpURL()));
        }
        if (Branding.getBrand().getTutorialURL() != null) {
            createAction("demos", resources.getString("demos"), null,
                    new ActionRunner(pBrowser.getApp(), Branding.getBrand().getTutorialURL()));
        }
        if (Branding.getBrand().getWebAppProductURL() != null) {
            createAction("help_tracker", resources.getString("help_tracker"), null,
                    new ActionRunner(pBrowser.getApp(), Branding.getBrand().getWebAppProductURL()));
        }
        // This one uses an UpdatesWindowlet built from the application and context config, rather
        // than an ActionRunner.
        if (Branding.getBrand().getCheckForUpdatesURL() != null) {
            createAction("help_check_for_updates", resources.getString("help_check_for_updates"), null,
                    new UpdatesWindowlet(pBrowser.getApp(), pBrowser.getContext().getConfig(), true));
        }

        // Code Map
        createAction("codemap-undo", resources.getString("codemap-undo"), "undo.gif", null);
        // The code map actions are created without handlers and are not bound in this constructor.
        createAction("codemap-redo", resources.getString("codemap-redo"), "redo.gif", null);
        createAction("codemap-delete", resources.getString("codemap-delete"), "delete.gif", null);
        createAction("codemap-paste", resources.getString("codemap-paste"), "paste.gif", null);
        createAction("codemap-select-tagged", resources.getString("codemap-select-tagged"), "tag-select.gif",
                null);
        createAction("codemap-show-child-graph", resources.getString("codemap-show-child-graph"), "graph.gif",
                null);
        createAction("codemap-export-xforms", resources.getString("codemap-export-xforms"), "transforms.gif",
                null);
        createAction("codemap-export-lsm", resources.getString("codemap-export-lsm"), "export.gif",
        		null);

       	// The filter labels are literal strings and are not looked up in the resource bundle.
       	createAction("filter-out", "Filter out (hide)", "funnel-hide.gif", null);
       	createAction("filter-in", "Filter in (isolate)", "funnel-isolate.gif", null);
        
       	createAction("filter-out-tagged", "Filter out (hide) visible tagged items", "funnel-hide-tagged.gif", null);
       	createAction("filter-in-tagged", "Filter in (isolate) visible tagged items", "funnel-isolate-tagged.gif", null);

       	// Creates two unfilter actions: one for the contents and one that clears the whole filter.
       	createAction("unfilter-contents", "Unfilter contents", "funnel-unhide.gif", null);
       	createAction("unfilter-all", "Unfilter all (clear filter)", "funnel-unhide-all.gif", null);
       	
       	// Previous and next filter steps, created without handlers.
       	createAction("filter-to-previous", "Previous filter", "funnel-back.gif", null);
       	createAction("filter-to-next", "Next filter", "funnel-forward.gif", null);
       	

        // bind the built-in actions

        new OpenByNameAction(pBrowser, getAction("new"));
        // Note that new is bound to OpenByNameAction, open to OpenProjectAction and open_local to
        // OpenFileAction.
        new OpenProjectAction(pBrowser, getAction("open"));
        new OpenFileAction(pBrowser, getAction("open_local"));

        // The boolean is the only difference between the two bindings: false for save and true for
        // save_as.
        new PublishAction2(pBrowser, getAction("save"), false);
        new PublishAction2(pBrowser, getAction("save_as"), true);

        // Close is bound to DetachProjectAction.
        new DetachProjectAction(pBrowser, getAction("close"));

        // Props is bound to ResolveProjectAction.
        new ResolveProjectAction(pBrowser, getAction("props"));
        new TransformationsAction(pBrowser, getAction("transformations"));

        // Refresh is bound to LocalProjectAction.
        new LocalProjectAction(pBrowser, getAction("refresh"));
        new AssociateProjectAction(pBrowser, getAction("associate"));

        // Compare is bound to WhatsNewAction, and clear-compare to CloseSnapshotAction.
        new WhatsNewAction(pBrowser, getAction("compare"));
        new CloseSnapshotAction(pBrowser, getAction("clear-compare"));

        // Publish and publish_script are bound to two different action classes.
        new PublishAction(pBrowser, getAction("publish"));
        new ScriptPublishAction(pBrowser, getAction("publish_script"));

        // Find_node is bound to ExplorerAction.
        new BrowseRepositoryAction(pBrowser, getAction("repository-new"));
        new ExplorerAction(pBrowser, getAction("find_node"));

        new OpenTrackerAction(pBrowser, getAction("repository-tracker"));

        // ExitAction is an inner class of ProjectBrowser, created here with pBrowser as its outer
        // instance.
        pBrowser.new ExitAction(getAction("exit"));

        // tagging...
        new TagToolbarHandler(pBrowser, this);

        // hiding...
        new HideHandler(pBrowser, this);

        // register other known actions that are provided by handlers.
        registerHandlerAction(pBrowser, "publish_seek");

        // These ids are registered through registerHandlerAction rather than createAction.
        registerHandlerAction(pBrowser, "src_langpack_viewer");
        registerHandlerAction(pBrowser, "src_cmdline_viewer");
        registerHandlerAction(pBrowser, "src_viewer");
        registerHandlerAction(pBrowser, "src_cmdline_config");

    }

}
