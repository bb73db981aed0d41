/*
 * Stand-in for the page designer's drag and drop handler (com.sun.rave.designer). The open page
 * is a list of design beans; a drop of a palette item set creates each item's bean by class name
 * into it and calls the item's beanCreated.
 */
package com.sun.rave.designer;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteItemSet;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DndHandler {
    private static Transferable activeTransferable;
    private static final ArrayList pageBeans = new ArrayList();

    public static void setActiveTransferable(Transferable t) {
        activeTransferable = t;
    }

    /** The beans of the open page. */
    public static List getPageBeans() {
        return pageBeans;
    }

    /** Drops the palette item set of the transferable into the open page. */
    public static DesignBean[] drop(Transferable t) throws Exception {
        PaletteItemSet set = (PaletteItemSet) t.getTransferData(new PaletteItemDataFlavor());
        ArrayList created = new ArrayList();
        for (Iterator i = set.getItems().iterator(); i.hasNext();) {
            BeanPaletteItem item = (BeanPaletteItem) i.next();
            DesignBean bean = new DesignBean(Class.forName(item.getClassName()).getDeclaredConstructor().newInstance());
            item.beanCreated(bean);
            created.add(bean);
        }
        pageBeans.addAll(created);
        return (DesignBean[]) created.toArray(new DesignBean[0]);
    }
}
