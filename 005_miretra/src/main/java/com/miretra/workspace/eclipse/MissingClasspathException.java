/*
 * Thrown when a directory has no .classpath file.
 */
package com.miretra.workspace.eclipse;

public class MissingClasspathException extends UnsupportedOperationException {

    public MissingClasspathException() {
        super("This project doesnot contain .classpath file");
    }
}
