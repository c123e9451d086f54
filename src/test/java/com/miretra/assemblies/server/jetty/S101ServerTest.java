package com.miretra.assemblies.server.jetty;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The core server started with a project file: without the controller licence the build is
 * refused, and the server still starts and listens. On a taken port it fails and leaves no thread
 * that keeps the program up (HeadlessMain then ends).
 */
class S101ServerTest {

  @TempDir
  File dir;

  @Test
  void startsWithAProjectFileWhoseBuildIsRefused() throws Exception {
    File project = new File(dir, "project.java.hsp");
    Files.writeString(project.toPath(), "<local-project language=\"java\" />");
    // Port 0 asks the system for a free port. The socket is closed before the server starts so the
    // server can bind it.
    try (ServerSocket s = new ServerSocket(0)) {
      S101Server.DEFAULT_PORT = s.getLocalPort();
    }
    // A daemon thread, so a server that keeps listening does not hold the test JVM open.
    Thread main = new Thread(() -> S101Server.main(new String[] {project.getPath()}));
    main.setDaemon(true);
    main.start();
    boolean listens = false;
    // Up to 120 tries, 500 ms apart, about a minute. It stops early if main's thread ends, and
    // then the assertion fails unless a connect already succeeded.
    for (int i = 0; i < 120 && !listens && main.isAlive(); i++) {
      try (Socket c = new Socket("localhost", S101Server.DEFAULT_PORT)) {
        listens = true;
      } catch (Exception e) {
        Thread.sleep(500);
      }
    }
    assertTrue(listens, "the core server listens");
  }

  @Test
  void failsOnATakenPortAndLeavesNoThreadRunning() throws Exception {
    // Threads that exist before the failed start are excluded from the check.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      assertThrows(Exception.class, () -> new S101Server(taken.getLocalPort(), "target"));
    }
    // Only a new, live, non-daemon thread counts, since only such a thread keeps the program from
    // ending.
    assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && !t.isDaemon() && t.isAlive()),
        "a thread of the failed server runs on");
  }
}
