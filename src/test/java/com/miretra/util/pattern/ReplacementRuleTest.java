/*
 * Checks ReplacementRule and CompiledPattern with '.' as the separator: wildcard text carried into
 * the output, refusal of an output wildcard with no input one, and a trailing star that stops at a
 * separator.
 */
package com.miretra.util.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Transformations: the rules that map class names onto other names before a model is built.
 */
class ReplacementRuleTest {

  @Test
  void carriesTheMatchedWildcardsIntoTheOutput() throws Exception {
    // com.acme.web.impl.Foo matches with web and Foo for the two stars; {1} places web and the
    // output star places Foo, giving com.acme.web.Foo. A name that does not match comes back
    // unchanged.
    ReplacementRule rule = new ReplacementRule("com.acme.*.impl.*", "com.acme.{1}.*", '.');
    assertEquals("com.acme.web.Foo", rule.replace("com.acme.web.impl.Foo", null).toString());
    assertEquals("org.other.Bar", rule.replace("org.other.Bar", null).toString());
  }

  @Test
  void anOutputWildcardWithoutAnInputOneIsRefused() {
    // The input has no star, so the output's star has nothing to copy, and the constructor throws.
    assertThrows(PatternBaseException.class, () -> new ReplacementRule("com.acme.Foo", "com.*", '.'));
  }

  @Test
  void aStarEndingAPatternDoesNotMatchPastASeparator() throws Exception {
    // A star matches within one segment only: FooBar matches, FooBar.x does not.
    CompiledPattern pattern = new CompiledPattern("com.Foo*", '.');
    assertTrue(pattern.matches("com.FooBar"));
    assertFalse(pattern.matches("com.FooBar.x"));
  }

  @Test
  void aRuleEndingInAStarLeavesDeeperNamesAlone() throws Exception {
    // Only names within one segment are rewritten, so com.FooBar.x is left as it is.
    ReplacementRule rule = new ReplacementRule("com.Foo*", "org.Foo*", '.');
    assertEquals("org.FooBar", rule.replace("com.FooBar", null).toString());
    assertEquals("com.FooBar.x", rule.replace("com.FooBar.x", null).toString());
  }
}
