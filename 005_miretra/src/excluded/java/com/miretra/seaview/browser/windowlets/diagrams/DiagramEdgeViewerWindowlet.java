package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.LayerDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.breakout.BreakoutDropTarget;
import com.miretra.seaview.browser.windowlets.diagrams.breakout.BreakoutSource;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.relations.RelationshipBuilder;

import java.awt.Component;

import org.jdom.Element;

/**
 * <p>
 * Title: DiagramEdgeViewerWindowlet
 * </p>
 * 
 * <p>
 * Description: Selection-driven detail view for a single layer edge
 * </p>
 * 
 *  
 */
public class DiagramEdgeViewerWindowlet extends DependencyBreakoutWindowlet implements EditListener {

  private final Debouncer recentList = new Debouncer(200);

  /**
   * The most recent diagram selection, navigated to again after edits to its
   * layering
   */

  private ScopedSelection currentDiagram;

  public DiagramEdgeViewerWindowlet(RegionalController context, Element state) {

    super(context, state);

    // turn the breakout views into drop targets

    new BreakoutDropTarget(browser.getContext().getDiagramSupport().getPatternProvider(), browser.getCollaborationView(), new EdgeBreakoutView((byte) 0));
    // There is one drop target per breakout side, kinds 0 and 1, and each reads its view from
    // scopeController.
    new BreakoutDropTarget(browser.getContext().getDiagramSupport().getPatternProvider(), browser.getCollaborationView(), new EdgeBreakoutView((byte) 1));

  }

  protected String getHeaderText() {
    return "Select a dependency in the diagram to view its breakout";
  }

  protected boolean usesTreeView() {
    return false;
  }

  protected boolean isFlattenedByDefault() {
    return false;
  }

  protected RelationshipBuilder createBreakout(NavigationEvent event) {

    // Every event reaching here must be a ScopedSelection whose diagram is a LayerDiagram, or the
    // casts throw ClassCastException.
    ScopedSelection context = (ScopedSelection) event;

    // This selection is remembered so that later edits to its layering can show it again.
    currentDiagram = context;

    return new RelationshipBuilder((LayerDiagram) context.getDiagram(), false);

  }

  /**
   * Stops listening for edits on the old model
   */

  protected void onModelChanged(ItemTree tree) {

    // remove listener from old model

    MutableRuntime layering = (MutableRuntime) tree.getMapping(MutableRuntime.class);
    // The listener is removed before the superclass handles the change.
    if (layering != null)
      layering.removeListener(this);

    // tidy up in super class

    super.onModelChanged(tree);

  }

  /**
   * Starts listening for edits on the new model
   */

  protected void onModelLoaded(ItemTree tree) {

    // The selection is cleared so that edits to the new model never replay a selection from the
    // old one.
    currentDiagram = null;

    // register listener on the new model

    if (tree != null) {

      MutableRuntime layering = (MutableRuntime) tree.getMapping(MutableRuntime.class);

      if (layering != null)
        layering.addListener(this);

    }

    // tidy up everything else in super class

    super.onModelLoaded(tree);

  }

  public void editPerformed(LayerAction event) {
    // This re-navigates only for edits to the layering of the remembered selection. Edits to other
    // layerings are ignored.
    if (currentDiagram != null && currentDiagram.getLayering() == event.getModel()) {
      super.navigated(currentDiagram);

    }

  }

  /**
   * kind picks which breakout of scopeController this source exposes. Both methods look it up on
   * each call, so they follow the current breakout.
   */
  class EdgeBreakoutView implements BreakoutSource {

    byte kind;

    public EdgeBreakoutView(byte kind) {
      this.kind = kind;
    }

    public Component getView() {
      return scopeController.getBreakout(kind);
    }

    public Item getElement() {
      return scopeController.getBreakout(kind).getElement();
    }

  }

}
