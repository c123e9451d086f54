package com.miretra.assemblies.server.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher starts a program in a JVM of its own and hands it this JVM's proxy settings; the
 * proxy password reaches the program without standing on its command line.
 */
class ProcessLauncherProxyTest {

  @TempDir
  Path home;

  /** The launched program: prints the proxy password it was given, then waits for its input to end. */
  public static class Child {
    public static void main(String[] args) throws Exception {
      System.out.println("password=" + System.getProperty("s101.proxyPassword"));
      System.in.read();
    }
  }

  @Test
  void theChildGetsTheProxyPasswordOffItsCommandLine() throws Exception {
    System.setProperty("s101.proxyPassword", "proxy-secret-51");
    ProcessLauncher launcher = new ProcessLauncher(Child.class.getName(), null, null,
        new File(Child.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), home.toString(), System.out, System.err, null);
    launcher.run();
    BufferedReader out = new BufferedReader(new InputStreamReader(launcher.process.getInputStream()));
    String line;
    while ((line = out.readLine()) != null && !line.startsWith("password=")) {
    }
    assertEquals("password=proxy-secret-51", line);
    // the command line that other users of the machine see in its process listing
    String commandLine = new String(Files.readAllBytes(Path.of("/proc/" + launcher.process.pid() + "/cmdline"))).replace('\0', ' ');
    assertFalse(commandLine.contains("proxy-secret-51"));
    launcher.process.getOutputStream().close();
    launcher.process.waitFor();
  }
}
