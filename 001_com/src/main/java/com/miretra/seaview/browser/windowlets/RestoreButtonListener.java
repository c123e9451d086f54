package com.miretra.seaview.browser.windowlets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.miretra.widgets.frames.WindowletFrame;

/**
 * Toggles the maximized state of the windowlet's frame when the restore
 * button is pressed, and updates the button to match.
 * 
 */
class RestoreButtonListener implements ActionListener {

	/**
	 * Constructor.
	 */
	RestoreButtonListener(Windowlet owner) {
		
		this.owner = owner;
		
	}
	
	/**
	 * Implementation of {@link ActionListener} interface.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		WindowletFrame frame = owner.getFrame();
		
		// Does nothing when not framed or when the frame cannot toggle, so the button keeps its
		// icon. The state the toggle leaves selects the mode.
		if (frame!=null && frame.canToggle()) {
			
			// flip state
			owner.setRestoreMode(frame.toggle() && frame.isActive()) ;
			
		}
		
	}	

	/**
	 * Windowlet that owns this deputy.
	 */
	final Windowlet owner ;
	
	
}
