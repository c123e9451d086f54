/*
 * List view of classpath entries whose tooltip is the text of the entry under the mouse.
 */
package com.miretra.lang.java.classpath;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

class ClasspathList extends JList {
	
	final ClasspathPanel panel;
	
	ClasspathList (ClasspathPanel panel, ListModel model) {
		super(model);
		this.panel = panel;
	}
	
	@Override
	public String getToolTipText(MouseEvent evt) {
		
		
		String tip = "";
		
		try {
			
			new Point(evt.getX(), evt.getY());
	
			Point p = evt.getPoint();
			JList list = (JList)evt.getSource();
			// Any failure, such as an index of -1 from an empty list, leaves the tip empty.
			int index = list.locationToIndex(p);
			tip = list.getModel().getElementAt(index).toString();
			
		} catch (Throwable t) {
		}

		return tip;
		
	}
	
}
