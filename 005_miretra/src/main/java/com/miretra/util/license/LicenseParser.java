package com.miretra.util.license;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Reads a {@link License} from a {@link InputStream}.
 */
public interface LicenseParser {

  /** @param in to read from. */
  public License read(InputStream in) throws LicenseException, IOException;

}
