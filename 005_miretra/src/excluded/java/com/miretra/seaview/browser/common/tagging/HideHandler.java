/*
 * Hides and unhides tagged content. Hide first runs PartiallyTaggedTagger over the whole project,
 * then locks and counts every expanded node, and hides every edge that carries the tag flag,
 * keeping those edges in hiddenItems. If anything new was hidden, the project is marked loaded,
 * the browser is reloaded, and the enabled state moves from hide to unhide. Unhide unlocks the
 * locked nodes, clears the flag on the remembered edges and shows them, and then swaps the enabled
 * actions back. hiddenCount and hiddenItems hold state between the two actions and are reset when
 * a project is unloaded.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserActionIds;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Implements "Hide items": tagged nodes are locked and tagged edges are hidden,
 * and "Unhide" restores them.
 */

public class HideHandler extends BaseAction implements ProjectListener {
	private final ProjectBrowser browser;
	private final HandlerAction hideAction;
	private final HandlerAction unhideAction;
	private final List hiddenItems;
	private int hiddenCount = 0;

	public HideHandler(ProjectBrowser browser, BrowserActionIds factory) {
		this.hiddenItems = new ArrayList();
		this.browser = browser;
		hideAction = factory.getAction("tag-hide");
		unhideAction = factory.getAction("tag-unhide");

		hideAction.setHandler(this);
		unhideAction.setHandler(this);

		// This starts both actions disabled with empty counters; the argument is not read, so null
		// is fine here, and hide becomes available only after projectDecorated.
		projectUnloaded(null);

		browser.addProjectListener(this);

	}

	public void projectUnloaded(Project project) {
		hideAction.setEnabled(false);
		unhideAction.setEnabled(false);
		hiddenItems.clear();
		hiddenCount = 0;

	}

	public void projectDecorated(Project project) {
		hideAction.setEnabled(true);
	}

	public void projectLoaded(Project project) {
	}

	public void projectOpened(Project project) {
	}

	public void projectCompared(Project project, Snapshot snapshot) {
	}

	public void projectClosed(Project project) {
	}

	public void projectUpdated(Project project) {
	}

	public void projectPerspectiveChanged(PerspectiveFrame pf) {
	}

	@Override
	public void perform(Action action) {
		Project project = browser.getCurrentModel();
		if (project == null || project.getModel() == null)
			return;

		if (action == hideAction) {
			// Both sizes are taken before the hide steps so that only what this run adds counts;
			// for example, 0 before and 3 expanded nodes found gives a delta of 3.
			int oldSize = hiddenCount;
			int oldEdges = hiddenItems.size();
			// Partial branches must be tagged first so that their nodes are already expanded when
			// markHiddenNodes looks for expanded nodes.
			hidePartialBranches(project);
			markHiddenNodes(project);
			collectHiddenEdges(project);
			int delta = hiddenCount - oldSize;
			int edgeDelta = hiddenItems.size() - oldEdges;

			// If neither count grew, nothing is reloaded and hide stays enabled.
			if (delta > 0 || edgeDelta > 0) {

				project.setLoaded(true);

				browser.startReload(false, true);

				hideAction.setEnabled(false);
				unhideAction.setEnabled(true);

			} else {
				HeadwayLogger.info("Hide op had no effect");
			}

		} else if (action == unhideAction) {

			unhideNodes(project);
			restoreEdges(project);

			project.setLoaded(false);

			browser.startReload(false, true);
			unhideAction.setEnabled(false);
			hideAction.setEnabled(true);

		} else {
			HeadwayLogger.info("HideHandler asked to execute unknown action " + action);
		}

	}

	private void hidePartiallyTagged(Project project) {
		PartiallyTaggedTagger ptt = new PartiallyTaggedTagger();
		ptt.setTagSet(new TagSet(project));
		ptt.apply();
	}

	private void hidePartialBranches(Project project) {
		PartiallyTaggedTagger ptt = new PartiallyTaggedTagger();
		ptt.setTagSet(new TagSet(project));
		ptt.apply();
	}

	private void markHiddenNodes(Project project) {
		NodeCursor it = project.getModel().graph.nodeIterator();

		while (it.hasNext()) {
			Node n = it.next();
			// The cast assumes that every model graph node carries ViewOptions as its content.
			ViewOptions opt = (ViewOptions) n.content;
			if (opt.isExpanded()) {
				opt.setLocked(true);
				hiddenCount++;
			}
		}
	}

	private void collectHiddenEdges(Project project) {
		EdgeIterator it = project.getModel().graph.edgeIterator();
		while (it.hasNext()) {
			GraphEdge ge = it.next();
			// This is the same flag that Tagger.tagEdge sets on tagged edges.
			if (ge.hasFlag(268435456)) {
				ge.hide();
				hiddenItems.add(ge);
			}
		}
	}

	private void unhideNodes(Project project) {
		NodeCursor it = project.getModel().graph.nodeIterator();

		while (it.hasNext()) {
			ViewOptions opt = (ViewOptions) it.next().content;
			if (opt.isLocked()) {
				opt.setLocked(false);
				// Expansion is cleared together with the lock, so a node that was hidden comes
				// back untagged.
				opt.setExpanded(false);
			}
		}
		hiddenCount = 0;
	}

	private void restoreEdges(Project project) {
		Iterator i = hiddenItems.iterator();
		while (i.hasNext()) {
			GraphEdge ge = (GraphEdge) i.next();
			// The flag is cleared before showing the edge, so restored edges also come back
			// untagged; clearing the list afterwards lets the next hide start fresh.
			ge.setFlag(268435456, false);
			ge.show();
		}
		hiddenItems.clear();
	}


}
