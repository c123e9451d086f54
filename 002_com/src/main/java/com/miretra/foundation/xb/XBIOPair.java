package com.miretra.foundation.xb;

/**
 * A pair of reader/writer instances for a stored model.
 */
public interface XBIOPair {

	public XBWriter getWriter();

	public XBReader getReader();

	/**
	 * A second reader offered alongside the main reader.
	 */
	public XBReader getFallbackReader();
}
