/*
 * Builds an accordion with three empty panel tabs and shows it in a 700 by 700 window that ends
 * the program when closed.
 */
package com.miretra.widgets.g;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AccordionDemo
{
	
	public static void main(String args[])
	{
		AccordionPanel acc = new AccordionPanel();
		
      JPanel panel = new JPanel();
      panel.setSize(500,300);
      
      // The first tab added starts selected and visible, and the later ones start hidden.
      acc.addTab("Number 1", panel, false, false, false, true);
		acc.addTab("Number 2", new JPanel(), false, false, false, true);
		acc.addTab("Number 3", new JPanel(), false, false, false, true);
		
		JFrame f = new JFrame("Accordion");
      f.setSize(700, 700);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.add(acc);
		f.setVisible(true);
	}
	
}
