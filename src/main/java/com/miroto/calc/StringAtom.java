/*
 * A string atom whose text is fixed at construction.
 */
package com.miroto.calc;

public class StringAtom extends StringAtomBase
{
private final String value;
public StringAtom(String value) {this.value=value;}
public String getValue() { return value;}
}
