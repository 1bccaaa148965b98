package com.miroto.calc;

import net.jscience.math.MathFP;

/**
 * A MathFP fixed-point number.
 */
public class FloatAtom extends LispObject
{
    /**
     * A MathFP fixed-point value, not a Java double; convert through MathFP.
     */
    public long value;

    public FloatAtom(long value) {this.value = value;}

    /** Throws NumberFormatException for text that is not a number. */
    public FloatAtom(String s) {value = MathFP.toFP(s);}

    /**
     * Turns the integer 3 into the fixed-point form of 3.0.
     */
    public static FloatAtom convertFromLong(long l) {return new FloatAtom(MathFP.toFP(l));}

    public int typeNumber() {return 9;}

    /** The digits MathFP gives, less trailing zeros; one stays, so that it reads back as a float. */
    public void toBuffer(StringBuffer sb)
    {
        String s = MathFP.toString(value);
        int end = s.length();
        while (s.charAt(end - 1) == '0' && s.charAt(end - 2) != '.') end--;
        sb.append(s.substring(0, end));
    }

    public LispObject convertToType(int typecast) throws EvaluateException
    {
        if (typecast == 9) return this;
        return super.convertToType(typecast);
    }
}
