package com.miretra.license;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Allows a license to be persisted to an output stream.
 */
public interface LicenseWriter {

  /**
   * Persists one license; stream failures surface as IOException.
   */
  public void write(License license, OutputStream output) throws IOException;
  
}
