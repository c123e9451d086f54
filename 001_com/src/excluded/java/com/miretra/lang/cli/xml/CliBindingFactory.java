package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.BindingFactory;
import com.miretra.foundation.xb.ItemReader;
import com.miretra.foundation.xb.ItemWriter;
import com.miretra.lang.cli.ClassName;

/**
 * CliBindingFactory creates reader, writers to cope with
 * loading graphs of CLI classes.
 */
public class CliBindingFactory implements BindingFactory {

  @Override
  public ItemWriter createWriter() {
    return new NodeWriter(this);
  }

  @Override
  public ItemReader createReader() {
    // touch the class name cache before creating the reader
    ClassName.cache.getInternalName();

    return new NodeReader(this);
  }

  @Override
  public ItemReader createPlainReader() {
    return new NodeReader(this);
  }

}
