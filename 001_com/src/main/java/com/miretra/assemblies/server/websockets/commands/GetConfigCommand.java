package com.miretra.assemblies.server.websockets.commands;

import com.miretra.assemblies.base.S101;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.util.json.JsonUtilities;

/**
 * Answers with the version and language values under the key "cmdResponseFor" = "getConfig".
 * The config handler sends the response after execute.
 */
public class GetConfigCommand extends ServerCommand {

  public static final String COMMAND_NAME = "getConfig";

  public GetConfigCommand() {
    super(COMMAND_NAME);
  }

  /**
   * The language is the language pack's type name, as project and repository files record it. A
   * failure adds the exception message under "error" to whatever was added before it.
   */
  @Override
  public void execute(ICommandResponse response) {
    // Added first, so the response names its command even when reading the version or language
    // fails.
    response.add("cmdResponseFor", COMMAND_NAME);
    try {
      response.add("version", S101.VERSION.toString());
      response.add("language", LanguagePackLocator.getLanguagePack().getTypeName());
    } catch (Exception e) {
      e.printStackTrace();
      // Added after any values already in the response; this method does not send it.
      response.add("error", JsonUtilities.toJson(e.getMessage()));
    }
  }
}
