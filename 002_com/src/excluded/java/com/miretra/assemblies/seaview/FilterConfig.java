/*
 * Holds three rule lists (excludes, excludes-from-xs and transformations) and moves them between
 * memory and XML. Lists are filled either by parser callbacks through startElement or by reading
 * JDOM elements, and each RuleEntry is built with the project's filter or transformation syntax.
 * When that syntax is null, nothing is loaded. Lists are written either through an XMLPrinter
 * stream or as detached JDOM elements, and entries whose getPattern() is null are skipped. Every
 * read appends to the current lists, so loading twice into the same instance adds entries again.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.Application;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

public class FilterConfig implements ElementListener {
	
	/**
	 * Supplies the RuleFormat for every entry read; the syntax is fetched at read time, so it must
	 * be set on the project before loading.
	 */
	protected final Application project;
	
	protected List<RuleEntry> excludes= new ArrayList<RuleEntry>();
	/**
	 * Second exclude list, parsed with the same filter syntax as excludes; getTokens and
	 * setOptions work on this list.
	 */
	protected List<RuleEntry> excludesFromXs= new ArrayList<RuleEntry>();
	/**
	 * Entries carry both an input and an output; setTags replaces this reference rather than
	 * copying into it.
	 */
	protected List<RuleEntry> transformations= new ArrayList<RuleEntry>();
	
	public FilterConfig(Application project) {
		this.project= project;
	}
	
	/**
	 * Replaces every exclude with the given entries, and a null list just clears them. The list is
	 * raw, so any element that is not a RuleEntry fails later when the excludes are written.
	 */
	public final void setFilters(List filters) {
		excludes.clear();
		if(filters!=null) {
			excludes.addAll(filters);
		}
	}
	
	/**
	 * The view is backed by the live list, so later changes through setFilters or reads show
	 * through it.
	 */
	public final List getFilters() {
		return Collections.unmodifiableList(excludes);
	}
	
	/**
	 * Returns the live list itself, so a caller's changes alter what the write and to methods
	 * emit.
	 */
	public List<RuleEntry> getTokens() {
		return excludesFromXs;
	}
	
	/**
	 * A null argument or one equal to an entry already held, by RuleEntry.equals, leaves the list
	 * unchanged.
	 */
	public final void setOptions(RuleEntry options) {
		if(options!=null && !excludesFromXs.contains(options)) {
			excludesFromXs.add(options);
		}
	}
	
	public List getTags() {
		return transformations;
	}
	
	/**
	 * Stores the caller's list as is; later readTransformations calls append into that same list.
	 */
	public void setTags(List tags) {
		this.transformations= tags;
	}
	
	/**
	 * Unlike writeEntries, each kept entry writes active explicitly, whether it is true or false.
	 */
	public void writeExcludes(XMLPrinter xml) {
    	xml.openElement("excludes");
		for(RuleEntry filt:excludes) {
			if(filt.getPattern()!=null) {
    			xml.openElement("exclude");
        		xml.printAttribute("expression",filt.getInput());
        		xml.printBooleanAttribute("active",filt.isEnabled());
        		xml.closeElement("exclude");
			}
		}
    	xml.closeElement("excludes");
	}

	public void writeExcludesFromXs(XMLPrinter xml) {
    	xml.openElement("excludes-from-xs");
		for(RuleEntry filt:excludesFromXs) {
			if(filt.getPattern()!=null) {
    			xml.openElement("exclude-from-xs");
        		xml.printAttribute("expression",filt.getInput());
        		xml.printBooleanAttribute("active",filt.isEnabled());
        		xml.closeElement("exclude-from-xs");
			}
		}
    	xml.closeElement("excludes-from-xs");
	}

	
	public final void writeTransformations(XMLPrinter xml) {
    	writeEntries(xml,transformations,"transformation");
	}

	/**
	 * Wraps the entries in a plural element, for example "transformation" becomes
	 * "transformations". The entries must all be RuleEntry. Active is written only when false,
	 * because the readers treat a missing value as enabled.
	 */
	public final void writeEntries(XMLPrinter xml, List entries, String name) {
    	xml.openElement(name+"s");
		for(RuleEntry entry:(List<RuleEntry>)entries) {
			if(entry.getPattern()!=null) {
        		xml.openElement(name);
        		xml.printAttribute("in",entry.getInput());
        		xml.printAttribute("out",entry.getOutput());
    			if(!entry.isEnabled()) {
    				xml.printBooleanAttribute("active",false);
    			}
        		xml.closeElement(name);
			}
		}
    	xml.closeElement(name+"s");
	}
	
	/**
	 * Each recognised start tag adds one entry, and unknown tags are ignored. Only the exact
	 * string "false" disables an entry, so "FALSE" or a missing active attribute leaves it
	 * enabled.
	 */
	public void startElement(String tag, PropertyMap atts) {
        if("exclude".equals(tag)) {
        	RuleFormat syntax= project.getFilterSyntax();
        	if(syntax!=null) {
        		String expression= atts.getString("expression");
        		if(expression!=null) {
        			RuleEntry filt= new RuleEntry(syntax,expression);
        			if("false".equals(atts.getString("active"))) {
        				filt.setEnabled(false);
        			}
        			// No contains check is made here, so a repeated exclude element yields a
        			// second equal entry.
        			excludes.add(filt);
        		}
        	}
        } else if("exclude-from-xs".equals(tag)) {
        	RuleFormat syntax= project.getFilterSyntax();
        	if(syntax!=null) {
        		String expression= atts.getString("expression");
        		if(expression!=null) {
        			RuleEntry filt= new RuleEntry(syntax,expression);
        			if("false".equals(atts.getString("active"))) {
        				filt.setEnabled(false);
        			}
        			excludesFromXs.add(filt);
        		}
        	}
        } else if("transformation".equals(tag)) {
        	RuleFormat syntax= project.getTransformationSyntax();
        	if(syntax!=null) {
        		String in= atts.getString("in");
        		String out= atts.getString("out");
        		if(in!=null && out!=null) {
        			RuleEntry tag2= new RuleEntry(syntax,in,out);
        			if("false".equals(atts.getString("active"))) {
        				tag2.setEnabled(false);
        			}
        			// Unlike the exclude branches, a transformation equal to one already held is
        			// dropped.
        			if(!transformations.contains(tag2)) {
        				transformations.add(tag2);
        			}
        		}
        	}
        }
	}

	/**
	 * Closing tags need no handling, because all data arrives in start-tag attributes.
	 */
	public void endElement(String name) {
	}
	
	/**
	 * JDOM counterpart of writeExcludes; returns a detached element that the caller must attach.
	 */
	public final Element toExcludesElement() {
		Element node= new Element("excludes");
		for(RuleEntry filt:excludes) {
			if(filt.getPattern()!=null) {
				Element child= XmlUtil.addChild(node,"exclude");
				XmlUtil.setAttribute(child,"expression",filt.getInput());
				XmlUtil.setBooleanAttribute(child,"active",filt.isEnabled());
			}
		}
		return node;
	}

	public final Element toExcludesFromXsElement() {
		Element node= new Element("excludes-from-xs");
		for(RuleEntry filt:excludesFromXs) {
			if(filt.getPattern()!=null) {
				Element child= XmlUtil.addChild(node,"exclude-from-xs");
				XmlUtil.setAttribute(child,"expression",filt.getInput());
				XmlUtil.setBooleanAttribute(child,"active",filt.isEnabled());
			}
		}
		return node;
	}

	
	public final Element toTransformationsElement() {
		return toElement(transformations,"transformation");
	}
	
	/**
	 * Uses no instance state. The raw list must hold only RuleEntry objects, or the loop's cast
	 * fails; tag "transformation" gives a root named "transformations".
	 */
	public static final Element toElement(List entries, String tag) {
		Element node= new Element(tag+"s");
		for(RuleEntry tag2:(List<RuleEntry>)entries) {
			if(tag2.getPattern()!=null) {
				Element child= XmlUtil.addChild(node,tag);
				XmlUtil.setAttribute(child,"in",tag2.getInput());
				XmlUtil.setAttribute(child,"out",tag2.getOutput());
    			if(!tag2.isEnabled()) {
    				XmlUtil.setBooleanAttribute(child,"active",false);
    			}
			}
		}
		return node;
	}
	
	@SuppressWarnings("unchecked")
	protected void readExcludes(Element node) {
    	RuleFormat syntax= project.getFilterSyntax();
    	if(syntax!=null) {
    		for(Element child:(List<Element>)node.getChildren()) {
    			String expression= child.getAttributeValue("expression");
    			if(expression!=null) {
            		RuleEntry filt= new RuleEntry(syntax,expression);
            		if("false".equals(child.getAttributeValue("active"))) {
            			filt.setEnabled(false);
            		}
            		excludes.add(filt);
    			}
    		}
    	}
	}
	
	@SuppressWarnings("unchecked")
	protected void readExcludesFromXs(Element node) {
    	RuleFormat syntax= project.getFilterSyntax();
    	if(syntax!=null) {
    		for(Element child:(List<Element>)node.getChildren()) {
    			String expression= child.getAttributeValue("expression");
    			if(expression!=null) {
            		RuleEntry filt= new RuleEntry(syntax,expression);
            		if("false".equals(child.getAttributeValue("active"))) {
            			filt.setEnabled(false);
            		}
            		excludesFromXs.add(filt);
    			}
    		}
    	}
	}

	
	/**
	 * Appends without the duplicate check that startElement applies, so reading the same node
	 * twice doubles the entries.
	 */
	protected final void readTransformations(Element node) {
		readTransformationList(node,this.transformations);
	}
	
	@SuppressWarnings("unchecked")
	protected final void readTransformationList(Element node, List<RuleEntry> entries) {
    	RuleFormat syntax= project.getTransformationSyntax();
    	if(syntax!=null) {
    		for(Element child:(List<Element>)node.getChildren()) {
    			String in= child.getAttributeValue("in");
    			String out= child.getAttributeValue("out");
    			if(in!=null && out!=null) {
    				RuleEntry tag= new RuleEntry(syntax,in,out);
            		if("false".equals(child.getAttributeValue("active"))) {
            			tag.setEnabled(false);
            		}
            		entries.add(tag);
    			}
    		}
    	}
	}
}
