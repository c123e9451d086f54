package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.PatternBaseException;

import java.util.ArrayList;

/**
 * A pattern identifies the cells to which its original cell of creation is
 * mapped. It is resolved against a LayeringModel to a list of PatternMatches.
 * 
 * The context of a pattern is optionally a view node (HiNode).
 */

public interface Pattern {

	/**
	 * Find all matches of this pattern within the LayeringModel.
	 */
	public ArrayList<PatternMatch> resolve(LayeringModel model)
			throws PatternBaseException;

	/**
	 * Is this pattern void of content?
	 */
	public boolean isEmpty();

	/**
	 * Get back the object from which this pattern was created, if any
	 */
	public Object getValue();

	/**
	 * Optional context which may be taken into account when resolving the
	 * pattern.
	 */
	public Object getContext();

	/**
	 * Get the original string value of this Pattern.
	 */
	public String getText();

	/**
	 * If the pattern is defined in the HiView, return the view node
	 * 
	 * @return null If no HiView Node
	 */
	public HiNode getView();
	
}
