/*
 * Walks each node of the model's graph once and passes it to the ViewBuilder by element kind.
 * Members and classes are nested under their owners, values become package nodes, and any pom node
 * turns on flatView. The builder's applyStructure then reshapes the model from the top-level
 * classes collected along the way.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.foundation.xb.XBValue;
import com.miretra.lang.java.graph2.BindingNode;
import com.miretra.lang.java.graph2.ClassNode2;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;

import java.util.ArrayList;
import java.util.List;

class ViewGenerator {

	final HierarchyModel model;

	final ViewBuilder builder;
	
	ViewGenerator(final ViewBuilder builder, final XBaseModel xbModel, final Job monitor) {

		this.builder = builder;
		
		// Reset for every build, so flatView ends up true only if this graph holds a pom node.
		builder.flatView = false;
		
		model = new HierarchyModel(xbModel, builder);

		// The total is the graph's node count and each visited node ticks once, except accepted
		// binding nodes, whose continue skips the tick.
		final ProgressTask task = new ProgressTask(monitor, "Generating view", xbModel.graph.getNodes().size());
		monitor.onProgressStart(task);

		final List classes = new ArrayList();

		final GraphIterator it = xbModel.graph.nodeIterator();
		// Cancelling only ends the walk; the structure step below still runs on the partly built
		// model.
		while (it.hasNext() && !monitor.isCancelled()) {

			final Node gn = it.next();
			final XBaseElement e = ((XBaseElement) gn.item);

			if (e instanceof BindingNode && builder
					.accepts(((BindingNode) e)
							.getSelf())) {
				continue;
			
			} else  if (e instanceof com.miretra.lang.java.graph2.MemberNode) {

				builder.addMember(xbModel.graph,model, gn, (com.miretra.lang.java.graph2.MemberNode) e);

			} else if (e instanceof ClassNode2) {
				final ClassNode2 mn = (ClassNode2) e;
				final  ClassNodeKind cn = builder.getOrCreateClassNode(xbModel.graph,model,gn, mn);
				// Only classes with no outer class sit directly under the root, so the list
				// gathers top-level classes; nested ones hang below them.
				if (cn.getParent2() == model.root) {
					classes.add(cn);
				}
			} else  if (e instanceof XBValue) {
				final XBValue pn = (XBValue) e;
				builder.getOrCreatePackageNode(model, xbModel.graph,pn);
			} else if(e instanceof com.miretra.lang.java.graph2.JarNode){
			    // nothing to do for jar nodes
			}else if(e instanceof com.miretra.lang.java.graph2.PomNode){
			    
			    builder.flatView = true;// with pom nodes present, jar entries are not split by name prefix
			}
			
			monitor.tick(task, true);
		}
		  monitor.onProgressEnd(task);
		
		//OK now apply the view structure
		final Task structureTask = new Task(monitor,"Applying structure");
		monitor.onTaskStart(structureTask);
		// Runs after every node is placed, so the view structure sees the whole hierarchy.
		builder.applyStructure( model, classes);
		monitor.onTaskEnd(structureTask);
		
		// postprocessing step, which has no work to do
		final Task postTask = new Task(monitor,"Postprocessing");
		monitor.onTaskStart(postTask);
		monitor.onTaskEnd(postTask);
	
	}

}
