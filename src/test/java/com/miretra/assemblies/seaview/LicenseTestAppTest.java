package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.util.commandLine.ArgList;
import org.junit.jupiter.api.Test;

/** S101LicenseTest asks for the client feature; with no licence file the check refuses it. */
class LicenseTestAppTest {

  @Test
  void theClientFeatureIsRefusedWithoutALicence() {
    // An empty ArgList names no licence file, so the constructor is expected to throw before it
    // returns.
    RuntimeException refused = assertThrows(RuntimeException.class, () -> new S101LicenseTest(new ArgList(new String[0])));
    assertTrue(refused.getMessage().startsWith("There appears to be a problem with your license"), refused.getMessage());
  }
}
