package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServerCommand extends Command {

  public void setLoopbackPayload(String loopbackPayload) {
    this.loopbackPayload = loopbackPayload;
  }

  public String getLoopbackPayload() {
    return loopbackPayload;
  }

  public int getPrevVid() {
    return prevVid;
  }

  public void setPrevVid(int prevVid) {
    this.prevVid = prevVid;
  }

  public int getVid() {
    return vid;
  }

  public void setVid(int vid) {
    this.vid = vid;
  }

  protected int vid;

  protected int prevVid;

  protected String loopbackPayload;

  protected String sequenceId = UUID.randomUUID().toString();

  public ServerCommand() {

  }

  public ServerCommand(String commandName) {
    super(commandName);
  }

  /** Generated upon command creation; may be replaced here. */
  public void setSequenceId(String sequenceId) {
    this.sequenceId = sequenceId;
  }

  public String getSequenceId() {
    return sequenceId;
  }

  public String getAction() {
    return "unimplemented supermethod";
  }

  /**
   * This v generic algorithm converts the parameters contained in this Command object to a
   * GET style HashMap of Strings where the Key is the param name and the String array contains
   * the param's values.
   */
  public Map<String, String[]> getParameters() {
    Gson gson = new Gson();
    GsonBuilder builder = new GsonBuilder();
    String json = builder.create().toJson(this);

    final Map<String, Object> second = (Map<String, Object>) gson.fromJson(json, new ServerCommandTypeToken(this).getType());

    Map<String, String[]> paramsMap = new HashMap<>();

    for(String k : second.keySet()) {
      try {
        int x = (int) ((Number) second.get(k)).doubleValue();
        paramsMap.put(k,new String[]{String.valueOf(x)});
      } catch (Exception e) {
        if(second.get(k) instanceof ArrayList) {
          paramsMap.put(k, ((ArrayList<String>)second.get(k)).toArray(new String[]{}));
        } else {
          paramsMap.put(k, new String[]{second.get(k).toString()});
        }
      }
    }

    return paramsMap;
  }

}
