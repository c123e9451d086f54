/*
 * Binds five toolbar actions to fixed tag operations and keeps their enabled state in step with
 * the browser. The two contents buttons follow the current highlight selection, the other three
 * switch on when a project loads, and unloading disables all five. Each press builds a fresh
 * context, adds the selection only for selection-driven taggers, and runs the operation in a
 * TagTask.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ActionRegistry;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.SelectionListener;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.HandlerAction;

import javax.swing.Action;

public class TagToolbar extends ActionHandler implements ProjectListener, SelectionListener {
			
		private final Browser browser;
			
		/**
		 * Parallel to buttons: the operation at index i becomes the user object of the button at
		 * index i, so both arrays must keep the same order and length.
		 */
		private final TagOperation operations[];
		
		private final HandlerAction buttons[];
		
		/**
		 * The first this many buttons need a non-empty selection; the rest only need a loaded
		 * project.
		 */
		private static final int SELECTION_BUTTON_COUNT=2 ;
		
		public TagToolbar(Browser browser, ActionRegistry factory) {
			this.browser = browser;
			this.buttons = new HandlerAction[] {factory.getAction("tag-contents"),factory.getAction("untag-contents"),factory.getAction("tag-clear"),factory.getAction("tag-invert-nodes"),factory.getAction("tag-invert-edges")};
			// NodeTagger(false) untags every node of the model together with the edges it visits;
			// the two inverters ignore the context's contents.
			this.operations = new TagOperation[] {new CombinedTagger(true),new CombinedTagger(false),new NodeTagger(false),new NodeTagInverter(),new EdgeTagInverter()};
			for (int i=0;i<buttons.length;i++) {
				buttons[i].setHandler(this);
				buttons[i].setEnabled(false);
				buttons[i].setUserObject(operations[i]);
			}			
			browser.addProjectListener(this);
			browser.getSelectionManager().addSelectionListener(this);
		}
		
	
		public void selectionChanged(BrowserView control) {
			updateEnabled();
		}
		
		public void selectionCleared(BrowserView control) {
			updateEnabled();
		}
		
		public void objectChanged(BrowserView control, HierarchyNode o, int change) {
		}
		
		public void viewChanged(BrowserView control) {
		}
			
		public void projectLoaded(ProjectModel project) {
			for (int i=SELECTION_BUTTON_COUNT;i<buttons.length;i++) buttons[i].setEnabled(true);
		}
		
		public void projectUnloaded(ProjectModel project) {
			for (int i=0;i<buttons.length;i++) buttons[i].setEnabled(false);
		}
		
		
		public void projectDecorated(ProjectModel project) {
		}
		
		public void projectUpdated(ProjectModel project) {	
		}
		
				
		public void projectOpened(ProjectModel project) {			
		}		
		
		public void projectCompared(ProjectModel project, Snapshot s) {
		}
		
		
		public void projectClosed(ProjectModel project) {
			// Drops the contexts held by the shared operations; actionPerformed binds a new one
			// before each run.
			for (int i=0;i<operations.length;i++)
				this.operations[i].setTagSet(null);
		}
		
	
		/**
		 * @return  the highlight selection if any, or null otherwise
		 */
		private HiSelection currentSelection()  {
			HiSelection selection=null;
			// Any exception while reading the selection yields null, which disables the selection
			// buttons instead of failing.
			try {
				if ((browser.getProject()==null) || (browser.getProject().getModel()==null)) 
					return null;
				HiSelection hiSelection=browser.getSelectionManager().getCurrentView().getHiSelection();
				if ((hiSelection!=null) && !hiSelection.isEmpty()) 
					selection=hiSelection;
			} catch (Exception e) {;}
			return selection;
		}
		
		
		
		private void updateEnabled() {
			boolean enabled = currentSelection()!=null;
			for (int i=0;i<SELECTION_BUTTON_COUNT;i++) buttons[i].setEnabled(enabled);
		}


		@Override
		public void actionPerformed(Action a) {
			
			if ((browser.getProject()==null) || (browser.getProject().getModel()==null)) 
				return;
			TagContext context = new TagContext(browser.getProject());
			TagOperation op = (TagOperation)((HandlerAction)a).getUserObject();
			// Whole-graph operations still get an empty context, because execute refuses to run
			// without one.
			if (op instanceof ObjectTagger) context.addSelection(currentSelection());
			op.setTagSet(context);
			new TagTask(browser, op).start();
			
		}



}
