package com.miroto.calc;

/**
 * A module of builtin functions. Its names are read from namesArray, a table of length-prefixed
 * entries addressed by byte offset. ModuleHandler runs initializeNames once, after the module's
 * static instance and its name table both exist.
 */
public abstract class FunctionModule extends FunctionObject
{
    /**
     * Entries are decoded with the platform's default charset.
     */
    public byte[] namesArray;
    public int namesArrayCount;
    public ModuleName[] table;
    public int namesCount;

    public abstract void initializeNames();

    public abstract LispObject evaluate(ModuleName name, FunctorList fl) throws EvaluateException;

    public LispObject evaluate(FunctorList fl) throws EvaluateException
    {
        // A call reaching this module has one of its ModuleNames as functor; anything else fails
        // the cast.
        return evaluate((ModuleName) fl.functor, fl);
    }

    /** The name that module-load finds this module by. */
    protected String getModuleClassName() {return getClass().getName();}

    /** Entry at offset: its length byte, then its characters. */
    final String entry(int offset) {return new String(namesArray, offset + 1, namesArray[offset]);}

    /** A builtin name; a call of it reaches the module's evaluate. */
    public class ModuleName extends NameObjectBase
    {
        public final int offset;

        public ModuleName(int offset) {this.offset = offset;}

        public String getName() {return entry(offset);}

        /**
         * Every builtin name of the module maps to the module itself; evaluate tells them apart by
         * the name.
         */
        public LispObject getMappedObject() {return FunctionModule.this;}

        public LispObject setMappedObject(LispObject o) throws EvaluateException
        {
            throw new EvaluateException("cannot set builtin name", this);
        }
    }

    /** A name of the module whose mapped object can be set: a variable or a defun'd function. */
    public class ModuleNameData extends ModuleName
    {
        /**
         * NIL until set, so an unset variable evaluates to nil.
         */
        private LispObject mapped = NIL;

        public ModuleNameData(int offset) {super(offset);}

        public LispObject getMappedObject() {return mapped;}

        /**
         * Returns the previous object, NIL for a name never set.
         */
        public LispObject setMappedObject(LispObject o)
        {
            LispObject prev = mapped;
            mapped = o;
            return prev;
        }
    }

    /** The string entry at offset. */
    public class ModuleStringConstant extends StringAtomBase
    {
        private final int offset;

        public ModuleStringConstant(int offset) {this.offset = offset;}

        public String getValue() {return entry(offset);}
    }
}
