/*
 * An exception that wraps a class path entry failure, capturing the bad entry's file path and any
 * suggested replacement when it is built, and turning them into a message for the user.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.xbase.XBaseException;
import com.miretra.jbase.bytecode.classpath.ClassPathEntryException;

public class InvalidClasspathException extends XBaseException {
	
	private final String entryPath;
	private final String suggestedPath;

	public InvalidClasspathException(ClassPathEntryException sre) {
		super(sre);
		this.entryPath = sre.getEntry().getFile().toString();
		this.suggestedPath = sre.getSuggestedPath();
	}

	@Override
	public String getMessage() {
		StringBuffer msg = new StringBuffer();
		msg.append("The classpath entry ");
		msg.append("'").append(entryPath).append("' is incorrect!");
		// The second sentence appears only when the failure carried a suggestion; with null, the
		// message ends after the entry path.
		if(suggestedPath != null) {
			msg.append("\nIt looks as though the correct setting should be '" + suggestedPath + "'.");
		}
		return msg.toString();
	}

}
