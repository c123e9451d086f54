/*
 * Builds the browser's standard action set in one constructor call. Each action is created with an
 * id, a label from the StandardActions bundle or a literal, an icon file, an optional handler and
 * sometimes an extra English text. Binding objects near the end then receive the created actions
 * by id. Help entries whose URLs come from the current brand appear only when the brand supplies
 * them. Creation must precede every getAction lookup, since those bindings fetch actions made
 * earlier in the same call.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ActionRegistry;
import com.miretra.seaview.browser.BrowserActionHandler;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpLinkAction;
import com.miretra.seaview.browser.ModelReloadAction;
import com.miretra.seaview.browser.NotImplementedAction;
import com.miretra.seaview.browser.actions.ChooseProjectAction;
import com.miretra.seaview.browser.actions.CloseProjectAction;
import com.miretra.seaview.browser.actions.CloseSnapshotAction;
import com.miretra.seaview.browser.actions.ConfirmOpenAction;
import com.miretra.seaview.browser.actions.ImplementationViewAction;
import com.miretra.seaview.browser.actions.LogicalModulesAction;
import com.miretra.seaview.browser.actions.NewProjectAction;
import com.miretra.seaview.browser.actions.OpenFileAction;
import com.miretra.seaview.browser.actions.OpenProjectAction;
import com.miretra.seaview.browser.actions.OpenRepositoryAction;
import com.miretra.seaview.browser.actions.OpenViewAction;
import com.miretra.seaview.browser.actions.ProjectSelectionAction;
import com.miretra.seaview.browser.actions.PublishAction;
import com.miretra.seaview.browser.actions.SharedListAction;
import com.miretra.seaview.browser.actions.ShowPanelAction;
import com.miretra.seaview.browser.actions.ToggleModeAction;
import com.miretra.seaview.browser.actions.TrackerHomeAction;
import com.miretra.seaview.browser.actions.TransformationsAction;
import com.miretra.seaview.browser.actions.WhatsNewAction;
import com.miretra.seaview.browser.common.tag.HideHandler;
import com.miretra.seaview.browser.common.tag.TagToolbar;
import com.miretra.util.ResourceBundles;

import java.util.ResourceBundle;

/**
 * Creates the browser's standard actions and binds them to their handlers.
 */
public class Settings extends ActionRegistry {
  /**
   * Initialised before the constructor body runs, so every strings.getString call below can use
   * it; a missing key makes getString throw MissingResourceException and aborts construction.
   */
  private ResourceBundle strings = ResourceBundles.getBundle(getClass(), "StandardActions");

  public Settings(BrowserController controller) {
    // The inherited factory comes from the application and is assigned before any action is
    // created or any handler is added to it.
    this.actionFactory = controller.getApplication().getActionFactory();

    // Registered directly with the factory, unlike the other handlers, which are passed per action
    // to createAction.
    actionFactory.addHandler(new NotImplementedAction(controller));

    // One shared handler instance serves the up, back and forward actions below.
    BrowserActionHandler actionHandler = new BrowserActionHandler(controller);

    // A null fourth argument creates the action without a handler here; many of these ids are
    // later passed, via getAction, to the binding objects at the end of the constructor.
    createAction("new", strings.getString("new"), "new.gif", null);
    createAction("open", strings.getString("open"), "open.gif", null);
    createAction("open_local", strings.getString("open_local"), "open.gif", null);
    createAction("open_central", strings.getString("open_central"), "open.gif", null);
    createAction("save", strings.getString("save"), "save.gif", null);
    createAction("save_as", strings.getString("save_as"), "save_as.gif", null);
    // No icon is given for close, exit and several later actions, so their third argument is null.
    createAction("close", strings.getString("close"), null, null);

    createAction("exit", strings.getString("exit"), null, null);
    createAction("transformations", strings.getString("transformations"), "transforms.gif", null);
    createAction("props", strings.getString("props"),
        "properties.gif", null);
    createAction("refresh", strings.getString("refresh"), "refresh.gif", null);
    // The five-argument form adds a literal English text after the handler, as compare,
    // clear-compare, repository-tracker and publish also do below.
    createAction("associate", strings.getString("associate"), "link-repository.gif", null,
        "Associate a local project with a repository project");

    // up, back and forward are the only entries in this first block that get a handler at
    // creation; the rest of the block passes null.
    createAction("up", strings.getString("up"), "parent.gif", actionHandler);
    createAction("back", strings.getString("back"), "previous.gif", actionHandler);
    createAction("forward", strings.getString("forward"), "next.gif", actionHandler);

    createAction("repository-new", strings.getString("repository-new"), null, null);
    createAction("find_node", strings.getString("find_node"), "find.gif", null);
    createAction("compare", strings.getString("compare"), "snap-compare.gif", null,
        "What's new? (highlight all items and dependencies that have been added since an earlier version)");
    createAction("clear-compare", strings.getString("clear-compare"), "snap-compare-clear.gif", null,
        "Remove what's new (remove highlighting of new items and dependencies)");
    createAction("repository-tracker", strings.getString("repository-tracker"), "tracker.gif", null,
        "Open web app for current repository");

    createAction("publish", strings.getString("publish"), "snap-publish.gif", null,
        "Publish the current model to a repository");

    createAction("publish_script", strings.getString("publish_script"), null, null);

    createAction("tag-contents", strings.getString("tag-contents"), "tag.gif", null);
    createAction("untag-contents", strings.getString("untag-contents"), "untag.gif", null);
    createAction("tag-invert-nodes", strings.getString("tag-invert-nodes"), "tag-invert.gif", null);
    createAction("tag-invert-edges", strings.getString("tag-invert-edges"),
        "tag-invert-edge.gif", null);
    createAction("tag-clear", strings.getString("tag-clear"), "tag-clear.gif", null);
    createAction("tag-hide", strings.getString("tag-hide"), "tag-hide.gif", null);
    createAction("tag-unhide", strings.getString("tag-unhide"), "tag-show.gif", null);

    // ihelp, help and about each get a dedicated handler object built from the controller, its
    // application or its workspace language pack.
    createAction("ihelp", strings.getString("ihelp"), "help_contents.gif",
        new ContextHelpHandler(controller));
    createAction("help", strings.getString("help"), null, new HelpAction(controller
        .getApplication()));
    createAction("about", strings.getString("about"), null, new AboutWindowlet(controller
        .getApplication(), controller.getWorkspace().getLanguagePack()));
    // Each brand URL is read twice, once for the test and once for the handler; when the brand
    // returns null the action id is never created, so nothing later may call getAction on it.
    if (Branding.getBrand().getDevGuideURL() != null) {
      createAction("devguide", strings.getString("devguide"), null, new HelpLinkAction(this,
          controller.getApplication(), Branding.getBrand().getDevGuideURL()));
    }

    if (Branding.getBrand().getFlavorHelpURL() != null) {
      createAction("help_flavor_guide", strings.getString("help_flavor_guide"), null,
          new HelpLinkAction(this, controller.getApplication(), Branding.getBrand()
              .getFlavorHelpURL()));
    }

    if (Branding.getBrand().getTutorialURL() != null) {
      createAction("demos", strings.getString("demos"), null, new HelpLinkAction(this, controller
          .getApplication(), Branding.getBrand().getTutorialURL()));
    }

    if (Branding.getBrand().getWebAppProductURL() != null) {
      createAction("help_tracker", strings.getString("help_tracker"), null, new HelpLinkAction(
          this, controller.getApplication(), Branding.getBrand().getWebAppProductURL()));
    }

    // The update-check entry depends on a brand flag rather than a URL and is backed by an
    // UpdatesPanel whose last argument is true.
    if (Branding.getBrand().canCheckForUpdates()) {
      createAction("help_check_for_updates", strings.getString("help_check_for_updates"), null,
          new UpdatesPanel(controller.getApplication(), controller.getWorkspace().getLanguagePack(),
              true));
    }

    // The flavor must be non-null here, since equals is called on it directly.
    String flavor = controller.getWorkspace().getLanguagePack().getFlavor();
    // Only dotnet is renamed: it yields the suffix net, so the release notes address becomes the
    // brand's base followed by /net, while any other flavor is appended unchanged.
    if (flavor.equals("dotnet")) {
      flavor = "net";
    }

    // Created for every brand, with the flavor added as a path segment after a slash.
    createAction("help_release_notes", strings.getString("help_release_notes"), null,
        new HelpLinkAction(this, controller.getApplication(),
            Branding.getBrand().getReleaseNotesURL() + "/" + flavor));

    // The codemap ids below are created without handlers and are not looked up anywhere in this
    // constructor.
    createAction("codemap-undo", strings.getString("codemap-undo"), "undo.gif", null);
    createAction("codemap-redo", strings.getString("codemap-redo"), "redo.gif", null);
    createAction("codemap-delete", strings.getString("codemap-delete"), "delete.gif", null);
    createAction("codemap-paste", strings.getString("codemap-paste"), "paste.gif", null);

    createAction("codemap-select-tagged", strings.getString("codemap-select-tagged"),
        "tag-select.gif", null);

    createAction("codemap-show-child-graph", strings.getString("codemap-show-child-graph"),
        "graph.gif", null);
    createAction("codemap-export-xforms", strings.getString("codemap-export-xforms"),
        "transforms.gif", null);
    createAction("codemap-export-lsm", strings.getString("codemap-export-lsm"), "export.gif", null);
    createAction("codemap-show-actions", strings.getString("codemap-show-actions"),
        "clipboard-task.png", null);

    // These three module-icon ids are bound further down to ToggleModeAction, LogicalModulesAction
    // and ImplementationViewAction respectively.
    createAction("show-module-icon", strings.getString("show-module-icon"), null, null);
    createAction("show-as-module-icon", strings.getString("show-as-module-icon"), null, null);
    createAction("show-as-not-module-icon", strings.getString("show-as-not-module-icon"), null,
        null);

    // The filter actions use literal English labels instead of bundle lookups, so they do not go
    // through StandardActions.
    createAction("filter-out", "Filter out (hide)", "funnel-hide.gif", null);
    createAction("filter-in", "Filter in (isolate)", "funnel-isolate.gif", null);
    createAction("filter-out-tagged", "Filter out (hide) tagged items", "funnel-hide-tagged.gif",
        null);
    createAction("filter-in-tagged", "Filter in (isolate) tagged items",
        "funnel-isolate-tagged.gif", null);
    createAction("unfilter-contents", "Unfilter contents", "funnel-unhide.gif", null);

    createAction("unfilter-all", "Unfilter all (clear filter)", "funnel-unhide-all.gif", null);

    createAction("filter-to-previous", "Previous filter", "funnel-back.gif", null);
    createAction("filter-to-next", "Next filter", "funnel-forward.gif", null);

    // Each binding object receives the controller and an action created above; the references are
    // not kept, so any lasting effect comes from their constructors. Each id used here needs its
    // createAction earlier in the constructor.
    new NewProjectAction(controller, getAction("new"));
    new OpenProjectAction(controller, getAction("open"));
    new OpenFileAction(controller, getAction("open_local"));

    // The same OpenViewAction class serves save and save_as, told apart only by the boolean: false
    // for save, true for save_as.
    new OpenViewAction(controller, getAction("save"), false);
    new OpenViewAction(controller, getAction("save_as"), true);
    new CloseSnapshotAction(controller, getAction("close"));
    new ConfirmOpenAction(controller, getAction("props"));

    new TransformationsAction(controller, getAction("transformations"));
    new ProjectSelectionAction(controller, getAction("refresh"));
    new SharedListAction(controller, getAction("associate"));
    new WhatsNewAction(controller, getAction("compare"));
    new CloseProjectAction(controller, getAction("clear-compare"));
    new PublishAction(controller, getAction("publish"));

    new ChooseProjectAction(controller, getAction("publish_script"));
    new OpenRepositoryAction(controller, getAction("repository-new"));
    new ShowPanelAction(controller, getAction("find_node"));

    new ToggleModeAction(controller, getAction("show-module-icon"));
    new LogicalModulesAction(controller, getAction("show-as-module-icon"));
    new ImplementationViewAction(controller, getAction("show-as-not-module-icon"));
    new TrackerHomeAction(controller, getAction("repository-tracker"));

    new ModelReloadAction(controller, getAction("exit"));

    // TagToolbar and HideHandler receive the whole registry rather than a single action.
    new TagToolbar(controller, this);
    new HideHandler(controller, this);

    // These five ids are not created in this constructor; registerActionFromRegistry is given only
    // the controller and the id.
    registerActionFromRegistry(controller, "publish_seek");
    registerActionFromRegistry(controller, "src_langpack_viewer");
    registerActionFromRegistry(controller, "src_cmdline_viewer");
    registerActionFromRegistry(controller, "src_viewer");
    registerActionFromRegistry(controller, "src_cmdline_config");
  }

}
