/*
 * Builds the code map's diagram actions and exposes each one as a public final field. Most actions
 * get their definition from the inherited action factory with a label and icon. Export,
 * select-tagged and child-graph get theirs from the action registry of the browser's current view
 * instead. Actions that depend on the selection override onSelectionChanged to scan the layering
 * and enable themselves. Their perform methods then select the matching cells through the
 * diagram's selector and repaint. Display actions set or flip one renderer setting and then
 * repaint, re-layout or refresh the diagram.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.GraphWindowlet;
import com.miretra.seaview.pages.PlainNodeRenderer;
import com.miretra.widgets.actions.ActionDef;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.choosers.ChooserFactory;
import com.miretra.widgets.choosers.FileChooser;
import com.miretra.widgets.layering.cells.DiagramActions;
import com.miretra.widgets.layering.cells.DiagramPanel;
import com.miretra.widgets.layering.cells.ViewContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CodeMapActions2 extends DiagramActions {

	public final DiagramAction showOverridesAction;

	public final DiagramAction showFeedbackAction;

	public final DiagramAction compressHorizontalAction;

	public final DiagramAction showAllAction;

	public final DiagramAction usedByClosureAction;

	public final DiagramAction hideDependenciesAction;

	public final DiagramAction showOnSelectedAction;

	public final DiagramAction showMouseoverAction;

	public final DiagramAction selectAllGroupsAction;

	public final DiagramAction showBetweenSelectedAction;

	public final DiagramAction exportAction;

	public final DiagramAction compressVerticalAction;

	public final DiagramAction showChildGraphAction;

	public final DiagramAction showInternalAction;

	public final DiagramAction selectTaggedAction;

	public final DiagramAction usesClosureAction;

	public final DiagramAction highlightFeedbackAction;

	/**
	 * super must run first because every action built below reads the inherited actionFactory and
	 * diagram.
	 */
	public CodeMapActions2(RegionalController browser, ViewContext vc, DiagramPanel diagram,
			ActionFactory actions, GraphWindowlet graphWindowlet) {

		super(vc, diagram, actions);
		this.browser = browser;
		this.graphWindowlet = graphWindowlet;
		// One chooser is created here and shared by every run of the export action.
		this.chooser = ChooserFactory.getInstance().create("namemap-export");

		selectAllGroupsAction = new SelectAllGroupsAction();

		usesClosureAction = new UsesClosureAction();
		usedByClosureAction = new UsedByClosureAction();

		showOverridesAction = new ShowOverridesAction();
		highlightFeedbackAction = new HighlightFeedbackAction();
		showFeedbackAction = new ShowFeedbackDependenciesAction();
		showAllAction = new ShowAllDependenciesAction();
		hideDependenciesAction = new HideDependenciesAction();
		showOnSelectedAction = new ShowOnSelectedAction();
		showBetweenSelectedAction = new ShowBetweenSelectedAction();
		showMouseoverAction = new ShowMouseoverDependenciesAction();
		compressHorizontalAction = new CompressHorizontalAction();
		compressVerticalAction = new CompressVerticalAction();
		showInternalAction = new ShowInternalDependenciesAction();

		// The cast throws ClassCastException if the current view's actions object is not an
		// ActionRegistry.
		ActionRegistry registry = (ActionRegistry) browser.getHost().getCurrentView().getActions();
		exportAction = new ExportTransformsAction(registry.create("codemap-export-xforms"));
		selectTaggedAction = new SelectTaggedAction(registry.create("codemap-select-tagged"));

		// With no graph windowlet the child-graph action is never built, so callers must
		// null-check showChildGraphAction.
		if (graphWindowlet == null)
			showChildGraphAction = null;
		else
			showChildGraphAction = new ShowChildGraphAction(registry.create("codemap-show-child-graph"));
	}

	/**
	 * Selects every cell that has no named pattern, reports isAllExpanded, is not itself expanded,
	 * and whose item returns 3 or 1 from getKind(2).
	 */
	public class SelectTaggedAction extends DiagramActions.DiagramAction {

		public SelectTaggedAction(ActionDef def) {
			super(def);
		}

		/**
		 * The selection argument is ignored. The action stays enabled if any cell in the layering
		 * matches, it stops at the first match, and it is disabled when there is no layering.
		 */
		@Override
		protected void onSelectionChanged(Component2[] selection) {
			if (diagram.getLayering() != null) {
				Iterator i = diagram.getLayering().getCells(true, true).iterator();
				while (i.hasNext()) {
					Cell cell = (Cell) i.next();
					// This test must stay identical to the one in perform, or the action could be
					// enabled while selecting nothing.
					if (!cell.hasNamedPattern() && cell.isAllExpanded() && !cell.isExpanded()) {
						Item item = cell.getPattern().getItem();
						if (item != null) {
							int code = item.getKind(2);
							if (code == 3 || code == 1) {
								setEnabled(true);
								return;
							}
						}
					}
				}
			}
			setEnabled(false);
		}

		@Override
		public void perform(Action a) {
			if (diagram.getLayering() != null) {
				List vt = new ArrayList();
				Iterator i = diagram.getLayering().getCells(true, true).iterator();
				while (i.hasNext()) {
					Cell cell = (Cell) i.next();
					if (!cell.hasNamedPattern() && cell.isAllExpanded() && !cell.isExpanded()) {
						Item item = cell.getPattern().getItem();
						if (item != null) {
							int code = item.getKind(2);
							if (code == 3 || code == 1) {
								vt.add(cell);
							}
						}
					}
				}
				// The selector takes an array of Component2, so the raw list is copied element by
				// element.
				Component2[] array = new Component2[vt.size()];
				for (int j = 0; j < array.length; j++) {
					array[j] = (Component2) vt.get(j);
				}
				diagram.selector.select(array, true, true, true);
			}
			// Repaints even when there is no layering and nothing was selected.
			diagram.repaint();
		}
	}

	/**
	 * Unlike SelectTaggedAction, this scans getAllCells and accepts cells that do have a named
	 * pattern and are all-expanded.
	 */
	public class SelectAllGroupsAction extends DiagramActions.DiagramAction {

		public SelectAllGroupsAction() {
			super(actionFactory.create("Select all groups", "select-partitions.gif"));
		}

		@Override
		protected void onSelectionChanged(Component2[] selection) {
			if (diagram.getLayering() != null) {
				Iterator i = diagram.getLayering().getAllCells().iterator();
				while (i.hasNext()) {
					Cell cell = (Cell) i.next();
					// Mirrors the test in perform, so the action is enabled exactly when perform
					// would select at least one cell.
					if (cell.hasNamedPattern() && cell.isAllExpanded()) {
						setEnabled(true);
						return;
					}
				}
			}
			setEnabled(false);
		}

		@Override
		public void perform(Action a) {
			if (diagram.getLayering() != null) {
				List vt = new ArrayList();
				Iterator i = diagram.getLayering().getAllCells().iterator();
				while (i.hasNext()) {
					Cell cell = (Cell) i.next();
					if (cell.hasNamedPattern() && cell.isAllExpanded()) {
						vt.add(cell);
					}
				}
				Component2[] array = new Component2[vt.size()];
				for (int j = 0; j < array.length; j++) {
					array[j] = (Component2) vt.get(j);
				}
				diagram.selector.select(array, true, true, true);
			}
			diagram.repaint();
		}
	}

	public class UsesClosureAction extends DiagramAction {

		/**
		 * Chains to the definition constructor so that UsedByClosureAction can pass its own label
		 * while keeping the same behaviour.
		 */
		public UsesClosureAction() {
			this(actionFactory.create("Uses closure", "select-closure.gif",
					"Select all items within the same scope that the selected item uses, directly or indirectly"));
		}

		public UsesClosureAction(ActionDef definition) {
			super(definition);
		}

		/**
		 * Enabled when at least one selected element is a Cell that is not expanded. The loop
		 * stops at the first such cell, and a null or empty selection disables the action.
		 */
		@Override
		protected void onSelectionChanged(Component2[] selection) {
			boolean enable = false;
			if (selection != null && selection.length > 0) {
				for (int i = 0; i < selection.length && !enable; i++) {
					enable = selection[i] instanceof Cell && !((Cell) selection[i]).isExpanded();
				}
			}
			setEnabled(enable);
		}

		/**
		 * Selects the closure of every selected cell.
		 */
		@Override
		public void perform(Action action) {
			// Reads the diagram's current selection rather than the array passed to
			// onSelectionChanged, and skips every element that is not a Cell.
			List vt = diagram.getSelection();
			if (vt != null && vt.size() > 0) {

				// A single closure list is shared across all seed cells, so cells reached from
				// several seeds appear only once.
				List closure = new ArrayList();
				Iterator i = vt.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					if (o instanceof Cell) {
						collectClosure((Cell) o, closure);
					}
				}

				Component2[] array = new Component2[closure.size()];
				for (int j = 0; j < array.length; j++) {
					array[j] = (Component2) closure.get(j);
				}

				diagram.selector.select(array, true, true, true);
			}

			diagram.repaint();
		}

		/**
		 * Walks outbound links depth-first and only follows a link whose target has the same row
		 * index. The contains check both removes duplicates and ends cycles. Example: A→B→C→A in
		 * row 2 gives [A, B, C], stopping when A is met again. A link C→D with D in row 3 is never
		 * followed.
		 */
		protected void collectClosure(Cell cell, List closure) {
			if (!closure.contains(cell)) {
				closure.add(cell);
				for (int i = 0; i < cell.getOutboundLinkCount(); i++) {
					Link link = cell.getOutboundLink(i);
					if (link.getTarget().getRow().getIndex() == cell.getRow().getIndex()) {
						collectClosure(link.getTarget(), closure);
					}
				}
			}
		}
	}

	/**
	 * Reuses the enabling and perform logic of UsesClosureAction and changes only the walk
	 * direction.
	 */
	public class UsedByClosureAction extends UsesClosureAction {

		public UsedByClosureAction() {
			super(actionFactory.create("Used-by closure", "select-closure.gif",
					"Select all items within the same scope that the selected item is used by, directly or indirectly"));
		}

		/**
		 * Same traversal as the parent, but over inbound links to sources in the same row.
		 */
		@Override
		protected void collectClosure(Cell cell, List closure) {
			if (!closure.contains(cell)) {
				closure.add(cell);
				for (int i = 0; i < cell.getInboundLinkCount(); i++) {
					Link link = cell.getInboundLink(i);
					if (link.getSource().getRow().getIndex() == cell.getRow().getIndex()) {
						collectClosure(link.getSource(), closure);
					}
				}
			}
		}
	}

	public class ShowMouseoverDependenciesAction extends DiagramAction {
		public ShowMouseoverDependenciesAction() {
			super(actionFactory.create("Show dependencies on mouseover"));
		}

		@Override
		public void perform(Action a) {
			// Flips the renderer's mouseover flag, so repeated runs alternate it on and off.
			diagram.getRenderer().setMouseoverEnabled(!diagram.getRenderer().isMouseoverEnabled());
			diagram.repaint();
		}
	}

	public class ShowBetweenSelectedAction extends DiagramAction {

		public ShowBetweenSelectedAction() {
			super(actionFactory.create("Show dependencies between selected"));
		}

		@Override
		public void perform(Action a) {
			// The four dependency-mode actions in this class write 0, 1, 2 and 3. This one writes
			// 3 and sets rather than toggles, so running it twice leaves the mode unchanged.
			diagram.getRenderer().setDependencyMode(3);
			diagram.repaint();
		}
	}

	public class ShowOnSelectedAction extends DiagramAction {
		public ShowOnSelectedAction() {
			super(actionFactory.create("Show dependencies on selected"));
		}

		@Override
		public void perform(Action a) {
			// Writes mode 2 and then only repaints, with no layout pass.
			diagram.getRenderer().setDependencyMode(2);
			diagram.repaint();
		}

	}

	public class CompressVerticalAction extends DiagramAction {
		public CompressVerticalAction() {
			super(actionFactory.create("Compress vertical"));
		}

		@Override
		public void perform(Action a) {
			// Flips vertical compression, then recomputes the layout and schedules a refresh
			// through the inherited scheduler instead of just repainting.
			diagram.getRenderer().setCompressVertical(!diagram.getRenderer().isCompressVertical());
			diagram.updateLayout(true);
			scheduler.scheduleRefresh();
		}

	}

	/**
	 * Action used to toggle horizontal compression.
	 */
	public class CompressHorizontalAction extends DiagramAction {
		public CompressHorizontalAction() {
			super(actionFactory.create("Compress horizontal (crop names)"));
		}

		@Override
		public void perform(Action a) {
			// Same pattern as vertical compression: flip the renderer flag, recompute the layout,
			// schedule a refresh.
			diagram.getRenderer().setCompressHorizontal(!diagram.getRenderer().isCompressHorizontal());
			diagram.updateLayout(true);
			scheduler.scheduleRefresh();
		}

	}

	/**
	 * Action used to hide all dependencies.
	 */
	public class HideDependenciesAction extends DiagramAction {
		public HideDependenciesAction() {
			super(actionFactory.create("Hide dependencies", "dependencies-none.gif"));
		}

		@Override
		public void perform(Action a) {
			// Writes mode 0. Unlike the other mode actions it calls updateLayout(false) instead of
			// repaint.
			diagram.getRenderer().setDependencyMode(0);
			diagram.updateLayout(false);
		}
	}

	/**
	 * Action used to show all dependencies.
	 */
	public class ShowAllDependenciesAction extends DiagramAction {
		public ShowAllDependenciesAction() {
			super(actionFactory.create("Show all dependencies", "all-dependencies.gif"));
		}

		@Override
		public void perform(Action a) {
			// Writes mode 1 and repaints.
			diagram.getRenderer().setDependencyMode(1);
			diagram.repaint();
		}
	}

	/**
	 * Action used to toggle always showing feedback dependencies.
	 */
	public class ShowFeedbackDependenciesAction extends DiagramAction {
		public ShowFeedbackDependenciesAction() {
			super(actionFactory.create("Show feedback dependencies", "feedback.gif",
					"Always show feedback dependencies"));
		}

		@Override
		public void perform(Action a) {
			diagram.getRenderer().setShowFeedback(!diagram.getRenderer().isShowFeedback());
			diagram.repaint();
			// After the toggle, keyboard focus is moved to the diagram.
			diagram.grabFocus();
		}
	}

	/**
	 * Action used to toggle the overrides mode.
	 */
	public class ShowOverridesAction extends DiagramAction {
		public ShowOverridesAction() {
			super(actionFactory.create("Show overrides"));
		}

		@Override
		public void perform(Action a) {
			diagram.getRenderer().setShowOverrides(!diagram.getRenderer().isShowOverrides());
			diagram.repaint();
		}
	}

	public class HighlightFeedbackAction extends DiagramAction {
		public HighlightFeedbackAction() {
			super(actionFactory.create("Highlight items with feedback (red box)"));
		}

		@Override
		public void perform(Action a) {
			// The cast throws ClassCastException unless the diagram's renderer is a
			// PlainNodeRenderer. Its enabled flag is flipped and the renderer refreshed rather
			// than repainted.
			PlainNodeRenderer renderer = (PlainNodeRenderer) diagram.getRenderer();
			renderer.setEnabled(!renderer.isEnabled());
			diagram.refreshRenderer();
		}
	}

	public class ShowChildGraphAction extends DiagramAction {
		public ShowChildGraphAction(ActionDef definition) {
			super(definition);
		}

		@Override
		public void perform(Action a) {
			// An empty windowlet makes the action a silent no-op. The null check also covers a
			// missing windowlet.
			if (graphWindowlet == null || graphWindowlet.isEmpty()) {
				return;
			}
			graphWindowlet.showGraph(browser.getHost().getWindow().getComponent());
		}
	}

	public class ExportTransformsAction extends DiagramAction {
		public ExportTransformsAction(ActionDef definition) {
			super(definition);
		}

		@Override
		protected void onSelectionChanged(Component2[] selection) {
			// Enabled only when a layering exists and the project is not read-only. This is
			// re-evaluated only when the selection changes.
			setEnabled(diagram.getLayering() != null && !browser.getHost().getProject().isReadOnly());
		}

		@Override
		public void perform(Action a) {
			// A new exporter is built from the browser's current view on every run, and the shared
			// chooser is handed to it.
			TransformExporter exporter = new TransformExporter(browser.getCurrentView());

			if (exporter.hasTransformations()) {
				exporter.export(browser.getHost().getWindow().getComponent(), chooser);
			} else {
				// Shown instead of the chooser when the exporter finds no transformations.
				JOptionPane.showMessageDialog(browser.getHost().getWindow().getComponent(),
						"No changes detected, nothing to export.", "Export transformations", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	public class ShowInternalDependenciesAction extends DiagramAction {
		public ShowInternalDependenciesAction() {
			super(actionFactory.create("Show internal dependencies only"));
		}

		@Override
		public void perform(Action a) {
			diagram.getRenderer().setShowInternal(!diagram.getRenderer().isShowInternal());
			diagram.repaint();
		}
	}

	private final FileChooser chooser;

	/**
	 * Public, and used by the inner actions to reach the host's window, project and view.
	 */
	public final RegionalController browser;

	/**
	 * May be null, which is why showChildGraphAction can be null.
	 */
	private final GraphWindowlet graphWindowlet;

}
