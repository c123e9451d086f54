/*
 * Unchecked signal that a folder has no .classpath; the scanner catches it and keeps walking.
 */
package com.miretra.lang.java.eclipse;

public class MissingClasspathException extends UnsupportedOperationException {
    public MissingClasspathException()
    {
        super("This project doesnot contain .classpath file");
    }
}
