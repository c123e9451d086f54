package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.XBIOPair;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.lang.cli.ClassName;

/**
 * CliBindingFactory creates reader, writers to cope with
 * loading graphs of CLI classes.
 */
public class CliBindingFactory implements XBIOPair {

  @Override
  public XBWriter getWriter() {
    return new NodeWriter(this);
  }

  @Override
  public XBReader getReader() {
    // a reader for a fresh load clears the class name cache first
    ClassName.cache.clear();

    return new NodeReader(this);
  }

  @Override
  public XBReader getFallbackReader() {
    return new NodeReader(this);
  }

}
