/*
 * Stand-in for the IDE's addition to its platform: a node that gives palette items.
 */
package org.openide.cookies;

import org.openide.nodes.Node;

public interface PaletteItemSetCookie extends Node.Cookie {
    boolean hasPaletteItems();
    String[] getClassNames();
}
