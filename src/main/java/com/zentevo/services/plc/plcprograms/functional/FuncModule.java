/*
 * A node of the function-module tree that holds an id, a display name, an ordered list of child
 * modules and an ordered list of Prg programs. These are filled by add calls after construction
 * and read back through iterators over the live lists.
 */
package com.zentevo.services.plc.plcprograms.functional;

import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets.Prg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FuncModule {

    /**
     * Id under which LogicConfManager looks up the root module of a configuration.
     */
    public static final String ROOT_NODE_FMID = "ROOT";
    private String name = null;
    private String fmId = null;
    private final List childs = new ArrayList();
    private final List progs = new ArrayList();


    public boolean addChild(FuncModule fm){
        return childs.add(fm);
    }

    public Iterator fmIterator() {
        return childs.iterator();
    }

    public boolean addPrg(Prg prg){
        return progs.add(prg);
    }

    public Iterator prgIterator() {
        return progs.iterator();
    }

    public FuncModule(String fmId, String name){
        this.fmId = fmId;
        this.name = name;
    }

    public String toString() {
        return name + " " + fmId;
    }

    public String getName() {
        return name;
    }

    public String getFmId() {
        return fmId;
    }
}
