/*
 * Partial javax.swing.Action base that stores the layering model and diagram canvas for subclasses
 * and keeps its own enabled flag and listener list. Action values are not stored: getValue always
 * returns null and putValue discards its arguments.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.LayeringModel;

public abstract class AbstractCodeMapAction implements Action {

    /**
     * Starts false, so a new action is disabled until setEnabled(true) is called; setEnabled only
     * writes this field.
     */
    private boolean enabled = false;
    protected LayeringModel model;
    protected DiagramCanvas view;
    /**
     * Listeners are kept in registration order; duplicates are allowed, and remove drops only the
     * first matching entry.
     */
    private List<PropertyChangeListener> propertyListeners = new ArrayList<PropertyChangeListener>();

    public AbstractCodeMapAction(LayeringModel model, DiagramCanvas view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public void putValue(String key, Object value) {
    }

    @Override
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyListeners.add(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyListeners.remove(listener);
    }

}
