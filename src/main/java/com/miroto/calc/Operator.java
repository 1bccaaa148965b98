/*
 * Evaluates the built-in operators (arithmetic, comparisons, unary minus, parentheses, and, or)
 * and parses formula text into trees of functor lists headed by those operators. parseFormula
 * copies the text into the static buf with a 0 end marker. A recursive descent then reads it
 * through get1 and unget1, from f_comp to f_add to f_mul to f_uminus to f_brackets to f_name, and
 * builds nodes with createOper and createOper1. Node heads are entries of table picked by INDEX_
 * constants, so initializeNames must have filled table before any parse. At run time evaluate
 * dispatches on the head's NAME_ offset, and OperatorName.toFormulaBuffer prints a node back as
 * infix text.
 */
package com.miroto.calc;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import net.jscience.math.MathFP;

public class Operator extends FunctionModule {

    /**
     * The one instance the class creates; OperatorName entries map back to it, and parseFormula
     * locks on it.
     */
    public static final Operator OPERATOR = new Operator();
    /**
     * Shift that puts the name offset above the type number in evaluate's switch key; offsets
     * reach 53 and types 9, both far below 65536, so every operator and type pair gives a distinct
     * key.
     */
    private static final int USED_BITS = 16;

    private Operator() {
    }

    /**
     * Entry order must match the INDEX_ constants, because the parser picks entries by those
     * positions. '-' appears twice, as subtraction and as unary minus, and the two are told apart
     * only by their name offset.
     */
    public void initializeNames() {
        namesArray =  _namesArray;
        namesArrayCount =  namesArray.length;
        table = new ModuleName[]{
                new OperatorName("+", NAME_ADD),
                new OperatorName("-", NAME_SUB),
                new OperatorName("*", NAME_MUL),
                new OperatorName("/", NAME_DIV),
                new OperatorName("=", NAME_EQ),
                new OperatorName("<>", NAME_NE),
                new OperatorName("<=", NAME_LE),
                new OperatorName("<", NAME_LT),
                new OperatorName(">=", NAME_GE),
                new OperatorName(">", NAME_GT),
                new OperatorName("-", NAME_UMIN),
                new OperatorName("(", NAME_PARENTHIS),
                new ModuleName(NAME_AND),
                new ModuleName(NAME_OR),
                };
        namesCount = table.length;
    }

    /**
     * Each name is a length byte followed by its characters, so the next name starts length+1
     * bytes later; for example, NAME_EQ at 16 plus 3 gives NAME_NE at 19.
     */
    final static byte[] _namesArray = {
        3, (byte)'a', (byte)'d', (byte)'d',
        3, (byte)'s', (byte)'u', (byte)'b',
        3, (byte)'m', (byte)'u',(byte)'l',
        3, (byte)'d',(byte)'i',(byte)'v',
        2, (byte)'e',(byte)'q',
        2, (byte)'n',(byte)'e',
        2, (byte)'l',(byte)'e',
        2, (byte)'l',(byte)'t',
        2, (byte)'g',(byte)'e',
        2, (byte)'g',(byte)'t',
        4, (byte)'u',(byte)'m',(byte)'i',(byte)'n',
        9, (byte)'p',(byte)'a',(byte)'r',(byte)'e',(byte)'n',(byte)'t',(byte)'h',(byte)'i',(byte)'s',
        3, (byte)'a',(byte)'n',(byte)'d',
        2, (byte)'o',(byte)'r',
        };

    /**
     * Table entry that also carries the operator's sign text, used when a node is printed back as
     * a formula.
     */
    class OperatorName extends ModuleName {
        String sign;

        OperatorName(String sign, int num) {
            super(num);
            this.sign = sign;
        }
        /**
         * Argument 0 is skipped and arguments 1 onward are written with the sign between them, so
         * a two-argument '+' node prints as a+b. Unary minus writes '-' before its single
         * argument, and the parenthesis node wraps its argument in '(' and ')'.
         */
        public void toFormulaBuffer(StringBuffer buf, FunctorList functor) {
            int c = functor.listSize();

            if (offset == NAME_UMIN)
                buf.append('-');
            else if (offset == NAME_PARENTHIS)
                buf.append('(');
            for (int i = 1; i < c; i++) {
                if (i != 1) {
                    buf.append(sign);
                }
                functor.getArgumentN(i).toFormulaBuffer(buf);
            }
            if (offset == NAME_PARENTHIS)
                buf.append(')');
        }
        /**
         * Every operator entry resolves to the shared OPERATOR module, so evaluation of these
         * nodes comes back to evaluate below.
         */
        public LispObject getMappedObject() {
            return OPERATOR;
        }
    }

    // offsets of the names in _namesArray
    public static final int
            NAME_ADD = 0,
            NAME_SUB = 4,
            NAME_MUL = 8,
            NAME_DIV = 12,
            NAME_EQ = 16,
            NAME_NE = 19,
            NAME_LE = 22,
            NAME_LT = 25,
            NAME_GE = 28,
            NAME_GT = 31,
            NAME_UMIN = 34,
            NAME_PARENTHIS = 39,
            NAME_AND = 49,
            NAME_OR = 53;

    /**
     * Positions in table as filled by initializeNames; the parser picks entries by these, while
     * evaluate compares the NAME_ offsets.
     */
    public static final int
            INDEX_ADD = 0,
            INDEX_SUB = 1,
            INDEX_MUL = 2,
            INDEX_DIV = 3,
            INDEX_EQ = 4,
            INDEX_NE = 5,
            INDEX_LE = 6,
            INDEX_LT = 7,
            INDEX_GE = 8,
            INDEX_GT = 9,
            INDEX_UMIN = 10,
            INDEX_PARENTHIS = 11,
            INDEX_AND = 12,
            INDEX_OR = 13;

    // type numbers used below: 6 boolean, 7 short, 8 long, 9 float
    public LispObject evaluate(ModuleName moduleName, FunctorList functor)
            throws EvaluateException {
        // Returned only when the offset matches none of the cases below, since every case either
        // returns or throws.
        LispObject result = FormulaError.ERROR;
        switch (moduleName.offset) {
            case NAME_ADD:
            case NAME_SUB:
            case NAME_MUL:
            case NAME_DIV:
            case NAME_EQ:
            case NAME_NE:
            case NAME_LE:
            case NAME_LT:
            case NAME_GE:
            case NAME_GT: {
                short arg1Short = 0, arg2Short = 0;
                long arg1Long = 0, arg2Long = 0;
                int intResult = 0;
                long longResult = 0;
                boolean boolResult = false;
                // Arguments are evaluated first, argument 1 before argument 2, and only then are
                // their types checked.
                LispObject arg1Atom = functor.evaluateArg1();
                LispObject arg2Atom = functor.evaluateArg2();
                int type1 = arg1Atom.typeNumber();
                // Types below 7, such as boolean 6, are raised to short, and the wider of the two
                // types wins. For example, short 3 plus long 5 is done as long and yields a
                // LongAtom holding 8.
                if (type1 < 7)
                    type1 = 7;
                int type2 = arg2Atom.typeNumber();
                if (type2 < 7)
                    type2 = 7;
                int resultType = (type1 > type2) ? type1 : type2;

                // convert
                arg1Atom = arg1Atom.convertToType(resultType);
                arg2Atom = arg2Atom.convertToType(resultType);

                //convert values
                if (resultType == 7) {
                    arg1Short = ((ShortAtom) arg1Atom).value;
                    arg2Short = ((ShortAtom) arg2Atom).value;
                } else if (resultType == 8) {
                    arg1Long = ((LongAtom) arg1Atom).value;
                    arg2Long = ((LongAtom) arg2Atom).value;
                } else if (resultType == 9) {
                    // Float atoms hold a fixed-point long, so addition, subtraction and the
                    // comparisons work on the raw longs, and only multiply and divide go through
                    // MathFP.
                    arg1Long = ((FloatAtom) arg1Atom).value;
                    arg2Long = ((FloatAtom) arg2Atom).value;
                }

                // For example, NAME_SUB with long gives (4 << 16) | 8 = 262152. A result type
                // matching no case, such as string 10, reaches the default and throws.
                int code = (moduleName.offset << USED_BITS) | resultType;
                switch (code) {
                    case (NAME_ADD << USED_BITS) | 7:
                        // Short operands are combined in int, so 30000 + 30000 is 60000 here
                        // before ShortAtom.createShortAtom receives it.
                        intResult = arg1Short + arg2Short;
                        break;

                    case (NAME_ADD << USED_BITS) | 8:
                        longResult = arg1Long + arg2Long;
                        break;

                    case (NAME_ADD << USED_BITS) | 9:
                        longResult = arg1Long + arg2Long;
                        break;

                    case (NAME_SUB << USED_BITS) | 7:
                        intResult = arg1Short - arg2Short;
                        break;

                    case (NAME_SUB << USED_BITS) | 8:
                        longResult = arg1Long - arg2Long;
                        break;

                    case (NAME_SUB << USED_BITS) | 9:
                        longResult = arg1Long - arg2Long;
                        break;

                    case (NAME_MUL << USED_BITS) | 7:
                        intResult = arg1Short * arg2Short;
                        break;

                    case (NAME_MUL << USED_BITS) | 8:
                        longResult = arg1Long * arg2Long;
                        break;

                    case (NAME_MUL << USED_BITS) | 9:
                        longResult = MathFP.mul(arg1Long, arg2Long);
                        break;

                    case (NAME_DIV << USED_BITS) | 7:
                        // Integer division by zero raises ArithmeticException, which is rethrown
                        // as an EvaluateException naming this functor; the long case below works
                        // the same way.
                        try {
                            intResult = arg1Short / arg2Short;
                        } catch (ArithmeticException e) {
                            throw new EvaluateException("Divide by zero", functor);
                        }
                        break;

                    case (NAME_DIV << USED_BITS) | 8:
                        try {
                            longResult = arg1Long / arg2Long;
                        } catch (ArithmeticException e) {
                            throw new EvaluateException("Divide by zero", functor);
                        }
                        break;

                    case (NAME_DIV << USED_BITS) | 9:
                        if (arg2Long == 0) // can't use try - can't use div to test for /zero
                            throw new EvaluateException("Divide by Zero", functor);
                        longResult = MathFP.div(arg1Long, arg2Long);
                        break;

                    case (NAME_EQ << USED_BITS) | 7:
                        boolResult = arg1Short == arg2Short;
                        break;

                    case (NAME_EQ << USED_BITS) | 8:
                        boolResult = arg1Long == arg2Long;
                        break;

                    case (NAME_EQ << USED_BITS) | 9:
                        boolResult = arg1Long == arg2Long;
                        break;

                    case (NAME_NE << USED_BITS) | 7:
                        boolResult = arg1Short != arg2Short;
                        break;

                    case (NAME_NE << USED_BITS) | 8:
                        boolResult = arg1Long != arg2Long;
                        break;

                    case (NAME_NE << USED_BITS) | 9:
                        boolResult = arg1Long != arg2Long;
                        break;

                    case (NAME_LE << USED_BITS) | 7:
                        boolResult = arg1Short <= arg2Short;
                        break;

                    case (NAME_LE << USED_BITS) | 8:
                        boolResult = arg1Long <= arg2Long;
                        break;

                    case (NAME_LE << USED_BITS) | 9:
                        boolResult = arg1Long <= arg2Long;
                        break;

                    case (NAME_LT << USED_BITS) | 7:
                        boolResult = arg1Short < arg2Short;
                        break;

                    case (NAME_LT << USED_BITS) | 8:
                        boolResult = arg1Long < arg2Long;
                        break;

                    case (NAME_LT << USED_BITS) | 9:
                        boolResult = arg1Long < arg2Long;
                        break;

                    case (NAME_GE << USED_BITS) | 7:
                        boolResult = arg1Short >= arg2Short;
                        break;

                    case (NAME_GE << USED_BITS) | 8:
                        boolResult = arg1Long >= arg2Long;
                        break;

                    case (NAME_GE << USED_BITS) | 9:
                        boolResult = arg1Long >= arg2Long;
                        break;

                    case (NAME_GT << USED_BITS) | 7:
                        boolResult = arg1Short > arg2Short;
                        break;

                    case (NAME_GT << USED_BITS) | 8:
                        boolResult = arg1Long > arg2Long;
                        break;

                    case (NAME_GT << USED_BITS) | 9:
                        boolResult = arg1Long > arg2Long;
                        break;

                    default:
                        throw new EvaluateException("Unsupported datatypes for operators expression", functor);
                    }

                // Comparisons change the result type to boolean 6 only after computing, so they
                // yield a BooleanAtom whatever the operand type was.
                if (moduleName.offset == NAME_EQ ||
                    moduleName.offset == NAME_NE ||
                    moduleName.offset == NAME_LE ||
                    moduleName.offset == NAME_LT ||
                    moduleName.offset == NAME_GE ||
                    moduleName.offset == NAME_GT)
                    resultType = 6;

                if (resultType == 6)
                    result = BooleanAtom.createBoolean(boolResult);
                else if (resultType == 7)
                    result = ShortAtom.createShortAtom(intResult);
                else if (resultType == 8)
                    result = new LongAtom(longResult);
                else if (resultType == 9)
                    result = new FloatAtom(longResult);

                return result;
            }

            // Unlike the binary operators, no widening happens here, so a boolean operand reaches
            // the default and throws.
            case NAME_UMIN: {
                LispObject     arg1Atom = functor.evaluateArg1();
                int type1 = arg1Atom.typeNumber();
                switch (type1) {
                    case 7:
                        result = ShortAtom.createShortAtom(-((ShortAtom) arg1Atom).value);
                        break;

                    case 8:
                        result = new LongAtom(-((LongAtom) arg1Atom).value);
                        break;

                    case 9:
                        result = new FloatAtom(-((FloatAtom) arg1Atom).value);
                        break;

                    default:
                        throw new EvaluateException("wrong type for umin", functor);
                    }
                return result;
            }

            // Yields the inner value unchanged; the node exists so that a formula prints back with
            // its parentheses.
            case NAME_PARENTHIS:
                return functor.evaluateArg1();

            // With &&, getBoolean(2) is never called when argument 1 is false; with || below, it
            // is skipped when argument 1 is true.
            case NAME_AND: {
                return BooleanAtom.createBoolean(functor.getBoolean(1) && functor.getBoolean(2));
            }

            case NAME_OR: {
                return BooleanAtom.createBoolean(functor.getBoolean(1) || functor.getBoolean(2));
            }

        }
        return result;
    }
    /**
     * Binary node: the operator entry followed by its left and right operands.
     */
    static final FunctorList createOper(NameObjectBase moduleName, LispObject arg1, LispObject arg2){
        return new FunctorList2(moduleName, arg1, arg2);
    }

    static final FunctorList createOper1(NameObjectBase moduleName, LispObject arg1){
        return new FunctorList1(moduleName, arg1);
    }

    /**
     * Parser state shared by all the parse methods: the formula text with a 0 end marker, and the
     * read position. Both fields are static, so only parseFormula's lock keeps two parses apart.
     */
    private static char[] buf;
    private static int nBuf;
    /**
     * Skips spaces, tabs and newlines and returns the next char, advancing past it. At the end it
     * returns the 0 marker once; a further call runs off the array and becomes a
     * FormulaParseException.
     */
    private static final char get1() throws FormulaParseException {
        try {
            char c;
            while (((c = buf[nBuf++])==' ')||(c=='\t')||(c=='\n')) {}
            return c;
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        throw new FormulaParseException("Invalid formula, unexpected end of string");
    }
    /**
     * Steps back one char, so the char last returned by get1 is read again; blanks skipped before
     * it stay consumed.
     */
    private static final void unget1() {
        nBuf--;
    }
    private static final boolean isLetter(char c) {
        return (c >= 'a') && (c <= 'z') || (c >= 'A') && (c <= 'Z')||(c >= '_');
    }

    /**
     * Text whose first non-blank char is '=' is parsed as an expression and must be consumed to
     * the end. Other text is tried as one constant, and if that fails or leaves chars over, the
     * whole text becomes a StringAtom. For example, '12' gives ShortAtom 12, '=1+2' gives an add
     * node, and 'hello world' or '12 34' gives a string.
     */
    public synchronized LispObject parseFormula(String formulaText) throws FormulaParseException {
        try {
            int l = formulaText.length();
            buf = new char[l + 1];
            formulaText.getChars(0, l, buf, 0);
            // The 0 end marker lets every scanner stop without a length check.
            buf[l] = 0;

            nBuf = 0;
            char c = get1();
            if (c == '=') {
                LispObject result = f_comp();
                c = get1();
                if (c != 0)
                    throw new FormulaParseException("Bad expression, expected end of string");
                return result;
            } else {
                unget1();
                try {
                    LispObject result = f_const();
                    c = get1();
                    if (c != 0)
                        throw new FormulaParseException("Bad expression, expected end of string");
                    return result;
                } catch (FormulaParseException e) {
                    return new StringAtom(formulaText);
                }
            }
        } finally {
            // Released after every parse, whether it succeeded or threw.
            buf = null;
        }
    }
    /**
     * Comparison level, lowest precedence and left-associative; it accepts =, !=, <>, <, <=, > and >=.
     */
    private LispObject f_comp() throws FormulaParseException {
        // The loop nests chained comparisons to the left, so 'a<b=c' becomes eq(lt(a,b),c).
        LispObject result = f_add(), result2;
        char c;
        while (true) {
            c = get1();
            if ((c == '=')||(c=='<')||(c=='>')||(c=='!')) {
                ModuleName moduleName = table[INDEX_EQ];
                // Second chars are read straight from buf rather than through get1, so '!=', '<=',
                // '>=' and '<>' must be written with no blank inside them.
                if (c=='!')
                    if(buf[nBuf++]=='=')
                        moduleName = table[INDEX_NE];
                    else
                        throw new FormulaParseException("Expected '!=' statement");
                else if(c!='='){
                    char c2 = buf[nBuf];
                    if (c2=='='){
                        nBuf++;
                        moduleName = table[(c=='>')?INDEX_GE:INDEX_LE];
                    }
                    else if (c=='<'&&c2=='>'){
                        nBuf++;
                        moduleName = table[INDEX_NE];
                    }
                    else
                        moduleName = table[(c=='>')?INDEX_GT:INDEX_LT];
                }
                result2 = f_add();
                result = createOper(moduleName, result, result2);
            } else {
                unget1();
                break;
            }
        }
        return result;
    }
    /**
     * Operands of + and - are f_mul results and fold to the left, so '1-2-3' becomes
     * sub(sub(1,2),3).
     */
    private LispObject f_add() throws FormulaParseException {
        LispObject result = f_mul(), result2;
        char c;

        while (true) {
            c = get1();
            if (c == '+' || c == '-') {
                result2 = f_mul();
                result = createOper(table[(c=='+')?INDEX_ADD:INDEX_SUB], result, result2);
            } else {
                unget1();
                break;
            }
        }
        return result;
    }
    /**
     * Same left fold one level tighter, so '1+2*3' keeps 2*3 as one operand of the sum.
     */
    private LispObject f_mul() throws FormulaParseException {
        LispObject result = f_uminus(), result2;
        char c;
        while (true) {
            c = get1();
            if ((c == '*') || (c == '/')) {
                ModuleName moduleName = table[c=='*'?INDEX_MUL:INDEX_DIV];
                result2 = f_uminus();
                result = createOper(moduleName, result, result2);
            } else {
                unget1();
                break;
            }
        }
        return result;
    }
    /**
     * A single leading '-' wraps the bracket or name after it, so unary minus binds tighter than *
     * and /; '-2*3' becomes mul(umin(2),3).
     */
    private LispObject f_uminus() throws FormulaParseException {
        char c;
        c = get1();
        if (c == '-')
            return createOper1(table[INDEX_UMIN], f_brackets());
        else
            unget1();
        return f_brackets();
    }
    /**
     * '(' restarts at the comparison level and must be closed by ')'. The result is wrapped in a
     * parenthesis node, so printing restores the brackets.
     */
    private LispObject f_brackets() throws FormulaParseException {
        char c = get1();
        if (c == '(') {
            LispObject result = f_comp();
            c = get1();
            if (c != ')')
                throw new FormulaParseException("missing ')'");
            return createOper1(table[INDEX_PARENTHIS], result);
        } else {
            unget1();
            return f_name();
        }
    }

    /**
     * Reads one literal with no operators: an apostrophe string, a signed number, a date or time,
     * or nil, true or false.
     */
    private LispObject f_const()throws FormulaParseException //doesn't accept references
    {
        char c = get1();
        unget1();
        if (c == '\'')
            return f_const_string1();
        else if (c == '-'){
            get1();
            LispObject    c1   = f_const_numeric();
            int type =  c1.typeNumber();
            // Negation is done in place on a new long or float atom; a short may be a shared atom,
            // so a new one is made, cast back, so -(-32768) stays -32768.
            if (type == 7){
                ShortAtom sc = (ShortAtom)c1;
                c1 = ShortAtom.createShortAtom((short) (-sc.value));
            }
            if (type == 8){
                LongAtom sc = (LongAtom)c1;
                sc.value = -sc.value;
            }
            if (type == 9){
                FloatAtom sc = (FloatAtom)c1;
                sc.value = -sc.value;
            }
            return c1;
        } else if (Character.isDigit(c)) {
            // Looks ahead without moving nBuf: a '/' or ':' anywhere before the end marker sends
            // the text to f_const_date, otherwise it is read as a number.
            int n = nBuf;
            while (true) {
                c = buf[n++];
                if (c == 0)
                    return f_const_numeric();
                if ((c == '/') || (c == ':'))
                    return f_const_date();
            }
        } else {
            // Collects one word and accepts only nil, true or false; anything else throws, which
            // parseFormula turns into a plain string.
            StringBuffer sb = new StringBuffer(10);
            while (true) {
                c = buf[nBuf++];
                if (isLetter(c) || Character.isDigit(c))
                    sb.append(c);
                else {
                    unget1();
                    break;
                }
            }
            String s = sb.toString();

            if (s.equals("nil")) {
                return NIL;
            }
            if (s.compareTo("true") == 0)
                return BooleanAtom.TRUE;
            if (s.compareTo("false") == 0)
                return BooleanAtom.FALSE;
            throw new FormulaParseException("Expected a constant");
        }
    }

    /**
     * Bottom of the grammar: '#...#' dates, double-quoted strings, numbers, calls written
     * name(args), and bare names. A bare name is tried as nil, true or false, then as a name known
     * to any module, and only then through Reference.parseAddress.
     */
    private LispObject f_name()throws FormulaParseException
    {
        char c = get1();
        if (c=='#'){
            LispObject result = f_const_date();
            c = get1();
            if (c!='#')
                throw new FormulaParseException("expected trailing '#' in date constant");
            return result;
        }

        unget1();
        if (c == '"') {
            return f_const_string();
        } 
        else if (Character.isDigit(c)) {
            return f_const_numeric();
        } else {
            StringBuffer sb = new StringBuffer(10);
            char prevChar = 0;
            while (true) {
                c = buf[nBuf++];
                // '-', '$' and ':' may sit inside names, so '$A$1' and 'A1:B2' stay one name,
                // while in 'A1-B1' the name ends at A1.
                boolean additionalLetter = (c == '-') || (c == '$') || (c == ':');
                // a '-' right after a digit is the minus operator, not part of the name
                if ((isLetter(c) || Character.isDigit(c) || additionalLetter)&&!((c == '-') && Character.isDigit(prevChar))) {
                    prevChar = c;
                    sb.append(c);
                } else {
                    unget1();
                    break;
                }
            }
            if (sb.length() <= 0)
                throw new FormulaParseException("bad formula - expected a constant");
            String name = sb.toString();

            c = get1();
            // A '(' after the name starts a call whose arguments are full expressions separated by
            // ','. For 'f()' the first get1 already consumes the ')', so the loop never runs and
            // there are no arguments.
            if (c == '(') {
                Vector v = new Vector(3);
                c = get1();
                if (c != ')')
                    unget1();
                while (c != ')') {
                    // Can only fire for the first argument; later, a missing ')' shows up as get1
                    // returning 0, which fails the ',' or ')' check below.
                    if (c == '\0') throw new FormulaParseException("Missing ')' in function");
                    LispObject expr = f_comp();
                    v.addElement(expr);
                    c = get1();
                    if (c !=',' && c != ')') throw new FormulaParseException("Missing ')' in function");
                }

                int l = v.size();
                // Slot 0 holds the function's name object and slots 1 to l hold the arguments, so
                // argument n of the call sits at index n.
                LispObject objs[] = new LispObject[l + 1];
                try {
                    objs[0] = ModuleHandler.MODULEHANDLER.createName(name);
                } catch (EvaluateException ex) {
                    // Errors from creating the name are rethrown as parse errors carrying the same
                    // message.
                    throw new FormulaParseException(ex.getMessage());
                }
                for (int i = 0; i < l; i++)
                    objs[i + 1] = (LispObject) v.elementAt(i);

                return createFunctorList(objs);
            }
            else {
                unget1();
                if (name.equals("nil")) {
                    return NIL;
                }
                else if (name.compareTo("true") == 0)
                    return BooleanAtom.TRUE;
                else if (name.compareTo("false") == 0)
                    return BooleanAtom.FALSE;
                else {
                    NameObjectBase m = ModuleHandler.MODULEHANDLER.findNameInAllModules(name);
                    if (m!=null)
                        return m;
                    else{
                        return Reference.parseAddress(name);
                    }
                }
            }
        }
    }

    /**
     * nBuf still points at the opening '"', so it is skipped first. Chars are then copied up to
     * the closing quote with no escapes. An unterminated string stops at the end marker, which is
     * left for the caller to read.
     */
    private static LispObject f_const_string() throws FormulaParseException {
        StringBuffer sb = new StringBuffer(20);
        nBuf++;
        char c;
        while ((c = buf[nBuf ++])!='"'){
            if (c==0){
                unget1();
                break;
            }
            sb.append(c);
        }
        return new StringAtom(sb.toString());
    }

    /**
     * After the leading apostrophe, everything up to the end marker is the string and no closing
     * quote is needed, so 'abc gives abc.
     */
    private static LispObject f_const_string1()throws FormulaParseException
    {
        StringBuffer sb = new StringBuffer(20);
        nBuf++;
        char c;
        while ((c = buf[nBuf])!=0){
            nBuf++;
            sb.append(c);
        }
        return new StringAtom(sb.toString());
    }
    /**
     * Reads a run of digits and '.' chars. A trailing L or l is consumed and makes a LongAtom;
     * otherwise no '.' makes a ShortAtom and a '.' makes a FloatAtom from the text. For example,
     * '123L' gives LongAtom 123, while '40000' exceeds Short's 32767 and throws 'Cannot parse
     * numeric constant'.
     */
    private static LispObject f_const_numeric()throws FormulaParseException
    {
        boolean decimal = false;
        StringBuffer sb = new StringBuffer(20);
        char c;
        while (((c = buf[nBuf++])>='0')&&(c<='9')||(c=='.')){
            if (c=='.')
                decimal = true;
            sb.append(c);
        }
        String n = sb.toString();
        try {
            if ((c=='L')||(c=='l'))
                return new LongAtom(Long.parseLong(n));
            else{
                unget1();
                if (!decimal)
                    return ShortAtom.createShortAtom(Short.parseShort(n));
                else
                    return new FloatAtom(n);
            }
        } catch (NumberFormatException e) {
        }
        throw new FormulaParseException("Cannot parse numeric constant");
    }
    private static final String MSG_DATE = "bad date format (must be DD/MM/YYYY)";
    /**
     * Reads digits, '/', ':' and blanks, then splits at the first two '/', the first blank after
     * them, and up to two ':' after that blank, giving day/month/year hour:minute:second. With no
     * '/', the calendar keeps today's date, so '12:30' gives today at 12:30:00.
     */
    private static LispObject f_const_date()throws FormulaParseException
    {
        StringBuffer sb = new StringBuffer(20);
        char c;
        while (((c = buf[nBuf++])>='0')&&(c<='9')||(c=='/')||(c==':')||(c==' ')){
            sb.append(c);
        }
        unget1();
        String n = sb.toString();
        int d1 = n.indexOf('/');
        int d2 = n.indexOf('/',d1+1);
        int s1 = n.indexOf(' ',d2+1);
        int c1 = n.indexOf(':',s1+1);
        int c2 = n.indexOf(':',c1+1);
        int d=0, m=0, y=0;
        int h=0, min=0, sec=0;
        Calendar cal = Calendar.getInstance();
        try {
            // Accepts day 0 to 31, month 1 to 12 and years from 1970; other values, and any part
            // that fails to parse, give MSG_DATE.
            if (d1>0&&d2>0){
                d = Integer.parseInt(n.substring(0, d1));
                m = Integer.parseInt(n.substring(d1+1, d2));
                y = Integer.parseInt(n.substring(d2+1, (s1>0?s1:n.length())));

                if (d<0||d>31||m<=0||m>12||y<1970)
                    throw new FormulaParseException(MSG_DATE);
                cal.set(Calendar.DAY_OF_MONTH, d);
                // Calendar months count from 0, hence m-1.
                cal.set(Calendar.MONTH, m-1);
                cal.set(Calendar.YEAR, y);
            } else
                cal.setTime(new Date());
            if (c1>0){
                h = Integer.parseInt(n.substring(s1+1, c1));
                min = Integer.parseInt(n.substring(c1+1, (c2>0?c2:n.length())));
            }
            if (c2>0){
                sec = Integer.parseInt(n.substring(c2+1));
            }

            // Hour, minute, second and millisecond are always set, so a date with no time falls at
            // midnight.
            cal.set(Calendar.HOUR_OF_DAY, h);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, sec);
            cal.set(Calendar.MILLISECOND, 0);
        }catch(Exception e){
            throw new FormulaParseException(MSG_DATE);
        }
        // The calendar uses the default time zone. Its millisecond time is turned into seconds
        // since the epoch, with 500 added so that the division rounds to the nearest second.
        return new DateAtom((cal.getTime().getTime()+500)/1000);
    }
}
