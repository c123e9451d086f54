/*
 * Holds an ordered list of actions that can be rebuilt from, and written back to, a "set" XML
 * element carrying a version attribute. Building from an element checks that the version lies
 * between 1 and MAX_VERSION, then parses each "action" child through ActionFactory. toElement
 * writes the actions back in list order. Both directions log and skip single actions that fail
 * rather than aborting. The flagged state can only be changed from inside the package.
 */
package com.miretra.foundation.action;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ActionSet2 {

	static public int MAX_VERSION = 2;
	
	protected int version = MAX_VERSION;
	
	protected List actions = new ArrayList();
	
	protected boolean dirty = false;
	
	protected boolean flagged = false;
	
	public ActionSet2() {
		
	}
	
	public ActionSet2(Element e) {
		load(e);	
	}
	
	
	
	protected void load(Element element) {
		
		String versionStr = element.getAttributeValue("version");
		
		// A missing version attribute becomes 0, which the next check rejects; a non-numeric value
		// makes parseInt throw NumberFormatException.
		version = versionStr == null ? 0 : Integer.parseInt(versionStr);
		
		if (version < 1)
			throw new IllegalStateException("action set (invalide) version conflict (" + version + "/" + MAX_VERSION + ")");
		
		if (version > MAX_VERSION)
			throw new IllegalStateException("action set (too new) version conflict (" + version + "/" + MAX_VERSION + ")");
							
		// One bad action child does not stop the load: its message is logged and the rest still
		// load, so the set may hold fewer actions than the XML.
		for(Iterator it = element.getChildren("action").iterator(); it.hasNext(); ) {
			
			try {
			
				actions.add(ActionFactory.parseOp((Element)it.next()));
				
			} catch(Exception e) {
				
				HeadwayLogger.warning(e.getMessage());
			}
		}		
	}	
	
	public Element toElement() {
		
		Element retval = new Element("set");
		
		// Writes the version read on load, or MAX_VERSION for a set built empty.
		retval.setAttribute("version", "" + getVersion());
		
		for (Iterator it = getActions().iterator(); it.hasNext(); ) {
			
			Action2 op = (Action2)it.next();
			
			try {
			
				op.writeTo(retval);
				
			} catch(Exception e) {
				
				HeadwayLogger.info("[Warning] Failed to store restructuring " + op.toString());
			}			
		}
		
		return retval;
		
	}

	
	public int getVersion() {
		
		return version;
	}
	
	public boolean isEmpty() {
		
		return getActions().size() == 0;
	}
	
	public void clear() {

		actions.clear();		
	}
	
	public final boolean isDirty() {
		
		return dirty;
	}
	
	/**
	 * Returns the live list, so changes made through it alter this set.
	 */
	public List getActions() {
		
		return actions;
	}
	
	
	public final void addAction(Action2 action) {
		
		actions.add(action);
	}
	
	
	/**
	 * pos must lie in 0..size, else ArrayList throws IndexOutOfBoundsException.
	 */
	final public void insertAction(int pos, Action2 action) {
		
		actions.add(pos, action);
	}
	
	public final boolean isFlagged() {
		
		return flagged;
	}
		
	final void setFlagged(boolean flagged) {
		
		this.flagged = flagged;
	}
	

}
