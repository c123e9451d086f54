package com.miretra.util.license;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a License to a stream.
 *
 */
public interface LicenseWriter {

  /**
   * Writes a license to the passed output stream.
   *
   * @param license The license to be written
   * @param out     The output stream
   * @throws IOException
   *         If there was an error writing to the output stream.
   */
  public void writeTo(License license, OutputStream out) throws IOException;

}
