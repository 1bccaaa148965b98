/*
 * Adds a second argument: index 2 gives arg2, and any other index passes down the one-argument
 * chain.
 */
package com.miroto.calc;

public class FunctorList2 extends FunctorList1
{
    final LispObject arg2;

    public FunctorList2(NameObjectBase functor, LispObject arg1, LispObject arg2)
    {
        super(functor, arg1);
        this.arg2 = arg2;
    }

    public int listSize() {return 3;}

    public LispObject getArgumentN(int i) {return i == 2 ? arg2 : super.getArgumentN(i);}
}
