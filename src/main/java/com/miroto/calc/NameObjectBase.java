package com.miroto.calc;

/**
 * A symbol. Evaluating a name evaluates what it maps to, so a parameter bound to an argument form
 * evaluates that form.
 */
public abstract class NameObjectBase extends LispObject
{
    public abstract String getName();

    public abstract LispObject getMappedObject();

    /** Returns the object mapped before. */
    public abstract LispObject setMappedObject(LispObject o) throws EvaluateException;

    public int typeNumber() {return 3;}

    /**
     * The mapped object is evaluated on every use, so a parameter bound to a form evaluates that
     * form each time.
     */
    public LispObject evaluateSExp() throws EvaluateException {return getMappedObject().evaluateSExp();}

    public void toBuffer(StringBuffer sb) {sb.append(getName());}

    /** How a call of this name is written in a formula: name(a,b). */
    public void toFormulaBuffer(StringBuffer sb, FunctorList fl)
    {
        sb.append(getName());
        sb.append('(');
        // Element 0 of the list is the function itself, so arguments start at 1: (f a b) writes
        // f(a,b).
        for (int i = 1; i < fl.listSize(); i++)
        {
            if (i > 1) sb.append(',');
            fl.getArgumentN(i).toFormulaBuffer(sb);
        }
        sb.append(')');
    }
}
