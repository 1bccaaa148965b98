package com.miroto.calc;

public class StringAtom extends StringAtomBase
{
/**
 * Value is fixed at construction.
 */
private final String value;
public StringAtom(String vl_) {value=vl_;}
public String getValue() { return value;}
}
