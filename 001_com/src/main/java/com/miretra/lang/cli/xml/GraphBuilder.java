package com.miretra.lang.cli.xml;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;

import lombok.SneakyThrows;

/**
 * Builds the graph model of the assemblies that a {@link NodeBuilder} names; all the work happens
 * in the constructor. Each assembly is read by a parser of the builder's factory, which hands what
 * it reads to a node retriever: a {@link LiteNodeRetriever} in overview (strict) mode, where
 * members and nested classes fold into their outer classes.
 */
class GraphBuilder {

  final NodeBuilder config;
  final Graph graph = new Graph();
  final XBaseModel result;

  /**
   * Lets the checked exceptions of parse leave the constructor undeclared; one failing assembly
   * ends the whole build.
   */
  @SneakyThrows
  GraphBuilder(NodeBuilder config, Job job) {
    this.config = config;
    // Overview (strict) mode reads through a LiteNodeRetriever so members and nested classes fold
    // into outer classes; detail mode uses a plain NNodeRetriever.
    NNodeRetriever retriever = config.isStrict() ? new LiteNodeRetriever(this, false) : new NNodeRetriever(this);
    CliParser parser = config.getParserFactory().createParser(retriever);
    if (parser == null)
      throw new EmptyBaseException("No assembly reader is available.");

    Classpath assemblies = config.getConfig();
    ProgressTask task = new ProgressTask(job, "Reading assemblies", assemblies.size());
    job.onProgressStart(task);
    for (int i = 0; i < assemblies.size() && !job.isCancelled(); i++) {
      // Set before each parse, so what the parser hands over is tied to the assembly being read.
      retriever.location = assemblies.getEntry(i);
      parser.parse(assemblies.getEntry(i));
      job.tick(task, true);
    }
    job.onProgressEnd(task);
    // Runs once after the loop, so relations are linked over every assembly read; after a cancel
    // it still runs, over what was read.
    retriever.linkRelations();
    retriever.finish();

    // A cancel before any class was read also ends here, as an empty model.
    if (graph.isEmpty())
      throw new EmptyBaseException("Model is empty (did not find any classes in the assemblies " + assemblies + ").");
    result = new XBaseModel(graph, config);
  }

  /**
   * A nested class is excluded when its outer class is; names are matched in dotted form.
   */
  boolean isExcluded(ClassName name) {
    // Recurses through the outer names first, so an excluded outer class excludes every class
    // nested in it, at any depth.
    if (name.hasPackage() && isExcluded(name.getPackage()))
      return true;
    // Without metrics nothing is excluded; "a/b/C" is matched as "a.b.C".
    return config.getMetrics() != null && config.getMetrics().matches(name.getInternalName().replace('/', '.'));
  }
}
