package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.ValueFunction;

/**
 * Metric value taken from the count of a method node; no value for other nodes.
 */
class MetricValue implements ValueFunction
{

	final boolean includeInherited;

	MetricValue( boolean includeInherited )
	{
		this.includeInherited = includeInherited;
	}

	/**
	 * A negative count means no value, so null is returned rather than the number.
	 */
	@Override
	public Number computeValue( HiNode object )
	{
		if( object instanceof MemberNode )
		{
			MemberNode mn = (MemberNode)object;
			if( mn.isMethod() )
			{
				com.miretra.lang.cli.xml.MethodNode mth = (com.miretra.lang.cli.xml.MethodNode)mn.getActiveHierarchy();
				return mth.getCount( includeInherited ) < 0 ? null : new Integer( mth.getCount( includeInherited ) );
			}
		}
		return null;
	}

}
