package com.miretra.seaview.browser.windowlets.codemap.actions;

/**
 * Package-private and empty: it holds no state and no behaviour.
 */
class CodemapStub {
  // no code
}
