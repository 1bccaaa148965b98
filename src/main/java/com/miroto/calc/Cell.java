package com.miroto.calc;

/**
 * A cell of a sheet: its formula (a constant or a call) and the value last computed from it. A
 * cell is keyed by its position, so a Hashtable finds it by new Integer((i << 16) | j).
 */
public class Cell extends LispObject
{
    public int i; // row
    public int j; // column
    public LispObject formula;
    /**
     * NIL until computed, so a new cell shows as nothing.
     */
    public LispObject value = NIL;
    /** 0 shows the value, 1 the formula as typed, 2 its S-expression. */
    public int format;

    public Cell(int i, int j, LispObject formula, int format)
    {
        this.i = i;
        this.j = j;
        this.formula = formula;
        this.format = format;
    }

    public boolean isEmpty() {return formula == NIL;}

    public int typeNumber() {return 13;}

    /**
     * Rows and columns must stay in 0..65535 for distinct keys; row 2, column 3 gives 131075.
     */
    public int hashCode() {return (i << 16) | j;}

    /**
     * Equal by position only; formula and value are not compared.
     */
    public boolean equals(Object o) {return (o instanceof Cell || o instanceof Integer) && o.hashCode() == hashCode();}

    public FunctorList toList()
    {
        return new FunctorListN(Bfunc.BFUNC.table[Bfunc.INDEX_CELL_CREATE],
                new LispObject[] {new ShortAtom(i), new ShortAtom(j), formula, new ShortAtom(format)});
    }

    /** What the grid shows. */
    public String getText()
    {
        switch (format)
        {
            case 1: return getFormula();
            case 2: return formula.toString();
            default: return value.toValueString(0);
        }
    }

    /** The text that edits the cell and that Operator.parseFormula reads back. */
    public String getFormula()
    {
        int type = formula.typeNumber();
        // NIL is the empty cell and edits as empty text.
        if (formula == NIL) return "";
        // A string constant is typed as its bare text.
        if (type == 10) return ((StringAtomBase) formula).getValue();
        StringBuffer sb = new StringBuffer();
        if (type == 11) formula.toValueBuffer(sb, 0); // a date constant is typed without its #
        else if (type >= 6 && type <= 9) formula.toFormulaBuffer(sb);
        else
        {
            sb.append('=');
            formula.toFormulaBuffer(sb);
        }
        return sb.toString();
    }
}
