package com.miretra.lang.cli.xml;

/**
 * Implemented to create the parser used by a node retriever.
 *
 * @see CliParser
 */
public interface ParserFactory {

  /**
   * Called with the retriever that will drive the returned parser.
   */
  public CliParser createParser(NNodeRetriever subJob);
}
