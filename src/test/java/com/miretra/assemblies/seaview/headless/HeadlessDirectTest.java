package com.miretra.assemblies.seaview.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * S101HeadlessDirect asks for its -operation, then checks the build feature before the operation
 * runs: with no licence it stops there.
 */
class HeadlessDirectTest {

  @Test
  void theOperationIsRequiredAndRunsOnlyBehindTheLicenceCheck() {
    // With no arguments at all, the argument check fails before the licence is looked at.
    IllegalStateException missing = assertThrows(IllegalStateException.class, () -> S101HeadlessDirect.main(new String[0]));
    assertEquals("No value specified for mandatory argument 'operation'", missing.getMessage());
    // A valid operation gets past the argument check and stops at the licence check, which fails
    // here.
    RuntimeException refused = assertThrows(RuntimeException.class,
        () -> S101HeadlessDirect.main(new String[] {"-operation=show-machineid"}));
    assertTrue(refused.getMessage().startsWith("There appears to be a problem with your license"), refused.getMessage());
  }
}
