package com.miretra.foundation.layering.runtime;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.miretra.io.codec.XmlUtil;

/**
 * A usage dependency in the Layering diagram.
 * 
 * @see LSRDependency
 * @see DependencyLink
 */

public class UsageDependency implements LSRDependency {

	/**
	 * The source node in this dependency.
	 */
	private final Object source;
	
	/**
	 * The target node in this dependency.
	 */
	private final Object target;
	
	/**
	 * If the dependency has a violation, this holds it. Otherwise it is null. 
	 */
	private List violations = null;

	public UsageDependency(Object source, Object target) {
		this.source = source;
		this.target = target;
	}
	
	public Object getSource() {
		return source;
	}
	
	public String getNavigatableSourceName() {
		return source.toString();
	}

	public Object getTarget() {
		return target;
	}
	
	public String getNavigatableTargetName() {
		return target.toString();
	}

	/**
	 * Returns false. 
	 */
	public boolean isNew() {
		return false;
	}

	@Override
	public String toString() {
		return source + " uses " + target;
	}

	/**
	 * Flags this dependency as violating a particular layering constraint.
	 */
	public void violates(DependencyLink link) {
		// Only the first link is stored; later calls leave the list unchanged, so getViolation
		// keeps reporting the first constraint.
		if (violations ==null) {
			violations = new ArrayList(1);
			violations.add(link);
		}
	}

	/**
	 * Returns true if this is a true violation of the layering rules 
	 * that have been defined.
	 * 
	 * @see #violates
	 */
	public boolean hasViolation() {
		// A non-null list means violates was called at least once.
		return violations !=null;
	}
	
	/**
	 * Returns the Layering constraint that this usage dependency violates,
	 * or null if the dependency is legal.
	 */
	public DependencyLink getViolation() {
		return violations ==null ? null : (DependencyLink)violations.get(0);
	}

	public Element toElement() {
		
		Element e = new Element("dependency");
		XmlUtil.setValue(e, "source", source);
		XmlUtil.setValue(e, "target", target);
		
		return e;
	}
	
	/**
	 * Call this only once hasViolation is true; the value is then 1, since violates stores a
	 * single link.
	 */
	public int getWeight() {
		return violations.size();
	}

}
