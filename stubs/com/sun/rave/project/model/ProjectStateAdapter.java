/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

public class ProjectStateAdapter implements ProjectStateListener {
    public void projectCreated(ProjectStateEvent pse) { }
    public void projectOpened(ProjectStateEvent pse) { }
    public void projectClosing(ProjectStateEvent pse) { }
    public void projectClosed(ProjectStateEvent pse) { }
    public void projectRenamed(ProjectStateEvent pse) { }
}
