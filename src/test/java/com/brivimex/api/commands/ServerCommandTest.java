package com.brivimex.api.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * A command's parameters: number fields come as whole numbers, text fields as they are.
 */
class ServerCommandTest {

  @Test
  void textFieldsKeepTheirText() {
    ServerCommand command = new ServerCommand("find");
    command.setVid(5);
    command.setLoopbackPayload("1.10");
    Map<String, String[]> parameters = command.getParameters();
    assertEquals("5", parameters.get("vid")[0]);
    assertEquals("1.10", parameters.get("loopbackPayload")[0]);
  }
}
