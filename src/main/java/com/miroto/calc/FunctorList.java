/*
 * Holds a call and reaches its arguments by position through getArgumentN. Each subclass answers
 * its own index and passes the others down to its parent. evaluateSExp hands the whole list to the
 * functor's function, which pulls its arguments through the typed getters. Printing writes the
 * S-expression form. Shifting and moving references rebuild the call only when an argument
 * changed.
 */
package com.miroto.calc;

/**
 * A call: the functor name and its arguments. Index 0 is the functor; listSize counts it. The
 * getters evaluate their argument; NIL gives 0 or null.
 */
public abstract class FunctorList extends LispObject
{
    public NameObjectBase functor;

    FunctorList(NameObjectBase functor) {this.functor = functor;}

    public abstract int listSize();

    /**
     * Subclasses answer their own index first and pass the rest down, so index 0 ends here with
     * the functor.
     */
    public LispObject getArgumentN(int i) {return functor;}

    public int typeNumber() {return 4;}

    public LispObject evaluateSExp() throws EvaluateException
    {
        LispObject f = functor.getMappedObject();
        // An unset data name maps to NIL and a variable maps to its value; both fail here, naming
        // the functor.
        if (!(f instanceof FunctionObject)) throw new EvaluateException("not a function", functor);
        // The function gets the whole list, so it chooses which arguments to evaluate, and when.
        return ((FunctionObject) f).evaluate(this);
    }

    public final LispObject getArgument1() {return getArgumentN(1);}
    public final LispObject getArgument2() {return getArgumentN(2);}
    public final LispObject getArgument3() {return getArgumentN(3);}

    public final LispObject evaluateArgN(int i) throws EvaluateException {return getArgumentN(i).evaluateSExp();}
    public final LispObject evaluateArg1() throws EvaluateException {return evaluateArgN(1);}
    public final LispObject evaluateArg2() throws EvaluateException {return evaluateArgN(2);}
    public final LispObject evaluateArg3() throws EvaluateException {return evaluateArgN(3);}

    /**
     * This calls interpret instead of evaluateSExp; LispObject maps interpret to evaluateSExp
     * unless a subclass overrides it.
     */
    public final LispObject interpretArgN(int i) throws EvaluateException {return getArgumentN(i).interpret();}
    public final LispObject interpretArg1() throws EvaluateException {return interpretArgN(1);}
    public final LispObject interpretArg2() throws EvaluateException {return interpretArgN(2);}
    public final LispObject interpretArg3() throws EvaluateException {return interpretArgN(3);}

    public final short getShort(int i) throws EvaluateException
    {
        LispObject o = evaluateArgN(i);
        // NIL reads as 0, and any other value is cast to ShortAtom.
        return o == NIL ? 0 : ((ShortAtom) o).value;
    }
    public final short getShort1() throws EvaluateException {return getShort(1);}
    public final short getShort2() throws EvaluateException {return getShort(2);}
    public final short getShort3() throws EvaluateException {return getShort(3);}

    /** Values other than strings give their printed form. */
    public final String getString(int i) throws EvaluateException
    {
        LispObject o = evaluateArgN(i);
        if (o == NIL) return null;
        // A string (type 10) gives its text without quotes; any other value gives its toString
        // text, so a call gives its parenthesised form.
        return o.typeNumber() == 10 ? ((StringAtomBase) o).getValue() : o.toString();
    }
    public final String getString1() throws EvaluateException {return getString(1);}
    public final String getString2() throws EvaluateException {return getString(2);}
    public final String getString3() throws EvaluateException {return getString(3);}

    public final QuotedList getQuotedList(int i) throws EvaluateException
    {
        LispObject o = evaluateArgN(i);
        return o == NIL ? null : (QuotedList) o;
    }

    public final FloatAtom getFloat(int i) throws EvaluateException
    {
        LispObject o = evaluateArgN(i);
        return o == NIL ? null : (FloatAtom) o;
    }

    public final boolean getBoolean(int i) throws EvaluateException
    {
        // Any value whose class can convert to type 6 is accepted; a class without that conversion
        // throws EvaluateException from the base.
        return ((BooleanAtom) evaluateArgN(i).convertToType(6)).value;
    }

    public final Cell getCell1() throws EvaluateException {return (Cell) evaluateArg1();}

    public final Sheet getSheet(int i) throws EvaluateException {return (Sheet) evaluateArgN(i);}
    public final Sheet getSheet1() throws EvaluateException {return getSheet(1);}

    /** The functor, then the arguments. */
    public final LispObject[] toArray()
    {
        // The array is listSize long with the functor at 0, which is the layout createFunctorList
        // reads back.
        LispObject[] lo = new LispObject[listSize()];
        for (int i = 0; i < lo.length; i++) lo[i] = getArgumentN(i);
        return lo;
    }

    public QuotedList toQuotedList() {return new QuotedList(this);}

    public void toBuffer(StringBuffer sb)
    {
        sb.append('(');
        // Index 0 prints first, so the output reads (functor arg1 arg2 ...), with single spaces
        // between the parts.
        for (int i = 0; i < listSize(); i++)
        {
            if (i > 0) sb.append(' ');
            getArgumentN(i).toBuffer(sb);
        }
        sb.append(')');
    }

    public void toFormulaBuffer(StringBuffer sb) {functor.toFormulaBuffer(sb, this);}

    public LispObject shiftReferences(int i1, int j1, int ins1, int ins2)
    {
        return rebuild(true, i1, j1, ins1, ins2);
    }

    public LispObject moveReferences(int di, int dj) {return rebuild(false, di, dj, 0, 0);}

    /** A new call when an argument changed, else this one. */
    private LispObject rebuild(boolean shift, int a, int b, int c, int d)
    {
        LispObject[] lo = toArray();
        boolean changed = false;
        // The loop starts at 1, so the functor is never shifted or moved.
        for (int k = 1; k < lo.length; k++)
        {
            LispObject n = shift ? lo[k].shiftReferences(a, b, c, d) : lo[k].moveReferences(a, b);
            // A change is found by identity, because the base methods return the same object when
            // they have no references to change.
            changed |= n != lo[k];
            lo[k] = n;
        }
        // When nothing changed, the same call comes back, so callers can test for a change by
        // identity as well.
        return changed ? createFunctorList(lo) : this;
    }
}
