package com.miretra.assemblies.seaview.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Resolving a symbol to its source file and line through an external finder.
 */
class SymbolResolverTest {

  @Test
  void aFinderThatCannotStartLeavesTheSymbolUnresolved(@TempDir File dir) {
    // The finder path names a file that does not exist in the empty temp directory.
    SymbolResolver resolver = new SymbolResolver(new File(dir, "no-such-finder").getPath(), dir.getPath());
    SourceLocation location = resolver.resolve("Geometry.Shapes.Circle.Area()");
    assertNull(location.getFile());
    assertEquals(1, location.getLine());
  }
}
