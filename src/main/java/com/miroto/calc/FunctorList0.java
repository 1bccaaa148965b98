/*
 * A call with no arguments; listSize counts only the functor.
 */
package com.miroto.calc;

public class FunctorList0 extends FunctorList
{
    public FunctorList0(NameObjectBase functor) {super(functor);}

    public int listSize() {return 1;}
}
