/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

public class ProjectStateEvent {
    private final Project project;

    public ProjectStateEvent(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
