/*
 * Stand-in for the page designer's palette (com.sun.rave.palette): the data flavor of a
 * PaletteItemSet in a transferable.
 */
package com.sun.rave.palette;

import java.awt.datatransfer.DataFlavor;

public class PaletteItemDataFlavor extends DataFlavor {
    public PaletteItemDataFlavor() {
        super(PaletteItemSet.class, "Palette Item Set");
    }
}
