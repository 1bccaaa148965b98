/*
 * Adds a third argument: index 3 gives arg3, and lower indexes pass down through the two- and
 * one-argument classes.
 */
package com.miroto.calc;

public class FunctorList3 extends FunctorList2
{
    final LispObject arg3;

    public FunctorList3(NameObjectBase functor, LispObject arg1, LispObject arg2, LispObject arg3)
    {
        super(functor, arg1, arg2);
        this.arg3 = arg3;
    }

    public int listSize() {return 4;}

    public LispObject getArgumentN(int i) {return i == 3 ? arg3 : super.getArgumentN(i);}
}
