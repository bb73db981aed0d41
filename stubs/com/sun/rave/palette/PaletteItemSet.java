/*
 * Stand-in for the page designer's palette (com.sun.rave.palette): a set of palette items that a
 * drop turns into beans.
 */
package com.sun.rave.palette;

import java.util.ArrayList;
import java.util.List;

public class PaletteItemSet {
    private final String name;
    private final String displayName;
    private final Object icon;
    private final ArrayList items = new ArrayList();

    public PaletteItemSet(String name, String displayName, Object icon) {
        this.name = name;
        this.displayName = displayName;
        this.icon = icon;
    }

    public void addItem(BeanPaletteItem item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }
}
