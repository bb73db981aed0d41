/*
 * Stand-in for the page designer's palette (com.sun.rave.palette): an item that creates one bean
 * of a class, and is told when the bean exists.
 */
package com.sun.rave.palette;

import com.sun.rave.designtime.DesignBean;

public class BeanPaletteItem {
    private final String className;

    /** The display name and icon show in the palette, which is not here. */
    public BeanPaletteItem(String className, String displayName, Object icon) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Called by the designer once the bean is created. */
    public void beanCreated(DesignBean designBean) {
    }
}
