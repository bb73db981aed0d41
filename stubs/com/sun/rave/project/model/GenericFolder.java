/*
 * Stand-in for the IDE's project system (com.sun.rave.project.model), in memory.
 */
package com.sun.rave.project.model;

import java.util.ArrayList;
import java.util.Collection;

public class GenericFolder extends GenericItem {
    private final ArrayList contents = new ArrayList();

    public GenericFolder(String name) {
        super(name);
    }

    public boolean isFolder() {
        return true;
    }

    public Collection getContents() {
        return contents;
    }

    public void addItem(GenericItem item) {
        contents.add(item);
    }
}
