package com.miretra.lang.cli.xml;

import com.miretra.lang.cli.classpath.ClasspathEntry;

/**
 * Reads assemblies for a node retriever: each class an assembly defines, its members and the
 * relations among them are handed to the retriever as they are read.
 *
 * @see ParserFactory
 */
public interface CliParser {

  /**
   * Reads one assembly of the list; a file that is no assembly the parser can read throws.
   */
  public void parse(ClasspathEntry assembly) throws Exception;
}
