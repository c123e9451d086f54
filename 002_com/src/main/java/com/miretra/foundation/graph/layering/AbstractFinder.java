/*
 * Base for feedback-edge finders that hold the cycle detector they run; FeedbackSetFinder calls
 * its findCycles each round.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.FeedbackFinder;
import com.miretra.foundation.graph.cycle.CycleDetector;

public abstract class AbstractFinder implements FeedbackFinder
{
	
	protected final CycleDetector algorithm;
	
	public AbstractFinder(CycleDetector algorithm)
	{
		this.algorithm=algorithm;
	}
	
	
}
