/*
 * Builds the browser's action set in one constructor. It points the inherited action builder at
 * the given browser, then registers each menu and toolbar action under a string key with a label,
 * an optional icon, an optional handler object and sometimes a description. Navigation and help
 * actions get their handler when they are created. Most other actions are created with a null
 * handler and later passed, by key, to a handler class built from the browser. A few help actions
 * exist only when the current brand supplies the matching URL.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

/**
 * Registers every browser action by its key and then attaches a handler to each; MainWindow looks
 * these actions up by the same keys.
 */
public class BrowserActions extends ActionRegistry {
  
  BrowserActions(com.miretra.seaview.browser.Browser browser) {
    
    // The builder comes from the browser's UI and is stored in the field inherited from
    // ActionRegistry; its context is set to a new ActionContext wrapping the same browser before
    // any action is created.
    this.actionBuilder = browser.getUI().getActionBuilder();
    
    actionBuilder.setContext(
        new com.miretra.seaview.browser.ActionContext(browser));
    
    // navigation controls
    com.miretra.seaview.browser.NavigationController controller = 
        new com.miretra.seaview.browser.NavigationController(browser);
     
    // MainWindow calls getAction with these keys, so renaming a key here also means renaming it
    // there.
    createAction("new","New...","new.gif",null);
    createAction("open","Open...","open.gif",null);
    // This action has the same label and icon as open; only the handler attached later
    // (OpenLocalHandler instead of OpenHandler) tells them apart.
    createAction("open_local","Open...","open.gif",null);
    createAction("open_central","Open from repository...","open.gif",null);
    createAction("save","Save","save.gif",null);
    createAction("save_as","Save as...","save_as.gif",null);
    createAction("close","Close",null,null);
    createAction("exit","Exit",null,null);    
    createAction("transformations", "Transformations...", "transforms.gif", null);
    createAction("props","Properties...","properties.gif",null);
    createAction("refresh","Refresh","refresh.gif",null);
    // When a fifth argument is given, it is a longer description string; the four-argument form
    // leaves it out.
    createAction("associate","Association...","link-repository.gif",null,
      "Associate a local project with a repository project");
    // These are the first actions that get a non-null handler at creation, and all three get the
    // same controller.
    createAction("up","Go to parent","parent.gif",controller);
    createAction("back","Go back","previous.gif",controller);
    createAction("forward","Go forward","next.gif",controller);
    
    createAction("repository-new","Create new repository...",null,null);

    // change/snapshot controls
    createAction(
        "compare","What's new..?","snap-compare.gif",null,
        "What's new? (highlight all items and dependencies that have been added since an earlier version)");
    // The compare and clear-compare actions are wired later to CompareHandler and
    // ClearCompareHandler.
    createAction(
        "clear-compare","Clear what's new","snap-compare-clear.gif",null,
        "Remove what's new (remove highlighting of new items and dependencies)");
    createAction("repository-tracker",
        "Tracker","tracker.gif",null,
        "Open web app for current repository");
    createAction("publish","Publish ...","snap-publish.gif",null, "Publish the current model to a repository");
                    
    createAction("publish_script","Run publish script...",null,null);

    // tagging controls
    createAction("tag-contents","Tag selected","tag.gif",null);
    createAction("untag-contents","Untag selected","untag.gif",null);    
    createAction("tag-invert-nodes","Invert item tags","tag-invert.gif",null);
    createAction("tag-invert-edges","Invert dependency tags","tag-invert-edge.gif",null);
    createAction("tag-clear","Untag all","tag-clear.gif",null);
    createAction("tag-hide","Hide tagged","tag-hide.gif",null);
    createAction("tag-unhide","Unhide all","tag-show.gif",null);
    
    // help
    createAction("ihelp","Context help",
        "help_contents.gif",new com.miretra.seaview.browser.windowlets.FrameWindowlet(browser));
    
    
    // The windowlet objects are passed directly as handlers, so help and about get no separate
    // handler class later.
    createAction("help","Help topics",
        null,new com.miretra.seaview.browser.windowlets.HelpTopicsWindowlet(browser.getUI()));
    
    createAction("about","About",
        null,new com.miretra.seaview.browser.windowlets.AboutWindowlet(browser.getUI(),
            browser.getApplication().getHandlers()));
    
    // dev guide
    if (Branding.getBrand().getDevGuideURL() != null)    
      createAction("devguide","Developer guide",null,
          new KeyedAction(browser.getUI(), Branding.getBrand().getDevGuideURL()));
    
    // tutorials
    if (Branding.getBrand().getTutorialURL() != null)
      createAction("demos","Online demos and tutorials",null,
          new KeyedAction(browser.getUI(), Branding.getBrand().getTutorialURL()));
    
    // launch online web app
    if (Branding.getBrand().getWebAppProductURL() != null)
      createAction("help_tracker", "Web application",
          null,
          new KeyedAction(browser.getUI(),
              Branding.getBrand().getWebAppProductURL()));
    
    // check for updates 
    if (Branding.getBrand().getCheckForUpdatesURL() != null)
      createAction("help_check_for_updates", "Check for updates...",
          null,  
          new com.miretra.seaview.browser.windowlets.UpdatesWindowlet(
              browser.getUI(),browser.getApplication().getHandlers(),true));
                
    // assign specific visible behaviour
    new com.miretra.seaview.browser.handlers.NewProjectHandler(browser,getAction("new"));
    // Handlers are attached only after every action they need has been created above.
    new com.miretra.seaview.browser.handlers.OpenHandler(browser,getAction("open"));
    new com.miretra.seaview.browser.handlers.OpenLocalHandler(browser,getAction("open_local")); 
    // One handler class serves both save keys. The only difference is the boolean, which is false
    // for save and true for save_as.
    new com.miretra.seaview.browser.handlers.SaveHandler(
        browser,getAction("save"),false);
    new com.miretra.seaview.browser.handlers.SaveHandler(
        browser,getAction("save_as"),true);
    new com.miretra.seaview.browser.handlers.CloseHandler(
        browser,getAction("close"));
    
    new com.miretra.seaview.browser.handlers.PropertiesHandler(browser,getAction("props"));
    new com.miretra.seaview.browser.handlers.TransformationsHandler(
        browser,getAction("transformations"));

    new com.miretra.seaview.browser.handlers.RefreshHandler(browser,getAction("refresh"));    
        
    new com.miretra.seaview.browser.handlers.AssociateHandler(browser,getAction("associate"));    
    new com.miretra.seaview.browser.handlers.CompareHandler(browser,getAction("compare"));
    new com.miretra.seaview.browser.handlers.ClearCompareHandler(browser,getAction("clear-compare"));
    new com.miretra.seaview.browser.handlers.PublishHandler(browser,getAction("publish"));
    new com.miretra.seaview.browser.handlers.PublishScriptHandler(browser, 
        getAction("publish_script"));
    new com.miretra.seaview.browser.handlers.NewRepositoryHandler(browser,getAction("repository-new"));
    new com.miretra.seaview.browser.handlers.RepositoryTrackerHandler(browser,getAction("repository-tracker"));
    
    // ExitHandler is an inner class of the browser, so it is created through the browser instance.
    browser.new ExitHandler(getAction("exit"));
    
    // Unlike the handlers above, these two take the registry itself (this) rather than one action,
    // so they can fetch any action registered earlier.
    new com.miretra.seaview.browser.common.tag.TagToolbar(browser,this);

    new com.miretra.seaview.browser.common.tag.HideHandler(browser,this);

    // These actions are registered by a helper method; MainWindow checks for them with findAction
    // and leaves out their items when they are absent.
    registerHandler(browser, "publish_seek");
    registerHandler(browser, "src_langpack_viewer");
    registerHandler(browser, "src_cmdline_viewer");
    registerHandler(browser, "src_viewer");
    // This is the last step of the constructor, so these helper-registered keys are added after
    // all fixed actions and their handlers are in place.
    registerHandler(browser, "src_cmdline_config");
    
  }
  
}
