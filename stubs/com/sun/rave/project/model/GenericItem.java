/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/** An item of a project (a page, a folder) with string properties. */
public class GenericItem {
    private static final PropertyChangeSupport support = new PropertyChangeSupport(GenericItem.class);
    private final String name;
    private final Map properties = new HashMap();

    public GenericItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    /** Every change is told to the listeners, with this item as the source. */
    public void setProperty(String key, String value) {
        Object old = properties.put(key, value);
        support.firePropertyChange(new java.beans.PropertyChangeEvent(this, key, old, value));
    }

    public boolean isFolder() {
        return false;
    }

    public static void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public String toString() {
        return name;
    }
}
