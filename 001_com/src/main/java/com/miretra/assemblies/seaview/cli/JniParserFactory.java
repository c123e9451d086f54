/*
 * Parser factory that returns a new CliParserJNI, wired to the given NNodeRetriever, on each call;
 * it never returns null.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.lang.cli.xml.CliParser;
import com.miretra.lang.cli.xml.CliParserJNI;
import com.miretra.lang.cli.xml.NNodeRetriever;

/**
 * Factory for creating JNI based instances of CliParser
 */
public class JniParserFactory implements com.miretra.lang.cli.xml.ParserFactory {
  
  @Override
  public CliParser createParser(NNodeRetriever xbFactory) {        
    return new CliParserJNI(xbFactory);    
  }
  
}
