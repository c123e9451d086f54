package com.miretra.foundation.xb;

/**
 * XbWriter writes the held element when node content implements this interface.
 */
public interface XbElementHolder {

	/**
	 * Retrieves the underlying element i.e. the {@link ViewOptions} instance
	 * 
	 * @return ViewOptions object instance
	 */
	public ViewOptions getElement();

}
