/*
 * Only two instances can exist, because the constructor is private and createBoolean returns one
 * of the shared constants.
 */
package com.miroto.calc;

public class BooleanAtom extends LispObject
{
    public static final BooleanAtom TRUE = new BooleanAtom(true);
    public static final BooleanAtom FALSE = new BooleanAtom(false);

    public final boolean value;

    private BooleanAtom(boolean value) {this.value = value;}

    public static BooleanAtom createBoolean(boolean b) {return b ? TRUE : FALSE;}

    public int typeNumber() {return 6;}

    public void toBuffer(StringBuffer sb) {sb.append(value);}

    /** As a number, true is 1 and false 0. */
    public LispObject convertToType(int typecast) throws EvaluateException
    {
        if (typecast == 6) return this;
        // Types 7 to 9 go through a short 1 or 0, and that short's own conversion does the rest.
        if (typecast >= 7 && typecast <= 9) return ShortAtom.createShortAtom(value ? 1 : 0).convertToType(typecast);
        // Any other type goes to the base conversion, which gives a string for 10 and throws for
        // the rest.
        return super.convertToType(typecast);
    }
}
