package com.miroto.calc;

/**
 * A name that no module holds, made by ModuleHandler.createName for a symbol that a reader meets.
 */
public class NameObject extends NameObjectBase
{
    private final String name;
    /**
     * A name never set maps to NIL.
     */
    private LispObject mapped = NIL;

    NameObject(String name) {this.name = name;}

    public String getName() {return name;}

    public LispObject getMappedObject() {return mapped;}

    /**
     * The previous object is returned so a caller can put it back, as a function call does for its
     * parameters.
     */
    public LispObject setMappedObject(LispObject o)
    {
        LispObject prev = mapped;
        mapped = o;
        return prev;
    }
}
