/*
 * Runs S101Metrics in a separate headless JVM on the test's own classpath, waits for it to finish,
 * and searches the written XML for two exact package entries. Every run of whitespace is collapsed
 * to a single space, so the expected fragments match regardless of the file's indentation or line
 * breaks.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The metrics export as a user runs it, on the jdom2 jar: it loads the jar's model and writes the
 * XS configuration's measures (conf/xs.xml: Fat, Tangled) of each package and folder.
 */
class MetricsTest {

  @TempDir
  Path out;

  @Test
  void metricsOfJdom2GiveEachPackageItsFatAndTangle() throws Exception {
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    Path xml = out.resolve("metrics.xml");
    // The child's stdout and stderr both go to run.log, and that log's text becomes the failure
    // message if the exit code is not zero.
    Process p = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
        "-cp", System.getProperty("java.class.path"), S101Metrics.class.getName(), xml.toString(), "-classes=" + jar)
        .redirectErrorStream(true).redirectOutput(out.resolve("run.log").toFile()).start();
    // waitFor returns false after five minutes without stopping the process. Asserting here means
    // exitValue is only called once the process has ended; on a running process it would throw.
    assertTrue(p.waitFor(5, TimeUnit.MINUTES), "the metrics export did not finish");
    assertEquals(0, p.exitValue(), "metrics failed: " + Files.readString(out.resolve("run.log")));

    String s = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
    assertTrue(s.contains("<item type=\"package\" name=\"jdom2\"> <metric name=\"Fat\" value=\"2664\"/>"
        + " <metric name=\"Tangled\" value=\"0.1122\"/> </item>"), "org.jdom2's Fat and tangle: " + s);
    assertTrue(s.contains("<item type=\"package\" name=\"output\"> <metric name=\"Fat\" value=\"865\"/>"
        + " <metric name=\"Tangled\" value=\"0\"/> </item>"), "org.jdom2.output is fat but untangled: " + s);
  }
}
