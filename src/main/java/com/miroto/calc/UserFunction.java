package com.miroto.calc;

public class UserFunction extends FunctionObject
  {
  NameObjectBase name;
  QuotedList args;
  LispObject body;
  /**
   * Registers itself under name; a failure is only logged.
   */
  public UserFunction(NameObjectBase name, QuotedList args, LispObject body)
    {
    this.name=name;
    this.args=args;
    this.body=body;
    try { name.setMappedObject(this); }
    catch(EvaluateException ee) {debug("cannot set name "+name);}
    }

  /**
   * Parameters are bound to the unevaluated argument expressions, and earlier bindings are
   * restored after the body runs, also when it fails. fl must supply at least as many arguments
   * as args.
   */
  public LispObject evaluate(FunctorList fl) throws EvaluateException

    {
    LispObject[] prevValues=new LispObject[args.value.length];
    for(int k=0;k<args.value.length;k++)
      {
      prevValues[k]=((NameObjectBase)args.value[k]).setMappedObject(fl.getArgumentN(k+1));
      }

    try
      {
      return body.interpret();
      }
    finally
      {
      for(int k=0;k<args.value.length;k++)
        {
        ((NameObjectBase)args.value[k]).setMappedObject(prevValues[k]);
        }
      }
    }

  }
