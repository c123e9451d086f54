package com.miretra.foundation.filter;

import com.miretra.util.ChainedComparator;

/**
 * A generic value extractor which wraps statically defined logic
 * for extracting {@link java.lang.Comparable} values from
 * {@link HierarchyNode}s.
 */

public abstract class ValueExtractor  implements ChainedComparator.KeyExtractor {

	// generic utility methods

	/**
	 * Returns the comparator built by {@link #createComparator(boolean, boolean)}
	 * with both flags set.
	 */

	public static ChainedComparator createDefault() {
		// Sorting is by type first, then by description with blanks stripped and case ignored.
		return createComparator(true, true);
	}

	/**
	 * Returns a comparator built from a type extractor followed by a
	 * description extractor.
	 */

	public static ChainedComparator createComparator(boolean stripBlanks, boolean ignoreCase) {
		// Order matters: the description only breaks ties between equal types.
		ChainedComparator.KeyExtractor[] extractors = {new SizeValueSource(),
								new CaseValueSource(stripBlanks,
										ignoreCase)};
		return new ChainedComparator(extractors);
	}

	/**
	 * Returns a {@link Comparable} version of the specified object or
	 * null if it can't be converted.
	 */

	public final Comparable toComparable(Object object) {

    	if (object == null)
    		return null;

    	// A holder with no node gives null instead of falling through to toString.
    	if (object instanceof ValueHolder) {
    		HierarchyNode node = ((ValueHolder)object).asNode();
    		return node == null ? null : extract(node);

    	} else if (object instanceof Comparable) {
    		return (Comparable)object;

    	} else {
    		// Anything else compares by its string form, i.e. in lexical order.
    		return object.toString();
    	}
    }

    // returns the comparable value of the specified node
    public abstract Comparable extract(HierarchyNode node);

    /**
     * Extractor which converts {@link MetricSpec} values to doubles
     * so that they'll be compared in numerical order, rather
     * than lexical order.
     */

	public static class MetricValueSource extends ValueExtractor {

    	final MetricSpec metric;

    	public MetricValueSource(MetricSpec metric) {
    		this.metric = metric;
    	}

    	public Comparable extract(HierarchyNode node) {
			ValuedNode vc = node.getAnnotation(metric);
			// A missing annotation or a missing value both give null.
			return vc == null || vc.getDefaultValue() == null ? null
															  : new Double(vc.getDefaultValue().doubleValue());
    	}
    }

    public static class CaseValueSource extends ValueExtractor {

		final boolean stripBlanks;
		final boolean ignoreCase;

		public CaseValueSource(boolean stripBlanks, boolean ignoreCase) {
			this.stripBlanks = stripBlanks;
			this.ignoreCase = ignoreCase;
		}

		public Comparable extract(HierarchyNode node) {
			return node.describe(stripBlanks, ignoreCase);
		}

    }

	public static class SizeValueSource extends ValueExtractor {

		public Comparable extract(HierarchyNode node) {
			// Despite the class name, the key is the node's type.
			return new Integer(node.getType());
		}

	}

}
