/*
 * Holds seconds and prints them through a Calendar in the default time zone. toList writes the
 * value as a long argument of the date call. The formula form wraps the value text in # marks.
 */
package com.miroto.calc;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time, in seconds since 1970, shown in local time as Operator reads it:
 * DD/MM/YYYY, with HH:MM or HH:MM:SS when the time is not midnight.
 */
public class DateAtom extends LispObject
{
    public long value;

    public DateAtom(long value) {this.value = value;}

    public int typeNumber() {return 11;}

    public FunctorList toList() {return new FunctorList1(Bfunc.BFUNC.table[Bfunc.INDEX_DATE], new LongAtom(value));}

    public void toFormulaBuffer(StringBuffer sb)
    {
        sb.append('#');
        toValueBuffer(sb, 0);
        sb.append('#');
    }

    public void toValueBuffer(StringBuffer sb, int numDigits)
    {
        Calendar cal = Calendar.getInstance();
        // Date takes milliseconds, hence the factor of 1000; for example, 86400 seconds become
        // 86400000 ms.
        cal.setTime(new Date(value * 1000));
        append2(sb, cal.get(Calendar.DAY_OF_MONTH), "");
        // Calendar months count from 0, so 1 is added, which makes January 1.
        append2(sb, cal.get(Calendar.MONTH) + 1, "/");
        sb.append('/').append(cal.get(Calendar.YEAR));
        int h = cal.get(Calendar.HOUR_OF_DAY), m = cal.get(Calendar.MINUTE), s = cal.get(Calendar.SECOND);
        // Midnight prints the date alone, and seconds print only when they are not zero, so
        // 14:05:00 shows as 14:05.
        if (h != 0 || m != 0 || s != 0)
        {
            append2(sb, h, " ");
            append2(sb, m, ":");
            if (s != 0) append2(sb, s, ":");
        }
    }

    private static void append2(StringBuffer sb, int n, String separator)
    {
        // The separator comes first, so the day passes an empty one; one-digit numbers get a
        // leading zero, so 7 gives 07.
        sb.append(separator);
        if (n < 10) sb.append('0');
        sb.append(n);
    }

}
