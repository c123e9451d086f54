/*
 * Measures the diagram of a layering runtime graph and writes its preferred width and height onto
 * an element. run builds a DiagramCanvas with the owner collector's renderer for the context's
 * language pack, sizes and validates it, and then sets the attributes through the owner.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import org.jdom2.Element;

class ViewSizeTask implements Runnable {

    final LayeringRuntime2 graph;
    final ProjectContext context;
    final Element element;

    final LayeringViolationsCollector owner;

    ViewSizeTask(LayeringViolationsCollector owner, LayeringRuntime2 graph, ProjectContext context, Element element) {
        this.owner = owner;
        this.graph = graph;
        this.context = context;
        this.element = element;
    }

     /* (non-Javadoc)
           * @see java.lang.Runnable#run()
           */
          @Override
          public void run() {

              // Errors as well as exceptions are caught and logged, so a failed diagram leaves the
              // element without width and height and run still returns normally.
              try {

                  // Create an instance of the new diagram.
                  DiagramCanvas diagram = new DiagramCanvas(graph, null, null,
                          owner.getRenderer(context.getLangpack(true)), true, null, null);

                  // The canvas is sized, given a peer with addNotify, shown and validated before
                  // its preferred size is read for the attributes.
                  diagram.setSize(diagram.getPreferredSize());
                  diagram.addNotify();
                  diagram.setVisible(true);
                  diagram.validate();

                  owner.setAttribute(element, "width", diagram.getPreferredSize().width);
                  owner.setAttribute(element, "height", diagram.getPreferredSize().height);

              } catch(Error err){
                  // rendering errors are logged and skipped
                  HeadwayLogger.warning(err.getMessage());

              } catch(Exception e){
                  // patterns that fail to produce a diagram are logged and skipped
                  HeadwayLogger.warning(e.getMessage());

              }
          }

}
