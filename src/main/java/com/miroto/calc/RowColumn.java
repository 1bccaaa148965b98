package com.miroto.calc;

/**
 * The width of a column or the height of a row, in 64ths of a font unit, keyed by its index.
 */
public class RowColumn extends LispObject
{
    public int index;
    public int width_height;

    public RowColumn(int index, int width_height)
    {
        this.index = index;
        this.width_height = width_height;
    }

    public int typeNumber() {return 14;}

    /**
     * Only index counts; width_height takes no part in equality.
     */
    public int hashCode() {return index;}

    /**
     * An Integer of the same value is equal too, since Integer's hashCode is its value.
     */
    public boolean equals(Object o) {return (o instanceof RowColumn || o instanceof Integer) && o.hashCode() == index;}

    public FunctorList toList()
    {
        return new FunctorList2(Bfunc.BFUNC.table[Bfunc.INDEX_ROWCOLUMN], new ShortAtom(index), new ShortAtom(width_height));
    }
}
