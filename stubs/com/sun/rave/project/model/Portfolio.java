/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

import java.util.ArrayList;
import java.util.Iterator;

/** The open projects. Opening and closing a project tells the listeners. */
public class Portfolio {
    private static final ArrayList listeners = new ArrayList();

    public static void addProjectStateListener(ProjectStateListener l) {
        listeners.add(l);
    }

    public static void openProject(Project project) {
        ProjectStateEvent e = new ProjectStateEvent(project);
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((ProjectStateListener) i.next()).projectOpened(e);
        }
    }

    /** A closed project drops the elements that were added while it was open. */
    public static void closeProject(Project project) {
        ProjectStateEvent e = new ProjectStateEvent(project);
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((ProjectStateListener) i.next()).projectClosing(e);
        }
        project.getElements().clear();
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((ProjectStateListener) i.next()).projectClosed(e);
        }
    }
}
