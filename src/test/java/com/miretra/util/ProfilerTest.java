package com.miretra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import org.junit.jupiter.api.Test;

/**
 * A lap with memory measurement prints its values under the headers of start: allocated, free,
 * total and relative memory.
 */
class ProfilerTest {

  @Test
  void lapPrintsMemoryUnderItsHeaders() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Profiler profiler = new Profiler(new PrintStream(bytes, true), true);
    profiler.start();
    profiler.lap("first");

    String[] lines = bytes.toString().split("\\R");
    assertTrue(lines[0].trim().startsWith("total time"));
    String[] cells = lines[1].trim().split(" +");
    assertEquals("first", cells[6]);
    NumberFormat format = NumberFormat.getInstance();
    long allocated = format.parse(cells[2]).longValue();
    long free = format.parse(cells[3]).longValue();
    long total = format.parse(cells[4]).longValue();
    long relative = format.parse(cells[5]).longValue();
    // On the first lap the memory allocated since start and since the last lap are the same.
    assertEquals(relative, allocated);
    assertTrue(total >= free);
  }
}
