package com.miretra.foundation.hiView.json;

/**
 * A node's place in the JSON hierarchy that the viewer and the IDE plug-ins exchange; the view
 * nodes add their own level to it (NodeJson).
 */
public interface ILevel {

}
