/*
 * A dependency link that still stores dependencies but reports a weighted count of zero, zero
 * violations and an empty violation list, and returns null from toElement, so it writes no XML;
 * ModelCopier also skips it when copying.
 */
package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * A link whose dependencies never count as violations and
 * which is not exported.
 */

public class PassiveLink extends DependencyLink {

	protected PassiveLink(LSRCell mom, LSRCell other) {
		super(mom, other);
	}

	@Override
	public int getWeightedCount() {
		return 0;
	}
	
	@Override
	public int countViolations() {
		return 0;
	}
	
	@Override
	public List getViolations() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public String toString() {
		
		// Always shows the plain sum of dependency weights, whereas DependencyLink shows its
		// weighted count and falls back to the base text when that is zero.
		StringBuffer buff = new StringBuffer();
		buff.append(source.getDisplayName());
		buff.append(" uses ");
		buff.append(target.getDisplayName());
		
		buff.append(" [");
		buff.append(NumberFormat.getInstance().format(sumDependencyWeights()));
		buff.append("]");
		
		return buff.toString();
	}

	@Override
	public Element toElement(int lod) {
		return null;
	}
	
	
	
}
