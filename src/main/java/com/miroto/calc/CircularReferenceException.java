/*
 * A checked exception with a fixed message for a circular reference.
 */
package com.miroto.calc;

public class CircularReferenceException extends Exception
{
    public CircularReferenceException() {super("Circular reference");}
}
