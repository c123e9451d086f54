/*
 * Fixed-content TitledItem: content and title are set once in the constructor, no accessory is
 * offered, and the owning host is only recorded by setOwner and cleared by detach.
 */
package com.miretra.widgets.titled;

import java.awt.Component;

import javax.swing.JComponent;

public class SimpleTitledItem implements TitledItem {

    private final Component content;
    private final String title;
    private TitledHost owner = null;

    public SimpleTitledItem(Component content, String title) {
        this.content = content;
        this.title = title;
    }

    public Component getContent() {
        return content;
    }

    public String getDefaultTitle() {
        return title;
    }

    public JComponent getAccessory() {
        return null;
    }

    public void setOwner(TitledHost owner) {
        this.owner = owner;
    }

    public void detach(TitledHost host) {
        this.owner = null;
    }

    public void setActive(boolean active) {

        // no-op
        
    }

    /**
     * The given title is ignored, so getDefaultTitle keeps returning the constructor value.
     */
    public void setTitle(String title) {
        // no-op        
    }
            
}
