package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch report as a user runs it, on the jdom2 jar: it reads conf/report.xml and
 * conf/report.xsl, loads the jar's model, and writes an HTML summary named after -name (and its XML with -xml) that
 * lists the jar's packages and classes and the key measures.
 */
class ReportTest {

  @TempDir
  Path out;

  @Test
  void reportOfJdom2NamesItsPackagesAndMeasures() throws Exception {
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // A separate JVM as a user runs it; -outdir receives the files, -overwrite and -xml as the
    // user passes them.
    Process p = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
        "-cp", System.getProperty("java.class.path"), S101Report.class.getName(),
        "-classes=" + jar, "-name=jdom2", "-outdir=" + out, "-overwrite", "-xml")
        .redirectErrorStream(true).redirectOutput(out.resolve("run.log").toFile()).start();
    // A timeout fails here, before exitValue could throw.
    assertTrue(p.waitFor(5, TimeUnit.MINUTES), "the report did not finish");
    assertEquals(0, p.exitValue(), "report failed: " + read(out.resolve("run.log")));

    // The names follow -name: "jdom2" gives jdom2-summary.html and jdom2-summary.xml.
    String html = read(out.resolve("jdom2-summary.html"));
    assertTrue(html.contains("Key measures"), html);
    assertTrue(html.contains("org.jdom2.input.SAXBuilder"), "the input package's builder is listed");
    assertTrue(html.contains("org.jdom2.output.XMLOutputter"), "the output package's outputter is listed");

    String xml = read(out.resolve("jdom2-summary.xml"));
    assertTrue(xml.contains("type=\"package\""), "packages are in the XML");
    // (?s) lets .* cross line breaks, as matches must cover the whole file; each count is one or
    // more digits.
    assertTrue(xml.matches("(?s).*<key-measures biggest-class-tangle=\"\\d+\" tangled-package=\"\\d+\".*"), "key measures are counted");
  }

  private static String read(Path p) throws IOException {
    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
  }
}
