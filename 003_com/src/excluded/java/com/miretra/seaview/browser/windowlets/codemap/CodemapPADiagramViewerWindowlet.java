/*
 * Extends the codemap diagram viewer with a card switch between three views: the inherited main
 * view, a graph edge viewer that breaks out a selected dependency, and a hint label shown for
 * containers. handleSelection routes each diagram selection to one of these views, and showCard
 * keeps the content panel's west and center components in step with the visible card. Attaching or
 * detaching a model resets the view to the main card, passes the model to the edge viewer, and
 * registers or unregisters this windowlet as an action listener. Save and restore also cover the
 * edge viewer's options.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.base.BaseModel;
import com.miretra.foundation.base.codemap.CodemapSource;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.DesignModel;
import com.miretra.foundation.hiView.Node;
import com.miretra.foundation.layering.LayeringDependency;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.elements.ElementColumn;
import com.miretra.foundation.layering.elements.ElementGrid;
import com.miretra.foundation.layering.elements.ElementGroup;
import com.miretra.foundation.layering.elements.ElementRow;
import com.miretra.foundation.layering.elements.ElementSet;
import com.miretra.foundation.layering.elements.ElementStack;
import com.miretra.foundation.layering.runtime.CellDependency;
import com.miretra.foundation.layering.runtime.DependencyGraph;
import com.miretra.foundation.restructuring.actions.ActionList;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.windowlets.composition.GraphEdgeViewerWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.DiagramSelection;
import com.miretra.util.properties.Options;
import com.miretra.widgets.cards.CardPanel;
import com.brivimex.api.model.ApiModel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.jdom2.Element;

public class CodemapPADiagramViewerWindowlet extends CodemapDiagramViewerWindowlet {
	
	/**
	 * Holds whichever of mainView, the edge viewer's view or emptyLabel is current; getView
	 * exposes it and getTitle and showCard read it.
	 */
	protected final CardPanel cards = new CardPanel();
	protected final GraphEdgeViewerWindowlet edgeViewer;
	protected final JLabel emptyLabel;
		
	public CodemapPADiagramViewerWindowlet(final RegionalController controller, Element elem) {
		
		super(controller, elem);
				
		//the edge viewer 
		edgeViewer = new GraphEdgeViewerWindowlet(controller,null) {

			@Override
			protected Graph createGraph(Selection br) {
				if (br instanceof DiagramSelection) {
					DiagramSelection codemap 
						= (DiagramSelection)br;
					return new DependencyGraph((CellDependency)codemap.getDependency(),false);
				}
				return null;
			}

			@Override
			protected String getOptionsKey() {
				// Separate key under which the edge viewer's options are stored.
				return "CodemapPADiagramViewerWindowlet.edgeViewer";
			}

			@Override
			protected String getTitlePrefix() {
				return "";
			}
			
		};
		
		emptyLabel = new JLabel("<html><p>Select a leaf cell in the Specified panel to see its contents here.</p>");
		emptyLabel.setVerticalAlignment(JLabel.TOP);
		emptyLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		//initially show the main view
		showCard(mainView);
		
	}
		
	public final Component getView() {
		return cards;
	}	
	
	public String getTitle() {
		// Every path returns "Unspecified" except the edge viewer card, which is titled
		// "Dependency breakout".
		if (cards.getCurrent() == mainView) {
			if (viewer.model != null && !viewer.model.isEmpty()) {
				return "Unspecified";
			}
		} else if (cards.getCurrent() == edgeViewer.getView()) {
			return "Dependency breakout";
		} else if (cards.getCurrent() == emptyLabel) {
			
		}
		
		return "Unspecified";
	}
	
	public boolean isDockable() { return true; }
	
	public ApiModel getApiModel() {
		return regionalController.getApiModel();
	}
	
	public BaseModel getBaseModel() {
		return regionalController.getApiModel().getContent().getBaseModel();
	}
	
	public ActionList getActionList() {
		return regionalController.getActionList();
	}

	protected void onModelAttached(DesignModel model) {
		// Switching back to the main view first means no card from an earlier model stays showing;
		// the edge viewer receives the model before the superclass does.
		showCard(mainView);
		edgeViewer.attachModel(model);
		super.onModelAttached(model);
		// The listener list is changed only when both the action support and its listener list
		// exist.
		if (regionalController.getActionSupport() != null && regionalController.getActionSupport().getListeners() != null)
			regionalController.getActionSupport().getListeners().add(this);
	}
	
	protected void onModelDetached(DesignModel model) {
		// Undoes onModelAttached in reverse order: main view, edge viewer, listener, and finally
		// the superclass.
		if (cards != null)
			showCard(mainView);
		if (edgeViewer != null)
			edgeViewer.detachModel(model);
		if (regionalController.getActionSupport() != null && regionalController.getActionSupport().getListeners() != null)
			regionalController.getActionSupport().getListeners().remove(this);
		super.onModelDetached(model);
	}
	
	protected Node resolveNode(Node item) { return item; }

	protected void showDependencies(LayeringElement pa, Node entity, LayeringDependency[] dependencies) {
		// Elements with a codemap source get the inherited handling; group, row, column, stack,
		// grid and set elements are ignored; anything else becomes a diagram selection on the main
		// view.
		if (pa.getSource() instanceof CodemapSource) {
			super.showDependencies(pa,entity,dependencies);
		} else {
			// This stays null, so the selection built below carries no dependency list.
			LayeringDependency[] breakouts = null;
			if (pa instanceof ElementGroup
				|| pa instanceof ElementRow
				|| pa instanceof ElementColumn
				|| pa instanceof ElementStack
				|| pa instanceof ElementGrid
				|| pa instanceof ElementSet) {
				return;
			}

			showCard(mainView);
			handleSelection(new DiagramSelection(pa, viewer.getDiagram(), breakouts), false);
		}
	}
	
	protected void handleSelection(Selection sel, boolean nav) {

		// Selections whose source is this windowlet are ignored, so it does not react to its own
		// selections.
		if (sel != null && sel.getSource() == this)
			return;
						
		if (sel instanceof DiagramSelection) {
			DiagramSelection codemap 
				= (DiagramSelection)sel;
			
			// The inherited currentCell is updated before branching, even when a branch below
			// falls back to an empty selection.
			currentCell = codemap.getCell();
			
			// For a leaf cell with a target, the target's string form is looked up as a node; a
			// selectable match is forwarded as a plain node Selection with the same source, after
			// the viewer's own selection is cleared.
			if (currentCell != null && !currentCell.isGroup() && currentCell.getTarget() != null) {
				
				Node item = null;
				if (viewer.model != null)
					item = viewer.model.findNode(currentCell.getTarget().toString());
				
				if (item != null && item.isSelectable()) {
					sel = new Selection(sel.getSource(),item);
					viewer.select(null,false);
					showCard(mainView);
					super.handleSelection(sel,nav);
					navigation.update(true);
					return;
				}
			} else if (codemap.getDependency() != null) {
				// A cell that is a group or has no target opens the edge viewer when a dependency
				// is selected, or shows the hint label when a container is.
				edgeViewer.showSelection(codemap);
				showCard(edgeViewer.getView());
				return;
			} else if (codemap.getContainer() != null) {
				showCard(emptyLabel);
				return;
			}
								
			// Fallback for a leaf whose node is missing or not selectable, and for a selection
			// with no cell, dependency or container: show the main view with an empty selection;
			// any exception here is swallowed.
			try {
				showCard(mainView);
				super.handleSelection((Selection)null,nav);
				navigation.update(true);
			} catch (Exception ex) {
				//ignore
			}
				
		} else if (sel == null) {
			// A null selection is cleared the same way; selections of other types are ignored
			// entirely.
			try {
				showCard(mainView);
				super.handleSelection((Selection)null,nav);
				navigation.update(true);
			} catch (Exception ex) {
				//ignore
			}
		}
	}
	
	// swaps the visible card together with its side and center components
	private void showCard(Component card) {
		
		// Showing the current card again does nothing, so no components are removed and re-added.
		if (card == cards.getCurrent())
			return;
		
		// The outgoing card's side and center components are removed; emptyLabel adds none, so
		// switching to it leaves the west and center areas empty.
		if (cards.getCurrent() == edgeViewer.getView()) {
			contentPanel.remove(edgeViewer.getSideComponent());
			contentPanel.remove(edgeViewer.getCenterComponent());
		} 
		
		if (cards.getCurrent() == mainView) {
			contentPanel.remove(getSideComponent());
			contentPanel.remove(getCenterComponent());
		}
		
		if (card == mainView) {
			contentPanel.add(getSideComponent(),"West");
			contentPanel.add(getCenterComponent(),"Center");
		} else if (card == edgeViewer.getView()) {
			contentPanel.add(edgeViewer.getSideComponent(),"West");
			contentPanel.add(edgeViewer.getCenterComponent(),"Center");
		}
		
		cards.setCurrent(card);
		refreshLayout();
	}
	
	public void save(Options options) {
		// The edge viewer's options are saved after the superclass's, under its own key.
		super.save(options);
		if (edgeViewer != null)
			edgeViewer.save(options);
	}
	
	public void restore(Options options) {
		super.restore(options);
		if (edgeViewer != null)
			edgeViewer.restore(options);
	}
	
	protected String getOptionsName() {
		return "CodemapPADiagramViewerWindowlet";
	}

}
