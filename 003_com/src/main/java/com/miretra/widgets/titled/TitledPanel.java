/*
 * Panel host for a TitledItem with a TitleBar at the top and the item's content in the centre;
 * setTitle, setAccessory and highlighting all forward to the bar. A click on components the
 * ListenerAttacher reaches highlights the bar, and a double click on the bar or its label calls
 * onDoubleClick for subclasses to override.
 */
package com.miretra.widgets.titled;

import com.miretra.widgets.ListenerAttacher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A {@link JPanel} which holds a TitleBar with some title text, 
 * and any other component below the TitleBar. 
 */
public class TitledPanel 
extends JPanel implements TitledHost {

    private final TitleBar titleBar = new TitleBar();

    private class HighlightClickHandler extends ListenerAttacher {

        public void mouseClicked(MouseEvent event) {

            // Clicks only ever turn the highlight on; clearing it is left to callers of
            // setHighlighted.
            highlight(true);            

        }

    }
    
    private class TitleClickListener extends MouseAdapter {

        TitleClickListener(TitleBar titleBar) {
            titleBar.addMouseListener(this);            
            // Listening on both the bar and its label catches double clicks landing on either.
            titleBar.getTitleLabel().addMouseListener(this);            
        }
        
        public void mouseClicked(MouseEvent event) {

            // Fires on exactly the second click; a triple click reports count 3 and does not fire
            // again.
            if (event.getClickCount() == 2)
                onDoubleClick();

        }
        
    }
    
    public TitledPanel() {
        this(null);
    }

    public TitledPanel(TitledItem item) {
        super(new BorderLayout());
        add(titleBar, BorderLayout.NORTH);

        // A null item leaves only the title bar; setItem can supply content later.
        if (item != null)
            setItem(item);

        new HighlightClickHandler().attachListeners(this);
        new TitleClickListener(titleBar);
        
    }

    /**
     * Called on a double click on the title bar. Override if you are
     * interested in that event.
     */
    public void onDoubleClick() {
        // no-op
    }
    
    protected void highlight(boolean b) {
        setHighlighted(b);        
    }

    public final void setItem(TitledItem item) {
        setContent(item.getContent());
        setTitle(item.getDefaultTitle());
        setAccessory(item.getAccessory());
        item.setOwner(this);
    }

    public final void setContent(Component content) {
        add(content, BorderLayout.CENTER);
    }

    public final void setTitle(String title) {
        titleBar.getTitleLabel().setText(title);
    }

    public final void setAccessory(JComponent accessory) {
        titleBar.setAccessory(accessory);
    }

    public void setShown(boolean visible) {
        titleBar.setVisible(visible);
    }

    public final boolean isHighlighted() {
        return titleBar.isHighlighted();
    }

    public final void setHighlighted(boolean highlighted) {
        titleBar.setHighlighted(highlighted);
    }

}
