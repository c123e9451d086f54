/*
 * Shows the cells and edges of a codemap diagram in four tabbed tables and keeps their selections
 * in step with navigation elsewhere in the browser. A CodemapNavigationEvent sets the diagram held
 * in layering, which refreshLists and refreshDependencies read to fill the Items, Tags, Depends
 * and Feedback tables; the event's layers are then selected in every table. A CodemapLayeringView
 * only changes the selection. The last such request is kept in selectedObject and replayed when
 * the runtime model reports a change. onSelect registers this windowlet with the runtime model,
 * and onHide unregisters it and drops both the lists and layering.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.runtime.NoViolationEdge;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.common.actions.ControllerAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.widgets.SelectionHandler;
import com.miretra.widgets.SelectionSource;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**            
 * 
 * The windowlet that shows various lists relating to the model, in tabs.
 * 
 */

public class CodemapExplorerWindowlet extends Windowlet implements ModelListener, SelectionSource, ListSelectionListener {

  /**
   * Items and Tags are built with false as the third argument and Depends and Feedback with true.
   * In order, they show all cells, the tagged cells, the non-violation and runtime edges, and the
   * runtime edges alone.
   */
  private final CodemapTablePanel itemsView;
  private final CodemapTablePanel dependsView;
  private final CodemapTablePanel tagsView;
  private final CodemapTablePanel feedbackView;
   
  final JTabbedPane tabs = new JTabbedPane();
  
  private final SelectionHandler selectionHandler;
  
  private final SeaviewDiagramUIFactory uiFactory;
  
  public CodemapExplorerWindowlet(RegionalController controller, Element config) {
    super(controller, config);	    

    uiFactory = new SeaviewDiagramUIFactory(browser.getSettings().getLanguagePack(), browser.getApplication().getIconFactory(), true);
    itemsView = new CodemapTablePanel(controller, uiFactory, false, this);
    dependsView = new CodemapTablePanel(controller, uiFactory, true, this);
    feedbackView = new CodemapTablePanel(controller, uiFactory, true, this);
    selectionHandler=new SelectionHandler(200);
    tagsView=new CodemapTablePanel(controller, uiFactory, false, this);
    
    // Tab order is Items, Tags, Depends, Feedback, which differs from the order in which the
    // panels were built.
    tabs.addTab("Items", null, itemsView, "Items");
    tabs.addTab("Tags",null,tagsView,"Tags");
    tabs.addTab("Depends", null, dependsView, "Depends");
    tabs.addTab("Feedback", null, feedbackView, "Feedback");
    tabs.addChangeListener(new TabChangeListener(this));
    // Every table gets its own SelectionSyncListener bound to this windowlet.
    addSelectionListener(itemsView, false);
    addSelectionListener(tagsView, false);
    addSelectionListener(dependsView, false);
    addSelectionListener(feedbackView, false);
    providers.addContributor(new CopyPopupMenuProvider());
    // The copy popup is installed on the Items table only.
    providers.installOnTable(itemsView.getTable());
    
    providers.addContributor(new ControllerAction(controller, this));
  }
  
  private void addSelectionListener(CodemapTablePanel view, boolean relationships) {
	  
	view.getTable().getSelectionModel().addListSelectionListener(new SelectionSyncListener(this));
	  
  }
  
  /**
   * Applies the same item set to every table, starting with Tags. Each table is cleared first, so
   * a null or empty array leaves nothing selected anywhere.
   */
  private void selectMatching(LayeringItem[] items) {
    selectRows(tagsView, items);
    selectRows(itemsView, items);
    selectRows(dependsView, items);
    selectRows(feedbackView, items);
  }
  
  /**
   * Raised for the whole time selectRows is changing a table's selection, so the list-selection
   * events that result fire while it is true.
   */
  boolean updatingSelection=false;
  /**
   * Last navigation request that carried layers. onChange replays it to reselect after a runtime
   * change, and it is set back to null whenever the lists are cleared.
   */
  private CodemapLayeringView selectedObject;
  
  private void selectRows(CodemapTablePanel view, LayeringItem[] items) {
    updatingSelection = true;
    
    ListSelectionModel selectionModel = view.getTable().getSelectionModel();
    selectionModel.clearSelection();
    if(null!=items) {if(items.length>0) {
    // Rows are scanned top down, and each one is compared by identity with the items still
    // unmatched. A match selects the row and is removed from the list, and the scan stops once
    // none are left. For items [A, B] and rows [X, A, Y, B], rows 1 and 3 are selected, minRow
    // becomes 1, and the loop ends after row 3.
    int minRow = -1;
    List itemList=new ArrayList(Arrays.asList(items));
    for(int i = 0; i < view.getTableModel().getRowCount(); i++) {
      LayeringItem item = (LayeringItem) (view.getTableModel().getRow(i));
      for(int j=0;j<itemList.size();j++) {
    	  LayeringItem checkItem=(LayeringItem) itemList.get(j);
    	  if(checkItem!=item) continue;
    	  selectionModel.addSelectionInterval(i, i);
    	  if(minRow==-1) minRow=i;
          itemList.remove(j);
    	  break;
      }
      if(itemList.size()==0) break;
    }
    
    // The first match is also the lowest row, so the view scrolls to the top of the selection.
    // With no match, nothing scrolls.
    if(minRow >= 0) {
      view.getTable().scrollRectToVisible(view.getTable().getCellRect(minRow, 0, true));
    }}}
    
    view.getTable().repaint();
    updatingSelection = false;
    
  }
  
  @Override
  public String getTitle() {
    return "Map contents";
  }
  
  @Override
  public Component getComponent() {
    return tabs;
  }
  
  @Override
  public String getName() {
    // Returns a key for the selected tab, falling back to the inherited name when none of the four
    // panels is selected.
    if(tabs.getSelectedComponent() == itemsView) return "visible-items";
    else if(tabs.getSelectedComponent() == dependsView) return "visible-dependency";
    else if(tabs.getSelectedComponent() == feedbackView) return "vfd";
    else if(tabs.getSelectedComponent() == tagsView) return "visible-tagged-items";
    return super.getName();
  }
  
  
  @Override
  public void onChange(LayeringNode c) {
	// Any runtime model change replays the last layer request. When none has been received,
	// nothing happens.
	if(null!=selectedObject) {
	  this.onNavigate(selectedObject);
	}
  
  }
  
  @Override
  protected void onSelect(HierarchyModel viewTree) {
	  // This registration is undone in onHide.
	  browser.getModelNavigator().getRuntime().addModelListener(this);
    
	  // layering is null until a navigation event arrives, so until then the lists stay as they
	  // are.
	  if(null!=layering)
      refreshLists();
  }
  
  
  
  @Override
  protected void onChange(HierarchyModel viewTree) {
	  // The lists are emptied but layering is kept, so onSelect or a later structure change can
	  // refill them from the same diagram.
	  clearModels(false);
	  selectedObject=null;
  }
  
  @Override
  protected void onChanged(HierarchyModel viewTree, ViewChange c) {
    if (null != layering) {
      if(c.isTagsChanged()) {
    	// the cells take the items' new tags first (the viewer, told later, does the same)
    	if(layering.getModel() instanceof LevelizedStructureMap) ((LevelizedStructureMap)layering.getModel()).repaintMap();
    	// Tags are recomputed from a fresh cell collection, not from the list already shown in
    	// Items.
    	tagsView.setItems(getTaggedCells(layering.collectCells(true,true)));
      }
      if(c.isStructureChanged()) {
        refreshLists();
      }
      // updateUI runs after either kind of change, and also when neither flag is set.
      if(null!=tabs) tabs.updateUI();
    }
  }
  
  @Override
  protected void onHide(HierarchyModel viewTree) {
	  if(browser.getModelNavigator().getRuntime()!=null)
		  browser.getModelNavigator().getRuntime().removeModelListener(this);
	  // Unlike onChange, this also drops layering, so only a new navigation event can fill the
	  // lists again.
	  clearModels(true);
	  selectedObject=null;
  }
  
  private void clearModels(boolean clearLayering) {
	    itemsView.setItems((List)null);
	    dependsView.setItems((List)null);
	    feedbackView.setItems((List)null);
	    tagsView.setItems((List)null);
	    if(clearLayering)
	    	layering=null;
	  
  }
  
  
  /**
   * Items shows all cells; Tags shows only cells that are collapsed but forced or displayed.
   * Requires layering to be non-null.
   */
  void refreshLists() {
	  
	  // Items and Tags are filled from this same cell list, while the dependency tables are read
	  // from layering's overrides.
	  List cells=layering.collectCells(true,true);
	  itemsView.setItems(cells);
	  
	  refreshDependencies();
	  if(null!=layering) {
		  tagsView.setItems(getTaggedCells(cells));
	  }
  }
  
  /**
   * The tagged cells among the given ones: collapsed cells that are forced or displayed.
   */
  private List getTaggedCells(List cells) {
	  List filtered=new ArrayList();
	  // Example: a collapsed forced cell is kept, a collapsed cell that is neither forced nor
	  // displayed is dropped, and any expanded cell is dropped whatever its flags.
	  for(Iterator i=cells.iterator();i.hasNext();) {
		  LayeringCell nextCell=(LayeringCell)i.next();
		  //Locked Model Items
		  if(!nextCell.isExpanded() && (nextCell.isForced() || nextCell.isDisplayed())) {
			  filtered.add(nextCell);
		  }
	  }
	  return filtered;
  }
  
  private void refreshDependencies() {
	  List overrides=new ArrayList();
	  List runtimeEdges=new ArrayList();
	  List allOverrides=layering.getOverrides();
	  if(null!=allOverrides) {
	  // A NoViolationEdge goes to Depends only, a RuntimeEdge goes to both Depends and Feedback,
	  // and any other override goes to neither. With no overrides, both tables get empty lists.
	  for(Iterator i=allOverrides.iterator();i.hasNext();) {
		  com.miretra.foundation.layering.Override currentOverride=(com.miretra.foundation.layering.Override)i.next();
		  if(currentOverride instanceof NoViolationEdge) {
			  overrides.add(currentOverride);
		  } else if(currentOverride instanceof RuntimeEdge) {
			  overrides.add(currentOverride);
			  runtimeEdges.add(currentOverride);
		  }
	  }}
	  dependsView.setItems(overrides);
	  feedbackView.setItems(runtimeEdges);
	 
	  
  }
  
  
  /**
   * Diagram whose cells and overrides fill the lists. Navigation events set it, and refreshLists,
   * refreshDependencies and onChanged read it.
   */
  Diagram layering;
  
  @Override
  public void onNavigate(GraphRequest s) {
    // Requests this windowlet broadcast itself from activate are dropped, so its own selection
    // does not come back to it.
    if(s.getSource() == this) return;
	
	// A navigation event replaces the diagram and reloads every list before selecting. A null root
	// empties the lists and drops the diagram.
	if(null!=s&&s instanceof CodemapNavigationEvent) {
    	CodemapNavigationEvent codemapEvent = (CodemapNavigationEvent)s;
    	selectedObject=codemapEvent;
	    layering =codemapEvent.getRoot();
	    if(null!=layering) {
	    	refreshLists();
	    	selectMatching(codemapEvent.getLayers());
	    } else {
	    	clearModels(true);
	    }
	} else if(null!=s&&s instanceof CodemapLayeringView) {
		selectedObject=(CodemapLayeringView)s;
		selectMatching(((CodemapLayeringView)s).getLayers());
	}
    
  }
  
  
	@Override
	public ViewRecordList getViewModel() {
		try {
			DataTable t = (DataTable) itemsView.getTable();
			// Only the Items table is read, at its lead selection. Any exception gives null.
			return (ChildCollection.of(t.getRowObject(t.getSelectionModel().getLeadSelectionIndex())));
		} catch(Exception e) {return null;}
	}
  
	/**
	 * listener to the selection of the table
	 * @param e
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
	    // Events that are still adjusting are skipped, so a drag selection is handled once it
	    // settles.
	    if(!e.getValueIsAdjusting()) {
	        selectionHandler.handle(e, this, true);
	    }
	}
	
	@Override
	public void activate(Object object) {
		try {
			HiNode item = getSelectedNode();
			if(item != null) {
				// The node is sent as a request whose source is this windowlet, which this
				// windowlet's onNavigate ignores. Errors are swallowed.
				regionalController.broadcast(new GraphRequest(this, item));
			}
		} catch(Exception e) {}
	}
	
	public HiNode getSelectedNode() {
		try {
			DataTable t = (DataTable) itemsView.getTable();
			
			// The lead row object of the Items table is mapped to its origin node. Failures give
			// null.
			return (OriginResolver.findOrigin(t.getRowObject(t.getSelectionModel().getLeadSelectionIndex())));
		} catch(Exception e) {return null;}
	}
  
}
