/*
 * Minimal Swing Action base for canvas key bindings, holding the layer dispatcher and canvas that
 * subclasses act on. It keeps no named values and starts disabled, so a subclass must either call
 * setEnabled(true) or override isEnabled.
 */
package com.miretra.seaview.browser.windowlets.codemap.keybindings;

import com.miretra.widgets.layering.cells.DiagramCanvas;
import com.miretra.widgets.layering.cells.LayerActionDispatcher;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public abstract class LayeringAction implements Action {

	private boolean enabled = false;

	protected LayerActionDispatcher diagram;

	protected DiagramCanvas view;

	/**
	 * Listeners are only stored and removed here.
	 */
	private List listeners = new ArrayList();

	public LayeringAction( LayerActionDispatcher diagram, DiagramCanvas view ) {

		this.diagram = diagram;
		this.view = view;
	}

	public Object getValue( String s ) {

		return null;
	}

	public void putValue( String s, Object obj ) {
		/* not used */
	}

	public void setEnabled( boolean b ) {

		enabled = b;
	}

	public boolean isEnabled() {

		return enabled;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener ) {

		listeners.add( listener );
	}

	public void removePropertyChangeListener(
		PropertyChangeListener listener ) {

		listeners.remove( listener );
	}
}
