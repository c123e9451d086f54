/*
 * Builds popup-menu entries that switch the project browser to another perspective and hand it the
 * selected item. The constructor fills six GoToItem slots, each holding a mask bit, a label
 * format, an icon name and a perspective name. addItems decides which slots apply to the selected
 * item. Each GoToItem then checks the shared enabledMask, looks up its perspective on first use,
 * and adds an entry only when that perspective's external handler says it can take the request.
 * Choosing an entry runs a GoToAction, which shows the perspective and then passes it the request.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.views.NodeItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ExternalRequest;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalControllerConfig;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.popup.PopupMenuProvider;
import com.miretra.widgets.popup.PopupContext;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Dynamic menu items in the project browser to jump to various regional
 * perspectives.
 * 
 * 
 */
public class GoToMenuProvider implements PopupMenuProvider {
 
  /**
   * Each constant is a single bit so they can be combined, and ALL works out to
   * 0x1|0x2|0x4|0x8|0x10|0x20 = 0x3F.
   */
  public static final int COMPOSITION = 0x1;
  
  public static final int SUPPLIERS = 0x2;
  
  public static final int CONSUMERS = 0x4;
  
  public static final int CALLGRAPH = 0x8;

  public static final int CLASS_HIERARCHY = 0x10;
  
  public static final int CODE_MAP = 0x20;
  
  /**
   * Every item
   */
  public static final int ALL = COMPOSITION
                                                                     |SUPPLIERS
                                                                     |CONSUMERS
                                                                     |CALLGRAPH
                                                                     |CLASS_HIERARCHY
                                                                     |CODE_MAP;
  
  private final ProjectBrowser host;
  /**
   * addItems refers to these slots by index, so the order set in the constructor must stay: 0
   * composition, 1 suppliers, 2 consumers, 3 callgraph, 4 class hierarchy, 5 code map.
   */
  private final GoToItem[] items = new GoToItem[6];

  /**
   * Read on every addTo call, so a change to the mask affects the next menu that is built.
   */
  private int enabledMask = ALL;
  
  public GoToMenuProvider(ProjectBrowser host) {
    this.host = host;
    
    items[0] = new GoToItem(COMPOSITION,new MessageFormat("Go to composition of \"{0}\""),"go-comp.gif","composition");
    items[1] = new GoToItem(SUPPLIERS,new MessageFormat("Go to suppliers of \"{0}\""),"go-collab.gif","collaboration");
    items[2] = new GoToItem(CONSUMERS,new MessageFormat("Go to consumers of \"{0}\""),"go-collab.gif","collaboration");
    items[3] = new GoToItem(CALLGRAPH,new MessageFormat("Go to callgraph of \"{0}\""),"go-method.gif","callgraph");
    items[4] = new GoToItem(CLASS_HIERARCHY,new MessageFormat("Go to class hierarchy of \"{0}\""),"go-class.gif","classhierarchy");
    items[5] = new GoToItem(CODE_MAP,new MessageFormat("Go to levelized structure map of \"{0}\""),"tracker.gif","codemap");
    
  }
  
  /**
   * @return a bitmask indicating the menu items that are enabled
   * @see  #ALL
   * 
   * For every mask bit that is not enabled the corresponding menu will not be added.
   * The default mask is {@link #ALL}
   */
  public int getEnabledMask() {
    return enabledMask;
  }

  /**
   * Change the enabled mask state. See {@link GoToMenuProvider#getEnabledMask()}
   * for usage.
   */
  public void setEnabledMask(int enabledMask) {
    this.enabledMask = enabledMask;
  }

  /**
   * {@inheritDoc}
   */
  public void addItems(JPopupMenu popupMenu, PopupContext selection) {
    
    // The cast requires the popup context to be an ItemSelectionContext; any other context type
    // throws ClassCastException here.
    Item picked = ((ItemSelectionContext) selection).getSelectedItem();
    
    if (picked != null) {

      if (picked.isComposite())
        items[0].addTo(popupMenu,picked,new ExternalRequest(this,picked));
      
      items[1].addTo(popupMenu,picked,new ExternalRequest(this,picked));
      // Unlike the other entries, consumers builds its request with the four-argument
      // ExternalRequest constructor, with the picked item in the second position and null in the
      // others.
      items[2].addTo(popupMenu,picked,new ExternalRequest(this,null,picked,null));
      
      if (picked.isNodeItem()) {
        // Only the first view builder's settings decide whether the callgraph and class hierarchy
        // entries are offered.
        ViewSettings settings = host.getContext().getProfile().getViewBuilders()[0].getViewSettings();
        if (settings.supportsCallgraph(((NodeItem) picked).getGraphNode())) 
          items[3].addTo(popupMenu,picked,new ExternalRequest(this,picked)); 
      
        if (picked.isNodeItem() && settings.supportsClassHierarchy(((NodeItem) picked).getGraphNode()))
          items[4].addTo(popupMenu,picked,new ExternalRequest(this,picked)); 
      }
      
      items[5].addTo(popupMenu,picked,new ExternalRequest(this,picked)); 

    }
    
    
  }

  /**
   * An action that switches to the given perspective and passes it the
   * target.
   * 
   */
  private class GoToAction extends BaseAction {

    final RegionalControllerConfig perspective; 
    final ExternalRequest target;
    
    GoToAction(RegionalControllerConfig perspectiveName,ExternalRequest target) {
      this.perspective = perspectiveName;
      this.target = target;
    }
    
    @Override
    public void perform(Action action) {

      // The perspective is shown before its handler receives the target.
      host.getContext().showPerspective(perspective);
      perspective.getRegionalController().getExternalHandler().performExternal(target);
      
    }
    
  }
  private class GoToItem {
    final int mask;
    final MessageFormat labelFormat;
    final String iconName;
    final String perspectiveName;
    
    RegionalControllerConfig perspectiveRef;
    
    GoToItem(int mask,MessageFormat labelFormat,String iconName,String perspectiveName) {
      this.mask = mask;
      this.labelFormat = labelFormat;
      this.iconName = iconName;
      this.perspectiveName = perspectiveName;
    }
    
    void addTo(JPopupMenu popupMenu,Item picked,ExternalRequest target) {

      // An entry is skipped when its bit is cleared; for example, with the mask set to ALL &
      // ~CALLGRAPH (0x37), the callgraph item's 0x8 ANDs to 0.
      if ((enabledMask & mask) != 0) {
        // Uses the item's long name, so an item named Foo gives the label: Go to composition of
        // "Foo".
        String label = labelFormat.format(new Object[] {picked.getName(false)});
        
        ActionItem menuItem = host.getGui().getActionFactory().createAction(label,iconName);
        menuItem.setGroup(null);

        // The perspective is looked up once and cached. If the lookup fails the field stays null,
        // so it is retried, and a warning logged, on each later addTo.
        if (perspectiveRef==null)
          resolvePerspective();

        //define the new state for the action
        menuItem.setEnabled(perspectiveRef != null && target != null && perspectiveRef.getRegionalController().getExternalHandler().canPerformExternal(target));
        if (menuItem.isEnabled()) {
          menuItem.setHandler(new GoToAction(perspectiveRef,target));
          popupMenu.add(menuItem);
          
        }
        
      }
    }
    
    void resolvePerspective() {
      
      try {
        // Any exception from the lookup, including a failed cast, is swallowed and leaves
        // perspectiveRef null, which is reported by the warning below.
        perspectiveRef = (RegionalControllerConfig) host.getContext().findPerspective(perspectiveName);
      } catch (Exception ex) {
        //no-op
        
      }
      
      if (perspectiveRef == null) {
        HeadwayLogger.warning("[GoToProvider] Failed to find perspective called " + perspectiveName);

      }
    }

  }

}
