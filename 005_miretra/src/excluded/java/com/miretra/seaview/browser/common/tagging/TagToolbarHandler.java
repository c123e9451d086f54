/*
 * Binds five toolbar actions to fixed taggers by index: tag contents, untag contents, clear tags,
 * invert node tags and invert edge tags. The first TAG_COUNT actions are enabled only while a
 * non-empty highlight selection exists, and they are rechecked whenever source or a selection is
 * shown. The rest are enabled when a project loads, and all of them are disabled on unload.
 * perform builds a fresh TagSet for the current project, fills it from the selection only for
 * UnsupportedTagger subclasses, and runs the tagger in a TaggingTask.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserActionIds;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerApi;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.frames.PerspectiveFrame;

import javax.swing.Action;

/**
 * Handles the toolbar actions that trigger tagging. It owns the tag actions
 * and enables them according to the project state and the current selection.
 */
public class TagToolbarHandler extends BaseAction implements ProjectListener, SourceViewerApi {
	private final ProjectBrowser browser;
	private final Tagger taggers[];
	private final HandlerAction[] actions;
	
	/**
	 * Indices below this value depend on the selection and the ones above depend on the project,
	 * so reordering the arrays means changing this value too.
	 */
	private static final int TAG_COUNT = 2;

	public TagToolbarHandler(ProjectBrowser browser, BrowserActionIds factory) {
		this.browser = browser;

		actions = new HandlerAction[] {

		factory.getAction("tag-contents"),
				factory.getAction("untag-contents"),
				factory.getAction("tag-clear"),

				factory.getAction("tag-invert-nodes"),
				factory.getAction("tag-invert-edges") };

		// Order must match the actions array, because the loop below pairs actions[i] with
		// taggers[i].
		taggers = new Tagger[] {

		new CombinedWalker(true), // tag contents
				new CombinedWalker(false), // untag contents
				new ItemGroupTagger(false), // clear tags
				new InvertNodesTagger(), // invert node tags
				new InvertEdgesTagger() }; // invert dependency tags

		for (int i = 0; i < actions.length; i++) {
			actions[i].setHandler(this);
			actions[i].setEnabled(false);
			actions[i].setBoundValue(taggers[i]);
		}

		browser.addProjectListener(this);
		browser.getToolbarHandler().addSourceViewerApi(this);
	}

	public void showSource(SourceSelection selection) {
		updateEnabled();
	}

	public void showSelection(SourceSelection selection) {
		updateEnabled();
	}

	public void showSourceAt(SourceSelection selection, Item parent,
			int lineNumber) {
	}

	public void clearSource(SourceSelection selection) {
	}

	public void projectLoaded(Project project) {
		for (int i = TAG_COUNT; i < actions.length; i++) {
			actions[i].setEnabled(true);
		}
	}

	public void projectUnloaded(Project project) {
		for (int i = 0; i < actions.length; i++) {
			actions[i].setEnabled(false);
		}
	}

	public void projectDecorated(Project project) {
	}

	public void projectUpdated(Project project) {
	}

	public void projectPerspectiveChanged(PerspectiveFrame persp) {
	}

	public void projectOpened(Project project) {
	}

	public void projectCompared(Project project, Snapshot snapshot) {
	}

	public void projectClosed(Project project) {
		for (int i = 0; i < taggers.length; i++) {
			// This drops the references to the closed project's sets; perform sets a new set
			// before every run.
			taggers[i].setTagSet(null);
		}
	}

	// ---------------------------------------------------------------------------------

	private HighlightSelection currentSelection() {
		HighlightSelection currentSelection = null;
		// Any exception while reading the selection is treated as having no selection, so the
		// selection-based actions end up disabled.
		try {
			if (browser.getCurrentModel() != null && browser.getCurrentModel().getModel() != null) {
				SourceSelection ss = browser.getToolbarHandler().getSelection();
				HighlightSelection sel = ss.getHiSelection();
				if (sel != null && !sel.isEmpty())
					currentSelection = sel;
			}
		} catch (Exception e) {
		}
		return currentSelection;
	}

	private void updateEnabled() {
		boolean enabled = currentSelection() != null;
		for (int i = 0; i < TAG_COUNT; i++)
			actions[i].setEnabled(enabled);
	}

	@Override
	public void perform(Action action) {
		if (browser.getCurrentModel() == null || browser.getCurrentModel().getModel() == null)
			return;

		TagSet set = new TagSet(browser.getCurrentModel());
		Tagger tagger = (Tagger) ((HandlerAction) action).getBoundValue();
		// Other taggers get an empty set; the clear and invert taggers walk the whole model graph
		// instead of the selection.
		if (tagger instanceof UnsupportedTagger) {
			// currentSelection may return null, and addSelection then adds nothing.
			set.addSelection(currentSelection());
		}
		tagger.setTagSet(set);
		new TaggingTask(browser, tagger).start();
	}

}
