/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.CookieSet;

public class Project extends GenericFolder {
    private final ArrayList elements = new ArrayList();
    private final CookieSet cookieSet = new CookieSet();

    public Project(String name) {
        super(name);
    }

    public void addElement(ProjectElement element) {
        elements.add(element);
    }

    public List getElements() {
        return elements;
    }

    public CookieSet getCookieSet() {
        return cookieSet;
    }
}
