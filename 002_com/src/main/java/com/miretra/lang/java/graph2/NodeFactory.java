/*
 * Pairs NodeWriter and NodeReader for the element types of this package.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBIOPair;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.lang.java.ClassKey;

public class NodeFactory implements XBIOPair {

  @Override
  public XBWriter getWriter() {
    return new NodeWriter(this);
  }

  @Override
  public XBReader getReader() {
    // A fresh read clears the ClassKey intern cache first. The fallback reader keeps the cache.
    ClassKey.internCache.clear();
    return new NodeReader(this);
  }

  @Override
  public XBReader getFallbackReader() {
    return new NodeReader(this);
  }
}
