package com.miretra.license;

import java.io.IOException;
import java.io.InputStream;

/**
 * Allows a license to be loaded into memory from an inputstream.
 */
public interface LicenseLoader {

  /**
   * Parses the stream in to fields and returns an instance of License.
   * @param in InputStream containing license information.
   * @return instance of License
   * @throws LicenseException
   * @throws IOException
   */
  public License load(InputStream in) throws LicenseException,IOException;

}
