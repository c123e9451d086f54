/*
 * Wraps a ClasspathException as an XbException. It captures the entry text and any suggested
 * location when constructed, and builds the message from them on each getMessage call. A second
 * line with the suggestion is added only when one exists.
 */
package com.miretra.depgraph;

import com.miretra.classpath.ClasspathException;
import com.miretra.foundation.xb.XbException;

/**
 * Reports an incorrect classpath entry and, where known, the likely correct setting.
 */
public class ClasspathEntryException extends XbException {

  private final String entryLocation;
  private final String suggestedLocation;

  public ClasspathEntryException(ClasspathException cpe) {
    super(cpe);
    this.entryLocation = cpe.getEntry().toString();
    this.suggestedLocation = cpe.getSuggestion();
  }

  @Override
  public String getMessage() {

    StringBuffer buf = new StringBuffer();

    buf.append("The classpath entry ");
    buf.append("'").append(this.entryLocation).append("' is incorrect!");

    if (this.suggestedLocation != null) {
      buf.append("\nIt looks as though the correct setting should be '" + this.suggestedLocation + "'.");
    }

    return buf.toString();
  }

}
