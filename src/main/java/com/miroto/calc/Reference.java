package com.miroto.calc;

/**
 * A cell (A1) or a range (A1:B2) of the active sheet. absFlags: 1 and 2 mark the first corner's
 * column and row absolute ($), 4 and 8 the second corner's; DELETED marks a reference whose cell
 * was deleted.
 */
public class Reference extends LispObject
{
    /**
     * Above the four corner bits, so absFlags >> 2 for the second corner never turns it into a $
     * flag.
     */
    static final int DELETED = 0x10;

    public int i1, j1, i2, j2;
    public int absFlags;

    public Reference(int i1, int j1, int i2, int j2)
    {
        this.i1 = i1;
        this.j1 = j1;
        this.i2 = i2;
        this.j2 = j2;
    }

    public int typeNumber() {return 2;}

    /** A single cell gives its value; a range gives itself. */
    public LispObject evaluateSExp()
    {
        // Checked before any cell lookup.
        if ((absFlags & DELETED) != 0) return FormulaError.REF_ERROR;
        // i is the row and j the column.
        if (i1 == i2 && j1 == j2) return CanvasHandler1.canvasHandler.getCellValue(i1, j1);
        return this;
    }

    public FunctorList toList()
    {
        // Printed as (ref i1 j1 i2 j2 absFlags), the form the reader takes back.
        return new FunctorListN(Bfunc.BFUNC.table[Bfunc.INDEX_REF], new LispObject[] {new ShortAtom(i1),
                new ShortAtom(j1), new ShortAtom(i2), new ShortAtom(j2), new ShortAtom(absFlags)});
    }

    public void toFormulaBuffer(StringBuffer sb)
    {
        if ((absFlags & DELETED) != 0) sb.append(FormulaError.REF_ERROR.toValueString(0));
        else
        {
            sb.append(cellAddress(i1, j1, absFlags));
            // Shifting down two puts the second corner's 4 and 8 where cellAddress reads 1 and 2.
            if (i1 != i2 || j1 != j2) sb.append(':').append(cellAddress(i2, j2, absFlags >> 2));
        }
    }

    public LispObject shiftReferences(int i, int j, int ins1, int ins2)
    {
        // Rows shift by ins1 at row i, columns by ins2 at column j; a negative count deletes.
        return moved(shift(i1, i, ins1), shift(j1, j, ins2), shift(i2, i, ins1), shift(j2, j, ins2));
    }

    /** -1 for a position in the deleted block. */
    private static int shift(int v, int at, int ins)
    {
        if (v < at) return v;
        // Example, 2 rows deleted at row 5: row 4 stays, rows 5 and 6 give -1, row 7 becomes 5.
        return ins < 0 && v + ins < at ? -1 : v + ins;
    }

    public LispObject moveReferences(int di, int dj)
    {
        // A $ part stays put when a formula is copied di rows and dj columns: flag 2 or 8 keeps a
        // row, 1 or 4 a column.
        return moved(i1 + ((absFlags & 2) == 0 ? di : 0), j1 + ((absFlags & 1) == 0 ? dj : 0),
                i2 + ((absFlags & 8) == 0 ? di : 0), j2 + ((absFlags & 4) == 0 ? dj : 0));
    }

    /** This reference when nothing moved; a position off the sheet marks it deleted. */
    private LispObject moved(int ni1, int nj1, int ni2, int nj2)
    {
        // Returns this, not a copy, when nothing moved.
        if (ni1 == i1 && nj1 == j1 && ni2 == i2 && nj2 == j2) return this;
        Reference r = new Reference(ni1, nj1, ni2, nj2);
        // The OR of the four is negative when any one is; the $ flags are kept.
        r.absFlags = absFlags | ((ni1 | nj1 | ni2 | nj2) < 0 ? DELETED : 0);
        return r;
    }

    /** A1, $A$1 or A1:B2; letters in either case. */
    public static Reference parseAddress(String s) throws FormulaParseException
    {
        int colon = s.indexOf(':');
        // A single cell uses one corner for both ends: $A$1 gives absFlags 3 | 12 = 15.
        int[] a = parseCell(colon < 0 ? s : s.substring(0, colon), s);
        int[] b = colon < 0 ? a : parseCell(s.substring(colon + 1), s);
        Reference r = new Reference(a[0], a[1], b[0], b[1]);
        r.absFlags = a[2] | (b[2] << 2);
        return r;
    }

    /** Row, column and the $ flags of one corner. */
    private static int[] parseCell(String s, String whole) throws FormulaParseException
    {
        int k = 0, n = s.length(), flags = 0, j = 0, i = 0;
        if (k < n && s.charAt(k) == '$')
        {
            flags |= 1;
            k++;
        }
        int start = k;
        // Letters count from A = 1: "AB" gives 1*26 + 2 = 28, stored as column 27.
        for (char c; k < n && (c = Character.toUpperCase(s.charAt(k))) >= 'A' && c <= 'Z'; k++)
            j = j * 26 + c - 'A' + 1;
        if (k == start) throw new FormulaParseException("bad reference " + whole);
        if (k < n && s.charAt(k) == '$')
        {
            flags |= 2;
            k++;
        }
        start = k;
        for (char c; k < n && (c = s.charAt(k)) >= '0' && c <= '9'; k++)
            i = i * 10 + c - '0';
        // The digits must end the text, and row 0 is refused since text rows start at 1.
        if (k == start || k < n || i == 0) throw new FormulaParseException("bad reference " + whole);
        // Example: "B3" gives {2, 1, 0}.
        return new int[] {i - 1, j - 1, flags};
    }

    public static String cellAddress(int i, int j, int flags)
    {
        return ((flags & 1) != 0 ? "$" : "") + columnName(j) + ((flags & 2) != 0 ? "$" : "") + (i + 1);
    }

    /** A to Z, then AA, AB and so on. */
    static String columnName(int j)
    {
        String s = "";
        // The inverse of parseCell: j = 27 takes 28, (28-1)%26 = 1 gives B, then 27/26 = 1 gives
        // A, so "AB".
        for (j++; j > 0; j = (j - 1) / 26)
            s = (char) ('A' + (j - 1) % 26) + s;
        return s;
    }
}
