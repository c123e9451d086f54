/*
 * Drives the hide and unhide actions. Hide tags nodes through PartialTagger, marks every tagged
 * node hidden, and disconnects each edge carrying the edge tag flag, keeping those edges in a
 * list. Unhide clears the hidden nodes' marks and reconnects the listed edges. The two actions
 * alternate, and unloading a project disables both and forgets the hidden state.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.state.NodeState;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ActionRegistry;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.HandlerAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class HideHandler extends ActionHandler implements ProjectListener {
	
	private final Browser browser;
	
	private final HandlerAction hideAction;
	private final HandlerAction unhideAction;
	
	/**
	 * Number of nodes marked hidden since the last unhide or unload; compared before and after a
	 * hide to tell whether it had any effect.
	 */
	private int hiddenCount = 0;
	private final List hiddenItems = new ArrayList();
	
	
	public HideHandler(Browser browser, ActionRegistry factory) {
		
		this.browser=browser;
		this.hideAction = factory.getAction("tag-hide");
		this.unhideAction=factory.getAction("tag-unhide");
		
		this.hideAction.setHandler(this);
		this.unhideAction.setHandler(this);
		
		// Starts with both actions disabled and the hidden state empty; that method never reads
		// the null project.
		projectUnloaded(null);
		
		browser.addProjectListener(this);
		
	}
	
	
	public void projectUnloaded(ProjectModel pm) {
		hideAction.setEnabled(false);
		unhideAction.setEnabled(false);
		hiddenItems.clear();
		hiddenCount=0;
	}
	
	
	public void projectDecorated(ProjectModel pm) {
		// Only hide is enabled here; unhide waits until a hide has actually hidden something.
		hideAction.setEnabled(true);
	}
	
	
	public void projectLoaded(ProjectModel pm) {	
	}
	
	
	public void projectOpened(ProjectModel pm) {			
	}		
	
	
	public void projectCompared(ProjectModel pm, Snapshot s) {
	}
	
	
	public void projectClosed(ProjectModel pm) {
	}
	
	
	public void projectUpdated(ProjectModel pm) {			
	}
	
	
	@Override
	public void actionPerformed(Action a) {
		
		ProjectModel project = browser.getProject();
		if ((project==null) || (project.getModel()==null))
			return;
		
		if (a==hideAction) {
			int origHiddenCount = hiddenCount;
			int origHiddenEdges = hiddenItems.size();
			
			// Nodes must be tagged before markHiddenNodes reads the tags. For example, if tagging
			// leaves 3 nodes tagged and 2 edges flagged, the differences are 3 and 2, so the
			// project is marked modified and the actions swap; if both are 0, only a message is
			// printed.
			this.applyHideTag(project);
			this.markHiddenNodes(project);
			collectHiddenEdges(project);
			
			int newHiddenNodes = hiddenCount - origHiddenCount;
			int newHiddenEdges = hiddenItems.size() - origHiddenEdges;
			
			if (newHiddenNodes <=0 && newHiddenEdges <=0 ) 
				System.out.println("Hide op had no effect");
			else {
				project.setModified(true);
				browser.refreshViews(false);
				hideAction.setEnabled(false);
				unhideAction.setEnabled(true);
			}
		} else if (a==unhideAction) {
			// Revealed nodes also lose their tag, so they come back untagged.
			this.clearHideMarks(project);
			this.restoreEdges(project);
			project.setModified(true);
			browser.refreshViews(false);
			unhideAction.setEnabled(false);	
			hideAction.setEnabled(true);

		} else {
			System.err.println("HideHandler asked to execute unknown action " + a);
		}
		
	}

	
	/**
	 * The fresh context only satisfies execute; PartialTagger reads the first view instead and
	 * runs with the default tag value of true, the only mode it supports.
	 */
	private void applyHideTag(ProjectModel project) {
		PartialTagger pto = new PartialTagger();
		pto.setTagSet(new TagContext(project));
		pto.execute();
	}
	
	private void applyUnhideTag(ProjectModel project) {
		PartialTagger pto = new PartialTagger();
		pto.setTagSet(new TagContext(project));
		pto.execute();
	}
	
	
	/**
	 * Marks every tagged node as hidden and counts it.
	 */
	private void markHiddenNodes(ProjectModel project) {
		for (NodeIterator it=project.getModel().graph.nodeIterator();it.hasNext();) {
			NodeState nts = (NodeState)it.next().data;
			if (nts.isTagged()) {
				nts.setHidden(true);
				hiddenCount++;
			}
		}
	}
	
	
	private void collectHiddenEdges(ProjectModel project) {
		for (EdgeIterator it=project.getModel().graph.edgeIterator();it.hasNext();) {
			Edge e = it.next();
			// 268435456 is the edge tag flag
			if (e.hasFlag(268435456)) {
				// Detaches the edge from both its nodes and remembers it. The same list is the only
				// way restoreEdges can find it again.
				e.disconnect();
				hiddenItems.add(e);
			}
		}
	}

	
	private void clearHideMarks(ProjectModel project) {
		for (NodeIterator it=project.getModel().graph.nodeIterator();it.hasNext();) {
			NodeState nts = (NodeState)it.next().data;
			// Only hidden nodes are reset; tagged nodes that were never hidden keep their tag.
			if (nts.isHidden()) {
				nts.setHidden(false);
				nts.setTagged(false);
			}
		}
		hiddenCount=0;
	}
	
	/**
	 * Clears the tag flag on each stored edge, then reattaches it to its nodes, and empties the
	 * list so a second unhide does nothing.
	 */
	private void restoreEdges(ProjectModel project) {
		for (Iterator it = hiddenItems.iterator();it.hasNext();) {
			Edge e = (Edge)it.next();
			e.setFlag(268435456,false);
			e.connect();
		}
		hiddenItems.clear();
	}

	
	

}
