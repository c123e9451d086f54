package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.layering.CellLink;
import com.miretra.io.codec.XmlUtil;

/**
 * Violation aware link - an extension of {@link CellLink},
 * which is specifically built to store Usage Dependencies that 
 * violate a layering rule.
 */

public class DependencyLink extends CellLink implements ViolationContainer {

	/**
	 * Created on the first addDependency; null means no dependencies, and every reader checks for
	 * it.
	 */
	List dependencies = null;
	boolean synthetic = false;
	int weight = 0;

	protected DependencyLink(LSRCell mom, LSRCell other) {
		super(mom, other);
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		
		if (o instanceof DependencyLink) {
		
			DependencyLink d = (DependencyLink)o;
			
			
			if (getDependencyCount() !=d.getDependencyCount())
				return false;
			
			if (weight !=d.weight)
				return false;
			
			if (synthetic !=d.synthetic)
				return false;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Adds a dependency to this link.
	 */
	final void addDependency(LSRDependency dep) {
		
		if (dependencies ==null)
			dependencies = new ArrayList(1);
		
		dependencies.add(dep);
	}
	
	/**
	 * Removes all dependencies that are <b>from</b> the specified
	 * source
	 */
	final void removeDependenciesFrom(Object base) {
		removeBySource(dependencies, base);
	}
	
	private void removeBySource(List deps, Object src) {
		
		if (deps !=null) {
			Iterator it = deps.iterator();
			while (it.hasNext()) {
				LSRDependency dep = (LSRDependency) it.next();
				
				// Matching uses equals on the source, so sources must implement equals
				// consistently; iterator removal keeps the loop valid.
				if (dep.getSource().equals(src))
					it.remove();
			}
		}
	}
	
	final void removeDependency(Object src, Object targ) {
		removeMatching(dependencies, src, targ);
	}
	
	private void removeMatching(List deps, Object src, Object targ) {
		
		if (deps !=null) {
			Iterator it = deps.iterator();
			while (it.hasNext()) {
				LSRDependency dep = (LSRDependency) it.next();
				
				// Both source and target must be equal for a dependency to be removed.
				if (dep.getSource().equals(src) && dep.getTarget().equals(targ))
					it.remove();
			}
		}
	}
	
	
	
	void clearDependencies() {
		if (dependencies !=null)
			dependencies.clear();
	}

	@Override
	public boolean isAllowed() {
		// A synthetic link is never allowed, whatever the allowed flag says.
		return allowed && !isSynthetic();
	}

	public boolean isSynthetic() {
		return synthetic;
	}

	public final void setWeight(int w) {
		weight = w;
	}
	
	public final int getWeight2() {
		return weight;
	}
	
	/**
	 * Returns a live, unmodifiable list of the dependencies
	 * that are stored here.
	 */
	public List getDependencies() {
		// Returns an unmodifiable view of the live list, or the shared empty list while nothing
		// has been added.
		return dependencies !=null ? Collections.unmodifiableList(dependencies) : Collections.EMPTY_LIST;
	}
	
	/**
	 * Goes through the {@link #getDependencies} and sums the weights 
	 * on all of them.
	 */
	public int sumDependencyWeights() {
		int sum = 0;
		if (dependencies!=null)
			for (int i = 0; i < dependencies.size(); i++)
				sum += ((LSRDependency)dependencies.get(i)).getWeight();
		
		return sum;
	}
	
	/**
	 * Returns the unweighted dependency-count stored in this link
	 */
	public int getDependencyCount() {
		return dependencies ==null ? 0 : dependencies.size();
	}
	
	/**
	 * Returns the weighted count of the dependencies in this link.
	 * This will be zero if this link is allowed.
	 */
	public int getWeightedCount() {
		return isAllowed() ? 0 : sumDependencyWeights();
	}
	
	/**
	 * Returns the number of dependencies in this link. The
	 * results will be zero if the link is allowed.
	 */
	public int countViolations() {
		return isAllowed() ? 0 : getDependencyCount();
	}
	
	/**
	 * Returns the dependencies in this link. The result
	 * will be empty if the link is allowed.
	 */
	public List getViolations() {
		return isAllowed() ? Collections.EMPTY_LIST : getDependencies();
	}
	
	/**
	 * True if this can be deleted 
	 */
	public boolean isRemovable() {
		// Only synthetic links with no counted violations are dropped; non-synthetic links stay
		// even when empty.
		return countViolations()==0 && synthetic;
	}
	
	@Override
	public String toString() {
		
		int w = getWeightedCount();
		
		// Non-synthetic links without weighted violations use the plain link text; otherwise e.g.
		// "a uses b [1,234]", with grouping from the default locale.
		if (!isSynthetic() && w ==0)
			return super.toString();
		
		StringBuffer buff = new StringBuffer();
		buff.append(source.getDisplayName());
		buff.append(" uses ");
		buff.append(target.getDisplayName());
		
		buff.append(" [");
		buff.append(NumberFormat.getInstance().format(w));
		buff.append("]");
		
		return buff.toString();
	}

	@Override
	public Element toElement(int lod) {
		
		// At detail level 0, synthetic links are left out entirely, so callers must accept null.
		if (lod == 0 && isSynthetic())
			return null;
		
		Element e = super.toElement(lod);
		
		XmlUtil.setValue(e, "synthetic", synthetic);
		
		XmlUtil.setValue(e, "num-violations", countViolations());
		// When violations exist but weigh zero, the plain count is written as the weighted figure,
		// so the output never shows violations with weight 0.
		if(countViolations() > 0 && getWeightedCount() == 0) {
			XmlUtil.setValue(e, "num-violations-weighted", countViolations());
		}else {
			XmlUtil.setValue(e, "num-violations-weighted", getWeightedCount());
		}
		
		// Only level 2 adds the individual violating dependencies as child elements.
		if (lod ==2 && countViolations() > 0) {
			
			Iterator it = getViolations().iterator();
			while (it.hasNext())
				e.getChildren().add(((LSRDependency)it.next()).toElement());
		}
		
		return e;
	}
	
}
