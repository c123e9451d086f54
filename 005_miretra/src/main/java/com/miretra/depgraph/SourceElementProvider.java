package com.miretra.depgraph;

import com.miretra.util.io.FilePath;

/**
 * Denotes that an object is able to provide the file in which its code
 * resides.
 * 
 */
public interface SourceElementProvider {
	/**
	 * Expose the containing source element.
	 * 
	 * @return <code>FilePath</code> of the source
	 */
	public FilePath getSourceElement();
}
