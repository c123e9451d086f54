/*
 * A feedback view that shows its ListViewers as tabs. Each ListViewer registers with the
 * controller itself, so it receives attach and detach on its own. This class adds a template for
 * subclasses. attach runs resetState, loadFrom and finishLoad, in that order. loadFrom walks the
 * collapsed view down to level 1 groups and calls onProject for each one. detach runs clearItems
 * and then refreshAll. Every hook does nothing here, and populateViewers lets a subclass push one
 * group into every tab.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackState;
import com.miretra.widgets.feedback.FeedbackView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * This is a FeedbackView that contains ListViewers, using a JTabbedPane. Pretty much the only
 * thing the TabbedViewer does is broadcast itself to its ListViewers and ask them to process the data.
 * 
 *
 */
public class TabbedViewer extends FeedbackView{
	
	protected final List viewers = new ArrayList();
	
	protected final JTabbedPane tabs = new JTabbedPane();
	
	public TabbedViewer(FeedbackController controller, boolean showFull){
		super(controller);
		tabs.setFocusable(false);
		// When showFull is false, the viewer starts with no tabs, and addViewer adds them.
		if (showFull){
			addViewer(new ItemsViewer(controller, true), "Items");		
			addViewer(new DependencyTableViewer(controller, true), "Dependencies");
		}
	}
	
	
	@Override
	public Component getComponent(){
		return tabs;
	}
	
	
	public final JTabbedPane getTabs(){
		return tabs;
	}
	
	public final ListViewer getSelectedViewer(){
		// If tabs are only added through addViewer, the tab index equals the list index. With no
		// tab selected, the index is -1 and get throws.
		return (ListViewer)viewers.get(tabs.getSelectedIndex());
	}
	
	public final void addViewer(ListViewer v, String title){
		viewers.add(v);
		tabs.add(v.getComponent(), title);
	}
	

	/**
	 * template meth invoked when the view is removed
	 */
	@Override
	protected void detach(HGView oldNode){
		clearItems();		
		refreshAll();
	}
	
	@Override
	protected void attach(HGView newNode){
		resetState();
		loadFrom(newNode);
		finishLoad();
	}
	
	@Override
	public void onFeedbackEvent(FeedbackEvent chg){
	}
	
	protected void loadFrom(HGView newNode){
		FeedbackState selection = (FeedbackState)newNode.getGraph();
		// Passing true selects the state's label strategy for the collapsed view.
		HGView collapsed = selection.computeView(true);
		ViewGroup rootGroup = collapsed.getRootGroup();
		walkProjects(rootGroup);
	}
	
	/**
	 * Walk the graph looking for level 1 groups and trigger as we go
	 */
	private final void walkProjects(ViewGroup context) {
	    GraphIterator gi = context.getChildGraph().getNodes();
	    while (gi.hasNext()) {
	        InferredNode node = (InferredNode) gi.next();
	        ViewGroup child = node.getViewNode().getGroup();
	        if (child != null) {
	            // Level 1 groups are not descended into, and nodes without a group are skipped.
	            if (child.getLevel() == 1) {
	                onProject(child);
	            } else {
	                walkProjects(child);
	            }
	        }
	    }
	}

	

	protected void populateViewers(ViewGroup group) {
		for (Iterator i = viewers.iterator(); i.hasNext();) {
			ListViewer v = (ListViewer) i.next();
			v.populate(group);
		}		
	}

	protected void onProject(ViewGroup project) {}


	protected void clearItems() {}


	protected void resetState() {}


	protected void finishLoad() {}


	protected void refreshAll() {}
}
