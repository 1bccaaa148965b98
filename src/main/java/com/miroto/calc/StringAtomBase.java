/*
 * Base for text atoms, printed in double quotes as an expression and raw as a value, and converted
 * to numbers by parsing the text.
 */
package com.miroto.calc;

abstract class StringAtomBase extends LispObject
  {
  public abstract String getValue();
  public int typeNumber() {return 10;}
  public void toBuffer(StringBuffer sb) {sb.append('\"');sb.append(getValue());sb.append('\"');}
  public void toValueBuffer(StringBuffer sb, int numDigits) { sb.append(getValue());}
  public LispObject convertToType(int typecast) throws EvaluateException
    {
    LispObject n=this;
    switch(typecast)
      {

      // Text that is not a valid short, such as "70000", makes parseShort throw
      // NumberFormatException.
      case 7: n=ShortAtom.createShortAtom(Short.parseShort(getValue())); break;
      case 8: n=new LongAtom(Long.parseLong(getValue())); break;
      case 9: n=new FloatAtom(getValue()); break;
      case 10: n=this; break;
      default: return super.convertToType(typecast);
      }
    return n;
    }
  }
