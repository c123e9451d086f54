/*
 * Checks the licence printing and machine-id tools without making a signed licence. The first test
 * builds a PropertyLicense from a MapPropertyMap that names a host, lets the LicensePrinter
 * constructor print it into a byte stream, and compares lines laid out as two left-aligned
 * 40-character columns. The second runs main on a plain text file. The third compares MacAddresses
 * with the interfaces Java reports.
 */
package com.miretra.util.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.license.LicenseException;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence tools: the printer lists a licence's properties, and this machine's id where the
 * licence names another host; a file that is no licence is refused by the reader that the printer
 * uses; MacAddresses lists this machine's hardware addresses. No licence is made.
 */
class LicensePrinterTest {

  @TempDir
  Path dir;

  @Test
  void printsPropertiesAndThisMachinesIdForAnotherHost() {
    PropertyMap map = new MapPropertyMap();
    map.setProperty("vendor", "headway");
    // The host value is printed first, then this machine's id from MachineId.
    map.setProperty("host", "123451");
    map.setProperty("licensee", "Someone");
    map.setProperty("features", "client");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The constructor alone does the printing.
    new LicensePrinter(new PropertyLicense(map), new PrintStream(bytes, true));
    List<String> lines = List.of(bytes.toString().split("\\R"));
    // %-40s pads each cell on the right to 40 characters, and each label starts with five spaces.
    assertEquals(String.format("%-40s%-40s", "     Machine ID of License file", "123451"), lines.get(0));
    assertEquals(String.format("%-40s%-40s", "     This Machine's ID", MachineId.getForThisMachine()), lines.get(1));
    // Lines after the ID lines are only checked for presence, not position.
    assertTrue(lines.contains(String.format("%-40s%-40s", "     licensee", "Someone")), lines.toString());
    assertTrue(lines.contains(String.format("%-40s%-40s", "     features", "client")), lines.toString());
  }

  @Test
  void aFileThatIsNoLicenceIsRefused() throws Exception {
    Path file = Files.writeString(dir.resolve("plain.lic"), "no licence");
    // main hands the file to the reader and lets the LicenseException escape.
    assertThrows(LicenseException.class, () -> LicensePrinter.main(new String[] {file.toString()}));
  }

  @Test
  void macAddressesAreThoseOfTheNetworkInterfaces() throws Exception {
    List<String> expected = new ArrayList<>();
    // Interfaces whose getHardwareAddress is null are skipped; the list keeps the order of
    // getNetworkInterfaces, which getMacAddresses must match.
    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
      if (ni.getHardwareAddress() != null) {
        expected.add(MacAddresses.formatAddress(ni.getHardwareAddress()));
      }
    }
    assertEquals(expected, List.of(MacAddresses.getMacAddresses()));
  }
}
