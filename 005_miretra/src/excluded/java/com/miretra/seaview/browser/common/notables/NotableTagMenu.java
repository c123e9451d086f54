package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.ItemSelection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * <p>Title: NotableTagMenu</p>
 * <p>Description: This class provides "Tag" and "Untag" actions for items in the
 * notables.</p>
 */
public class NotableTagMenu implements com.miretra.widgets.popup.PopupMenuContributor {
	
	private final ProjectBrowser browser;	// the project browser
	private final SourceSelection selectionSource;	// the selection source
	
	/**
	 * Constructs this.
	 */
	public NotableTagMenu(ProjectBrowser pb, SourceSelection selSource) {
		this.browser = pb;	// save the browser
		this.selectionSource = selSource;	// save the selection source
		}		
	
	/**
	 * Adds tag actions to the specified menu.
	 * 
	 * @param menu the menu to add the actions to
	 * @param sel the component previously selected in the menu (this is not 
	 * used so it can be <code>null</code>)
	 */
	public void addTagActions(JPopupMenu menu, Component sel) {
		// Both actions are added on every call; each reads the selection only when it fires, not
		// when the menu is built.
		menu.add(new TagAction("Tag", "tag.gif", true));	// add the "Tag" action
		menu.add(new TagAction("Untag", "untag.gif", false));	// add the "Untag" action
		}
	
	/*
	 * Implements the PopupMenuContributor interface.
	 */
	public void contribute(JPopupMenu menu, com.miretra.widgets.popup.PopupContext info) {
		// The component from the popup context is passed through but addTagActions does not use
		// it.
		addTagActions(menu, info.getComponent());
		}	
	
	/**
	 * This class implements functionality for tagging and untagging using a 
	 * task.
	 */
	private class TagTask extends CancellableThread {
		
		private final List items;	// the items to apply the tag state to
		private final boolean tagValue;	// the tag value to apply
		
		/**
		 * Constructs this task.
		 * 
		 * @param items the items to apply the tag state to
		 * @param tagValue the tag state to apply to the items
		 */
		public TagTask(List items, boolean tagValue) {
			// The list is held as given, so later changes to the selection's list would be seen by
			// the running task.
			this.items = items;	// save the items
			this.tagValue = tagValue;	// save the tag state value
			}
		
		/*
		 * Overrides CancellableThread method.
		 */
		protected void execute() throws Exception {
			// define an anonymous job object
			Job job = new Job("Tagging", false, false) {
				// Runs inside the job manager; the task is registered before any tagging so the
				// job can report it.
				protected Object execute() throws Exception {	 
					Task task = new Task(this, "Tagging");	// create the task
					registerTask(task);	// register the task
					try {	// the task is running
						// iterate through the items
						for (Item item : (List<Item>) items) {
							// only entity items can be tagged
							if(item instanceof EntityItem) 
								((EntityItem) item).getSubject().setTagged(tagValue);	// tag the 
																// entity
							}
						// Saving happens once after all items are updated, not per item, so a
						// failure part way leaves earlier subjects tagged but unsaved.
						browser.getCollaborationView().save(this);	// save the changes
						
		                // invalidate the markers
		                ItemTree[] it = browser.getCurrentModel().getTrees();
		                // Marker 2 is the same marker TaggedSeeker reads, so every tree's markers
		                // are invalidated from its root after the tag state changes.
		                for (int i = 0; i < it.length; i++) {
		                	it[i].root.invalidateMarker(2, true);
		                	}						
						}
					catch (Exception exc) {
						// The error is logged here and rethrown, so onTaskEnd is skipped when
						// tagging or saving fails.
						HeadwayLogger.logStackTrace(exc);	// log the error
						throw exc;	// rethrow
						}
					onTaskEnd(task);	// the task is complete
					return items;	// return the tagged items
					}
				};
			// Any exception from the job manager is swallowed, so the browser event below fires
			// whether or not the job succeeded.
			try {	// the job is running
				// start the job
				browser.getContext().getJobManager().run(job);
				}
			catch (Exception exc) {}
			// notify the browser on the event thread
			SwingUtilities.invokeLater(new CancellableThread() {
				// Runs on the Swing event thread because listeners of the browser event may update
				// UI components.
				protected void execute() {
					browser.fireEvent(com.miretra.seaview.browser.BrowserEvent.create(true, false));
					}
				});
			}	
		
		}
	
	/**
	 * This class implements functionality for tagging and untagging.
	 */
	private class TagAction extends AbstractAction {
		
		private final boolean tagValue;	// the tag state to apply
		
		/**
		 * Constructs this action.
		 * 
		 * @param name the name for the action
		 * @param icon the filename of the icon for this action
		 */
		public TagAction(String name, String icon, boolean tagValue) {
			// create the action
			super(name, 
					// load the icon
					browser.getApp().getResources().getImage(icon).getIcon());
			this.tagValue = tagValue;	// save the tag value
			}
		
		/*
		 * Overrides AbstractAction method.
		 */
		public void actionPerformed(ActionEvent e) {
			// cast the current selection
			ItemSelection sel = (ItemSelection) selectionSource.getSelection();
			// check that the selection is valid
			if(sel == null || sel.items == null) return;
			// create a new task to do the tagging work
			new TagTask(sel.items, tagValue).start();
			}
		
		}

	}
