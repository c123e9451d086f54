/*
 * A parser symbol that turns a parse context's primary and secondary text into an ExpressionNode
 * using this symbol's delimiter; its priority is fixed at 3.
 */
package com.miretra.wildcard;

public class ExpressionOperator extends SymbolBase
{
	public ExpressionOperator(char delimiter)
	{
		super(delimiter);
	}

	public int getPriority()
	{
	    return 3;
	}
	
	@Override
	protected PatternBase createNode(ParseContext pc) throws PatternException
	{
		return new ExpressionNode(pc.getPrimaryText(), pc.getSecondaryText(), delimiter);
	}
	
	public String describePrimary()
	{
		return "Primary expression";
	}

	public String describeSecondary()
	{
		return "Secondary expression";
	}

}
