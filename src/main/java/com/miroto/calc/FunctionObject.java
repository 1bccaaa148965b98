package com.miroto.calc;

/**
 * Something a call can run: a module of builtin functions or a function defined with defun.
 */
public abstract class FunctionObject extends LispObject
{
    public abstract LispObject evaluate(FunctorList fl) throws EvaluateException;

    /**
     * Builtins and defun'd functions share type 16.
     */
    public int typeNumber() {return 16;}
}
