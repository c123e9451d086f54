package com.miretra.wildcard;

/**
 * Pattern whose index variables (node type 8) can be paired with the same-named variables of
 * another pattern and later expanded from captured text.
 */
public class IndexedPattern extends LiteralPattern
{

	/**
	 * Creates a pattern with the given elements.
	 * 
	 * @param pattern a string containing elements to be matched separated by
	 *            <code>delimiter</code>'s.
	 * @param delimiter the element separator.
	 * @throws PatternException
	 */
	public IndexedPattern(String pattern, char delimiter) throws PatternException
	{
		super(pattern, delimiter);
	}


	/**
	 * Indexed patterns cannot have variables.
	 */
	@Override
	protected void validateElement(PatternNode e) throws PatternException
	{
		// Node type 7 is rejected here while type 8 is counted and bound below, so the two kinds
		// are kept distinct.
		if (e.type == 7)
		{
			throw new PatternException("Cannot use index variables in input rules",
					String.valueOf(source));
		}
	}


	/**
	 * Length of the pattern.
	 */
	public int getLength()
	{
		return super.length();
	}


	/**
	 * Number of index variables.
	 */
	public int countVariables()
	{
		int result = 0;
		// Walks the node list from the first node; an empty pattern has no variables and gives 0.
		for (PatternBase.PatternNode e = this.first; e != null; e = e.next)
		{
			if (e.type == 8)
			{
				result++;
			}
		}
		return result;
	}


	/**
	 * Pairs each variable with the same-named one in p, both ways; false on null p, on differing
	 * counts, or when a name has no match, possibly after some nodes were already paired.
	 */
	public boolean bindVariables(IndexedPattern p)
	{
		if (p == null || countVariables() != p.countVariables())
		{
			return false;
		}

		// We assume that index variables within each pattern are uniquely
		// named.

		for (PatternBase.PatternNode e = this.first; e != null; e = e.next)
		{
			if (e.type == 8)
			{
				PatternBase.PatternNode other = p.findVariable(e.name());
				if (other == null)
				{
					return false;
				}
				e.partner = other;
				other.partner = e;
			}
		}

		return true;
	}


	/**
	 * Returns the first type-8 node with this name, so a duplicate name always resolves to its
	 * earliest occurrence.
	 */
	private PatternNode findVariable(String name)
	{
		for (PatternBase.PatternNode e = this.first; e != null; e = e.next)
		{
			if (e.type == 8 && name.equals(e.name()))
			{
				return e;
			}
		}
		return null;
	}


	/**
	 * Builds the text node by node, using the resolver's capture for each variable and the node's
	 * own text for everything else.
	 */
	public String expand(VariableResolver resolver)
	{
		StringBuffer buffer = new StringBuffer();
		for (PatternBase.PatternNode e = this.first; e != null; e = e.next)
		{
			CharSequence s = null;
			if (e.type == 8)
			{
				PatternMatcher.Replacement capture = resolver.resolve(e.name());
				if (capture != null)
				{
					s = capture.text();
				}
			}
			if (s != null)
			{
				buffer.append(s);
			}
			else
			{
				// This portion cannot be expanded so we use the original.
				// Happens if resolver is missing some variables.
				buffer.append(e);
			}
		}
		return buffer.toString();
	}
}
