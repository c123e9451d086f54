package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.FeedbackFinder;
import com.miretra.foundation.graph.cycle.CycleDetector;

/**
 * Handles creation of cycle detectors and feedback-edge finders.
 */

public class FeedbackFactory
{
	
	/**
	 * Creates an implementation of a cycle detector.
	 */
	public static CycleDetector createCycleFinder()
	{
		return new CycleFinder();
	}

    /**
     * Creates an implementation of a feedback-edge finder.
     */
	public static FeedbackFinder createFeedbackFinder()
	{
		// The feedback finder is built on a fresh cycle finder from this factory each time.
		return new FeedbackSetFinder(createCycleFinder());
	}
	
}
