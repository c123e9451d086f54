/*
 * Wraps the inherited codemap diagram viewer so that a single holder, diagramPanel, shows either
 * the diagram pane, a dependency breakout from an embedded edge viewer windowlet, or a fixed
 * label. updateFromEvent chooses among them from a DiagramSelection: a leaf frame with a pattern
 * opens the diagram for the matching node, a sole cell opens the breakout, and a bare diagram
 * shows the label. showComponent performs each switch, moving the outgoing view's side bar and
 * menu bar out of the shared panel and the incoming view's bars in. The embedded windowlet is
 * opened, closed, saved and restored together with this one. The spec navigator's runtime model is
 * listened to between onSelect and onReset.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.CodemapSource;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.BorderOp;
import com.miretra.foundation.layering.operations.ChangeColorOp;
import com.miretra.foundation.layering.operations.FieldOp;
import com.miretra.foundation.layering.operations.PropertyOp;
import com.miretra.foundation.layering.operations.SetLabelOp;
import com.miretra.foundation.layering.operations.TextOp;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.seaview.BrowserHost;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.GraphEdgeViewerWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.DiagramSelection;
import com.miretra.util.properties.Options;
import com.miretra.widgets.carousel.ComponentHolder;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.jdom2.Element;

/**
 * Codemap diagram viewer that can also show a dependency breakout.
 */
public class CodemapPADiagramViewerWindowlet extends CodemapDiagramViewerWindowlet {

  /**
   * The component that the diagram or the label breakout will be shown from.
   */
  protected final ComponentHolder diagramPanel = new ComponentHolder();

  /**
   * Windowlet showing the dependency breakout.
   */
  protected final GraphEdgeViewerWindowlet breakoutWindowlet; 

  /**
   * Display for diagrams with no known location
   */
  protected final JLabel unspecifiedLabel;

  
  /**
   * Constructor.
   * 
   * @param controller
   * @param options 
   */
  public CodemapPADiagramViewerWindowlet(RegionalController controller, Element options) {

    super(controller, options, false);
    // The breakout viewer gets this windowlet, the same controller, and no config element.
    breakoutWindowlet = new CodemapPAEdgeViewerWindowlet(this,controller, null);

    unspecifiedLabel = new JLabel("<html><p>Select a leaf cell in the Specified panel to see its contents here.</p>");
    unspecifiedLabel.setVerticalAlignment(JLabel.TOP);
    unspecifiedLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Puts the diagram pane and its bars in place before the first display.
    showComponent(diagramPane);
  }

  @Override
  public final Component getComponent() {
    return diagramPanel;
  }

  @Override
  public String getTitle() {
    // Every case except the breakout gives "Unspecified"; the breakout gives "Dependency
    // breakout".
    if(diagramPanel.getCurrent() == diagramPane) {
      // Is it unspecified?
      if(this.codemapView.hiViewSelection != null && this.codemapView.hiViewSelection.isPopulated()) {
        return "Unspecified";
      }
    } else if(diagramPanel.getCurrent() == breakoutWindowlet.getComponent()) {
      return "Dependency breakout";
    } else if(diagramPanel.getCurrent() == unspecifiedLabel) {
      return "Unspecified";
    } 
    
    return "Unspecified";
  }

  @Override
  public boolean isStandalone() {
    return true;
  }

  @Override
  public BrowserHost getBrowserHost() {
    return super.getBrowserHost();
  }

  @Override
  public TangleMetrics getCodemapModel() {
    return browser.getSpecOutline();
  }

  @Override
  protected void onSelect(HierarchyModel tree) {
    // Returns to the diagram pane first, then opens the breakout on the same tree, and only then
    // runs the inherited selection handling.
    showComponent(diagramPane);
    breakoutWindowlet.onOpen(tree);
    super.onSelect(tree);
    if (browser.getSpecNavigator().getRuntime() != null)
    browser.getSpecNavigator().getRuntime().addModelListener(this);
  }

  @Override
  protected void onReset(HierarchyModel tree) {
    // Returns to the diagram pane and closes the breakout before running the inherited reset.
    if (diagramPanel != null)
              showComponent(diagramPane);
    if (breakoutWindowlet != null)
              breakoutWindowlet.onClose(tree);
    if (browser.getSpecNavigator().getRuntime() != null)
                browser.getSpecNavigator().getRuntime().removeModelListener(this);
    super.onReset(tree);
  }

  @Override
  protected HiNode getParentItem(HiNode item) {
    // Items are their own parent here, so the inherited lookup stays on the item itself.
    return item;
  }

  @Override
  protected void scheduleUpdate(LayeringNode context, HiNode tree, LayeringItem[] items) {
    
    // Changes whose row source is backed by a CodemapSource take the inherited path. All others go
    // through updateFromEvent as a DiagramSelection with no cells, except the listed operations,
    // which are ignored.
    if (context.getRowSource() != null && context.getRowSource().getModel() instanceof CodemapSource) {
     super.scheduleUpdate(context, tree, items);
    
    } else {
    	
      LayeringItem[] cells = null;
      // These operations need no diagram update
      if(context instanceof BorderOp ||
    	   context instanceof PropertyOp ||
 		   context instanceof TextOp ||
 		   context instanceof ChangeColorOp ||
 		   context instanceof SetLabelOp ||
 		   context instanceof FieldOp) {
      } else {	
    	  showComponent(this.diagramPane);
    	  // The diagram is not repainted here, because repaintDiagram is false.
    	  this.updateFromEvent(new DiagramSelection(context, this.codemapView.getDiagram(), cells), false);
    	 }
    }
  }

  @Override
  protected void updateFromEvent(GraphRequest s, boolean repaintDiagram) {
    // Requests from this windowlet are ignored. A null request is allowed and is handled at the
    // end.
    if(s!=null && s.getSource() == this) {
     return;
    }
    
    
    if(s instanceof DiagramSelection) {

      DiagramSelection event =(DiagramSelection)s;
      this.layering = event.getSoleFrame();

      // Only a frame with no sub-grid and with a pattern is looked up, by the pattern's name using
      // the provider's separator.
      if(this.layering != null && !this.layering.hasSubGrid() && this.layering.hasPattern()) {
        HiNode item = null;
    	if (this.codemapView.hiViewSelection != null)
          item = this.codemapView.hiViewSelection.findNodeByName(layering.getPattern().getName(), this.codemapView.hiViewSelection.getProvider().separator());
        
        // A missing or unselectable node falls through to the empty diagram below.
        if(item != null && item.isSelectable()) {
          GraphRequest selection = new GraphRequest(s.getSource(), item);
          // The old map (another cell's contents) is cleared before the new item's map is shown.
          super.updateFromEvent((GraphRequest) null, repaintDiagram);
          showComponent(this.diagramPane);
          super.updateFromEvent(selection, repaintDiagram);
          this.optionsPanel.updateEnabledState(true);
          return;
        }
      } else if(event.getSoleCell() != null) {
        // Otherwise, a single selected cell opens the breakout on the same event, and a selection
        // with only a diagram shows the label.
        this.breakoutWindowlet.onNavigate(event);
        showComponent(breakoutWindowlet.getComponent());
        return;
      } else if(event.getDiagram() != null) {
        showComponent(unspecifiedLabel);
        return;
      }
      
      try {
        	// Fallback: an empty diagram pane, with any exception ignored.
        	showComponent(this.diagramPane);
            super.updateFromEvent((GraphRequest) null, repaintDiagram);
            this.optionsPanel.updateEnabledState(true);
      } catch(Exception e1) {
    	  // Ignored
      }
    } else if(s==null) {
    	try {
	    	// A null request also clears the map and shows the empty diagram pane.
	    	showComponent(this.diagramPane);
	        super.updateFromEvent((GraphRequest) null, repaintDiagram);
	        this.optionsPanel.updateEnabledState(true);
    	} catch(Exception e1) {
      	  // Ignored
        }
    }
    
  }

  /**
   * Shows the given component and places the matching side panels in the
   * container.
   * 
   * @param component
   */
  private void showComponent(Component component) {
    // Showing the component already shown does nothing, so bars are never added twice.
    if(component == diagramPanel.getCurrent()) {
      return;
    }

    // The outgoing view's bars are removed before the incoming view's bars are added. The label
    // has no bars, so showing it leaves the panel without any.
    if(diagramPanel.getCurrent() == breakoutWindowlet.getComponent()) {
      panel.remove(breakoutWindowlet.getSideBar());
      panel.remove(breakoutWindowlet.getMenuBar());
    }

    if(diagramPanel.getCurrent() == diagramPane) {
      panel.remove(getSideBar());
      panel.remove(getMenuBar());
    }

    if(component == diagramPane) {
      panel.add(getSideBar(), BorderLayout.WEST);
      panel.add(getMenuBar(), BorderLayout.CENTER);

    } else if(component == breakoutWindowlet.getComponent()) {
      panel.add(breakoutWindowlet.getSideBar(), BorderLayout.WEST);
      panel.add(breakoutWindowlet.getMenuBar(), BorderLayout.CENTER);
     }

    // The title is refreshed after each switch, since getTitle depends on the component shown.
    this.diagramPanel.show(component);
    this.updateTitle(getTitle());
  }

  // persistance

 
  @Override
  public void save(Options opts) {
    // The breakout saves into and restores from the same Options as this windowlet.
    super.save(opts);
    if(breakoutWindowlet != null) {
        breakoutWindowlet.save(opts);
    }

  }

  
  @Override
  public void restore(Options opts) {
    super.restore(opts);
    if(breakoutWindowlet != null) {
        this.breakoutWindowlet.restore(opts);
    }

  }

  
  @Override
  protected String getOptionsKey() {
    // Key under which the inherited save and restore store this viewer's options.
    return "CodemapPADiagramViewerWindowlet";
  }

}
