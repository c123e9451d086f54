/*
 * Stand-in for com.miretra.lang.cli.xml.CliParserJNI, the Java side of the native .NET assembly
 * reader (a JNI library) that JniParserFactory creates and that no registry serves; no Maven
 * Central package reads the metadata tables of a .NET assembly (pecoff4j reads no further than the
 * CLI header). This stand-in reads the ECMA-335 metadata of each assembly itself: the classes it
 * defines (TypeDef, nested ones under their enclosing class), their fields and methods, and the
 * relations that the metadata holds without the IL: extends, implements, field types, parameter
 * and return types. It reads no method bodies, so calls and complexity counts stay unknown (0).
 * A file that is no .NET assembly throws an IOException that says so.
 */
package com.miretra.lang.cli.xml;

import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.MethodDescriptor;
import com.miretra.lang.cli.TypeRef;
import com.miretra.lang.cli.classpath.ClasspathEntry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CliParserJNI implements CliParser {

  /** Columns of the metadata tables 0x00-0x2C: 2/4 fixed bytes, s/g/b heap index, tNN table index, cN coded index. */
  private static final String[] SCHEMA = {
    "2 s g g g", "c11 s s", "4 s s c0 t04 t06", "t04", "2 s b", "t06", "4 2 2 s b t08", "t08", "2 2 s",
    "t02 c0", "c5 s b", "2 c1 b", "c2 c10 b", "c3 b", "2 c4 b", "2 4 t02", "4 t04", "b", "t02 t14", "t14",
    "2 s c0", "t02 t17", "t17", "2 s b", "2 t06 c6", "t02 c7 c7", "s", "b", "2 c8 s t1a", "4 t04", "4 4", "4",
    "4 2 2 2 2 4 b s s", "4", "4 4 4", "2 2 2 2 4 b s s b", "4 t23", "4 4 4 t23", "4 s b", "4 4 s s c9",
    "4 4 s c9", "t02 t02", "2 2 c12 s", "c7 b", "t2a c0"};

  /** Coded indexes: tag bits, then the tables they point into. */
  private static final int[][] CODED = {
    {2, 0x02, 0x01, 0x1B}, {2, 0x04, 0x08, 0x17},
    {5, 0x06, 0x04, 0x01, 0x02, 0x08, 0x09, 0x0A, 0x00, 0x0E, 0x17, 0x14, 0x11, 0x1A, 0x1B, 0x20, 0x23, 0x26, 0x27, 0x28, 0x2A, 0x2C, 0x2B},
    {1, 0x04, 0x08}, {2, 0x02, 0x06, 0x20}, {3, 0x02, 0x01, 0x1A, 0x06, 0x1B}, {1, 0x14, 0x17}, {1, 0x06, 0x0A},
    {1, 0x04, 0x06}, {2, 0x26, 0x23, 0x27}, {3, 0x06, 0x0A}, {2, 0x00, 0x1A, 0x23, 0x01}, {1, 0x02, 0x06}};

  private static final String[] PRIMITIVES = {null, "void", "bool", "char", "sbyte", "byte", "short", "ushort",
    "int", "uint", "long", "ulong", "float", "double", "string"};

  private final NNodeRetriever retriever;

  private ByteBuffer buf;
  private final int[] rows = new int[64];
  private final int[] tableStart = new int[64];
  private final int[][] colOffset = new int[64][];
  private final int[][] colSize = new int[64][];
  private final int[] rowSize = new int[64];
  private int strings, blobs, stringSize, blobSize;
  private String[] typeDefNames;
  private final Map<Integer, Integer> enclosing = new HashMap<>();

  public CliParserJNI(NNodeRetriever retriever) {
    this.retriever = retriever;
  }

  @Override
  public void parse(ClasspathEntry assembly) throws Exception {
    buf = ByteBuffer.wrap(Files.readAllBytes(assembly.getFile().toPath())).order(ByteOrder.LITTLE_ENDIAN);
    readTables(assembly);

    enclosing.clear();
    for (int r = 1; r <= rows[0x29]; r++)
      enclosing.put(read(0x29, r, 0), read(0x29, r, 1));
    typeDefNames = new String[rows[0x02] + 1];

    List<Object[]> relations = new ArrayList<>();
    for (int r = 1; r <= rows[0x02]; r++) {
      int flags = read(0x02, r, 0);
      if ("<Module>".equals(string(read(0x02, r, 1))))
        continue;
      ClassName cn = ClassName.intern(typeDefName(r));
      retriever.addClass(cn, classFlags(flags));
      ClassNode self = new ClassNode(cn);
      String base = typeName(0, read(0x02, r, 3));
      if (base != null)
        relations.add(new Object[] {self, base, RelationKinds.REL_EXTENDS});

      for (int f = read(0x02, r, 4); f < end(r, 4, 0x04); f++) {
        String type = signatureType(blob(read(0x04, f, 2)), 1);
        FieldNode fn = new FieldNode(cn, string(read(0x04, f, 1)), TypeRef.of(type));
        retriever.addMember(fn, memberFlags(read(0x04, f, 0), false));
        relations.add(new Object[] {fn, type, RelationKinds.REL_IS_TYPE});
      }
      for (int m = read(0x02, r, 5); m < end(r, 5, 0x06); m++) {
        ByteBuffer sig = blob(read(0x06, m, 4));
        int conv = sig.get() & 0xff;
        if ((conv & 0x10) != 0)
          compressed(sig); // generic parameter count
        int count = compressed(sig);
        String ret = signatureType(sig, 0);
        List<String> params = new ArrayList<>();
        for (int i = 0; i < count; i++)
          params.add(signatureType(sig, 0));
        MethodNode mn = new MethodNode(cn, string(read(0x06, m, 3)), MethodDescriptor.of("(" + String.join(",", params) + ")", ret));
        retriever.addMember(mn, memberFlags(read(0x06, m, 2), true));
        relations.add(new Object[] {mn, ret, RelationKinds.REL_RETURNS});
        for (String p : params)
          relations.add(new Object[] {mn, p, RelationKinds.REL_HAS_PARAM});
      }
    }
    for (int r = 1; r <= rows[0x09]; r++) {
      String iface = typeName(0, read(0x09, r, 1));
      if (iface != null && read(0x09, r, 0) > 1)
        relations.add(new Object[] {new ClassNode(ClassName.intern(typeDefName(read(0x09, r, 0)))), iface, RelationKinds.REL_IMPLEMENTS});
    }
    // only types named in the metadata are related; primitives and generic parameters are not
    for (Object[] rel : relations) {
      String to = (String) rel[1];
      if (to != null && !to.startsWith("!") && !"?".equals(to) && !"object".equals(to) && !Arrays.asList(PRIMITIVES).contains(to))
        retriever.addRelation((OwnedNode) rel[0], new ClassNode(ClassName.intern(to)), (Integer) rel[2]);
    }
  }

  /** Finds the CLI metadata through the PE headers and lays out its tables. */
  private void readTables(ClasspathEntry assembly) throws IOException {
    if (buf.limit() < 0x40 || buf.getShort(0) != 0x5A4D || buf.getInt(buf.getInt(0x3C)) != 0x4550)
      throw new IOException(assembly.getFile() + " is not a .NET assembly (no PE header)");
    int coff = buf.getInt(0x3C) + 4;
    int opt = coff + 20;
    int dirs = opt + ((buf.getShort(opt) & 0xffff) == 0x20b ? 112 : 96);
    int sections = opt + (buf.getShort(coff + 16) & 0xffff);
    int cliRva = buf.getInt(dirs + 14 * 8);
    if (cliRva == 0)
      throw new IOException(assembly.getFile() + " is not a .NET assembly (no CLI header)");
    int meta = offset(buf.getInt(offset(cliRva, coff, sections) + 8), coff, sections);
    int p = meta + 16 + buf.getInt(meta + 12) + 2;
    int streams = buf.getShort(p) & 0xffff, tables = -1;
    p += 2;
    for (int i = 0; i < streams; i++) {
      int off = meta + buf.getInt(p), size = buf.getInt(p + 4);
      StringBuilder name = new StringBuilder();
      for (p += 8; buf.get(p) != 0; p++)
        name.append((char) buf.get(p));
      p = (p + 4) & ~3;
      if (name.toString().startsWith("#~") || name.toString().equals("#-"))
        tables = off;
      else if (name.toString().equals("#Strings")) {
        strings = off;
        stringSize = size;
      } else if (name.toString().equals("#Blob")) {
        blobs = off;
        blobSize = size;
      }
    }
    int heaps = buf.get(tables + 6);
    long valid = buf.getLong(tables + 8);
    p = tables + 24;
    for (int t = 0; t < 64; t++)
      if ((valid & (1L << t)) != 0) {
        rows[t] = buf.getInt(p);
        p += 4;
      }
    for (int t = 0; t < SCHEMA.length; t++) {
      String[] cols = SCHEMA[t].split(" ");
      colOffset[t] = new int[cols.length];
      colSize[t] = new int[cols.length];
      for (int c = 0; c < cols.length; c++) {
        colOffset[t][c] = rowSize[t];
        colSize[t][c] = columnSize(cols[c], heaps);
        rowSize[t] += colSize[t][c];
      }
      tableStart[t] = p;
      p += rows[t] * rowSize[t];
    }
  }

  private int columnSize(String col, int heaps) {
    switch (col.charAt(0)) {
      case '2': return 2;
      case '4': return 4;
      case 's': return (heaps & 1) != 0 ? 4 : 2;
      case 'g': return (heaps & 2) != 0 ? 4 : 2;
      case 'b': return (heaps & 4) != 0 ? 4 : 2;
      case 't': return rows[Integer.parseInt(col.substring(1), 16)] < 0x10000 ? 2 : 4;
      default:
        int[] coded = CODED[Integer.parseInt(col.substring(1))];
        int max = 0;
        for (int i = 1; i < coded.length; i++)
          max = Math.max(max, rows[coded[i]]);
        return max < (1 << (16 - coded[0])) ? 2 : 4;
    }
  }

  private int offset(int rva, int coff, int sections) throws IOException {
    for (int i = 0; i < (buf.getShort(coff + 2) & 0xffff); i++) {
      int s = sections + i * 40, va = buf.getInt(s + 12);
      if (rva >= va && rva < va + Math.max(buf.getInt(s + 8), buf.getInt(s + 16)))
        return rva - va + buf.getInt(s + 20);
    }
    throw new IOException("RVA " + rva + " lies in no section");
  }

  private int read(int table, int row, int col) {
    int at = tableStart[table] + (row - 1) * rowSize[table] + colOffset[table][col];
    return colSize[table][col] == 2 ? buf.getShort(at) & 0xffff : buf.getInt(at);
  }

  /** The end (exclusive) of a TypeDef row's field or method list. */
  private int end(int row, int col, int table) {
    return row < rows[0x02] ? read(0x02, row + 1, col) : rows[table] + 1;
  }

  private String string(int index) {
    int e = strings + index;
    while (index < stringSize && buf.get(e) != 0)
      e++;
    return new String(buf.array(), strings + index, e - strings - index, StandardCharsets.UTF_8);
  }

  private ByteBuffer blob(int index) {
    ByteBuffer b = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    b.position(blobs + Math.min(index, blobSize));
    compressed(b);
    return b;
  }

  private static int compressed(ByteBuffer b) {
    int first = b.get() & 0xff;
    if ((first & 0x80) == 0)
      return first;
    if ((first & 0xC0) == 0x80)
      return ((first & 0x3F) << 8) | (b.get() & 0xff);
    return ((first & 0x1F) << 24) | ((b.get() & 0xff) << 16) | ((b.get() & 0xff) << 8) | (b.get() & 0xff);
  }

  /** A type of a signature blob; skip is the number of leading bytes (the field signature's 0x06). */
  private String signatureType(ByteBuffer sig, int skip) {
    sig.position(sig.position() + skip);
    int et = sig.get() & 0xff;
    if (et < PRIMITIVES.length && PRIMITIVES[et] != null)
      return PRIMITIVES[et];
    switch (et) {
      case 0x0F: case 0x10: case 0x1D: case 0x45:
        return signatureType(sig, 0) + (et == 0x1D ? "[]" : "");
      case 0x11: case 0x12:
        return typeName(0, compressed(sig));
      case 0x13: return "!" + compressed(sig);
      case 0x1E: return "!!" + compressed(sig);
      case 0x15:
        String generic = signatureType(sig, 0);
        for (int n = compressed(sig); n > 0; n--)
          signatureType(sig, 0);
        return generic;
      case 0x14:
        String element = signatureType(sig, 0);
        compressed(sig);
        for (int n = compressed(sig); n > 0; n--)
          compressed(sig);
        for (int n = compressed(sig); n > 0; n--)
          compressed(sig);
        return element + "[]";
      case 0x1F: case 0x20:
        compressed(sig);
        return signatureType(sig, 0);
      case 0x18: return "System.IntPtr";
      case 0x19: return "System.UIntPtr";
      case 0x1C: return "object";
      default: return "?";
    }
  }

  /** The name of a TypeDefOrRef coded index (coded kind 0); null for none or a TypeSpec. */
  private String typeName(int kind, int coded) {
    if ((coded & 3) >= CODED[kind].length - 1)
      return null;
    int table = CODED[kind][1 + (coded & 3)], row = coded >> 2;
    if (row == 0 || row > rows[table])
      return null;
    if (table == 0x02)
      return typeDefName(row);
    if (table != 0x01)
      return null;
    String name = qualify(string(read(0x01, row, 2)), string(read(0x01, row, 1)));
    int scope = read(0x01, row, 0);
    return (scope & 3) == 3 ? typeName(0, ((scope >> 2) << 2) | 1) + "/" + name : name;
  }

  private String typeDefName(int row) {
    if (typeDefNames[row] == null) {
      String name = qualify(string(read(0x02, row, 2)), string(read(0x02, row, 1)));
      Integer outer = enclosing.get(row);
      typeDefNames[row] = outer != null ? typeDefName(outer) + "/" + name : name;
    }
    return typeDefNames[row];
  }

  private static String qualify(String namespace, String name) {
    return namespace.isEmpty() ? name : namespace + "." + name;
  }

  /** Type attributes as the pack's flags: public 1, private 2, protected 4, final 16, interface 512, abstract 1024. */
  private static int classFlags(int attributes) {
    int visibility = attributes & 7;
    return (visibility == 1 || visibility == 2 ? 1 : visibility == 3 ? 2 : visibility == 4 ? 4 : 0)
      | ((attributes & 0x100) != 0 ? 16 : 0) | ((attributes & 0x20) != 0 ? 512 : 0) | ((attributes & 0x80) != 0 ? 1024 : 0);
  }

  /** Field and method attributes as the pack's flags: static 8, final 16, abstract 1024. */
  private static int memberFlags(int attributes, boolean method) {
    int access = attributes & 7;
    return (access == 6 ? 1 : access == 1 ? 2 : access == 4 ? 4 : 0) | ((attributes & 0x10) != 0 ? 8 : 0)
      | ((attributes & 0x20) != 0 ? 16 : 0) | (method && (attributes & 0x400) != 0 ? 1024 : 0);
  }
}
