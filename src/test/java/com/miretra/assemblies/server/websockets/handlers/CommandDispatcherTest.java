/*
 * Sends JSON commands through a CommandDispatcher and checks the JSON it sends back, either as
 * text or after parsing it with gson. All the tests share the ControllerService singleton. The
 * test that loads a model sets the controller's private fields by reflection and clears them in
 * finally, so the other tests see no model. The last test calls ForceHandler's private group
 * writer by reflection on a small hand-built graph.
 */
package com.miretra.assemblies.server.websockets.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.assemblies.seaview.java.JavaAssemblySettings;
import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.ComponentPartitioner;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.util.keys.Keyed;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The core server's commands as its websocket hands them on: without the controller licence a
 * build, a publish and actions are answered with the licence's reason, and the handshake, grouping and
 * partition are each answered; /force, actions and the view commands answer the loaded model.
 */
class CommandDispatcherTest {

  /**
   * A fresh temp directory for each test, used for the project and repository paths.
   */
  @TempDir
  File dir;

  private String answer(String json) {
    // Collects everything sent. Values from the add calls go into a builder that only the
    // no-argument send emits. String arrays, errors and user messages are dropped.
    StringBuilder sent = new StringBuilder();
    ICommandResponse response = new ICommandResponse() {
      JsonObjectBuilder adds = Json.createObjectBuilder();
      public void add(String key, int value) { adds.add(key, value); }
      public void add(String key, String value) { adds.add(key, value); }
      public void add(String key, javax.json.JsonObject jo) { adds.add(key, jo); }
      public void add(String key, JsonObjectBuilder value) { adds.add(key, value); }
      public void add(String key, String[] ss) { }
      public void send() { sent.append(adds.build()); }
      public void send(javax.json.JsonObject build) { sent.append(build); }
      public void send(String string) { sent.append(string); }
      public void error(String error) { }
      public void broadcastUserMessage(String msg) { }
    };
    ControllerService controller = ControllerService.getInstance();
    // The JSON is parsed into a command and dispatched with this response; the answer is
    // everything sent, joined together.
    new CommandDispatcher(null, controller, ResponseBroadcaster.getInstance(null)).dispatch(CommandFactory.generateCommandFromJSON(json), response);
    return sent.toString();
  }

  @Test
  void refusedBuildsGiveTheirReasonAndEachParsedCommandIsAnswered() {
    ControllerService controller = ControllerService.getInstance();
    // A build of an .hsp file that does not exist; backslashes become slashes so that the path
    // stays valid inside the JSON string.
    JsonObject build = JsonParser.parseString(answer("{\"commandName\":\"build\",\"hspFile\":\"" + new File(dir, "none.hsp").getPath().replace('\\', '/')
        + "\",\"parsingType\":\"full\"}")).getAsJsonObject().getAsJsonObject("buildResult");
    // Without the licence, the build result's error is the licence space's explanation for the
    // controller's feature.
    assertEquals(controller.getLicenseSpace().explainProblem(controller.getFeatureName()), build.get("error").getAsString());
    // Collecting the unknown build id 99 is answered with a message that names it.
    assertTrue(answer("{\"commandName\":\"/collectBuild\",\"bid\":99}").contains("Cannot collect buildID 99"));

    // publish (with or without its names), actions and the licence check answer JSON with the licence's reason
    String reason = controller.getLicenseSpace().explainProblem(controller.getFeatureName());
    // A refused publish must not create this repository folder.
    File repository = new File(dir, "repo");
    // Two cases: a publish with no names, and one with a repository, depot and snapshot.
    for (String publish : new String[] {"", ",\"repository\":\"" + repository.getPath().replace('\\', '/') + "\",\"depot\":\"d\",\"snapshot\":\"s\""}) {
      JsonObject answer = JsonParser.parseString(answer("{\"commandName\":\"publish\"" + publish + "}")).getAsJsonObject();
      assertEquals("publish", answer.get("cmdResponseFor").getAsString());
      assertEquals(reason, answer.get("error").getAsString());
    }
    assertFalse(repository.exists());
    assertEquals(reason, JsonParser.parseString(answer("{\"commandName\":\"actions\"}")).getAsJsonObject().get("error").getAsString());
    // The licence check puts the reason in its LicenseError field.
    assertTrue(answer("{\"commandName\":\"checkServerLicense\"}").contains("\"LicenseError\":\"" + reason), "the licence's reason");

    // The handshake answers with client number 0.
    assertTrue(answer("{\"commandName\":\"initialServerHandshakeCommand\"}").contains("\"clientNumber\": 0"));
    assertTrue(answer("{\"commandName\":\"grouping\",\"grouping\":true}").contains("\"cmdResponseFor\":\"grouping\""));
    assertTrue(answer("{\"commandName\":\"partition\",\"value\":\"1\"}").contains("\"cmdResponseFor\":\"partition\""));
  }

  @Test
  void forceActionsAndViewsAnswerTheLoadedModel() throws Exception {
    // With no model loaded, /force answers an empty force object.
    assertEquals("{}", JsonParser.parseString(answer("{\"commandName\":\"/force\"}")).getAsJsonObject().get("force").toString());

    // behind the licence check: the model a build of jdom2's jar leaves on the controller
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Settings whose classpath holds only jdom2's jar; the load task runs on this thread, so the
    // model is loaded when run returns.
    JLanguagePack lp = (JLanguagePack) LanguagePackLocator.getLanguagePack();
    JavaAssemblySettings settings = new JavaAssemblySettings(lp);
    settings.setProjectClasspath(ClassCollection.fromString(jar, null));
    LocalProject project = new LocalProject(lp, new File(dir, "jdom.java.hsp"), settings);
    new LoadModelTask(project).run();
    // Puts the loaded project into the controller's private model provider, as a build would leave
    // it.
    Field provider = ControllerService.class.getDeclaredField("modelProvider");
    provider.setAccessible(true);
    provider.set(ControllerService.getInstance(), project);
    // lastResult is set further down and cleared in finally along with the rest.
    Field last = ControllerService.class.getDeclaredField("lastResult");
    last.setAccessible(true);
    try {
      JsonObject force = JsonParser.parseString(answer("{\"commandName\":\"/force\"}")).getAsJsonObject().getAsJsonObject("force");
      // The index of org.jdom2.Element among the nodes, or -1. Links name their ends by node
      // index, so a link whose target is this index shows that something uses Element.
      int element = -1;
      for (int i = 0; i < force.getAsJsonArray("nodes").size(); i++)
        if (force.getAsJsonArray("nodes").get(i).getAsJsonObject().get("name").getAsString().equals("org.jdom2.Element"))
          element = i;
      assertTrue(element >= 0, "org.jdom2.Element is a node");
      assertTrue(force.getAsJsonArray("links").toString().contains("\"target\":" + element + ","), "something uses org.jdom2.Element");

      // a project without action lists is answered with empty ones; the view commands with the map
      assertTrue(answer("{\"commandName\":\"actions\"}").contains("\"actions\": {}"));
      // A full build result is stored as the last result, and getGraphOf(true) is called before
      // the view commands run.
      last.set(ControllerService.getInstance(), new BuildResult(null, 0, "full", true, true, null, false));
      ControllerService.getInstance().getGraphOf(true);
      // Each viewmodel is a JSON string that holds another JSON object, so it is parsed twice; its
      // settings must include the background colour.
      for (String view : new String[] {"createView", "Refresh", "expand"})
        assertTrue(JsonParser.parseString(JsonParser.parseString(answer("{\"commandName\":\"" + view + "\"}")).getAsJsonObject().get("viewmodel")
            .getAsString()).getAsJsonObject().getAsJsonObject("settings").has("COLOR_LIST_BACKGROUND"), view);
      // Each entry carries its own closing quote and extra fields, because it is spliced in just
      // before the closing brace.
      for (String view : new String[] {"grouping\",\"grouping\":true", "partition\",\"value\":\"1\""}) // each keeps the grouping on
        assertTrue(JsonParser.parseString(JsonParser.parseString(answer("{\"commandName\":\"" + view + "}")).getAsJsonObject().get("viewmodel")
            .getAsString()).getAsJsonObject().get("grouping").getAsBoolean(), view);
    } finally {
      // Resets the singleton, so later tests run with no model, graph or build result.
      provider.set(ControllerService.getInstance(), null);
      ControllerService.getInstance().setGraph(null, true);
      last.set(ControllerService.getInstance(), null);
    }
  }

  @Test
  void viewCommandParametersKeepTheTextOfTextFields() {
    // Numbers and text in the JSON come back as strings, and a text field keeps its exact text,
    // 1.10 rather than 1.1.
    Map<String, String[]> parameters = CommandFactory.generateCommandFromJSON("{\"commandName\":\"expand\",\"vid\":2,\"id\":\"12\",\"loopbackPayload\":\"1.10\"}").getParameters();
    assertEquals("2", parameters.get("vid")[0]);
    assertEquals("12", parameters.get("id")[0]);
    assertEquals("1.10", parameters.get("loopbackPayload")[0]);
  }

  @Test
  void forceGroupsAreTheDepthOfEachNodesGroup() throws Exception {
    // two tangles and a node between them: the tangles' nodes sit one level below the root's node
    Graph g = new Graph();
    Map<String, Node> nodes = new HashMap<>();
    // Each entry is a one-letter source, >, and a one-letter target. a and b form one cycle and d
    // and e another, with c linking them, so the expected depths are 2 for a, b, d and e and 1 for
    // c.
    for (String e : new String[] {"a>b", "b>a", "b>c", "c>d", "d>e", "e>d"}) {
      Node[] ends = new Node[2];
      for (int i = 0; i < 2; i++) {
        // Characters 0 and 2 of an entry are its two ends.
        String name = e.substring(2 * i, 2 * i + 1);
        // Each letter gets one node, created on first use, which is keyed and printed by that
        // letter.
        ends[i] = nodes.computeIfAbsent(name, n -> g.getOrAddNode(new Keyed() {
          public Object getKey() { return n; }
          public String toString() { return n; }
        }));
      }
      ends[0].getOrCreateEdge(ends[1]);
    }
    // addGroupsJson is private and static, so it is found by its parameter types and invoked with
    // a null receiver.
    Method groups = ForceHandler.class.getDeclaredMethod("addGroupsJson", HiNode.class, int.class, JsonArrayBuilder.class, Map.class);
    groups.setAccessible(true);
    JsonArrayBuilder jab = Json.createArrayBuilder();
    // The root group of the component partition is written starting at depth 1; each written entry
    // carries a node's name and its group depth.
    groups.invoke(null, new ViewGraph(g).viewFor(ComponentPartitioner.getInstance()).getRootGroup(), 1, jab, new HashMap<Node, Integer>());
    JsonArray built = jab.build();
    Map<String, Integer> group = new HashMap<>();
    for (int i = 0; i < built.size(); i++)
      group.put(built.getJsonObject(i).getString("name"), built.getJsonObject(i).getInt("group"));
    assertEquals(Map.of("a", 2, "b", 2, "c", 1, "d", 2, "e", 2), group);
  }
}
