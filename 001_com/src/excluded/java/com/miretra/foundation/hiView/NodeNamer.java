/*
 * Contract for naming nodes, supplying title and separator, creating child nodes and comparing
 * items.
 */
package com.miretra.foundation.hiView;

public interface NodeNamer {
	public String nameOf(HiNodeBase node);
	public String getTitle2();
	public char getSeparator();
	public HiViewNode createNode(HiNodeBase parent, String name, Object childItem);
	public int compareItems(Object item);	
	public Object getKeyObject();
}
