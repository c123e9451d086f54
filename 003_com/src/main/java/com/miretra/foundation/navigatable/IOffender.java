package com.miretra.foundation.navigatable;

/**
 * One item of an offenders list (offenders.xml): its name and type, its excess complexity now and
 * at the previous build, its size, fat and tangle, and the place in the code that it navigates to.
 */
public interface IOffender {

	public String getName();

	public String getTangle();

	public Number getFat();

	public Number getSize();

	/**
	 * Excess complexity at this build; getOldXS gives it at the previous build, for comparison.
	 */
	public Number getXS();

	public Number getOldXS();

	public String getType();

	public boolean hasPath();

	public String getPathToNavigateTo();

	public boolean hasSignature();

	public String getSignature();
}
