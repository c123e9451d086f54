package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brivimex.api.commands.CommandHelper;
import com.brivimex.api.commands.ICommand;
import com.brivimex.api.lsmCommands.incoming.SetButtonState;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The plug-in channel: a message from the viewer becomes the command that its name picks, and runs
 * on the IDE's helper.
 */
class CommandParserTest {

  @Test
  void aKnownNamePicksItsCommandAnUnknownOneStaysGenericAndNoNameIsRefused() {
    // isSelected is sent as a string and kept as one.
    Command command = CommandParser.parse(
        "{\"commandName\":\"setButtonState\",\"buttonName\":\"link\",\"isSelected\":\"true\"}");
    // A known name yields its own command class, so this cast must hold.
    SetButtonState state = (SetButtonState) command;
    assertEquals("link", state.getButtonName());
    assertEquals("true", state.getIsSelected());

    List<ICommand> ran = new ArrayList<>();
    // The cast gives the lambda its target type. The helper records each command it is given.
    command.setCommandHelper((CommandHelper) ran::add);
    // No response is needed: the command only hands itself to its helper.
    command.execute((ICommandResponse) null);
    assertEquals(List.of(state), ran);

    Command unknown = CommandParser.parse("{\"commandName\":\"noSuchCommand\",\"buttonName\":\"link\"}");
    // An unknown name yields exactly the generic command class, not a subclass.
    assertSame(com.brivimex.api.commands.Command.class, unknown.getClass());
    assertEquals("noSuchCommand", unknown.getCommandName());

    // every command of the channel runs on the IDE's helper, the status ones and an unknown one too
    Command status = CommandParser.parse("{\"commandName\":\"statusForPlugin\"}");
    for (Command c : List.of(status, unknown, CommandParser.parse("{\"commandName\":\"updateStatusBar\"}"))) {
      c.setCommandHelper((CommandHelper) ran::add);
      c.execute((ICommandResponse) null);
    }
    // The earlier setButtonState plus these three. Status ran first in the loop, so it sits at
    // index 1.
    assertEquals(4, ran.size());
    assertSame(status, ran.get(1));

    // A message without commandName parses to null.
    assertNull(CommandParser.parse("{\"buttonName\":\"link\"}"));
  }
}
