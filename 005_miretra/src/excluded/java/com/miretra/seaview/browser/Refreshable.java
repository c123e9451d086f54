package com.miretra.seaview.browser;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Project;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.MessageBox;

import javax.swing.Action;

/**
 * Provides a handler that will maintain it's own enabled condition
 * based on some test conditions. 
 */
public abstract class  Refreshable extends BoundActionHandler {
	
	/**
	 * Each Refreshable uses exactly one of these values; any other value makes meetsCondition
	 * return false, so the action stays disabled.
	 */
	protected static final int ALWAYS = 0;
	protected static final int WHEN_MODEL_LOADED = 1;
	protected static final int WHEN_ELEMENT_SELECTED = 2;
	protected static final int WHEN_ELEMENT_HAS_LONG = 3;
	
	protected final ProjectBrowser host;
	protected final int condition;
	
	/**
	 * Creates a new Refreshable handler.
	 * 
	 * @param host The host project browser.
	 * @param action The action to bind to.
	 * @param condition Only one of:
	 * <ul>
	 * <li>ALWAYS - Always allow invocation.
	 * <li>WHEN_MODEL_LOADED - Invocation is permitted when a project is open.
	 * <li>WHEN_ELEMENT_SELECTED - Invocation is permitted only when a file backed project is open.
	 * <li>WHEN_ELEMENT_HAS_LONG - Invocation is permitted only when a file backed project is open
	 * and it has a model.
	 * </ul>
	 */
	public Refreshable(ProjectBrowser host, HandlerAction action, int condition) {
		super(action);
		this.host = host;
		this.condition = condition;
		
		// Registering first lets the host refresh this handler later; the initial enabled state is
		// then set from the current project.
		host.getActions().register(this);
		action.setEnabled(meetsCondition());
	}
	
	/**
	 * Called after the action invocation condition has been met. 
	 */
	protected abstract void execute();
	
	/**
	 * Sets the enabled condition of the bound action on the basis of the condition set 
	 * for this Refreshable action.
	 */
	public final void refreshEnabled() {
		getAction().setEnabled(meetsCondition());
	}
	
	
	/**
	 * This reads the host's current project on every call, so the result follows project open and
	 * close without any caching.
	 */
	protected boolean meetsCondition() {
		Project m = host.getCurrentModel();
		
		switch(condition) {
		case ALWAYS:
			return true;
			
		case WHEN_MODEL_LOADED:
			return m != null;		// project has been loaded
			
		case WHEN_ELEMENT_SELECTED:
			return m != null && 	// project has been loaded
				m instanceof FileBackedProject; 	// project is file backed
			
		case WHEN_ELEMENT_HAS_LONG:
			return m != null && 	// project has been loaded
				   m instanceof FileBackedProject && // project is file backed
				   m.getModel() != null;	// and has a model
			
		default:
			return false;
		}
	}
	
	@Override
	public final void perform(Action action) {
		// The condition is checked again here because the action may be invoked before
		// refreshEnabled has caught up with a project change.
		if (meetsCondition()) {
			execute();
		}
	}
	
	
	protected final MessageBox createMessageBox() {
		String name = getAction().getName();
		// This trims trailing dots and spaces so a menu name like "Export... " becomes the title
		// "Export". An empty name is left as it is.
		while(name.endsWith(".") || name.endsWith(" ")) {
			name = name.substring(0, name.length() - 1);
		}
		return new MessageBox(name, host.getApp().getFrame());
	}
}
