package com.miroto.calc;

public class LongAtom extends LispObject
{
    public long value;

    public LongAtom(long value) {this.value = value;}

    public int typeNumber() {return 8;}

    /** Written with the L that Operator and the reader take as a long. */
    public void toBuffer(StringBuffer sb) {sb.append(value).append('L');}

    /**
     * The value text drops the L and ignores numDigits.
     */
    public void toValueBuffer(StringBuffer sb, int numDigits) {sb.append(value);}

    /**
     * Only types 8 and 9 are handled here; any other goes to LispObject's rule.
     */
    public LispObject convertToType(int typecast) throws EvaluateException
    {
        if (typecast == 8) return this;
        if (typecast == 9) return FloatAtom.convertFromLong(value);
        return super.convertToType(typecast);
    }
}
