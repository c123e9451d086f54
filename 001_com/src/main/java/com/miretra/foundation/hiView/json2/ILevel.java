package com.miretra.foundation.hiView.json2;

/**
 * A description of a node by levels (project, directions, objects, behavior, state) that the
 * nodes on its path fill in, each with decorateLevel.
 */
public interface ILevel {
}
