package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.ViewRecordList;

/**
 * This listener refreshes a windowlet whenever the list or tree
 * selection changes, optionally opening the current view in it.
 * 
 */
public class WindowletSelectionListener implements ListSelectionListener, TreeSelectionListener {
  
  /**
   * Creates the listener.
   * @param provider
   * @param openView
   */
  public WindowletSelectionListener(HelpTopicProvider provider, boolean openView) {
    this.provider = provider;
    // The provider must also be a Windowlet, or this cast throws ClassCastException.
    this.panel = (Windowlet)provider;
    this.refreshOnSelect = openView;
  }

  /**
   * Registers the windowlet on every refresh. The root view is opened only when openView was true
   * and both the view model and its root are present.
   */
  public void refresh() {
    panel.registerWindowlet();
    
    if( this.refreshOnSelect ) {
      ViewRecordList viewModel = provider.getViewModel();
      if( viewModel != null ) {
        HiNode view = viewModel.getRoot();          
        if( view != null ) {
          panel.openView(view);
        }
      }      
    }
  }
  
  public void valueChanged(TreeSelectionEvent e) {
    refresh();
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips list events fired while the selection is still adjusting, so a drag triggers one
    // refresh.
    if( !e.getValueIsAdjusting() ) {
      refresh();
    }
  }
  
 
  public final HelpTopicProvider provider;
  
  private final Windowlet panel;
  
  private final boolean refreshOnSelect;

}
