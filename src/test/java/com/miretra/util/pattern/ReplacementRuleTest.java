package com.miretra.util.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Transformations: the rules that map class names onto other names before a model is built.
 */
class ReplacementRuleTest {

  @Test
  void carriesTheMatchedWildcardsIntoTheOutput() throws Exception {
    ReplacementRule rule = new ReplacementRule("com.acme.*.impl.*", "com.acme.{1}.*", '.');
    assertEquals("com.acme.web.Foo", rule.replace("com.acme.web.impl.Foo", null).toString());
    assertEquals("org.other.Bar", rule.replace("org.other.Bar", null).toString());
  }

  @Test
  void anOutputWildcardWithoutAnInputOneIsRefused() {
    assertThrows(PatternBaseException.class, () -> new ReplacementRule("com.acme.Foo", "com.*", '.'));
  }
}
