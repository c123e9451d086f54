/*
 * Defines the relation kinds as distinct powers of two, so each kind occupies its own bit, and
 * maps a kind to a readable name.
 */
package com.miretra.lang.cli.xml;

/**
 * cli relation kinds
 *
 */
public class RelationKinds {

  static final int REL_EXTENDS = 1;
  static final int REL_IMPLEMENTS = 2;
  static final int REL_CONTAINS = 4;
  static final int REL_USES = 8;
  static final int REL_RETURNS = 16;
  static final int REL_HAS_PARAM = 32;
  static final int REL_THROWS = 64;
  static final int REL_REFERENCES = 128;
  static final int REL_CALLS = 256;
  static final int REL_IS_TYPE = 512;

  /**
   * Lists all ten kinds, but not in numeric order: contains comes before implements, and uses is
   * last.
   */
  public final static int[] RELATION_BITS = {
    REL_EXTENDS,
    REL_CONTAINS,
    REL_IMPLEMENTS,
    REL_RETURNS,
    REL_HAS_PARAM,
    REL_THROWS,
    REL_REFERENCES,
    REL_CALLS,
    REL_IS_TYPE,

    REL_USES,
  };

  public static String relationName(int relationKind) {
    switch (relationKind) {
      case REL_EXTENDS:
        return "extends";
      case REL_IMPLEMENTS:
        return "implements";
      case REL_CONTAINS:
        return "contains";
      case REL_HAS_PARAM:
        return "has param";
      case REL_REFERENCES:
        return "references";
      case REL_CALLS:
        return "calls";
      case REL_RETURNS:
        return "returns";
      case REL_IS_TYPE:
        return "is type";
      case REL_THROWS:
        return "throws";
    }
    // Any value not matched above falls through to uses, including REL_USES itself and mixed
    // values such as 3.
    return "uses";
  }


}
