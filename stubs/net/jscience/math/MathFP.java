package net.jscience.math;

/**
 * Stand-in for the MathFP fixed-point library, which no package registry serves: the members
 * that the spreadsheet calls, on longs with 24 fraction bits, computed through double.
 */
public class MathFP
{
    private static final double ONE = 1 << 24;

    public static final long E = fp(Math.E);

    private static long fp(double d) {return Math.round(d * ONE);}

    private static double d(long fp) {return fp / ONE;}

    public static long toFP(long l) {return l << 24;}

    /** Throws NumberFormatException for text that is not a number. */
    public static long toFP(String s) {return fp(Double.parseDouble(s));}

    /** The integer part, cut toward zero. */
    public static long toLong(long fp) {return (long) d(fp);}

    /** Six decimal places: 2.5 gives "2.500000". */
    public static String toString(long fp)
    {
        long a = Math.abs(fp);
        long ip = a >> 24;
        long frac = Math.round((a & 0xFFFFFF) * 1e6 / ONE);
        if (frac == 1000000)
        {
            ip++;
            frac = 0;
        }
        String f = String.valueOf(1000000 + frac).substring(1);
        return (fp < 0 ? "-" : "") + ip + "." + f;
    }

    public static long mul(long a, long b) {return fp(d(a) * d(b));}

    public static long div(long a, long b) {return fp(d(a) / d(b));}

    /** Rounds to that many decimal places. */
    public static long round(long fp, int digits)
    {
        double p = Math.pow(10, digits);
        return fp(Math.floor(d(fp) * p + 0.5) / p);
    }

    public static long pow(long a, long b) {return fp(Math.pow(d(a), d(b)));}

    public static long sqrt(long a) {return fp(Math.sqrt(d(a)));}

    public static long exp(long a) {return fp(Math.exp(d(a)));}

    public static long log(long a) {return fp(Math.log(d(a)));}

    public static long sin(long a) {return fp(Math.sin(d(a)));}

    public static long cos(long a) {return fp(Math.cos(d(a)));}

    public static long tan(long a) {return fp(Math.tan(d(a)));}

    public static long cot(long a) {return fp(1 / Math.tan(d(a)));}

    public static long asin(long a) {return fp(Math.asin(d(a)));}

    public static long acos(long a) {return fp(Math.acos(d(a)));}

    public static long atan(long a) {return fp(Math.atan(d(a)));}

    public static long atan2(long y, long x) {return fp(Math.atan2(d(y), d(x)));}
}
