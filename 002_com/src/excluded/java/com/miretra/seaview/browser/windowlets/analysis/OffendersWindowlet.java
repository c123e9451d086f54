/*
 * Drives a table of offenders for the metric threshold carried by the current graph request,
 * wrapped in a message overlay whose message is shown when the project's settings do not support
 * XS. onItemChanged keeps the last request in currentItem and reloads only when its resolved node
 * or threshold object changes, while onRefresh reloads from the stored request. loadOffenders
 * reads the snapshot's offenders file into a map, builds an OffendersContext and
 * OffendersAnalysis, and hands both to the table. Table selection then drives the focus node and
 * selection events.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ProjectEvent;
import com.miretra.foundation.metrics.MetricThreshold;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotFile;
import com.miretra.seaview.browser.ConfigurableActionItem;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.export.ExportAction;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.metrics.analysis.OffendersAnalysis;
import com.miretra.seaview.metrics.analysis.OffendersContext;
import com.miretra.seaview.pages.collectors.OffendersCollector;
import com.miretra.widgets.menu.MenuSeparator;
import com.miretra.widgets.overlay.MessageOverlay;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class OffendersWindowlet extends Windowlet implements ListSelectionListener {

    /**
     * Returned by getComponent, so it is the widget embedded in the workbench, with the table
     * inside it.
     */
    private final MessageOverlay messagePanel;

    final OffendersTable offendersTable;
  
    // the current item being resolved to offenders
    private GraphRequest currentItem = null;
    
    
    public OffendersWindowlet(RegionalController regionalController,Element configNode){
      
      super(regionalController,configNode);
      
      offendersTable = new OffendersTable(this);

      // Added before the SelectionRefresher below, so this windowlet's valueChanged is registered
      // first on the same selection model.
      offendersTable.getTable().getSelectionModel().addListSelectionListener(this);
      
      offendersTable.getTable().addMouseListener(new OffendersMouseHandler(this));

    // setup the placeholder
      
      messagePanel = new MessageOverlay(true);
      messagePanel.getLabel().setText("The XS Report is not available for this hierarchy");

      // The table component is placed inside the overlay with the Integer constraint 0, so
      // showMessage and hideMessage act over the same table.
      messagePanel.add(offendersTable.getComponent(),new Integer(0));
      
      offendersTable.getTable().getSelectionModel().addListSelectionListener(new SelectionRefresher(this,true));
    
    // add the export actions

      exportActions.add(new MenuSeparator()); // separator
      exportActions.add(new ExportAction(controller,this));
      exportActions.add(offendersTable.getTable());
    
  }

  
  @Override
  public Component getComponent() { return messagePanel; }


  @Override
  public String getTitle() { return "XS Report"; }


  @Override
  protected void onProjectChanged(ProjectEvent event) {

    // event.source is the project being switched to; when XS is supported the table stays visible.
    if (controller.getWorkbench().getSettings().supportsXs(event.source))
      messagePanel.hideMessage();
    else
      messagePanel.showMessage();
      
  }

  @Override
  protected void onProjectClosed(ProjectEvent event) {
    
    // Dropping currentItem makes later onRefresh calls do nothing until a new request arrives.
    clearSelection();
    
    messagePanel.hideMessage();
    
  }

  @Override
  protected void onRefresh(ProjectEvent event,ViewUpdate update) {
    
    if (currentItem!=null) {
      
    // if the metric was removed...
      MetricThreshold metric = (MetricThreshold)currentItem.getThreshold();
      
      // A stored request whose threshold has gone to null clears the view rather than loading with
      // no metric.
      if (metric==null) 
        clearSelection();
      else
        loadOffenders(metric);
      
    }
    
  }

  private void clearSelection() {

      currentItem = null;
      
      // Restores the plain title, removing any ": label" suffix added by loadOffenders.
      setTitle(getTitle());

      offendersTable.clear();
      
  }
  
  
  @Override
  public String getToolTipText() {

    HiNode item = getSelectedItem();
    
    if (item==null) 
      return null;
    else if (hasDependents(item))
      return "Doubleclick to view this item in the Composition Perspective";
    else
      return "Doubleclick to view the source for this item";
    
  }


  private HiNode resolveTarget(GraphRequest item) {
  
  // Prefers the target node and falls back to the request's node. A request with target B and node
  // A resolves to B.
  return item.getTargetNode()!=null ? item.getTargetNode() : item.getNode();
    
  }

  @Override
  public void onItemChanged(GraphRequest item) {

    MetricThreshold metric = (MetricThreshold)item.getThreshold();
    
    if (metric==null) {

      clearSelection();

    } else {

      // Compares by reference. The same node and threshold object sent again do not reload, but an
      // equal threshold held in a new object does.
      if (currentItem==null || 
          resolveTarget(item)!=resolveTarget(currentItem) ||
          item.getThreshold()!=currentItem.getThreshold()) {
        
        // Must be set before loadOffenders, which builds its context from
        // resolveTarget(currentItem).
        currentItem = item;

        loadOffenders(metric);

      }
      
    }
    
  }

  private void loadOffenders(MetricThreshold metric) {

    // Resets the title first, so a failure further down leaves the plain title rather than a stale
    // node label.
    setTitle(getTitle());
    
    // Stays null when there is no snapshot, and is then passed to OffendersAnalysis as null.
    Map map = null;
    
    Snapshot snapshot = controller.getSnapshot();
    
    if (snapshot!=null) {
        
        SnapshotFile offendersfile = snapshot.getFile("xs-offenders.hsx");
        
        try {
        	
          map = new OffendersCollector().collect(offendersfile.getContent(),controller.getWorkbench().getSettings(),controller.getViewState().getDsmOptions().nature);

        } catch (FileNotFoundException e1) {

        	// A missing offenders file gives an empty map, unlike the null map when no snapshot
        	// exists.
        	map = new HashMap();
        	
        	HeadwayLogger.info("[INFO] No offenders file associated with this baseline. XSCompare disabled.");

        } catch (Exception e1) { 

        	// Any other read or parse failure also degrades to an empty map; nothing is rethrown.
        	map = new HashMap();
        	
            HeadwayLogger.info("[INFO] Offenders file cound not be undetermined. XSCompare disabled.");

        }
          
    }
    
    OffendersContext ctx = new OffendersContext(resolveTarget(currentItem),metric);
    
    offendersTable.setContext(ctx);
    
    OffendersAnalysis analysis = new OffendersAnalysis(ctx,map,viewController.getCurrentModel(),true);
    
    StringBuffer title = new StringBuffer();
    
    title.append(getTitle());
    
    // For a non-root node titled "Core", the title becomes "XS Report: Core"; for the root it
    // stays "XS Report".
    if (!ctx.getNode().isRoot()) {
        title.append(": ");
        title.append(ctx.getNode().getLabel(false));
    }
    
    setTitle(title.toString());
    
    offendersTable.setAnalysis(analysis);
            
  }
  
  
  @Override
  public Contents getSelection() {
    
    ContentList out = null;
    
    int[] rows = 
      offendersTable.getTable().getSelectedRows();
    
    if (rows!=null && rows.length>0) {
      
      // Returns null, not an empty list, when no rows are selected.
      out = new ContentList();
      
      for (int i = 0; i < rows.length; i++) {

         try {
         
         // A row whose item cannot be fetched or is not a HiNode is skipped, so the list may hold
         // fewer entries than selected rows.
         out.add((HiNode)offendersTable.getTable().getItemAt(rows[i]));
         
         } catch (Exception e) {
           
         // just ignore this
         
         }
         
      }
      
    }
    
    return out;
    
  }
  
  
  
  public HiNode getSelectedItem() {
    
    try {
    	
    	// Any exception from the lookup or the cast yields null, which getToolTipText treats as
    	// nothing selected.
    	return (HiNode)offendersTable.getTable().getItemAt(
    			offendersTable.getTable().getSelectedRow());
    	
    } catch (Exception e) {

      return null;

    }
    
  }
  

  @Override
  public void valueChanged(ListSelectionEvent e) {

  // Events still adjusting during a drag are ignored, so focus and selection fire once per
  // finished change.
  if (!e.getValueIsAdjusting()) {
    
    setFocusNode(getSelectedItem());

    fireSelectionChanged();
    
  }

  
  }


  private boolean hasDependents(HiNode node) {

    if (node.getDependents().size()>0) 
      return true;
    else
      return false;
      
  }


  private boolean viewComposition(HiNode item) {

    boolean valid = false;
    
    try {
      
     // The cast fails if the "composition" perspective is not a ConfigurableActionItem, and that
     // is caught below.
     ConfigurableActionItem composition = (ConfigurableActionItem)
         controller.getWorkbench().getPerspective("composition");
      
     if (composition!=null) {
        
       controller.getWorkbench().showPerspective(composition);
             
       composition.getController().getRequestQueue()
             .submit(new GraphRequest(this,item));

       // True only when the perspective was found, shown and the request submitted without an
       // exception.
       valid = true;

     }
    
    } catch (Exception e) {

      HeadwayLogger.info("viewComposition error (will be false): "+e.getMessage());

    }
    
    return valid;
}


  
  
}
