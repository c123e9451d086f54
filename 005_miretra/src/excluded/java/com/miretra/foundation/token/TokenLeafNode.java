package com.miretra.foundation.token;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ModelNode;
import com.miretra.util.keys.SeparatedKey;

/**
 * ViewNode used internally to implement the structure for a TokenView.
 * <p>
 * It is assumed that the wrapped graph node contains a TokenizableString as the
 * graph node's key object.
 */

public class TokenLeafNode extends ModelNode implements TokenSource
{

	private final SeparatedKey token;


	public TokenLeafNode ( Node n )
	{
		super ( n );
		// The token is resolved once, so the constructor throws for a node that does not hold a
		// token.
		this.token = resolveToken ( n );
	}


	/**
	 * Nested Node contents are unwrapped until a SeparatedKey is found. Any other content throws
	 * IllegalArgumentException, and null content throws NullPointerException at getClass.
	 */
	private SeparatedKey resolveToken ( Node n )
	{
		if ( n.content instanceof SeparatedKey )
			return ( SeparatedKey ) n.content;
		
		if (n.content instanceof Node) {
			return resolveToken( ( Node ) n.content ); 
		}
		
		throw new IllegalArgumentException (
				"TokenNode constructor only accepts nodes where key object is a TokenizableString! Passed instance was of type "
						+ n.content.getClass () );
	}


	public final SeparatedKey getToken ()
	{
		return token;
	}


	/**
	 * @return false always - this is a leaf node
	 */
	@Override
	public boolean acceptsChildren ()
	{
		return false;
	}


	@Override
	public String getTooltip ( boolean brief )
	{
		return token.toString ();
	}


	@Override
	public String getShortName(boolean brief) {
		return token.lastSegment();
	}


	/**
	 * @return 20 always
	 */
	@Override
	public int getBaseWeight ()
	{
		return 20;
	}


	@Override
	public String getType ()
	{
		return "Leaf token";
	}


	@Override
	protected String checkMoveTarget ( Item node )
	{
		// A message is returned for every target, so no move target is accepted for a leaf.
		return "This node is not movable.";
	}
}
