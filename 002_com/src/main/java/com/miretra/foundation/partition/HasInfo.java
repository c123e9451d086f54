package com.miretra.foundation.partition;

/**
 * Interface that attaches an information state object to an object.
 * 
 */

public interface HasInfo {
	/**
	 * Both shown implementers return one BitState created with the object, so repeated calls see
	 * the same instance.
	 */
	public BitState getInfo();
}
