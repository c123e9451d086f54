/*
 * Connects view selection to source display. Navigation-history events set the current target and
 * turn a node into a ViewerRequest. That request is debounced, then resolved in call by the
 * current model's language pack and handed to the registered viewer listeners. refreshSource and
 * the show action act only while the lazily made toggle action is selected. The manager also
 * builds on demand the show and configure actions, the source-viewers options with their
 * default-viewer choice, and the button group that switches that choice and reshows the source.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class SourceViewerManager implements WindowletListener, SelectionListener, Callback {

  
  ResourceBundle messages;

  final BrowserController controller;
  
  final ClientLanguagePack languagePack;
  
  
  /**
   * Null until getOptions2 loads it; itemSelected and ConfigureViewerAction read the field
   * directly.
   */
  Options options = null;
  
  
  /**
   * Iterated by index in call and by ViewerToggleAction, which disables each listener when the
   * toggle goes off.
   */
  final List<ViewerListener> listeners = new ArrayList<ViewerListener>();
  

  private final Debouncer debouncer = new Debouncer(50);
  
  private SelectionGroup viewerGroup = null;
  private ViewerToggleAction toggleAction = null;
  private ShowViewerAction showAction = null;
  
  private HelpTopicProvider currentTarget = null;  
  
  



  
  public SourceViewerManager(BrowserController controller) {
    messages = com.miretra.util.ResourceBundles.bundleFor( getClass(), "SourceViewerManager" );

    this.controller = controller;

    languagePack = controller.getSettings().getLanguagePack();

    this.controller.getNavigationHistory().addListener(this);
  }

  
  
  


  
  @Override
  public void onViewSelected(HelpTopicProvider window) {
    handleTarget( window, null );
  }

  
  
  /**
   * listener is not used. Selecting a view follows the same path as deselecting it.
   */
  private void handleTarget( HelpTopicProvider window, ViewerListener listener ) {
    onViewDeselected( window );
  }
  
  
  

  @Override
  public void onViewDeselected(HelpTopicProvider window) {
    // Selecting and deselecting both make the window the current target and refresh its source,
    // while removal changes nothing.
    setTarget( window, null );
  }

  
  

  
  @Override
  public void onViewRemoved(HelpTopicProvider window) {
  }

  
  
  

  private void setTarget( HelpTopicProvider w, ViewerListener listener ) {    
    
    currentTarget = w;
    
    refreshSource();    
  }  
  
  





  final void refreshSource() {

    // Nothing is shown when there is no target, the toggle is off, or the view has no records.
    if ((currentTarget == null) || !(getToggleAction().isSelected2())) {
      return;
    }

    ViewRecordList records = currentTarget.getViewModel();
    
    if( records == null ) {
      return;
    }
    
    HiNode root = records.getRoot();
    if( root != null ) {
      // Only the records' root is shown, as if that node had changed in the target view.
      onViewChanged( currentTarget, root, 1 );
    }
  }

  
  
  
  
  

  /**
   * Adds a viewer that is handed each resolved request from now on.
   */
  public void addViewerListener( ViewerListener listener ) {
    listeners.add( listener );
  }



  @Override
  public void onViewChanged( HelpTopicProvider window, HiNode node, int mode ) {
    showSource( window, node, mode, null );
  }


  
  
    
  private void showSource( HelpTopicProvider w, HiNode node, int mode, ViewerListener listener ) {    
    
    
    // find defintiion for this node
    enqueue( new ViewerRequest( this, node, mode, listener ) );   
  }

  
  
  
  
  
  
  
  public void enqueue( ViewerRequest request ) {
    // The manager is the debouncer's callback, so the request comes back through call.
    debouncer.schedule( request, this, true );
  }
  
  
  
  
  
  
  @Override
  public void call( Object object ) {
    
    ViewerRequest request = (ViewerRequest) object;


    try {

      ClientLanguagePack langPack = (ClientLanguagePack) controller.getCurrentModel().getLanguagePack();
      // The current model's language pack handles the request, not the pack captured at
      // construction.
      langPack.handleRequest( request );

    } catch( Exception ex ) {

      // note suppressed if not enabled
      if( getToggleAction().isSelected2() ) {

        HeadwayLogger.severe( " SourceViewerManager problem " + ex.getMessage() );
        HeadwayLogger.logStackTrace( ex );
      }



    }






    // Listeners are notified even when handling threw. A request with no listener goes to every
    // listener, otherwise only to the matching one, and requests made by showSource never name
    // one.
    if( request.notify ) {
      for( int i=0; i<listeners.size(); i++ ) {

        ViewerListener listener = listeners.get( i );

        if( request.listener == null || listener == request.listener ) {
          listener.setRequest( request );
        }
      }
    }
  }
 


   
   
  public ViewerToggleAction getToggleAction() {
    if( toggleAction == null ) {
      toggleAction = new ViewerToggleAction( this );
      // Starts unselected, so no source is shown until the user switches it on.
      toggleAction.setSelected( false );
    }
    
    return toggleAction;
  }
  
  
  
  
  


  
  /**
   * The owner of the "Show source" items of the popup menus: the source display's toggle, which
   * handles the items and shows its state on them.
   */
  public ViewerToggleAction getMenuOwner() {
    return getToggleAction();
  }
  
  
  
  
  
  public ButtonAction getAction( String key ) {
 
    // src_viewer gives one shared ShowViewerAction, but only when the pack has either viewer
    // action. src_cmdline_config gives a new ConfigureViewerAction on each call when the pack has
    // the command-line viewer. Any other key, or a missing viewer, gives null.
    if ( "src_viewer".equals(key) ) {
      if ( languagePack.getAction("src_langpack_viewer") != null ||
             languagePack.getAction("src_cmdline_viewer") != null ) {
        if ( showAction == null ) showAction = new ShowViewerAction(this, controller);
        return showAction;
      }
    } else if ( "src_cmdline_config".equals(key) ) {
      if ( languagePack.getAction("src_cmdline_viewer") != null ) {
        return new ConfigureViewerAction(this, controller);
      }
      
    }
    
    return null;
  }
  
  
  
  
  
  
  
  
  
  public Options getOptions2() {
    
    if( options == null ) {
      options = controller.getApplication().getOptions().getOptions( "source-viewers" );
      
      String defaultViewer = options.getString("default-viewer");
      // Without a stored choice the internal viewer is preferred, then the command-line one; with
      // neither, default-viewer stays null.
      if ( defaultViewer == null ) {
        if (languagePack.getAction("src_langpack_viewer") != null) {
          options.setProperty("default-viewer","src_langpack_viewer");
        }
        else { 
          if ( languagePack.getAction("src_cmdline_viewer") != null ) options.setProperty("default-viewer", "src_cmdline_viewer");
        }
      }
    }
    
    return options;
  }
  
  
  
  
  
  public SelectionGroup getViewerGroup() {
    
    if( viewerGroup == null ) {
      
      viewerGroup = new SelectionGroup( this );
      
      // With no default viewer the group stays empty.
      String defaultViewer = (String) getOptions2().getProperty("default-viewer");
      if (defaultViewer!=null) {
        
        MenuFactory mf = new MenuFactory();
        ActionFactory actionSet = controller.getApplication().getActionFactory();
        
        if ( languagePack.getAction("src_langpack_viewer") != null ) {
          AbstractButton b = mf.createIconButton(actionSet.createAction(messages.getString("use.internal.viewer.text")));
          viewerGroup.addButton(b, "src_langpack_viewer");
        }
        
        if ( languagePack.getAction("src_cmdline_viewer") != null ) {
          // The external choice also needs the brand to allow an external viewer.
          if ( Branding.getBrand().externalSourceViewerAvailable() ) {
            AbstractButton b = mf.createIconButton(actionSet.createAction(messages.getString("use.external.viewer.text")));
            viewerGroup.addButton(b, "src_cmdline_viewer");
          }
        }
        
        try {
          // If selecting the stored value throws, the internal viewer is selected instead.
          viewerGroup.valueSelected(defaultViewer);
        }
        catch( Exception ex ) {
          viewerGroup.valueSelected("src_langpack_viewer");
          
        }
      }
      
    }
    
    return viewerGroup;
  }
  
  
  
  
  
  @Override
  public void itemSelected( Object object ) {
    
    if( object != null ) {
      // Relies on options being loaded, which getViewerGroup does through getOptions2 before it
      // adds any button.
      options.setProperty( "default-viewer", object.toString() );
    }
    
    if( showAction != null ) {
      // Reshows the source at once with the newly chosen viewer, if the show action exists.
      showAction.performAction( (Action) null );
    }
    
  }  
}
