/*
 * Indexes items by variable name, and each of their bounds rectangles back to that name, for
 * lookup by screen region. Both maps are synchronized wrappers, so callers iterating the returned
 * maps must lock them.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VarMap {

    private Map vars;
    private Map bounds;

    public VarMap() {
        vars = Collections.synchronizedMap(new HashMap());
        bounds = Collections.synchronizedMap(new HashMap());
    }

    public boolean contains(String name) {
        return vars.containsKey(name);
    }

    public Map getVars() {
        return vars;
    }

    /**
     * Items missing a name or bounds are skipped. Re-adding a name replaces its item, but
     * rectangles added for it earlier stay in the bounds map.
     */
    public void addItemToLine(NameBounds nm) {
        if (nm == null ||
                nm.getVarName() == null ||
                nm.getBounds() == null)
            return;

        vars.put(nm.getVarName(), nm);

        for (Iterator i = nm.getBounds().iterator(); i.hasNext();) {

            RectangleComparable rect = (RectangleComparable) i.next();
            bounds.put(rect, nm.getVarName());
        }
    }

    public Map getBounds() {
        return bounds;
    }

    public void zero() {
        vars.clear();
        bounds.clear();
    }

}
