package com.miretra.foundation.hiView;

/**
 * Base class for sort keys that derive a comparable value from view nodes.
 */
public abstract class SortKeyProvider implements com.miretra.util.Sorter.KeyGenerator {

	/**
	 * The default sorter for a view, the same as
	 * {@link #createSorterWithNodes(boolean, boolean)} with both flags set.
	 */
	public static com.miretra.util.Sorter defaultSorter() {
		return createSorterWithNodes(true, true);
	}

	public static com.miretra.util.Sorter createSorter(boolean ascending, boolean on) {

		// One flag key only; createSorterWithNodes adds an IntSortKey ahead of it.
		com.miretra.util.Sorter.KeyGenerator[] sort = { new FlagSortKey(ascending, on) };

		return new com.miretra.util.Sorter(sort);

	}

	/**
	 * Creates a sorter that applies an {@link IntSortKey} before the flag sort key.
	 */
	public static com.miretra.util.Sorter createSorterWithNodes(boolean ascending, boolean on) {

		com.miretra.util.Sorter.KeyGenerator[] sort = { new IntSortKey(), new FlagSortKey(ascending, on) };

		return new com.miretra.util.Sorter(sort);

	}

	/**
	 * Gives a comparable value for an object that is one of:
	 * <UL>
	 * <LI>a node holder, keyed by {@link #nodeKey(HiViewNode)}</LI>
	 * <LI>a comparable, used as it is</LI>
	 * <LI>anything else, keyed by its string form</LI>
	 * </UL>
	 * 
	 * @see com.miretra.util.Sorter.KeyGenerator#toSortKey(java.lang.Object)
	 */
	@Override
	public Comparable toSortKey(Object key) {
		// A null key, or a holder with no node, sorts with a null key.
		if (key == null)
			return null;

		else
			if (key instanceof NodeHolder) {

				HiViewNode node = ((NodeHolder) key).getNode();

				return node == null ? null : nodeKey(node);

			}

			else if (key instanceof Comparable)
				return (Comparable) key;

			else
				return key.toString();

	}

	/**
	 * Provides an item to sort on -- where the node conforms to the
	 * provider.
	 */
	public abstract Comparable nodeKey(HiViewNode node);

}
