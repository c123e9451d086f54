package com.miretra.foundation.layering.runtime.api;

/**
 * One violation of a layering diagram's rules: a dependency from one item to another that the
 * diagram does not allow, its weight, and whether it is new since the last build.
 */
public interface IViolation {

	public String getDiagram();

	/**
	 * True only for a violation that was not present in the last build.
	 */
	public boolean isNew();

	public String getFrom();

	public String getTo();

	public int getWeight();
}
