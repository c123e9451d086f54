package com.miretra.jclassviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.classfile.descriptor.ClassName;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * ParsedSource indexes a source file's types under their binary names, with their members, lines
 * and doc comments; the package declaration names the package and is no type of its own.
 */
class ParsedSourceTest {

  @Test
  void indexesTypesAndMembersUnderTheirBinaryNames() throws Exception {
    String source = "package p;\n\npublic class Outer {\n  /** Adds. */\n  public int add(int a, String b) { return a; }\n"
        + "  interface Inner {\n    void run();\n  }\n}\n";
    ParsedSource parsed = new ParsedSource(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parsed.print(new PrintStream(out, true));
    // Each member prints as name(parameter types):return type, a dash, then its doc comment or
    // null. \r is removed so the text matches on either line ending.
    assertEquals("class Outer { // p/Outer\n    add(int, String):int-/** Adds. */\n"
        + "    interface Inner { // p/Outer$Inner\n        run():void-null\n    }\n}\n", out.toString().replace("\r", ""));
    // Nested types carry $ in their binary name.
    ParsedSource.TypeEntry inner = parsed.findType(ClassName.fromInternalName("p/Outer$Inner"));
    assertEquals(6, inner.line);
    assertEquals("p/Outer", inner.outer.getBinaryName().getInternalName());
  }
}
