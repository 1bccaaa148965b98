/*
 * Checked exception whose message ends with ', line: ' and LispObject.lineno plus one.
 */
package com.miroto.calc;

public
class ParseException
    extends java.lang.Exception
{
    public ParseException(String message)
    {
        super(message + ", line: " + (LispObject.lineno + 1));
    }
}
