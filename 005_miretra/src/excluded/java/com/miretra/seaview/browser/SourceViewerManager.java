/*
 * Routes source-display requests from selections through the language pack to registered
 * VisibleBrowserPanel listeners, and manages the choice between internal and external viewers. A
 * selection's highlighted node is wrapped in a SourceRequest and posted to a Bouncer. eventBounced
 * then lets the current model's language pack fill in the request's sources and hands it on to the
 * listeners. Viewer settings live in the "source-viewers" preference section, whose
 * "default-viewer" entry picks the action ShowSourceViewerAction runs. The toggle, button group
 * and show action are created lazily and cached, while the configure action is new on each lookup.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.ResourceLoader;
import com.miretra.util.prefs.PreferenceSection;
import com.miretra.util.source.SourceEntry;
import com.miretra.util.source.SourceLocation;
import com.miretra.widgets.Bouncer;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.actions.ToggleButtonGroup;
import com.miretra.widgets.dialogs.PanelDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;

public class SourceViewerManager implements SourceViewerApi,Bouncer.Listener,SelectionListener {

  private static final String USE_EXTERNAL_VIEWER_TEXT = "use.external.viewer.text";
  private static final String USE_INTERNAL_VIEWER_TEXT = "use.internal.viewer.text";  
  
  private final ProjectBrowser app;
  private final LanguagePack handlerRegistry;        
  private PreferenceSection viewerConfig=null;  
  
  private final List listeners=new ArrayList();
  
  /**
   * Requests are posted here and come back through eventBounced.
   */
  private final Bouncer bouncer=new Bouncer(50);
  private ToggleButtonGroup viewerGroup=null;
  
  private ViewerToggleAction toggleAction=null;
  private ShowSourceViewerAction showViewerAction=null;
  
  private ResourceBundle resources = ResourceLoader.getBundle(getClass(), "SourceViewerManager");
  
  
  public SourceViewerManager(ProjectBrowser app) {
    
    this.app=app;
                
    handlerRegistry=app.getContext().getLanguagePack();
    
    this.app.getToolbarHandler().register(this);
  }
  
  public void addListener(VisibleBrowserPanel p) { listeners.add(p); }  
  public void removeListener(VisibleBrowserPanel p) { listeners.remove(p); }
  
  /**
   * showSourceFor does not pass the panel on, so a refresh reaches every listener, not only v.
   */
  public void refreshFor(VisibleBrowserPanel v) { showSourceFor(app.getToolbarHandler().getCurrentSelection(),v); }
  
    
  public void showSource(SourceSelection selection) { showSourceFor(selection,null); }
  
  private void showSourceFor(SourceSelection selection,VisibleBrowserPanel v) { showSelection(selection); }


  /**
   * Every selection path ends in showSourceAt with mode 1 and no intended panel.
   */
  public void showSelection(SourceSelection selection) { showHighlighted(selection,null); }
  
  private void showHighlighted(SourceSelection selection,VisibleBrowserPanel v) {
    
    // Returns quietly when there is no selection, no highlight selection or no selected node.
    if(selection==null) return;
    
    HighlightSelection hiSelection=selection.getHiSelection();
    if(hiSelection==null) return;
    
    Item target=hiSelection.getSelectedNode();
    if(target==null) return;
    
    showSourceAt(selection, target, 1);
    
  }
  
  
  
  
  private void showSourceWith(SourceSelection selection,Item target,int saMode,VisibleBrowserPanel intendedFor) {
    
    SourceRequest request=new SourceRequest(target,saMode,intendedFor);

    queueRequest(request);
    
  }
  
    
  
  
  

  public void showSourceAt(SourceSelection selection,Item target,int saMode) {
    showSourceWith(selection,target,saMode,null);
  }
  
  
  
  // bouncer stuff
  
  public void queueRequest(SourceRequest request) { bouncer.post(request,this,true); }


  /**
   * The language pack fills the request's sources; a failure is logged only while the viewer
   * toggle is selected, and listeners are notified either way.
   */
  public void eventBounced(Object o) {

    SourceRequest request=(SourceRequest)o;
        
    try {
      
      LanguagePack handler=((LanguagePack)app.getCurrentModel().getLanguagePack());
      handler.setSourcePaths(request);
      
    }
    catch(Exception e) { 
      if(getSettings().isSelected()) {
        HeadwayLogger.severe(" SourceViewerManager problem "+e.getMessage());
        HeadwayLogger.logStackTrace(e);
      }
    }
    
    if(request.notifyListeners) 
      for(int i=0;i< listeners.size();i++) {
        
        VisibleBrowserPanel v = (VisibleBrowserPanel) listeners.get(i);
        // A request without an intended panel goes to every listener; otherwise only that panel
        // receives it.
        if(request.listener == null || v == request.listener) {      
          v.setSearchMode(request);
        }
        
      }
    
  }

  public void clearSource(SourceSelection selection) { }
  

  
  public ViewerToggleAction getSettings() {
   
    // Created on first use and starts unselected.
    if(toggleAction==null) {
      
      toggleAction=new ViewerToggleAction();
      toggleAction.setSelected(false);      
      
    }
    
    return toggleAction;
    
  }
  
  public class ViewerToggleAction extends ToggleActionGroup {
  
    @Override
    public void onToggle(Action action, boolean selected) {
      
      // Selecting runs the show-viewer action if it has been created; deselecting hides every
      // registered panel.
      if(isSelected()) { if(showViewerAction!=null) showViewerAction.perform(null); }
      else for(int i=0;i<listeners.size();i++) ((VisibleBrowserPanel)listeners.get(i)).setVisible(false);
        
    }    
    
    public void resetState() {      
      toggleAction.applySelection(false, false);
    }
    
  }
  
  public class SourceRequest {
    
    public final Item element;
    public final VisibleBrowserPanel listener;
    /**
     * Holds the mode passed to showSourceAt.
     */
    public final int index;
    
    
    /**
     * Candidate source entries set by the language pack; sourceIndex picks the current one.
     */
    public ArrayList sources=null;
    public int sourceIndex=0;
    public boolean notifyListeners=true;
        
    private String message=null;
    private String statusKey="show_source_viewer";
    
    private SourceRequest(Item e,int index,VisibleBrowserPanel v) {
      
      element=e;
      listener=v;
      this.index=index;
      
    }
    
    public Object getCurrentItem() {
      
      // Returns null when no sources were set or the index is past the end.
      if(sources==null || sources.size()<=sourceIndex) return null;
      return sources.get(sourceIndex);
      
    }
    
    public SourceLocation getCurrentFile() {
      
      SourceLocation file=null;
      
      SourceEntry item=(SourceEntry)getCurrentItem();
      if(item!=null) 
        file=item.getLocation();
      
      // A missing location also records a message, which ExternalViewerAction shows as an error.
      if(file==null) setMessage("No source file found.","no_source_file_found");
      
      return file;
      
    }
    
    public void setMessage(String msg, String statusSuffix) { 
      
      // The first message wins, so the suffix is appended once: "show_source_viewer" with
      // "no_source_file_found" becomes "show_source_viewer_no_source_file_found".
      if(message!=null) return;
      
      message=msg; 
      statusKey=statusKey+"_"+statusSuffix;
      
    }
    public String getMessage() { return message; }
    public String getStatusKey() { return statusKey; }
    
  }
  
  
  public BaseAction getActionById(String id) { 
     
    if("src_viewer".equals(id)) {

      // Offered only when an internal or a command-line viewer handler is registered; created once
      // and cached.
      if(handlerRegistry.getHandler("src_langpack_viewer")==null && handlerRegistry.getHandler("src_cmdline_viewer")==null) return null;
      
      if(showViewerAction==null) showViewerAction=new ShowSourceViewerAction(app);
      return showViewerAction;
      
    } 
    else if("src_cmdline_config".equals(id)) {
      
      // Needs the command-line handler; a new action is built on every lookup.
      if(handlerRegistry.getHandler("src_cmdline_viewer")==null) return null;
      else return new ConfigureExternalViewerAction(app);
      
    }
    
    return null; 
  }
    
  
  public PreferenceSection getViewerConfig() {
    
    if(viewerConfig==null) {
      
      viewerConfig=app.getApp().getPreferences().getSection("source-viewers");
      
      // Only fills in a missing default, preferring the internal viewer over the command-line one;
      // a stored choice is kept.
      String defViewer=viewerConfig.getString("default-viewer");
      if(defViewer==null && handlerRegistry.getHandler("src_langpack_viewer")!=null) viewerConfig.put("default-viewer","src_langpack_viewer");
      else if(defViewer==null && handlerRegistry.getHandler("src_cmdline_viewer")!=null) viewerConfig.put("default-viewer","src_cmdline_viewer");
      
    }
    
    return viewerConfig;
    
  }
  
  public ToggleButtonGroup getViewerGroup() {
    
    if(viewerGroup==null) {
      
      viewerGroup=new ToggleButtonGroup(this);
      
      // Without a default viewer the group stays empty.
      String defViewer=(String)getViewerConfig().get("default-viewer");
      if(defViewer!=null) {
      
        ComponentFactory bf=new ComponentFactory();
        ActionFactory bl=app.getApp().getActionFactory();
        
        if(handlerRegistry.getHandler("src_langpack_viewer")!=null) {
          
          AbstractButton i_button=bf.createIconToggle(bl.create(resources.getString(USE_INTERNAL_VIEWER_TEXT)));
          viewerGroup.add(i_button,"src_langpack_viewer");
          
        }
        
        
        // The external button also needs the brand to allow external source viewers.
        if(handlerRegistry.getHandler("src_cmdline_viewer")!=null && Branding.getBrand().externalSourceViewerAvailable()) {
          
          AbstractButton e_button=bf.createIconToggle(bl.create(resources.getString(USE_EXTERNAL_VIEWER_TEXT)));
          viewerGroup.add(e_button,"src_cmdline_viewer");
          
        }
        
        // If selecting the stored default throws, the internal viewer is selected instead.
        try { viewerGroup.select(defViewer); } 
        catch(Exception ex) { viewerGroup.select("src_langpack_viewer"); }
        
      }
  
    }
    
    return viewerGroup;
    
  }
  
  
  public void itemSelected(Object src) {
    
    // Relies on viewerConfig being loaded, which getViewerGroup does before it adds any button;
    // the chosen viewer is then shown again.
    if(src!=null) viewerConfig.put("default-viewer",src.toString());
    
    if(showViewerAction!=null) showViewerAction.perform(null);
      
  }
  
  
  
  
  
  public class ConfigureExternalViewerAction extends BaseAction {
    
    public static final String CONFIGURE_EXTERNAL_VIEWER_TEXT = "configure.external.viewer.text";

    public ConfigureExternalViewerAction(ProjectBrowser host) {
      
      super(host.getApp().getActionFactory().create("Configure external viewer...",null));
      
      super.getInfo().setText(resources.getString(CONFIGURE_EXTERNAL_VIEWER_TEXT));      
      
    }
    
    @Override
    public void perform(Action a) {
      
      // The panel edits the same preference section that ExternalViewerAction reads at launch.
      ExternalViewerConfigPanel p=new ExternalViewerConfigPanel(app,getViewerConfig());
      (new ConfigureViewerDialog(app.getApp().getFrame(),p)).open(null);
      
    }
    
    private class ConfigureViewerDialog extends PanelDialog {
      
      private ExternalViewerConfigPanel panel;
      
      public ConfigureViewerDialog(JFrame f,ExternalViewerConfigPanel panel) {
        
        super(f,panel);
        this.panel=panel;
        
      }
      
      @Override
      public void setVisible(boolean show) {
        
        super.setVisible(show);
        
        // Hiding the dialog cleans it up, tells the panel, then drops the panel reference.
        if(!show) {        
          
          cleanup();          
          panel.onDialogClosed();
          panel=null;
        }
        
      }
      
    }
  }
  
  
  public class ShowSourceViewerAction extends BaseAction {

    
    public ShowSourceViewerAction(ProjectBrowser host) {
      
      super(host.getApp().getActionFactory().create("Show source viewer...",handlerRegistry.getViewSourceIconPath()));
          
    }
    
    @Override
    public void perform(Action a) {
      
      // Does nothing while the viewer toggle is off.
      if(!getSettings().isSelected()) return;
      
      // Runs the context action whose id equals the stored default viewer; other ids are ignored
      // and a missing one only logs a warning.
      String selViewerID=getViewerConfig().getString("default-viewer");
      if(selViewerID!=null) {
        
        if(selViewerID.equals("src_langpack_viewer")) {
          
          app.getContext().getActions().get("src_langpack_viewer").perform();
          
        }
        else if(selViewerID.equals("src_cmdline_viewer")) {
          
          app.getContext().getActions().get("src_cmdline_viewer").perform();
          
        }
        
      } 
      else HeadwayLogger.info("[WARNING] No source viewer enabled.");
      
    }
    
  }
  
  
}
