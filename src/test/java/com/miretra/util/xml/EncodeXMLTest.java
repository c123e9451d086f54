/*
 * Tests the two re-encoding tools on deflate-compressed XML text. deflated and inflated wrap the
 * Deflater and Inflater streams, so a file can be written in the platform's default charset and
 * its result read back in the target one. TEXT holds a non-ASCII é, so decoding in the wrong
 * charset would change the string.
 */
package com.miretra.util.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.miretra.io.codec.FileEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EncodeXML and FileEncoder re-encode each compressed .hsx file of a folder tree from the default
 * charset into the one named, keeping the original beside it as .bk; other files stay as they are.
 */
class EncodeXMLTest {

  /**
   * é, U+00E9, takes different bytes in ISO-8859-1, UTF-8 and UTF-16.
   */
  static final String TEXT = "<hsx name=\"caf\u00e9\"/>";

  @TempDir
  Path dir;

  static byte[] deflated(byte[] plain) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the deflater stream writes the compressed tail before the bytes are taken.
    try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
      out.write(plain);
    }
    return bytes.toByteArray();
  }

  static String inflated(Path file, Charset charset) throws Exception {
    try (InflaterInputStream in = new InflaterInputStream(Files.newInputStream(file))) {
      return new String(in.readAllBytes(), charset);
    }
  }

  @Test
  void encodeXmlReencodesTheHsxFilesOfATree() throws Exception {
    // The same compressed bytes go to an .hsx file in a subfolder and to an .xml file at the top,
    // to cover both the tree walk and the extension filter.
    byte[] original = deflated(TEXT.getBytes(Charset.defaultCharset()));
    Path hsx = Files.write(Files.createDirectories(dir.resolve("sub")).resolve("a.hsx"), original);
    Path other = Files.write(dir.resolve("b.xml"), original);
    // The arguments are the folder, then the target charset name.
    EncodeXML.main(new String[] {dir.toString(), "UTF-16"});
    assertEquals(TEXT, inflated(hsx, StandardCharsets.UTF_16));
    // The backup keeps the original bytes under the file name plus .bk.
    assertArrayEquals(original, Files.readAllBytes(dir.resolve("sub/a.hsx.bk")));
    assertArrayEquals(original, Files.readAllBytes(other));
    // A file that is not .hsx gets no backup.
    assertFalse(Files.exists(dir.resolve("b.xml.bk")));
  }

  @Test
  void fileEncoderReencodesOneHsxFile() throws Exception {
    Path hsx = Files.write(dir.resolve("c.hsx"), deflated(TEXT.getBytes(Charset.defaultCharset())));
    // FileEncoder rewrites the named file in place, so the result is read back from the same path.
    FileEncoder.main(new String[] {hsx.toString(), "ISO-8859-1"});
    assertEquals(TEXT, inflated(hsx, StandardCharsets.ISO_8859_1));
  }

  @Test
  void aFileThatIsNotCompressedFailsTheEncoders() throws Exception {
    // Plain, uncompressed bytes under a .bk name; both constructors take a source, a target and a
    // charset name, and must fail with an IOException on this input.
    Path plain = Files.write(dir.resolve("e.hsx.bk"), TEXT.getBytes(StandardCharsets.UTF_8));
    assertThrows(IOException.class, () -> new FileEncoder(plain.toFile(), dir.resolve("e.hsx").toFile(), "UTF-8"));
    assertThrows(IOException.class, () -> new EncodeXML(plain.toFile(), dir.resolve("f.hsx").toFile(), "UTF-8"));
  }
}
