package com.miroto.calc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every value, name and call of the interpreter. An atom evaluates to itself; the
 * printer (toBuffer) writes S-expressions that the reader (parseSExp) reads back.
 */
public class LispObject
{
    /**
     * The empty value: converts to 0 of any number type and false, prints as nil and shows as
     * nothing in a cell.
     */
    public static final LispObject NIL = new LispObject()
    {
        public int typeNumber() {return 1;}
        public void toBuffer(StringBuffer sb) {sb.append("nil");}
        // Shows nothing as a value, so an empty cell is blank.
        public void toValueBuffer(StringBuffer sb, int numDigits) {}
        public LispObject convertToType(int typecast) throws EvaluateException
        {
            // Numbers and booleans come from the short 0; a string is "nil", through the base
            // conversion.
            return typecast == 10 ? super.convertToType(typecast) : ShortAtom.ZERO.convertToType(typecast);
        }
    };

    /** Line of the text being read, zero-based. */
    public static int lineno;

    public int typeNumber() {return 0;}

    /**
     * Atoms evaluate to themselves; calls and names override this.
     */
    public LispObject evaluateSExp() throws EvaluateException {return this;}

    public LispObject interpret() throws EvaluateException {return evaluateSExp();}

    /** The call that creates this object, or null for objects that are not written as calls. */
    public FunctorList toList() {return null;}

    public QuotedList toQuotedList() throws EvaluateException
    {
        throw new EvaluateException("not a list", this);
    }

    public void toBuffer(StringBuffer sb)
    {
        FunctorList fl = toList();
        // Objects with no creating call print as nil, and so read back as NIL.
        if (fl == null) sb.append("nil");
        else fl.toBuffer(sb);
    }

    public void toFormulaBuffer(StringBuffer sb) {toBuffer(sb);}

    /**
     * Value text defaults to formula text, which defaults to the S-expression.
     */
    public void toValueBuffer(StringBuffer sb, int numDigits) {toFormulaBuffer(sb);}

    public final String toValueString(int numDigits)
    {
        StringBuffer sb = new StringBuffer();
        toValueBuffer(sb, numDigits);
        return sb.toString();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        toBuffer(sb);
        return sb.toString();
    }

    /** Type codes are typeNumber values; every object can become a string (10). */
    public LispObject convertToType(int typecast) throws EvaluateException
    {
        if (typecast == 10) return new StringAtom(toString());
        throw new EvaluateException("cannot convert to type " + typecast, this);
    }

    /** Follows inserted (positive) or deleted (negative) rows and columns. */
    public LispObject shiftReferences(int i1, int j1, int ins1, int ins2) {return this;}

    /** Moves the relative parts of references by di rows and dj columns. */
    public LispObject moveReferences(int di, int dj) {return this;}

    public static FunctorList createFunctorList(LispObject[] lo)
    {
        // lo[0] must be a name, or the cast fails. Sizes 1 to 4 get the fixed classes: (f a b)
        // becomes a FunctorList2.
        NameObjectBase f = (NameObjectBase) lo[0];
        switch (lo.length)
        {
            case 1: return new FunctorList0(f);
            case 2: return new FunctorList1(f, lo[1]);
            case 3: return new FunctorList2(f, lo[1], lo[2]);
            case 4: return new FunctorList3(f, lo[1], lo[2], lo[3]);
            default:
                LispObject[] args = new LispObject[lo.length - 1];
                // The functor is left out of args.
                System.arraycopy(lo, 1, args, 0, args.length);
                return new FunctorListN(f, args);
        }
    }

    /** Makes the object that a creating call (sheet, cell, ref, date, rowcolumn, error) stands for. */
    public static LispObject fromList(FunctorList fl) throws EvaluateException
    {
        FunctionModule.ModuleName[] t = Bfunc.BFUNC.table;
        NameObjectBase f = fl.functor;
        if (f == t[Bfunc.INDEX_SHEET_CREATE]) return Sheet.sheetFromList(fl);
        if (f == t[Bfunc.INDEX_CELL_CREATE] || f == t[Bfunc.INDEX_CELL_CREATE_WS])
        {
            int i = fl.getShort1(), j = fl.getShort2();
            // The formula is read relative to the cell's own row and column.
            return new Cell(i, j, Sheet.evaluateRef(fl.getArgument3(), i, j), fl.getShort(4));
        }
        if (f == t[Bfunc.INDEX_REF])
        {
            Reference r = new Reference(fl.getShort1(), fl.getShort2(), fl.getShort3(), fl.getShort(4));
            // With only four arguments absFlags keeps its default.
            if (fl.listSize() > 5) r.absFlags = fl.getShort(5);
            return r;
        }
        if (f == t[Bfunc.INDEX_DATE]) return new DateAtom(((LongAtom) fl.evaluateArg1()).value);
        if (f == t[Bfunc.INDEX_ROWCOLUMN]) return new RowColumn(fl.getShort1(), fl.getShort2());
        // Code 0 is ERROR; any other code gives REF_ERROR.
        if (f == t[Bfunc.INDEX_ERROR]) return fl.getShort1() == 0 ? FormulaError.ERROR : FormulaError.REF_ERROR;
        throw new EvaluateException("not a creating call", fl);
    }

    public static Hashtable createHashtable(int size) {return new Hashtable(size);}

    public static void debug(String s)
    {
        // Every message is kept; only a nonzero debugLevel also prints it.
        CanvasHandler1.history.addElement(s);
        if (CanvasHandler1.debugLevel != 0) System.out.println(s);
    }

    // reader state; all reading happens on one thread at a time
    private static String text;
    private static int pos;

    /**
     * Synchronized with loadFile, so the shared reader state is never used by two reads at once.
     */
    public static synchronized LispObject parseSExp(String s) throws ParseException
    {
        text = s;
        pos = 0;
        // lineno restarts for each text.
        lineno = 0;
        LispObject result = read();
        // Only one expression is allowed; trailing white space is accepted.
        if (skipSpace() >= 0) throw new ParseException("unexpected text after expression");
        return result;
    }

    /** Reads every form of a jar resource into a list, which interpret runs in order. */
    public static synchronized LispObject loadFile(String resource) throws ParseException
    {
        InputStream in = LispObject.class.getResourceAsStream(resource);
        if (in == null) throw new ParseException("cannot open " + resource);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // Read byte by byte into memory, then decoded once with the platform's default
            // charset.
            for (int c; (c = in.read()) != -1;) bos.write(c);
            in.close();
        }
        catch (IOException e)
        {
            throw new ParseException("cannot read " + resource);
        }
        text = new String(bos.toByteArray());
        pos = 0;
        lineno = 0;
        Vector forms = new Vector();
        while (skipSpace() >= 0) forms.addElement(read());
        LispObject[] lo = new LispObject[forms.size()];
        forms.copyInto(lo);
        return new QuotedList(lo);
    }

    /** Skips white space and gives the next character without taking it, or -1 at the end. */
    private static int skipSpace()
    {
        for (; pos < text.length(); pos++)
        {
            char c = text.charAt(pos);
            // Newlines are counted only as they are skipped; those inside strings are not.
            if (c == '\n') lineno++;
            else if (c != ' ' && c != '\t' && c != '\r') return c;
        }
        return -1;
    }

    private static LispObject read() throws ParseException
    {
        int c = skipSpace();
        if (c < 0) throw new ParseException("unexpected end of text");
        if (c == ')') throw new ParseException("unexpected ')'");
        if (c == '"')
        {
            // There are no escapes: a string ends at the next '"', so it cannot contain one.
            int end = text.indexOf('"', pos + 1);
            if (end < 0) throw new ParseException("missing '\"'");
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return new StringAtom(s);
        }
        if (c == '\'')
        {
            pos++;
            // Only a list can be quoted; white space is allowed between the quote and '('.
            if (skipSpace() != '(') throw new ParseException("expected '(' after quote");
            pos++;
            return new QuotedList(readElements());
        }
        if (c == '(')
        {
            pos++;
            // () is an empty quoted list, not a call.
            if (skipSpace() == ')')
            {
                pos++;
                return new QuotedList(new LispObject[0]);
            }
            LispObject[] lo = readElements();
            // An unquoted list is a call, so its head must be a name; (1 2) fails here.
            if (!(lo[0] instanceof NameObjectBase)) throw new ParseException("expected a function name");
            return createFunctorList(lo);
        }
        int start = pos;
        while (pos < text.length() && " \t\r\n()'\"".indexOf(text.charAt(pos)) < 0) pos++;
        return atom(text.substring(start, pos));
    }

    private static LispObject[] readElements() throws ParseException
    {
        Vector v = new Vector();
        while (skipSpace() != ')') v.addElement(read());
        // Takes the closing ')'.
        pos++;
        LispObject[] lo = new LispObject[v.size()];
        v.copyInto(lo);
        return lo;
    }

    /** A number as Operator writes its constants (5, 5L, 2.5), nil, true, false or a name. */
    private static LispObject atom(String s) throws ParseException
    {
        if (s.equals("nil")) return NIL;
        if (s.equals("true")) return BooleanAtom.TRUE;
        if (s.equals("false")) return BooleanAtom.FALSE;
        // The sign is skipped only when more follows, so "-" alone is a name, while -5 and -.5 are
        // numbers.
        char c = s.charAt(s.length() > 1 && s.charAt(0) == '-' ? 1 : 0);
        try
        {
            if (Character.isDigit(c) || c == '.')
            {
                // A trailing L makes a long, a point a float, else a short; 40000 does not fit a
                // short and fails as a bad number.
                if (s.endsWith("L")) return new LongAtom(Long.parseLong(s.substring(0, s.length() - 1)));
                if (s.indexOf('.') >= 0) return new FloatAtom(s);
                return ShortAtom.createShortAtom(Short.parseShort(s));
            }
            // Any other token, such as startup.Startup.startup, becomes a name.
            return ModuleHandler.MODULEHANDLER.createName(s);
        }
        catch (NumberFormatException e)
        {
            throw new ParseException("bad number " + s);
        }
        catch (EvaluateException e)
        {
            throw new ParseException(e.getMessage());
        }
    }
}
