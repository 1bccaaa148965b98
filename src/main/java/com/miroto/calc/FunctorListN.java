/*
 * Used for four or more arguments, which sit in one array offset by one: index i reads args[i -
 * 1], and index 0 gives the functor.
 */
package com.miroto.calc;

public class FunctorListN extends FunctorList
{
    /** The arguments, without the functor. */
    final LispObject[] args;

    public FunctorListN(NameObjectBase functor, LispObject[] args)
    {
        super(functor);
        this.args = args;
    }

    public int listSize() {return args.length + 1;}

    public LispObject getArgumentN(int i) {return i == 0 ? functor : args[i - 1];}
}
