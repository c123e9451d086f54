/*
 * Lets an object expose its HiViewNode; a HiViewNode returns itself.
 */
package com.miretra.foundation.hiView;

public interface NodeHolder {

	public HiViewNode getNode();
}
