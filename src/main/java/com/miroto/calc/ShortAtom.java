/*
 * A 16-bit integer atom, type number 7, with shared instances for 0, 1 and -1 and conversions to
 * boolean, long and float atoms.
 */
package com.miroto.calc;

public class ShortAtom extends LispObject

    {
    public final static ShortAtom ZERO=new ShortAtom(0);
    public final static ShortAtom ONE=new ShortAtom(1);
    public final static ShortAtom ONE_MINUS=new ShortAtom(-1);
    public short value;
    /**
     * Values are truncated to 16 bits, so 70000 becomes 4464.
     */
    public ShortAtom(int i) {value=(short)i;}
    /**
     * Returns the shared constant for 0, 1 or -1 instead of allocating.
     */
    static ShortAtom createShortAtom(int i)

      {
      if(i==0) return ZERO;
      else if(i==1) return ONE;
      else if(i==-1) return ONE_MINUS;
      else return new ShortAtom(i);
      }
    public void toBuffer(StringBuffer sb) {sb.append(Integer.toString(value));}
    public int typeNumber() {return 7;}

    public LispObject convertToType(int typecast) throws EvaluateException
      {

      LispObject n=this;
      switch(typecast)
        {

        // Zero converts to false, any other value to true.
        case 6: n=value==0?BooleanAtom.FALSE:BooleanAtom.TRUE; break;
        case 7: break;
        case 8: n=new LongAtom(value); break;

        case 9: n=FloatAtom.convertFromLong(value); break;
        default: return super.convertToType(typecast);
        }
      return n;
      }
    }
