/*
 * Links model vertices and edges to their canvas nodes by storing each node as a property under a
 * private key object that no other class can read or overwrite. The getters log a missing link and
 * return null, and a property of the wrong type fails the cast.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.model.ModelEdge;
import com.miretra.foundation.model.ModelVertex;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PNode;

public class UiNodes {

    private static final Object UI_KEY = new Object();

    public static void attachNode(ModelVertex jigx, PNode node) {
        jigx.setProperty(UI_KEY, node);
    }

    public static PNode getNode(ModelVertex gx) {
        Object value = gx.getProperty(UI_KEY);

        if (value == null) {
            HeadwayLogger.info("Unexpected null on PNode ui for " + gx);
        }

        return (PNode)value;
    }

    public static void attachEdgeNode(ModelEdge edge, AbstractEdgeNode node) {
        edge.setProperty(UI_KEY, node);
    }

    public static AbstractEdgeNode getEdgeNode(ModelEdge edge) {
        Object value = edge.getProperty(UI_KEY);

        if (value == null) {
            HeadwayLogger.info("Unexpected null on PNode ui for " + edge);
        }

        return (AbstractEdgeNode)value;
    }
}
