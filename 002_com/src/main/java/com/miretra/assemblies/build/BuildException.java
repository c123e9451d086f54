package com.miretra.assemblies.build;

import com.miretra.util.DetailedException;

/**
 * An exception specific to an attempted build. Sub type of DetailedException, for
 * convenience, which provides a detail message.
 */
public class BuildException extends DetailedException {

	/**
	 * The detail message is kept separately from the main message.
	 */
	public BuildException(String message, String detailMessage) {
		super(message, detailMessage);
	}

}
