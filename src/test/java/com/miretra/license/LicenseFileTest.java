/*
 * Checks that licence files without a vendor signature, or made for another machine, language or
 * time, are refused and grant no feature. The first test builds an unsigned file in the reader's
 * compressed object-stream form and gives it both to LicenseReader directly and, through the
 * temporary folder, to FileLicenseSpace. The second test overrides readLicense so that plain
 * properties files reach LanguageLicenseSpace's later checks. Each check reads the licence's own
 * errorCode and the space's per-feature answers. A space scans the whole folder, so each licence
 * file is deleted before the next space is made.
 */
package com.miretra.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.util.properties.MapPropertyMap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check: licence files that are not signed, or not for this machine, are refused with
 * the code's own error codes. No licence made here is valid.
 */
class LicenseFileTest {

  /**
   * JUnit injects a new empty directory for each test method, and the licence spaces below are
   * pointed at it.
   */
  @TempDir
  Path dir;

  /** The reader's stream form, its values left as plain character codes: not signed. */
  private static byte[] unsigned(Object count, String... keysAndValues) throws Exception {
    // The layout is the count object first, then for each pair the key as a String and the value
    // as a BigInteger array of its char codes. All of it goes through an ObjectOutputStream over a
    // Deflater stream; for example "f:java" becomes six BigIntegers, the first being 102 for 'f'.
    // keysAndValues must have an even length, or the value lookup at i + 1 runs past the end.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the object stream finishes the deflater, so the bytes are taken only after this
    // block; taken inside it, they would lack the compressed tail.
    try (ObjectOutputStream out = new ObjectOutputStream(new DeflaterOutputStream(bytes))) {
      // count is an Object so that a caller can pass a value that is not an Integer, as the Date
      // case below does.
      out.writeObject(count);
      for (int i = 0; i < keysAndValues.length; i += 2) {
        out.writeObject(keysAndValues[i]);
        BigInteger[] codes = new BigInteger[keysAndValues[i + 1].length()];
        for (int c = 0; c < codes.length; c++) {
          codes[c] = BigInteger.valueOf(keysAndValues[i + 1].charAt(c));
        }
        out.writeObject(codes);
      }
    }
    return bytes.toByteArray();
  }

  @Test
  void anUnsignedFileIsRefusedByTheReaderAndLicensesNothing() throws Exception {
    // Two key/value pairs, hence the count 2.
    byte[] plain = unsigned(2, "vendor", "headway", "features", "f:java");
    LicenseReader reader = new LicenseReader(RsaDecoder.getDefault());
    LicenseException refused = assertThrows(LicenseException.class, () -> reader.load(new ByteArrayInputStream(plain)));
    assertEquals(LicenseException.READ_ERROR, refused.code);
    // A Date as the first object and no pairs is also refused with READ_ERROR, and its cause is an
    // InvalidClassException.
    LicenseException foreign = assertThrows(LicenseException.class,
        () -> reader.load(new ByteArrayInputStream(unsigned(new Date()))));
    assertEquals(LicenseException.READ_ERROR, foreign.code);
    assertInstanceOf(InvalidClassException.class, foreign.getCause());

    // The same unsigned bytes, written as a .lic file, go through the file space: it loads the one
    // file, gives it errorCode 1, and answers 5 for the feature, which stays off.
    Files.write(dir.resolve("plain.lic"), plain);
    FileLicenseSpace space = new FileLicenseSpace(dir.toFile(), "f:java", ".lic");
    space.reload();
    assertEquals(1, space.licenseCount());
    assertEquals(1, space.getLicense(0).errorCode);
    assertFalse(space.hasFeature("f:java"));
    assertEquals(5, space.getErrorCode("f:java"));
    assertFalse(space.isOk("f:java"));
  }

  /**
   * LanguageLicenseSpace as the desktop start makes it, its files' properties taken as decoded
   * (the vendor's signature is not made here).
   */
  private LanguageLicenseSpace space(String file, String properties) throws Exception {
    // Writes the properties text into the temporary folder and returns a space whose licence files
    // are read as java.util.Properties instead of signed data, so the checks that follow decoding
    // run on chosen values.
    Files.writeString(dir.resolve(file), properties);
    return new LanguageLicenseSpace(dir.toFile(), "java", "f:java") {
      @java.lang.Override
      protected LicenseFile createLicenseFile(File f) {
        return new LicenseFile(this, f) {
          @java.lang.Override
          protected com.miretra.util.license.License readLicense() {
            try (FileInputStream in = new FileInputStream(f)) {
              Properties p = new Properties();
              p.load(in);
              MapPropertyMap map = new MapPropertyMap();
              // Properties.load parses text, so every key is a String and the cast holds.
              p.forEach((k, v) -> map.setProperty((String) k, v));
              return new LicenseImpl(map);
            } catch (Exception e) {
              return null;
            }
          }
        };
      }
    };
  }

  @Test
  void aLicenceForAnotherMachineLanguageOrTimeIsRefusedInTheCodesOrder() throws Exception {
    // host 14: a hardware id (kind 4) that is not this machine's
    String other = "vendor=headway\nfeatures=f:java\nhost=14\n";
    // reload loads the file; the licence then carries errorCode 2, while the space still answers 5
    // for the feature.
    LanguageLicenseSpace machine = space("machine.lic", other);
    machine.reload();
    assertEquals(2, machine.getLicense(0).errorCode);
    assertEquals(5, machine.getErrorCode("f:java"), "a machine error is not recovered");
    assertEquals("Not valid for this machine (id)", machine.explainProblem("f:java"));
    assertFalse(machine.hasFeature("f:java"));
    // Deleted so that the next space does not load this licence as well.
    Files.delete(dir.resolve("machine.lic"));

    // Three days in milliseconds before now: 3 * 86,400,000 = 259,200,000 ms, so the expires value
    // lies in the past.
    long past = System.currentTimeMillis() - 3 * 86400000L;
    LanguageLicenseSpace expired = space("expired.lic", other + "expires=" + past + "\n");
    // This file names both the foreign host and a past expiry; code 3 rather than 2 shows which
    // check comes first. isExpired is asked here without a reload call.
    assertTrue(expired.isExpired("f:java"), "expiry is checked before the machine");
    assertEquals(3, expired.getLicense(0).errorCode);
    assertFalse(expired.hasFeature("f:java"));
    Files.delete(dir.resolve("expired.lic"));

    // The file names NET while the space was made for "java", and the message gives the licence's
    // language in lower case.
    LanguageLicenseSpace language = space("net.lic", other + "language=NET\n");
    language.reload();
    assertEquals("You are trying to invoke \"java\" but your license is for \"net\".",
        language.getLicense(0).message);
    assertFalse(language.hasFeature("f:java"));
  }
}
