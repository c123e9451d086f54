/*
 * Parser factory that loads a CliParser class reflectively by name and constructs it through its
 * NNodeRetriever constructor.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.lang.cli.xml.CliParser;
import com.miretra.lang.cli.xml.NNodeRetriever;

import java.lang.reflect.Constructor;

/**
 * Factory for creating IKVM based instances of CliParser
 */
public class CliParserIKVMFactory implements com.miretra.lang.cli.xml.ParserFactory {
  
  @Override
  public CliParser createParser(NNodeRetriever xbFactory) {
    CliParser cliParser = null;
    try {
      Class<?> clazz = Class.forName("com.miretra.lang.cli.xb.a");
      Constructor<?> cons = clazz.getConstructor(NNodeRetriever.class);
      Object x = cons.newInstance(xbFactory);
      cliParser = (CliParser) x;
    }
    catch(Exception ex) { 
      // ignore
    }
    // Null whenever loading, finding the constructor, constructing or casting fails, since every
    // exception is swallowed; callers must check for null.
    return cliParser;
  }
  
}
