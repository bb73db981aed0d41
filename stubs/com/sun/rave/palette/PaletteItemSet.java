/*
 * Stand-in for the page designer's palette (com.sun.rave.palette): a set of palette items that a
 * drop turns into beans.
 */
package com.sun.rave.palette;

import java.util.ArrayList;
import java.util.List;

public class PaletteItemSet {
    private final ArrayList items = new ArrayList();

    /** The name, display name and icon show in the palette, which is not here. */
    public PaletteItemSet(String name, String displayName, Object icon) {
    }

    public void addItem(BeanPaletteItem item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }
}
