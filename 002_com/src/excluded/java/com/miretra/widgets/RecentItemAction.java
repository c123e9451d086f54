/*
 * A menu action labelled with its position and item, for example "1. a.txt", that passes its item
 * to the owning RecentsMenu when chosen.
 */
package com.miretra.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RecentItemAction extends AbstractAction {
    
	final Object item;
	final RecentsMenu owner;
	
	RecentItemAction(RecentsMenu owner, int index, Object item) {
		
		super(index + ". " + item);
		
		this.owner = owner;
		
		this.item = item;
		
	}

	public void actionPerformed(ActionEvent e) {
				
		owner.onItemChosen(item); 
		
	}
	

}
