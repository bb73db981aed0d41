/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

import org.openide.nodes.Node;

/** A part of a project that gives nodes to the project's view. */
public interface ProjectElement {
    Node[] createNodes(ProjectElement parent);
    Node[] getExpandedNodes();
}
