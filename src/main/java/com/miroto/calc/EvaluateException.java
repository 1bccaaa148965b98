package com.miroto.calc;

public class EvaluateException extends Exception
{
    /**
     * For failures with no object to name.
     */
    public EvaluateException(String message) {super(message);}

    /** The message names the object, usually the call, that failed. */
    public EvaluateException(String message, LispObject where) {super(message + ": " + where);}
}
