/*
 * Gson type token for HashMap<String, Object>, which lets a command's JSON be read back as a
 * string-keyed map.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class ServerCommandTypeToken extends TypeToken<HashMap<String, Object>> {
  final ServerCommand command;

  ServerCommandTypeToken(ServerCommand command) {
    this.command = command;
  }
}
