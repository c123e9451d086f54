/*
 * Turns a popup-trigger mouse event into a shown menu. The builder makes a context, the subclass's
 * prepare records what is under the mouse, and select acts on it. The builder's menu is then shown
 * later on the event dispatch thread.
 */
package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class PopupHandler { 
		
	
	
	protected final  PopupMenuBuilder builder;
	private final MouseListener listener;
	
	
	
	public PopupHandler(PopupMenuBuilder m) {
		
		this.builder = m;
		this.listener = new PopupMouseAdapter(this);
		
	}

	protected abstract void prepare(PopupContext context);

	protected abstract void select(PopupContext context);

	public void install(Component c) {
		c.addMouseListener(this.listener);
	}
	
	
	
	
	
	public void handleMouse(MouseEvent e) {
		
		// Presses and releases both arrive here because platforms differ on which one is the popup
		// trigger, and the other one returns at once.
		if(!e.isPopupTrigger()) return;
		
		PopupContext context = builder.createContext(e);
		
		prepare(context);
		if(context.getValue()!=null)
			select(context);
		
		JPopupMenu jm = builder.buildMenu(context);
		if(jm==null) return;
		
		
		Thread t = new PopupDisplayThread(this, jm, e, context);
		t.setPriority(Thread.NORM_PRIORITY);
		
		SwingUtilities.invokeLater(t);
		
	}
	
	


	
	/**
	 * Gives the distance to the next multiple of b above a. For a=37 and b=16 this is 16-5=11. An
	 * exact multiple gives b rather than 0, and b=0 throws ArithmeticException.
	 */
	public static int distanceToMultiple(int a, int b) {
		return b - (a % b);
	}
	
}
