package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBaseException;
import com.miretra.lang.java.classpath.ClassPathProblemException;

/**
 * Thrown when we are probably dealing with an incorrect classpath.<br>
 * This occurs when the parser has reported too many errors while unpacking the contents of the classes.
 */
public class IncorrectClasspathException extends XBaseException {
    private final String entryPath;
    private final String suggestion;

    /**
     * Constructor.
     *
     * @param cause a {@link ClassPathProblemException} instance.
     */
    public IncorrectClasspathException(ClassPathProblemException cause) {
        super(cause);
        // The entry path is turned into text once, here, so the message does not depend on the
        // cause later.
        this.entryPath = cause.getEntry().getEntry().toString();
        this.suggestion = cause.getSuggestion();
    }

    /**
     * Original message is overridden to give more context information to the user.
     *
     * @return details message.
     */
    @Override
    public String getMessage() {
        final StringBuffer sb = new StringBuffer();
        sb.append("The classpath entry ");
        sb.append("'").append(entryPath).append("' is incorrect!");
        // The suggestion is optional; when it is null the message is only the first line.
        if (suggestion != null) {
            sb.append("\nIt looks as though the correct setting should be '").append(suggestion).append("'.");
        }
        return sb.toString();
    }
}
