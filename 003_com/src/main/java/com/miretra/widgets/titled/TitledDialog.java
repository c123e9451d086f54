/*
 * Dialog host for a TitledItem: the item's content fills the centre of the content pane, its
 * default title becomes the window title, and the item is told this dialog owns it. A borderless,
 * non-floating toolbar is placed at the east of a panel along the top, while setAccessory,
 * setShown and the focus handlers do nothing.
 */
package com.miretra.widgets.titled;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TitledDialog extends JDialog implements TitledHost {

    private final JToolBar toolBar;
    
    // ==================================================================
    // Constructors
    
    public TitledDialog(JFrame parent) {
        this(parent, new Dimension(300, 300));
    }
    
    public TitledDialog(JFrame parent, Dimension size) {        
        super(parent);
        // The location is computed before setSize, so it uses the dialog's size at that moment
        // rather than the given size.
        super.setLocationRelativeTo(parent);
        this.setSize(size);
        
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setOpaque(false);
        toolBar.setBorder(null);        
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.EAST);
        
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panel, BorderLayout.NORTH);
                
    }
    
    // ==================================================================
    // TitledHost implementation
    
    public void setItem(TitledItem item) {
        setContent(item.getContent());
        // setTitle here is JDialog's own method, which satisfies TitledHost.setTitle by setting
        // the window title.
        setTitle(item.getDefaultTitle());
        setAccessory(item.getAccessory());
        item.setOwner(this);        
    }
    
    public void setContent(Component content) {
        this.getContentPane().add(content, BorderLayout.CENTER);  
    }

    public void setAccessory(JComponent accessory) {
        // no-op        
    }

    public void setShown(boolean shown) {
        // no-op        
    }
    
        
    // ==================================================================
    // Focus events
    
    public void focusGained(FocusEvent event) {
        // no-op
    }

    public void focusLost(FocusEvent event) {
        // no-op
    }
        
}
