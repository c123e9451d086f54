/*
 * A toggle action that shows or hides one help window. The window is created lazily on first use
 * and reused from then on. Opening a topic through showHelp also marks the toggle as on. Closing
 * the window does not hide it directly; instead it clears the toggle's selected state.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.HelpTopics;
import com.miretra.seaview.browser.NotImplementedToggleAction;
import com.miretra.seaview.browser.ProjectBrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Action that toggles the help window.
 */
public class FloatingWindowlet extends NotImplementedToggleAction implements HelpTopics{

	/**
	 * Stays null until getWindow first runs.
	 */
	private HelpDialog window = null;


	public FloatingWindowlet(ProjectBrowser pBrowser) {
		super(pBrowser);
	}

	@Override
	public void setToggled(Action pAction, boolean flg) {
        getWindow().setVisible(flg);
	}

	
    public void showHelp(String id) {
        getWindow().showHelpTopic(id);
        // Marks the toggle as on once the topic has been loaded.
        setSelectedState(true);
    }

    private HelpDialog getWindow() {
    	
        if (window==null) {
        	window = new HelpDialog(browser);
        	// The close button does not hide or dispose the window by itself; the listener below
        	// handles closing through the toggle state.
        	window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        	window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent WE) {
                    FloatingWindowlet.this.setSelectedState(false);
                }
        	});
        }
        
        return window;
    }
    
}
