/*
 * Stand-in for the page designer's palette (com.sun.rave.palette): an item that creates one bean
 * of a class, and is told when the bean exists.
 */
package com.sun.rave.palette;

import com.sun.rave.designtime.DesignBean;

public class BeanPaletteItem {
    private final String className;
    private final String displayName;
    private final Object icon;

    public BeanPaletteItem(String className, String displayName, Object icon) {
        this.className = className;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    /** Called by the designer once the bean is created. */
    public void beanCreated(DesignBean designBean) {
    }
}
