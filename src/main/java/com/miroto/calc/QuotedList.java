/*
 * Holds a fixed array of objects as a quoted list, built from an array, a slice of functor
 * arguments, a whole functor list or a Hashtable's values. Elements are evaluated only on demand:
 * interpret runs them, while toHashtable and the get methods evaluate before reading. A list
 * prints as '(a b) or as a qlist call.
 */
package com.miroto.calc;

import java.util.Enumeration;
import java.util.Hashtable;

public class QuotedList extends LispObject {
    public final LispObject value[];

    /**
     * Keeps the given array itself, so later changes to it show through value.
     */
    public QuotedList(LispObject value[]) {
        this.value = value;
    }

    /**
     * Takes arguments from through to-1: from 1 and to 3 copy arguments 1 and 2.
     */
    public QuotedList(FunctorList c, int from, int to) {
        this(new LispObject[to - from]);
        for (int i = from; i < to; i++)
            value[i - from] = c.getArgumentN(i);
    }

    public QuotedList(FunctorList functorList) {
        this(functorList.toArray());
    }

    /**
     * Only the values are kept, in the Hashtable's enumeration order, which has no defined order.
     */
    public QuotedList(Hashtable ht) {
        this.value = new LispObject[ht.size()];
        int i = 0;
        Enumeration e = ht.elements();

        while (e.hasMoreElements())
            value[i++] = (LispObject) e.nextElement();
    }

    /**
     * Each element's result is both key and value, so equal results collapse into one entry.
     */
    public Hashtable toHashtable() throws EvaluateException {

        Hashtable ht = createHashtable(value.length);
        for (int i = 0; i < value.length; i++) {
            LispObject key = value[i].evaluateSExp();
            ht.put(key, key);
        }
        return ht;
    }

    /**
     * Returns the last element's result, or NIL when the list is empty.
     */
    public LispObject interpret() throws EvaluateException {
        LispObject result = NIL;
        for (int i = 0; i < value.length; i++)
            result = value[i].evaluateSExp();
        return result;
    }

    public void toBuffer(StringBuffer sb) {
        sb.append('\'');
        sb.append('(');
        for (int i = 0; i < value.length; i++) {
            if (i != 0)
                sb.append(' ');
            value[i].toBuffer(sb);
        }
        sb.append(')');
    }

    /**
     * A NIL element reads as 0; a result of another type fails the cast.
     */
    public final short getShort(int I) throws EvaluateException {
        LispObject o = value[I].evaluateSExp();
        if (o == NIL)
            return 0;
        return ((ShortAtom) o).value;
    }

    public final long getLong(int I) throws EvaluateException {
        LispObject o = value[I].evaluateSExp();
        if (o == NIL)
            return 0;
        return ((LongAtom) o).value;
    }

    /**
     * Reads a LongAtom and narrows it to int, dropping the high bits.
     */
    public final int getInt(int I) throws EvaluateException {
        LispObject o = value[I].evaluateSExp();
        if (o == NIL)
            return 0;
        return (int) ((LongAtom) o).value;
    }

    public final FloatAtom getFloat(int I) throws EvaluateException {
        LispObject o = value[I].evaluateSExp();
        if (o == NIL)
            return null;
        return (FloatAtom) o;
    }

    public final String getString(int I) throws EvaluateException {
        LispObject o = value[I].evaluateSExp();
        if (o == NIL)
            return null;
        int type = o.typeNumber();
        // 10 is the string type
        if (type == 10)
            return ((StringAtomBase) o).getValue();
        else
            return o.toString();
    }


    public int typeNumber() {
        return 5;
    }

    public QuotedList toQuotedList() {
        return this;
    }

    /**
     * Rebuilds the list as a call to qlist.
     */
    public FunctorList toList() {
        return new FunctorListN(Bfunc.BFUNC.table[Bfunc.INDEX_QLIST], this.value);
    }

    public void toFormulaBuffer(StringBuffer sb) {
        toList().toFormulaBuffer(sb);
    }

    /**
     * The width is ignored.
     */
    public void toValueBuffer(StringBuffer sb, int width) {
        toFormulaBuffer(sb);
    }
}
