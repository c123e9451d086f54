/*
 * Keeps the compiled patterns of enabled mappings that compiled successfully and applies them in
 * list order. Storing them in a ReplacePattern array requires each compiled pattern to be a
 * ReplacePattern.
 */
package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplacePatternSet {

	private final ReplacePattern[] patterns;

	public ReplacePatternSet(List mappings) {
		List patterns = new ArrayList();
		for (Iterator mi = mappings.iterator(); mi.hasNext();) {
			Mapping m = (Mapping) mi.next();
			if (m.isEnabled()) {
				AbstractPattern p = m.getPattern();
				if (p != null)
					patterns.add(p);
			}
		}
		this.patterns = new ReplacePattern[patterns.size()];
		patterns.toArray(this.patterns);
	}

	public int size() {
		return patterns.length;
	}

	public ReplacePattern get(int index) {
		return patterns[index];
	}

	public CharSequence replaceAll(CharSequence input, Object context) {
		for (int i = 0; i < patterns.length; i++)
			input = patterns[i].replace(input, context);
		return input;
	}
}
