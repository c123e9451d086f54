/*
 * Keeps an ordered list of contributors and merges their items into one popup menu. Separators
 * appear only between groups that added something. It also creates contexts and installs the tree
 * and table handlers.
 */
package com.miretra.widgets.popup;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

public class PopupMenuBuilder {

	private final List items = new ArrayList();
	
	
	public PopupMenuBuilder() {
		;
	}
	
	
		
	public final JPopupMenu buildMenu(PopupContext context) {
		
		JPopupMenu jm = new JPopupMenu();
		jm.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		
		boolean sep = false;
		
		// Example: A adds two items and B adds none, so the separator added before B ends up last
		// and is removed. If C then adds one item, a new separator goes before it.
		for(int i=0; i<getCount(); i++) {
			if(sep) jm.addSeparator();
			
			int count = jm.getComponentCount();
			getContributor(i).addItems(jm, context);
			
			// drop the separator again if this contributor added nothing
			if(jm.getComponentCount()>count)
				sep = true;
			else if(sep)
				jm.remove(jm.getComponentCount()-1);
		}
	
		// Null when no contributor added anything, which makes handleMouse skip showing a menu.
		return jm.getComponentCount()>0 ? jm : null; 
	}

	public final void clear() {
		items.clear();
	}
		
	public final void addContributor(PopupContributor i) {
		items.add(i);
	}
	
	public final int getCount() {
		return items.size();
	}

	public final PopupContributor getContributor(int index) {
		return (PopupContributor)items.get(index);
	}
	
	public final PopupContributor findContributor(Class cls) {
		// Matches the exact runtime class, not subclasses, and returns the first match.
		for(int i=0; i<getCount(); i++)
			if(getContributor(i).getClass()==cls)
				return getContributor(i);
				
		return null;
	}
	
	
	
	// ------------------------------------------------ support for commonly used cases
	
	public PopupContext createContext(MouseEvent e) {
		// Subclasses can override this to give the handlers their own context type.
		return new PopupContext(this, e);
	}
	
	public void installOnTree(JTree tree) {
		// Each call adds another listener, so installing twice on one component handles each
		// trigger twice.
		new TreePopupHandler(this).install(tree);
	}
	
	public void installOnTable(JTable table) {
		new TablePopupHandler(this).install(table);
	}
}
