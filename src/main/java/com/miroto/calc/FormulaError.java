package com.miroto.calc;

/**
 * What a cell shows when its formula fails (ERROR) or its reference was deleted (REF_ERROR).
 */
public class FormulaError extends LispObject
{
    /**
     * The only two instances; fromList maps code 0 back to ERROR and any other code to REF_ERROR.
     */
    public static final FormulaError ERROR = new FormulaError(0, "#ERROR");
    public static final FormulaError REF_ERROR = new FormulaError(1, "#REF!");

    private final int code;
    private final String text;

    private FormulaError(int code, String text)
    {
        this.code = code;
        this.text = text;
    }

    public int typeNumber() {return 12;}

    public FunctorList toList() {return new FunctorList1(Bfunc.BFUNC.table[Bfunc.INDEX_ERROR], new ShortAtom(code));}

    /**
     * Cells show the text; toList writes the code.
     */
    public void toValueBuffer(StringBuffer sb, int numDigits) {sb.append(text);}
}
