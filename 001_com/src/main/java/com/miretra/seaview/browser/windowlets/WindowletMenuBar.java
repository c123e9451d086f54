/*
 * Paints the menu bar's area in a stored colour over the normal Swing background; the colour is
 * white until setBackgroundColor replaces it, as the windowlet constructor does with its side
 * bar's colour.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuBar;

/**
 * Menu bar that fills its background with a settable colour.
 * 
 */
public class WindowletMenuBar extends JMenuBar {

	/**
	 * Constructor.
	 */
	public WindowletMenuBar(Windowlet owner) {
		
		this.owner = owner ;
	}
	
	public void setBackgroundColor(Color background) {
		this.background = background ;
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g) ;
		
		Graphics2D g2 = (Graphics2D) g ;
		
		g2.setColor(background) ;
		// Width and height less one leave the last pixel column and row unfilled.
		g2.fillRect(0, 0, getWidth()-1, getHeight()-1) ;
		
	}

	final Windowlet owner ;
	Color background = Color.WHITE ; 
}
