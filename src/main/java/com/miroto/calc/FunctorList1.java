/*
 * A one-argument call: index 1 gives arg1, and any other index falls back to the functor.
 */
package com.miroto.calc;

public class FunctorList1 extends FunctorList0
{
    final LispObject arg1;

    public FunctorList1(NameObjectBase functor, LispObject arg1)
    {
        super(functor);
        this.arg1 = arg1;
    }

    public int listSize() {return 2;}

    public LispObject getArgumentN(int i) {return i == 1 ? arg1 : super.getArgumentN(i);}
}
