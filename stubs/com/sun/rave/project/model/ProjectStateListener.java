/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

public interface ProjectStateListener {
    void projectCreated(ProjectStateEvent pse);
    void projectOpened(ProjectStateEvent pse);
    void projectClosing(ProjectStateEvent pse);
    void projectClosed(ProjectStateEvent pse);
    void projectRenamed(ProjectStateEvent pse);
}
