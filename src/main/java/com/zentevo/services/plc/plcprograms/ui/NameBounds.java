package com.zentevo.services.plc.plcprograms.ui;

import java.util.List;

/**
 * A variable name shown in a text viewer with the rectangles it is drawn in.
 */
public class NameBounds {

    private String varName;
    private List bounds;

    public NameBounds(String varName, List bounds) {
        this.varName = varName;
        this.bounds = bounds;
    }

    public String getVarName() {
        return varName;
    }

    public List getBounds() {
        return bounds;
    }

}
