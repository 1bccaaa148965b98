/*
 * Supplies the built-in functions of a small Lisp interpreter that drives a spreadsheet: control
 * forms, short-integer and fixed-point arithmetic, string and date helpers, and commands that read
 * or change sheets, cells, the cursor, the selection, screen settings and the record store. Every
 * name is kept in one length-prefixed byte array, and initializeNames fills the inherited
 * namesArray and table with a ModuleName per byte offset, leaving null slots for names that get no
 * entry. evaluate receives each call as a FunctorList, switches on the name's byte offset, reads
 * arguments through the list's accessors and forwards float, string, date and sum functions to
 * evaluate1. Most sheet commands act on CanvasHandler1.canvasHandler and the sheet it holds when
 * the call begins.
 */
package com.miroto.calc;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStoreException;

import net.jscience.math.MathFP;

/**
 * A single shared instance, BFUNC, is created below; its state is the inherited names array and
 * table that initializeNames fills.
 */
public class Bfunc extends FunctionModule
{
	public static final Bfunc BFUNC = new Bfunc();
	private static final FloatAtom PI_ATOM = new FloatAtom(52707178L);
	private static final FloatAtom E_ATOM = new FloatAtom(MathFP.E);
	private static final long DAY_SECONDS_LONG = 86400L;
	/**
	 * Seconds in a day converted to MathFP fixed point, so date-add and date-sub can multiply or
	 * divide a fixed-point day count with MathFP.mul and MathFP.div without rescaling by hand.
	 */
	static final long DAY_SECONDS_FLOAT = MathFP.toFP(DAY_SECONDS_LONG);

	// Each name is stored as its length byte followed by its characters
	static final byte[] NAMES_ARRAY = { (byte) 2, (byte) 'i', (byte) 'f',
		(byte) 5, (byte) 'w', (byte) 'h', (byte) 'i', (byte) 'l', (byte) 'e',
		(byte) 4, (byte) 's', (byte) 'e', (byte) 't', (byte) 'q',
		(byte) 5, (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'u',
		(byte) 'n', (byte) 4, (byte) 's', (byte) 'a', (byte) 'd',
		(byte) 'd', (byte) 4, (byte) 's', (byte) 's', (byte) 'u',
		(byte) 'b', (byte) 4, (byte) 's', (byte) 'm', (byte) 'u',
		(byte) 'l', (byte) 4, (byte) 's', (byte) 'd', (byte) 'i',
		(byte) 'v', (byte) 3, (byte) 's', (byte) 'g', (byte) 't',
		(byte) 3, (byte) 's', (byte) 'g', (byte) 'e', (byte) 3,
		(byte) 's', (byte) 'l', (byte) 't', (byte) 3,
		(byte) 's', (byte) 'l', (byte) 'e', (byte) 3, (byte) 's',
		(byte) 'e', (byte) 'q', (byte) 3, (byte) 's', (byte) 'n',
		(byte) 'e', (byte) 4, (byte) 'l', (byte) 'o', (byte) 'a',
		(byte) 'd',

		(byte) 11, (byte) 'm', (byte) 'o', (byte) 'd', (byte) 'u',
		(byte) 'l', (byte) 'e', (byte) '-', (byte) 'l', (byte) 'o',
		(byte) 'a', (byte) 'd',

		(byte) 5, (byte) 'i', (byte) 's', (byte) 'n', (byte) 'i',
		(byte) 'l',

		(byte) 4, (byte) 'T', (byte) 'E', (byte) 'X', (byte) 'T',
		(byte) 5, (byte) 'S', (byte) 'H', (byte) 'O', (byte) 'R',
		(byte) 'T',

		(byte) 11, (byte) 'b', (byte) 'i', (byte) 'n', (byte) 'd',
		(byte) '-', (byte) 't', (byte) 'o', (byte) '-', (byte) 'k', (byte) 'e', (byte) 'y',

		(byte) 15, (byte) 'b', (byte) 'i', (byte) 'n',
		(byte) 'd', (byte) '-', (byte) 't', (byte) 'o', (byte) '-',
		(byte) 'c', (byte) 'o', (byte) 'm', (byte) 'm', (byte) 'a',
		(byte) 'n', (byte) 'd',

		(byte) 12, (byte) 'b', (byte) 'i', (byte) 'n',
		(byte) 'd', (byte) '-', (byte) 't', (byte) 'o', (byte) '-',
		(byte) 'm', (byte) 'e', (byte) 'n', (byte) 'u',

		(byte) 6, (byte) 'p', (byte) 'r', (byte) 'o', (byte) 'm',
		(byte) 'p', (byte) 't',

		(byte) 15, (byte) 'p', (byte) 'r', (byte) 'o', (byte) 'm',
		(byte) 'p', (byte) 't', (byte) '-', (byte) 'p',
		(byte) 'r', (byte) 'e', (byte) 's', (byte) 'e', (byte) 'r',
		(byte) 'v', (byte) 'e',

		(byte) 8, (byte) 'a', (byte) 'p', (byte) 'p',
		(byte) '-', (byte) 'e', (byte) 'x', (byte) 'i', (byte) 't',

		(byte) 9, (byte) 'a', (byte) 'p', (byte) 'p', (byte) '-',
		(byte) 'd', (byte) 'e', (byte) 'b', (byte) 'u', (byte) 'g',

		(byte) 10, (byte) 'm', (byte) 'e', (byte) 'n', (byte) 'u',
		(byte) '-', (byte) 's', (byte) 't', (byte) 'a', (byte) 'r',
		(byte) 't',

		(byte) 12, (byte) 'b', (byte) 'i', (byte) 'n',
		(byte) 'd', (byte) '-', (byte) 't', (byte) 'o', (byte) '-',
		(byte) 'g', (byte) 'o', (byte) 'l', (byte) 'd',

		(byte) 4, (byte) 'b', (byte) 'i', (byte) 'n', (byte) 'd',

		(byte) 11, (byte) '$', (byte) 'i', (byte) 'n', (byte) 'p',
		(byte) 'u', (byte) 't', (byte) '-', (byte) 'f', (byte) 'o',
		(byte) 'r', (byte) 'm',

		(byte) 12, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e',
		(byte) 't', (byte) '-', (byte) 'c', (byte) 'r', (byte) 'e',
		(byte) 'a', (byte) 't', (byte) 'e',

		(byte) 11, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 'c', (byte) 'r', (byte) 'e', (byte) 'a',
		(byte) 't', (byte) 'e',

		(byte) 3, (byte) 'r', (byte) 'e', (byte) 'f',

		(byte) 10, (byte) 'c', (byte) 'u', (byte) 'r',
		(byte) 's', (byte) 'o', (byte) 'r', (byte) '-', (byte) 's',
		(byte) 'e', (byte) 't',

		(byte) 11, (byte) 'c', (byte) 'u', (byte) 'r',
		(byte) 's', (byte) 'o', (byte) 'r', (byte) '-', (byte) 'm',
		(byte) 'o', (byte) 'v', (byte) 'e',

		(byte) 10, (byte) 'c', (byte) 'u', (byte) 'r',
		(byte) 's', (byte) 'o', (byte) 'r', (byte) '-', (byte) 'g',
		(byte) 'e', (byte) 't',

		(byte) 13, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e',
		(byte) 't', (byte) '-', (byte) 'a', (byte) 'd', (byte) 'd',
		(byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',

		(byte) 15, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 'g', (byte) 'e', (byte) 't', (byte) 'f',
		(byte) 'o', (byte) 'r', (byte) 'm', (byte) 'u', (byte) 'l',
		(byte) 'a',

		(byte) 15, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 's', (byte) 'e', (byte) 't', (byte) 'f',
		(byte) 'o', (byte) 'r', (byte) 'm', (byte) 'u', (byte) 'l',
		(byte) 'a',

		(byte) 17, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 'g', (byte) 'e', (byte) 't', (byte) 'w',
		(byte) 's', (byte) 'f', (byte) 'o', (byte) 'r', (byte) 'm',
		(byte) 'u', (byte) 'l', (byte) 'a',

		(byte) 17, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 's', (byte) 'e', (byte) 't', (byte) 'w',
		(byte) 's', (byte) 'f', (byte) 'o', (byte) 'r', (byte) 'm',
		(byte) 'u', (byte) 'l', (byte) 'a',

		(byte) 13, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e',
		(byte) 't', (byte) '-', (byte) 'g', (byte) 'e', (byte) 't',
		(byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',

		(byte) 10, (byte) 's', (byte) 'e', (byte) 'x',
		(byte) 'p', (byte) '-', (byte) 'p', (byte) 'a', (byte) 'r',
		(byte) 's', (byte) 'e',

		(byte) 11, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 'a', (byte) 'c', (byte) 't', (byte) 'i',
		(byte) 'v', (byte) 'e',

		(byte) 17, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e',
		(byte) 't', (byte) '-', (byte) 'r', (byte) 'e', (byte) 'c',
		(byte) 'a', (byte) 'l', (byte) 'c', (byte) 'u', (byte) 'l',
		(byte) 'a', (byte) 't', (byte) 'e',

		(byte) 13, (byte) 's', (byte) 'e', (byte) 'x',
		(byte) 'p', (byte) '-', (byte) 'e', (byte) 'v', (byte) 'a',
		(byte) 'l', (byte) 'u', (byte) 'a', (byte) 't',
		(byte) 'e',

		(byte) 12, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 'r', (byte) 'e', (byte) 'p',
		(byte) 'a', (byte) 'i', (byte) 'n', (byte) 't',

		(byte) 4, (byte) 'd', (byte) 'a', (byte) 't', (byte) 'e',

		(byte) 9, (byte) 'r', (byte) 'o', (byte) 'w',
		(byte) 'c', (byte) 'o', (byte) 'l', (byte) 'u', (byte) 'm',
		(byte) 'n',

		(byte) 14, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e',
		(byte) 't', (byte) '-', (byte) 'a', (byte) 'c', (byte) 't',
		(byte) 'i', (byte) 'v', (byte) 'a', (byte) 't', (byte) 'e',

		(byte) 12, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 'a', (byte) 'c',
		(byte) 't', (byte) 'i', (byte) 'v', (byte) 'e',

		(byte) 10, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 's', (byte) 'a',
		(byte) 'v', (byte) 'e',

		(byte) 10, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 'l', (byte) 'o',
		(byte) 'a', (byte) 'd',

		(byte) 13, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 'g', (byte) 'e',
		(byte) 't', (byte) 'n', (byte) 'a', (byte) 'm', (byte) 'e',

		(byte) 13, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 's', (byte) 'e',
		(byte) 't', (byte) 'n', (byte) 'a', (byte) 'm', (byte) 'e',

		(byte) 10, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 'l', (byte) 'i',
		(byte) 's', (byte) 't',

		(byte) 14, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 's', (byte) 'e', (byte) 't',
		(byte) 'f', (byte) 'o', (byte) 'r', (byte) 'm',
		(byte) 'a', (byte) 't',

		(byte) 14, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l', (byte) '-',
		(byte) 'g', (byte) 'e', (byte) 't', (byte) 'f', (byte) 'o', (byte) 'r',
		(byte) 'm', (byte) 'a', (byte) 't',

		(byte) 12, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e', (byte) 't',
		(byte) '-', (byte) 'd', (byte) 'e', (byte) 'l', (byte) 'e', (byte) 't',
		(byte) 'e',

		(byte) 7, (byte) 'm', (byte) 'e', (byte) 's',
		(byte) 's', (byte) 'a', (byte) 'g', (byte) 'e',

		(byte) 20, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e', (byte) 't',
		(byte) '-', (byte) 'g', (byte) 'e', (byte) 't', (byte) 'w', (byte) 'i',
		(byte) 'd', (byte) 't', (byte) 'h', (byte) 'h', (byte) 'e', (byte) 'i',
		(byte) 'g', (byte) 'h', (byte) 't',

		(byte) 20, (byte) 's',
		(byte) 'h', (byte) 'e', (byte) 'e', (byte) 't', (byte) '-',
		(byte) 's', (byte) 'e', (byte) 't', (byte) 'w', (byte) 'i',
		(byte) 'd', (byte) 't', (byte) 'h', (byte) 'h',
		(byte) 'e', (byte) 'i', (byte) 'g', (byte) 'h', (byte) 't',

		(byte) 13, (byte) 's', (byte) 'h', (byte) 'e',
		(byte) 'e', (byte) 't', (byte) '-', (byte) 'r', (byte) 'e',
		(byte) 'p', (byte) 'a', (byte) 'i', (byte) 'n', (byte) 't',

		(byte) 13, (byte) 's', (byte) 'e', (byte) 'l',
		(byte) 'e', (byte) 'c', (byte) 't', (byte) 'i', (byte) 'o',
		(byte) 'n', (byte) '-', (byte) 'g', (byte) 'e',
		(byte) 't',

		(byte) 13, (byte) 's', (byte) 'e', (byte) 'l',
		(byte) 'e', (byte) 'c', (byte) 't', (byte) 'i', (byte) 'o',
		(byte) 'n', (byte) '-', (byte) 's', (byte) 'e',
		(byte) 't',

		(byte) 8, (byte) 'g', (byte) 'o', (byte) 'l',
		(byte) 'd', (byte) '-', (byte) 'k', (byte) 'e', (byte) 'y',

		(byte) 10, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 'c', (byte) 'l', (byte) 'e',
		(byte) 'a', (byte) 'r',

		(byte) 17, (byte) 'r', (byte) 'e', (byte) 'f',
		(byte) 'e', (byte) 'r', (byte) 'e', (byte) 'n', (byte) 'c',
		(byte) 'e', (byte) '-', (byte) 'p', (byte) 'r',
		(byte) 'o', (byte) 'c', (byte) 'e', (byte) 's',
		(byte) 's',

		(byte) 9, (byte) 's', (byte) 'e', (byte) 'l', (byte) 'e', (byte) 'c',
		(byte) 't', (byte) 'i', (byte) 'o', (byte) 'n',

		(byte) 12, (byte) 's', (byte) 'e', (byte) 't', (byte) 's', (byte) 'h',
		(byte) 'e', (byte) 'e', (byte) 't', (byte) 's', (byte) 'i', (byte) 'z',
		(byte) 'e',

		(byte) 12, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e', (byte) 't',
		(byte) '-', (byte) 'i', (byte) 'n', (byte) 's', (byte) 'e',
		(byte) 'r', (byte) 't',

		(byte) 15, (byte) 'c', (byte) 'e', (byte) 'l', (byte) 'l',
		(byte) '-', (byte) 'g', (byte) 'e', (byte) 't', (byte) 'w',
		(byte) 's', (byte) 'v', (byte) 'a', (byte) 'l', (byte) 'u',
		(byte) 'e',

		(byte) 12, (byte) 's', (byte) 't', (byte) 'r', (byte) '-', (byte) 'g',
		(byte) 'e', (byte) 't', (byte) 'w', (byte) 'i', (byte) 'd', (byte) 't',
		(byte) 'h',

		(byte) 9, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 'c', (byte) 'o', (byte) 'p',
		(byte) 'y',

		(byte) 12, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 'g', (byte) 'e', (byte) 't',
		(byte) 't', (byte) 'y', (byte) 'p', (byte) 'e',

		(byte) 5, (byte) 'e', (byte) 'r', (byte) 'r', (byte) 'o', (byte) 'r',

		(byte) 11, (byte) 's', (byte) 'y', (byte) 's',
		(byte) 't', (byte) 'e', (byte) 'm', (byte) '-', (byte) 'i',
		(byte) 'n', (byte) 'f', (byte) 'o',

		(byte) 9, (byte) 'd', (byte) 'e', (byte) 'b',
		(byte) 'u', (byte) 'g', (byte) '-', (byte) 's', (byte) 'e',
		(byte) 't',

		(byte) 14, (byte) 's', (byte) 'c', (byte) 'r',
		(byte) 'e', (byte) 'e', (byte) 'n', (byte) '-', (byte) 's',
		(byte) 'e', (byte) 't', (byte) 'm', (byte) 'o', (byte) 'd', (byte) 'e',

		(byte) 20, (byte) 's', (byte) 'c', (byte) 'r', (byte) 'e', (byte) 'e',
		(byte) 'n', (byte) '-', (byte) 's', (byte) 'e', (byte) 't', (byte) 'f',
		(byte) 'o', (byte) 'r', (byte) 'm', (byte) 'u', (byte) 'l', (byte) 'a',
		(byte) 'b', (byte) 'a', (byte) 'r',

		(byte) 18, (byte) 'f', (byte) 'o', (byte) 'r', (byte) 'm', (byte) 'u',
		(byte) 'l', (byte) 'a', (byte) 'b', (byte) 'a', (byte) 'r', (byte) '-',
		(byte) 'r', (byte) 'e', (byte) 'p', (byte) 'a', (byte) 'i', (byte) 'n',
		(byte) 't',

		(byte) 14, (byte) 's', (byte) 'c', (byte) 'r', (byte) 'e', (byte) 'e',
		(byte) 'n', (byte) '-', (byte) 'g', (byte) 'e', (byte) 't', (byte) 'm',
		(byte) 'o', (byte) 'd', (byte) 'e',

		(byte) 20, (byte) 's', (byte) 'c', (byte) 'r',
		(byte) 'e', (byte) 'e', (byte) 'n', (byte) '-', (byte) 'g',
		(byte) 'e', (byte) 't', (byte) 'f', (byte) 'o', (byte) 'r',
		(byte) 'm', (byte) 'u', (byte) 'l', (byte) 'a',
		(byte) 'b', (byte) 'a', (byte) 'r',

		(byte) 8, (byte) 'p', (byte) 'a', (byte) 'r',
		(byte) 's', (byte) 'e', (byte) '-', (byte) 'w', (byte) 's',

		(byte) 14, (byte) 'c', (byte) 'e', (byte) 'l',
		(byte) 'l', (byte) '-', (byte) 'c', (byte) 'r', (byte) 'e',
		(byte) 'a', (byte) 't', (byte) 'e', (byte) '-', (byte) 'w',
		(byte) 's',

		(byte) 14, (byte) 's', (byte) 'c', (byte) 'r',
		(byte) 'e', (byte) 'e', (byte) 'n', (byte) '-', (byte) 's',
		(byte) 'e', (byte) 't', (byte) 'f', (byte) 'o', (byte) 'n',
		(byte) 't',

		(byte) 20, (byte) 's', (byte) 'h', (byte) 'e', (byte) 'e', (byte) 't',
		(byte) '-', (byte) 's', (byte) 'e', (byte) 't', (byte) 'd',
		(byte) 'e', (byte) 'f', (byte) 'a', (byte) 'u', (byte) 'l', (byte) 't',
		(byte) 's', (byte) 'i', (byte) 'z', (byte) 'e',

		(byte) 11,
		(byte) 'h', (byte) 'i', (byte) 's', (byte) 't',
		(byte) 'o', (byte) 'r', (byte) 'y', (byte) '-', (byte) 'g',
		(byte) 'e', (byte) 't',

		(byte) 3,
		'a', 'd', 'd', 3, 's', 'u', 'b', 3, 'm', 'u', 'l',
		3, 'd', 'i', 'v',
		2, 'e', 'q', 2, 'n', 'e', 2, 'l', 'e', 2, 'l', 't', 2,
		'g', 'e', 2, 'g', 't', 4, 'u', 'm', 'i', 'n', 9,
		'p', 'a', 'r', 'e', 'n', 't', 'h', 'i', 's',
		(byte) 2,
		'P', 'I', 1, 'E', 4, 'f', 'a', 'd', 'd', 4, 'f', 's',
		'u', 'b', 4, 'f', 'm', 'u', 'l', 4, 'f', 'd', 'i',
		'v', 5, 'a', 't', 'a', 'n', '2', 3, 'p', 'o', 'w',
		(byte) 4,
		'a', 'c', 'o', 's', 4, 'a', 's', 'i', 'n',
		4, 'a', 't', 'a', 'n',
		3, 'c', 'o', 's', 3, 's', 'i', 'n', 3, 'c',
		'o', 't', 3, 'e', 'x', 'p', 3, 'l', 'o', 'g', 4,
		's', 'q', 'r', 't', 3, 't', 'a', 'n',
		(byte) 6,
		's', 't', 'r', '-', 'e', 'q', 7, 's', 't',
		'r', '-', 'l', 'e', 'n', 8, 'd', 'a', 't', 'e', '-',
		'a', 'd', 'd', 8, 'd', 'a', 't', 'e', '-', 's', 'u',
		'b', 5, 'r', 'o', 'u', 'n', 'd', 6, 't', 'o',
		't', 'y', 'p', 'e', 7, 's', 't', 'r', '-', 'c',
		'a', 't', 7, 's', 't', 'r', '-', 's', 'u', 'b',
		8, 's', 't', 'r', '-', 'f', 'i', 'n', 'd', 3,
		's', 'u', 'm', 12, 'c', 'e', 'l', 'l', '-', 'a',
		'd', 'd', 'r', 'e', 's', 's', 15, 's', 'h',
		'e', 'e', 't', '-', 'i', 's', 'c', 'h', 'a',
		'n', 'g', 'e', 'd', 16, 's', 'h', 'e', 'e',
		't', '-', 's', 'e', 't', 'c', 'h', 'a', 'n',
		'g', 'e', 'd', 10, 'c', 'o', 'l', 'o', 'r',
		's', '-', 's', 'e', 't', 5, 'q', 'l', 'i', 's',
		't', 9, 'c', 'o', 'l', 'o', 'r', '-', 'r',
		'g', 'b', 15, 'a', 'p', 'p', '-', 'g', 'e', 't',
		'p', 'r', 'o', 'p', 'e', 'r', 't', 'y', 14, 'q',
		'l', 'i', 's', 't', '-', 't', 'o', '-', 's',
		'h', 'e', 'e', 't' };

	// Offsets of the names inside NAMES_ARRAY
	public static final int NAME_IF = 0;
	/**
	 * Each offset is where a name's length byte sits: if starts at 0 and takes 1 + 2 bytes, so
	 * while starts at 3, and setq at 3 + 1 + 5 = 9. Inserting or lengthening a name shifts every
	 * later offset, and evaluate switches on these constants, so they must be recomputed together
	 * with the array.
	 */
	public static final int NAME_WHILE = 3;
	public static final int NAME_SETQ = 9;
	public static final int NAME_DEFUN = 14;
	public static final int NAME_SADD = 20;
	public static final int NAME_SSUB = 25;
	public static final int NAME_SMUL = 30;
	public static final int NAME_SDIV = 35;
	public static final int NAME_SGT = 40;
	public static final int NAME_SGE = 44;
	public static final int NAME_SLT = 48;
	public static final int NAME_SLE = 52;
	public static final int NAME_SEQ = 56;
	public static final int NAME_SNE = 60;
	public static final int NAME_LOAD = 64;
	public static final int NAME_MODULE_LOAD = 69;
	public static final int NAME_ISNIL = 81;
	public static final int NAME_TEXT = 87;
	public static final int NAME_SHORT = 92;
	public static final int NAME_BIND_TO_KEY = 98;
	public static final int NAME_BIND_TO_COMMAND = 110;
	public static final int NAME_BIND_TO_MENU = 126;
	public static final int NAME_PROMPT = 139;
	public static final int NAME_PROMPT_PRESERVE = 146;
	public static final int NAME_APP_EXIT = 162;
	public static final int NAME_APP_DEBUG = 171;
	public static final int NAME_MENU_START = 181;
	public static final int NAME_BIND_TO_GOLD = 192;
	public static final int NAME_BIND = 205;
	public static final int NAME__INPUT_FORM = 210;
	public static final int NAME_SHEET_CREATE = 222;
	public static final int NAME_CELL_CREATE = 235;
	public static final int NAME_REF = 247;
	public static final int NAME_CURSOR_SET = 251;
	public static final int NAME_CURSOR_MOVE = 262;
	public static final int NAME_CURSOR_GET = 274;
	public static final int NAME_SHEET_ADDCELL = 285;
	public static final int NAME_CELL_GETFORMULA = 299;
	public static final int NAME_CELL_SETFORMULA = 315;
	public static final int NAME_CELL_GETWSFORMULA = 331;
	public static final int NAME_CELL_SETWSFORMULA = 349;
	public static final int NAME_SHEET_GETCELL = 367;
	public static final int NAME_SEXP_PARSE = 381;
	public static final int NAME_CELL_ACTIVE = 392;
	public static final int NAME_SHEET_RECALCULATE = 404;
	public static final int NAME_SEXP_EVALUATE = 422;
	public static final int NAME_CELL_REPAINT = 436;
	public static final int NAME_DATE = 449;
	public static final int NAME_ROWCOLUMN = 454;
	public static final int NAME_SHEET_ACTIVATE = 464;
	public static final int NAME_SHEET_ACTIVE = 479;
	public static final int NAME_SHEET_SAVE = 492;
	public static final int NAME_SHEET_LOAD = 503;
	public static final int NAME_SHEET_GETNAME = 514;
	public static final int NAME_SHEET_SETNAME = 528;
	public static final int NAME_SHEET_LIST = 542;
	public static final int NAME_CELL_SETFORMAT = 553;
	public static final int NAME_CELL_GETFORMAT = 568;
	public static final int NAME_SHEET_DELETE = 583;
	public static final int NAME_MESSAGE = 596;
	public static final int NAME_SHEET_GETWIDTHHEIGHT = 604;
	public static final int NAME_SHEET_SETWIDTHHEIGHT = 625;
	public static final int NAME_SHEET_REPAINT = 646;
	public static final int NAME_SELECTION_GET = 660;
	public static final int NAME_SELECTION_SET = 674;
	public static final int NAME_GOLD_KEY = 688;
	public static final int NAME_CELL_CLEAR = 697;
	public static final int NAME_REFERENCE_PROCESS = 708;
	public static final int NAME_SELECTION = 726;
	public static final int NAME_SETSHEETSIZE = 736;
	public static final int NAME_SHEET_INSERT = 749;
	public static final int NAME_CELL_GETWSVALUE = 762;
	public static final int NAME_STR_GETWIDTH = 778;
	public static final int NAME_CELL_COPY = 791;
	public static final int NAME_CELL_GETTYPE = 801;
	public static final int NAME_ERROR = 814;
	public static final int NAME_SYSTEM_INFO = 820;
	public static final int NAME_DEBUG_SET = 832;
	public static final int NAME_SCREEN_SETMODE = 842;
	public static final int NAME_SCREEN_SETFORMULABAR = 857;
	public static final int NAME_FORMULABAR_REPAINT = 878;
	public static final int NAME_SCREEN_GETMODE = 897;
	public static final int NAME_SCREEN_GETFORMULABAR = 912;
	public static final int NAME_PARSE_WS = 933;
	public static final int NAME_CELL_CREATE_WS = 942;
	public static final int NAME_SCREEN_SETFONT = 957;
	public static final int NAME_SHEET_SETDEFAULTSIZE = 972;
	public static final int NAME_HISTORY_GET = 993;
	public static final int NAME_ADD = 1005;
	public static final int NAME_SUB = 1009;
	public static final int NAME_MUL = 1013;
	public static final int NAME_DIV = 1017;
	public static final int NAME_EQ = 1021;
	public static final int NAME_NE = 1024;
	public static final int NAME_LE = 1027;
	public static final int NAME_LT = 1030;
	public static final int NAME_GE = 1033;
	public static final int NAME_GT = 1036;
	public static final int NAME_UMIN = 1039;
	public static final int NAME_PARENTHIS = 1044;
	public static final int NAME_PI = 1054;
	public static final int NAME_E = 1057;
	public static final int NAME_FADD = 1059;
	public static final int NAME_FSUB = 1064;
	public static final int NAME_FMUL = 1069;
	public static final int NAME_FDIV = 1074;
	public static final int NAME_ATAN2 = 1079;
	public static final int NAME_POW = 1085;
	public static final int NAME_ACOS = 1089;
	public static final int NAME_ASIN = 1094;
	public static final int NAME_ATAN = 1099;
	public static final int NAME_COS = 1104;
	public static final int NAME_SIN = 1108;
	public static final int NAME_COT = 1112;
	public static final int NAME_EXP = 1116;
	public static final int NAME_LOG = 1120;
	public static final int NAME_SQRT = 1124;
	public static final int NAME_TAN = 1129;
	public static final int NAME_STR_EQ = 1133;
	public static final int NAME_STR_LEN = 1140;
	public static final int NAME_DATE_ADD = 1148;
	public static final int NAME_DATE_SUB = 1157;
	public static final int NAME_ROUND = 1166;
	public static final int NAME_TOTYPE = 1172;
	public static final int NAME_STR_CAT = 1179;
	public static final int NAME_STR_SUB = 1187;
	public static final int NAME_STR_FIND = 1195;
	public static final int NAME_SUM = 1204;
	public static final int NAME_CELL_ADDRESS = 1208;
	public static final int NAME_SHEET_ISCHANGED = 1221;
	public static final int NAME_SHEET_SETCHANGED = 1237;
	public static final int NAME_COLORS_SET = 1254;
	public static final int NAME_QLIST = 1265;
	public static final int NAME_COLOR_RGB = 1271;
	public static final int NAME_APP_GETPROPERTY = 1281;
	/**
	 * The last name, qlist-to-sheet, starts at 1297, and 1297 + 1 + 14 = 1312 is
	 * NAMESTOP_MINIMAL_SET, one past the final byte of NAMES_ARRAY.
	 */
	public static final int NAMESTART_MINIMAL_SET = 1297;
	public static final int NAME_QLIST_TO_SHEET = 1297;
	public static final int NAMESTOP_MINIMAL_SET = 1312;

	// Positions of the names in the table
	public static final int INDEX_IF = 0;
	public static final int INDEX_WHILE = 1;
	public static final int INDEX_SETQ = 2;
	public static final int INDEX_DEFUN = 3;
	public static final int INDEX_SADD = 4;
	public static final int INDEX_SSUB = 5;
	public static final int INDEX_SMUL = 6;
	public static final int INDEX_SDIV = 7;
	public static final int INDEX_SGT = 8;
	public static final int INDEX_SGE = 9;
	public static final int INDEX_SLT = 10;
	public static final int INDEX_SLE = 11;
	public static final int INDEX_SEQ = 12;
	public static final int INDEX_SNE = 13;
	public static final int INDEX_LOAD = 14;
	public static final int INDEX_MODULE_LOAD = 15;
	public static final int INDEX_ISNIL = 16;
	public static final int INDEX_TEXT = 17;
	public static final int INDEX_SHORT = 18;
	public static final int INDEX_BIND_TO_KEY = 19;
	public static final int INDEX_BIND_TO_COMMAND = 20;
	public static final int INDEX_BIND_TO_MENU = 21;
	public static final int INDEX_PROMPT = 22;
	public static final int INDEX_PROMPT_PRESERVE = 23;
	public static final int INDEX_APP_EXIT = 24;
	public static final int INDEX_APP_DEBUG = 25;
	public static final int INDEX_MENU_START = 26;
	public static final int INDEX_BIND_TO_GOLD = 27;
	public static final int INDEX_BIND = 28;
	public static final int INDEX__INPUT_FORM = 29;
	public static final int INDEX_SHEET_CREATE = 30;
	public static final int INDEX_CELL_CREATE = 31;
	public static final int INDEX_REF = 32;
	public static final int INDEX_CURSOR_SET = 33;
	public static final int INDEX_CURSOR_MOVE = 34;
	public static final int INDEX_CURSOR_GET = 35;
	public static final int INDEX_SHEET_ADDCELL = 36;
	public static final int INDEX_CELL_GETFORMULA = 37;
	public static final int INDEX_CELL_SETFORMULA = 38;
	public static final int INDEX_CELL_GETWSFORMULA = 39;
	public static final int INDEX_CELL_SETWSFORMULA = 40;
	public static final int INDEX_SHEET_GETCELL = 41;
	public static final int INDEX_SEXP_PARSE = 42;
	public static final int INDEX_CELL_ACTIVE = 43;
	public static final int INDEX_SHEET_RECALCULATE = 44;
	public static final int INDEX_SEXP_EVALUATE = 45;
	public static final int INDEX_CELL_REPAINT = 46;
	public static final int INDEX_DATE = 47;
	public static final int INDEX_ROWCOLUMN = 48;
	public static final int INDEX_SHEET_ACTIVATE = 49;
	public static final int INDEX_SHEET_ACTIVE = 50;
	public static final int INDEX_SHEET_SAVE = 51;
	public static final int INDEX_SHEET_LOAD = 52;
	public static final int INDEX_SHEET_GETNAME = 53;
	public static final int INDEX_SHEET_SETNAME = 54;
	public static final int INDEX_SHEET_LIST = 55;
	public static final int INDEX_CELL_SETFORMAT = 56;
	public static final int INDEX_CELL_GETFORMAT = 57;
	public static final int INDEX_SHEET_DELETE = 58;
	public static final int INDEX_MESSAGE = 59;
	public static final int INDEX_SHEET_GETWIDTHHEIGHT = 60;
	public static final int INDEX_SHEET_SETWIDTHHEIGHT = 61;
	public static final int INDEX_SHEET_REPAINT = 62;
	public static final int INDEX_SELECTION_GET = 63;
	public static final int INDEX_SELECTION_SET = 64;
	public static final int INDEX_GOLD_KEY = 65;
	public static final int INDEX_CELL_CLEAR = 66;
	public static final int INDEX_REFERENCE_PROCESS = 67;
	public static final int INDEX_SELECTION = 68;
	public static final int INDEX_SETSHEETSIZE = 69;
	public static final int INDEX_SHEET_INSERT = 70;
	public static final int INDEX_CELL_GETWSVALUE = 71;
	public static final int INDEX_STR_GETWIDTH = 72;
	public static final int INDEX_CELL_COPY = 73;
	public static final int INDEX_CELL_GETTYPE = 74;
	public static final int INDEX_ERROR = 75;
	public static final int INDEX_SYSTEM_INFO = 76;
	public static final int INDEX_DEBUG_SET = 77;
	public static final int INDEX_SCREEN_SETMODE = 78;
	public static final int INDEX_SCREEN_SETFORMULABAR = 79;
	public static final int INDEX_FORMULABAR_REPAINT = 80;
	public static final int INDEX_SCREEN_GETMODE = 81;
	public static final int INDEX_SCREEN_GETFORMULABAR = 82;
	public static final int INDEX_PARSE_WS = 83;
	public static final int INDEX_CELL_CREATE_WS = 84;
	public static final int INDEX_SCREEN_SETFONT = 85;
	public static final int INDEX_SHEET_SETDEFAULTSIZE = 86;
	public static final int INDEX_HISTORY_GET = 87;
	public static final int INDEX_ADD = 88;
	public static final int INDEX_SUB = 89;
	public static final int INDEX_MUL = 90;
	public static final int INDEX_DIV = 91;
	public static final int INDEX_EQ = 92;
	public static final int INDEX_NE = 93;
	public static final int INDEX_LE = 94;
	public static final int INDEX_LT = 95;
	public static final int INDEX_GE = 96;
	public static final int INDEX_GT = 97;
	public static final int INDEX_UMIN = 98;
	public static final int INDEX_PARENTHIS = 99;
	public static final int INDEX_PI = 100;
	public static final int INDEX_E = 101;
	public static final int INDEX_FADD = 102;
	public static final int INDEX_FSUB = 103;
	public static final int INDEX_FMUL = 104;
	public static final int INDEX_FDIV = 105;
	public static final int INDEX_ATAN2 = 106;
	public static final int INDEX_POW = 107;
	public static final int INDEX_ACOS = 108;
	public static final int INDEX_ASIN = 109;
	public static final int INDEX_ATAN = 110;
	public static final int INDEX_COS = 111;
	public static final int INDEX_SIN = 112;
	public static final int INDEX_COT = 113;
	public static final int INDEX_EXP = 114;
	public static final int INDEX_LOG = 115;
	public static final int INDEX_SQRT = 116;
	public static final int INDEX_TAN = 117;
	public static final int INDEX_STR_EQ = 118;
	public static final int INDEX_STR_LEN = 119;
	public static final int INDEX_DATE_ADD = 120;
	public static final int INDEX_DATE_SUB = 121;
	public static final int INDEX_ROUND = 122;
	public static final int INDEX_TOTYPE = 123;
	public static final int INDEX_STR_CAT = 124;
	public static final int INDEX_STR_SUB = 125;
	public static final int INDEX_STR_FIND = 126;
	public static final int INDEX_SUM = 127;
	public static final int INDEX_CELL_ADDRESS = 128;
	public static final int INDEX_SHEET_ISCHANGED = 129;
	public static final int INDEX_SHEET_SETCHANGED = 130;
	public static final int INDEX_COLORS_SET = 131;
	public static final int INDEX_QLIST = 132;
	public static final int INDEX_COLOR_RGB = 133;
	public static final int INDEX_APP_GETPROPERTY = 134;
	/**
	 * INDEXSTART_MINIMAL_SET and INDEX_QLIST_TO_SHEET share 135, and INDEXSTOP_MINIMAL_SET, 136,
	 * equals the number of slots initializeNames puts in the table.
	 */
	public static final int INDEXSTART_MINIMAL_SET = 135;
	public static final int INDEX_QLIST_TO_SHEET = 135;
	public static final int INDEXSTOP_MINIMAL_SET = 136;

	/**
	 * Installs the name bytes and builds the table in INDEX order: slot k must hold the ModuleName
	 * for the name whose INDEX constant is k, so the table, the NAME offsets and the INDEX
	 * positions have to change together.
	 */
	public void initializeNames()
	{
		namesArray = NAMES_ARRAY;
		namesArrayCount = namesArray.length;
		// The two runs of nulls fill slots 17 to 29 (text through $input-form) and 88 to 117 (add
		// through tan); those names get no ModuleName from this table, although evaluate still has
		// cases for the fadd to tan offsets.
		table = new ModuleName[] { new ModuleName(NAME_IF),
			new ModuleName(NAME_WHILE), new ModuleName(NAME_SETQ),
			new ModuleName(NAME_DEFUN), new ModuleName(NAME_SADD),
			new ModuleName(NAME_SSUB), new ModuleName(NAME_SMUL),
			new ModuleName(NAME_SDIV), new ModuleName(NAME_SGT),
			new ModuleName(NAME_SGE), new ModuleName(NAME_SLT), new ModuleName(NAME_SLE),
			new ModuleName(NAME_SEQ), new ModuleName(NAME_SNE),
			new ModuleName(NAME_LOAD), new ModuleName(NAME_MODULE_LOAD),
			new ModuleName(NAME_ISNIL),
			null, null, null, null, null, null, null, null, null, null, null, null, null,
			new ModuleName(NAME_SHEET_CREATE),
			new ModuleName(NAME_CELL_CREATE), new ModuleName(NAME_REF),
			new ModuleName(NAME_CURSOR_SET), new ModuleName(NAME_CURSOR_MOVE),
			new ModuleName(NAME_CURSOR_GET),
			new ModuleName(NAME_SHEET_ADDCELL),
			new ModuleName(NAME_CELL_GETFORMULA),
			new ModuleName(NAME_CELL_SETFORMULA),
			new ModuleName(NAME_CELL_GETWSFORMULA),
			new ModuleName(NAME_CELL_SETWSFORMULA),
			new ModuleName(NAME_SHEET_GETCELL),
			new ModuleName(NAME_SEXP_PARSE),
			new ModuleName(NAME_CELL_ACTIVE),
			new ModuleName(NAME_SHEET_RECALCULATE),
			new ModuleName(NAME_SEXP_EVALUATE),
			new ModuleName(NAME_CELL_REPAINT),
			new ModuleName(NAME_DATE),
			new ModuleName(NAME_ROWCOLUMN),
			new ModuleName(NAME_SHEET_ACTIVATE),
			new ModuleName(NAME_SHEET_ACTIVE),
			new ModuleName(NAME_SHEET_SAVE),
			new ModuleName(NAME_SHEET_LOAD),
			new ModuleName(NAME_SHEET_GETNAME),
			new ModuleName(NAME_SHEET_SETNAME),
			new ModuleName(NAME_SHEET_LIST),
			new ModuleName(NAME_CELL_SETFORMAT),
			new ModuleName(NAME_CELL_GETFORMAT),
			new ModuleName(NAME_SHEET_DELETE),
			new ModuleName(NAME_MESSAGE),
			new ModuleName(NAME_SHEET_GETWIDTHHEIGHT),
			new ModuleName(NAME_SHEET_SETWIDTHHEIGHT),
			new ModuleName(NAME_SHEET_REPAINT),
			new ModuleName(NAME_SELECTION_GET),
			new ModuleName(NAME_SELECTION_SET),
			new ModuleName(NAME_GOLD_KEY),
			new ModuleName(NAME_CELL_CLEAR),
			new ModuleName(NAME_REFERENCE_PROCESS),
			new ModuleName(NAME_SELECTION),
			new ModuleName(NAME_SETSHEETSIZE),
			new ModuleName(NAME_SHEET_INSERT),
			new ModuleName(NAME_CELL_GETWSVALUE),
			new ModuleName(NAME_STR_GETWIDTH),
			new ModuleName(NAME_CELL_COPY),
			new ModuleName(NAME_CELL_GETTYPE),
			new ModuleName(NAME_ERROR),
			new ModuleName(NAME_SYSTEM_INFO),
			new ModuleName(NAME_DEBUG_SET),
			new ModuleName(NAME_SCREEN_SETMODE),
			new ModuleName(
					NAME_SCREEN_SETFORMULABAR),
			new ModuleName(
					NAME_FORMULABAR_REPAINT),
			new ModuleName(
					NAME_SCREEN_GETMODE),
			new ModuleName(
					NAME_SCREEN_GETFORMULABAR),
			new ModuleName(NAME_PARSE_WS),
			new ModuleName(NAME_CELL_CREATE_WS),
			new ModuleName(
					NAME_SCREEN_SETFONT),
			new ModuleName(
					NAME_SHEET_SETDEFAULTSIZE),
			new ModuleName(
					NAME_HISTORY_GET),
			null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, new ModuleName(NAME_STR_EQ),
			new ModuleName(NAME_STR_LEN),
			new ModuleName(NAME_DATE_ADD),
			new ModuleName(NAME_DATE_SUB),
			new ModuleName(NAME_ROUND),
			new ModuleName(NAME_TOTYPE),
			new ModuleName(NAME_STR_CAT),
			new ModuleName(NAME_STR_SUB),
			new ModuleName(NAME_STR_FIND),
			new ModuleName(NAME_SUM),
			new ModuleName(NAME_CELL_ADDRESS),
			new ModuleName(NAME_SHEET_ISCHANGED),
			new ModuleName(NAME_SHEET_SETCHANGED),
			new ModuleName(NAME_COLORS_SET),
			new ModuleName(
					NAME_QLIST),
			new ModuleName(
					NAME_COLOR_RGB),
			new ModuleName(
					NAME_APP_GETPROPERTY),
			new ModuleName(
					NAME_QLIST_TO_SHEET), };
		// namesCount counts every slot, nulls included, so it is 136; system-info reports this
		// figure.
		namesCount = table.length;
	}

	/**
	 * Runs one call. size counts the whole list including the function name, so argument k sits at
	 * position k and a call with two arguments has size 3. sheet is read once before dispatch, so
	 * every branch that uses it works on the sheet that was active when the call began; branches
	 * that break instead of returning yield NIL from the final return.
	 */
	public LispObject evaluate(ModuleName mn, FunctorList fl)
	throws EvaluateException
	{
		int size = fl.listSize();
		CanvasHandler1 ch = CanvasHandler1.canvasHandler;
		Sheet sheet = ch.sheet;
		// Dispatch compares the name's byte offset in NAMES_ARRAY, not its table index, which is
		// why the case labels are NAME constants.
		switch (mn.offset)
		{
		case NAME_IF:
		{
			// The condition must evaluate to a BooleanAtom; any other result fails the cast with
			// ClassCastException. Only the chosen branch is interpreted.
			BooleanAtom ba = (BooleanAtom) fl.evaluateArg1();
			if (ba.value)
			{
				return fl.interpretArg2();
			}
			else
			{
				// size 4 means function name, condition, then-form and else-form; with no
				// else-form a false condition gives NIL.
				if (size == 4)
					return fl.interpretArg3();
				else
					return LispObject.NIL;
			}
		}
		case NAME_WHILE:
			// The condition is evaluated again before every pass and arguments 2 to size - 1 are
			// interpreted in order with their results discarded, so the loop ends only when a body
			// step changes what the condition sees; the result is NIL.
			while (((BooleanAtom) fl.evaluateArg1()).value)
			{
				for (int i = 2; i < size; i++)
				{
					fl.interpretArgN(i);
				}
			}
			return LispObject.NIL;
		case NAME_DEFUN:
			// defun evaluates nothing: the name and parameter list are taken as written and handed
			// to a new UserFunction, whose object is not kept here.
			NameObjectBase no1 = (NameObjectBase) fl.getArgument1();
			QuotedList ql = fl.getArgument2().toQuotedList();
			LispObject body;
			// A single body form (size 4) is used directly; several forms from position 3 on are
			// wrapped into one QuotedList.
			if (size == 4)
			{
				body = fl.getArgument3();
			}
			else
			{
				body = new QuotedList(fl, 3, size);
			}
			new UserFunction(no1, ql, body);
			return LispObject.NIL;
		case NAME_SETQ:
			NameObjectBase no = (NameObjectBase) fl.getArgument1();
			// Only the value is evaluated. The target name is taken as written. The value set is
			// returned.
			LispObject lo = fl.evaluateArg2();
			no.setMappedObject(lo);
			return lo;
		case NAME_SADD:
		case NAME_SSUB:
		case NAME_SMUL:
		case NAME_SDIV:
		case NAME_SGT:
		case NAME_SGE:
		case NAME_SLT:
		case NAME_SLE:
		case NAME_SEQ:
		case NAME_SNE:
			// Both operands are read as shorts but combined as int, so their sum or product cannot
			// overflow here: 30000 + 30000 gives 60000 before it is passed to ShortAtom.
			int n1 = fl.getShort1();
			int n2 = fl.getShort2();
			int n = 0;
			boolean b = false;
			// The first switch computes either the number or the flag; the second decides whether
			// the result is a ShortAtom or a BooleanAtom.
			switch (mn.offset)
			{
			case NAME_SADD:
				n = n1 + n2;
				break;
			case NAME_SSUB:
				n = n1 - n2;
				break;
			case NAME_SMUL:
				n = n1 * n2;
				break;
			case NAME_SDIV:
				// Java int division truncates toward zero, so -7 divided by 2 gives -3, and a zero
				// divisor throws ArithmeticException.
				n = n1 / n2;
				break;
			case NAME_SGT:
				b = (n1 > n2);
				break;
			case NAME_SGE:
				b = (n1 >= n2);
				break;
			case NAME_SLT:
				b = (n1 < n2);
				break;
			case NAME_SLE:
				b = (n1 <= n2);
				break;
			case NAME_SEQ:
				b = (n1 == n2);
				break;
			case NAME_SNE:
				b = (n1 != n2);
			}
			switch (mn.offset)
			{
			case NAME_SADD:
			case NAME_SSUB:
			case NAME_SMUL:
			case NAME_SDIV:
				return new ShortAtom(n);
			case NAME_SGT:
			case NAME_SGE:
			case NAME_SLT:
			case NAME_SLE:
			case NAME_SEQ:
			case NAME_SNE:
				return BooleanAtom.createBoolean(b);
			}
			break;
		case NAME_LOAD:
			try
			{
				// The file named by the first argument is parsed into one object and that object
				// is interpreted, so its result becomes the result of load; parse failures turn
				// into an EvaluateException tied to this call.
				String fname = fl.getString1();
				LispObject l = LispObject.loadFile(fname);
				return l.interpret();
			}
			catch (ParseException ex)
			{
				throw new EvaluateException(ex.getMessage(), fl);
			}
		case NAME_MODULE_LOAD:
			// Returns whatever ModuleHandler gives for the module named by the first argument.
			return ModuleHandler.getFunctionModule(fl.getString1());
		case NAME_ISNIL:
			// The argument comes from getArgument1, not evaluateArg1, and is compared by reference
			// with the shared NIL object.
			return BooleanAtom.createBoolean(fl.getArgument1()==LispObject.NIL);
		case NAME_ERROR:
			// error, date, rowcolumn, sheet-create and ref all hand the whole call list to
			// LispObject.fromList and return what it builds.
			return LispObject.fromList(fl);
		case NAME_SYSTEM_INFO:
			Runtime rt = Runtime.getRuntime();
			// Collecting garbage first lets the free-memory figure include reclaimable space; the
			// result list is free memory, total memory, platform name and namesCount.
			rt.gc();
			String platformName = System.getProperty(
					"microedition.platform");
			// MIDP devices may report no microedition.platform property, so the literal text null
			// is used instead, keeping a null string out of the StringAtom.
			if (platformName == null)
				platformName = "null";
			return new QuotedList(new LispObject[] {
					new LongAtom(rt.freeMemory()),
					new LongAtom(rt.totalMemory()),
					new StringAtom(platformName),
					new ShortAtom(namesCount) });
		case NAME_DATE:
			return LispObject.fromList(fl);
		case NAME_ROWCOLUMN:
			return LispObject.fromList(fl);
		case NAME_DEBUG_SET:
			// Sets the static level read through CanvasHandler1.debugLevel by every user of that
			// field.
			CanvasHandler1.debugLevel = fl.getShort1();
			break;
		case NAME_SHEET_ISCHANGED:
			return fl.getSheet1().isChanged ? BooleanAtom.TRUE
					: BooleanAtom.FALSE;
		case NAME_SHEET_SETCHANGED:
			// Argument 1 is the sheet and argument 2 is read as the boolean flag.
			fl.getSheet1().isChanged = fl.getBoolean(2);
			break;
		case NAME_SCREEN_SETMODE:
			ch.setScreenMode(fl.getShort1());
			break;
		case NAME_SCREEN_GETMODE:
			return new ShortAtom(ch.screenmode);
		case NAME_SCREEN_SETFORMULABAR:
			ch.formula = fl.getString1();
			// falls through to repaint the formula bar
		case NAME_FORMULABAR_REPAINT:
			ch.repaintFormulaBar();
			break;
		case NAME_SCREEN_GETFORMULABAR:
			return new StringAtom(ch.formula);
		case NAME_SCREEN_SETFONT:
			// Arguments 1 to 3 go to Font.getFont as face, style and size. Character width is
			// measured on '#'; headerWidth becomes two such widths and headerHeight one line, so a
			// 6-pixel '#' and 12-pixel height give 12 and 12, and fontSize mirrors width and
			// height.
			ch.font = Font.getFont(fl.getShort1(),
					fl.getShort2(), fl.getShort3());
			ch.fontSize[0] = ch.fontWidth = ch.font.charWidth('#');
			ch.fontSize[1] = ch.fontHeight = ch.font.getHeight();
			ch.headerWidth = ch.fontWidth * 2;
			ch.headerHeight = ch.fontHeight;
			break;
		// Argument 1 is evaluated and cast to Sheet, argument 2 picks the defaultWidthHeight slot
		// and argument 3 is stored there; a slot outside the array throws
		// ArrayIndexOutOfBoundsException.
		case NAME_SHEET_SETDEFAULTSIZE:
			((Sheet) fl.evaluateArg1()).defaultWidthHeight[fl
					.getShort2()] = fl.getShort3();
			break;
		case NAME_SHEET_GETWIDTHHEIGHT:
			Sheet s0 = fl.getSheet1();
			// Arguments 2 and 3 select the RowColumn record, and its width_height is returned.
			RowColumn rc = s0.getRowColumn(fl.getShort2(), fl.getShort3());
			return new ShortAtom(rc.width_height);
		case NAME_SHEET_SETWIDTHHEIGHT:
			Sheet s00 = fl.getSheet1();
			short side = fl.getShort2();
			RowColumn rcc = new RowColumn(fl.getShort3(), fl.getShort(4));
			// Argument 2 picks which rows_columns table receives the record built from arguments 3
			// and 4; the same object is stored as both key and value.
			s00.rows_columns[side].put(rcc, rcc);
			break;
		case NAME_SHEET_REPAINT:
			ch.repaint();
			break;
		case NAME_SHEET_INSERT:
			Sheet sheetIns = sheet;
			// With more than four list elements the first argument is a sheet and the three shorts
			// shift by one position; otherwise the active sheet is used. ij tracks the next
			// argument position.
			int ij = 1;
			if (size > 4)
				sheetIns = (Sheet) fl.evaluateArgN(ij++);
			short typ = fl.getShort(ij++);
			short where = fl.getShort(ij++);
			short how = fl.getShort(ij++);
			// Type 1 passes where and how as the first and third insertCells arguments; any other
			// type passes them as the second and fourth.
			if (typ == 1)
				sheetIns.insertCells(where, 0, how, 0);
			else
				sheetIns.insertCells(0, where, 0, how);
			break;
		case NAME_COLOR_RGB:
			// Packs three components as r * 65536 + g * 256 + b: 255, 128, 0 gives 16711680 +
			// 32768 = 16744448. Components are not clamped, so 256 for green adds the same amount
			// as 1 for red.
			return new LongAtom(fl.getShort1() * 256 * 256 + fl
					.getShort2() * 256 + fl.getShort3());
		case NAME_APP_GETPROPERTY:
			return new StringAtom(ch.getAppProperty(fl.getString1()));
		case NAME_COLORS_SET:
			// The list supplies eight colors in this order: header font, header background, cell
			// font, cell background, grid, selected grid, selection font, selection background.
			QuotedList ql2 = fl.getQuotedList(1);
			ch.headerFontColor = ql2.getInt(0);
			ch.headerBackColor = ql2.getInt(1);
			ch.cellFontColor = ql2.getInt(2);
			ch.cellBackColor = ql2.getInt(3);
			ch.gridColor = ql2.getInt(4);
			ch.gridSelectedColor = ql2.getInt(5);
			ch.selectionFontColor = ql2.getInt(6);
			ch.selectionBackColor = ql2.getInt(7);
			break;
		case NAME_SHEET_ADDCELL:
			Cell c = fl.getCell1();
			// The cell is added to the sheet that was active when the call began, and the same
			// cell is returned.
			sheet.putCell(c);
			return c;
		case NAME_QLIST:
			// Builds a QuotedList from list positions 1 up to size, leaving out the function name.
			return new QuotedList(fl, 1, size);
		case NAME_QLIST_TO_SHEET:
			// (qlist-to-sheet list sheet startRow startColumn direction)
			QuotedList grids=fl.getQuotedList(1);
			Sheet dstSheet=fl.getSheet(2);
			short startRow=fl.getShort3();
			short startColumn=fl.getShort(4);
			short direction=fl.getShort(5);
        	// Each element g is written, without evaluation, into one cell: direction 0 steps the
        	// row, any other value steps the column. Starting at row 2, column 1 with direction 0,
        	// three elements land at (2,1), (3,1) and (4,1).
        	for(int g=0;g<grids.value.length;g++)
        	{
        		int iii=startRow;
        		int jjj=startColumn;
        		if(direction==0)
        			iii+=g;
        		else
        			jjj+=g;
				// Logs each placement through LispObject.debug before the cell is stored.
				LispObject.debug("iii="+iii+" jjj="+jjj+" val="+grids.value[g]);
        		dstSheet.putCell(new Cell(iii,jjj,grids.value[g],0));
        	}
			break;
		case NAME_SETSHEETSIZE:
			// Argument 1 picks a slot of the static MAX_COLUMNS_ROWS array and argument 2 becomes
			// its limit; the array is shared by every sheet, and history-get reads slot 1 as its
			// row cap.
			CanvasHandler1.MAX_COLUMNS_ROWS[fl.getShort1()] = fl.getShort2();
			break;
		case NAME_SHEET_DELETE:
			String name = fl.getString1();
			try
			{
				Sheet.deleteFromRecordStore(name);
			}
			catch (RecordStoreException ex3)
			{
				// Only a fixed message is reported; the RecordStoreException text is not passed
				// on.
				throw new EvaluateException("cannot delete sheet", fl);
			}
			break;
		case NAME_CURSOR_SET:
		case NAME_CURSOR_MOVE:
			// The cursor is copied before moving so the old cell can still be repainted after
			// setCursorX or setCursorY has changed it. Direction 0 is x, any other value y.
			int[] cxy = new int[] { ch.cursorx, ch.cursory };
			short dir = fl.getShort1();
			int val = fl.getShort2();
			// For cursor-move the value is an offset: with cursorx 3, moving by 2 in direction 0
			// calls setCursorX(5).
			if (mn.offset == NAME_CURSOR_MOVE)
				val += cxy[dir];
			int ok = dir == 0 ? ch.setCursorX(val) : ch.setCursorY(val);
			// A result of 2 repaints the whole canvas, 1 repaints only the old and the new cell,
			// and any other result repaints nothing.
			if (ok == 2)
			{
				ch.canvas.repaint();
			}
			else if (ok == 1)
			{
				// repaintCell takes row then column, hence y before x for both the saved and the
				// current cursor.
				ch.repaintCell(cxy[1], cxy[0]);
				ch.repaintCell(ch.cursory, ch.cursorx);
			}
			break;
		case NAME_CURSOR_GET:
			short dir1 = fl.getShort1();
			// Direction 0 returns x, any other value y.
			return new ShortAtom((dir1 == 0 ? ch.cursorx : ch.cursory));
		case NAME_CELL_GETTYPE:
			return new ShortAtom(fl.getCell1().value.typeNumber());
		case NAME_CELL_ACTIVE:
			// Returns the cell under the cursor, passing the row, cursory, first.
			return ch.getCell(ch.cursory, ch.cursorx);
		case NAME_MESSAGE:
			// Title and text come from arguments 1 and 2 with no image; the alert has no timeout
			// and is left in LispTask.LispMachine.popMessage instead of being shown here.
			Alert alert = new Alert(fl.getString1(), fl.getString2(), null,
					AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			LispTask.LispMachine.popMessage = alert;
			break;
		case NAME_HISTORY_GET:
			// With no arguments the history comes back as a list of strings in stored order; any
			// argument, whatever its value, yields a new sheet instead.
			if (size == 1)
			{
				int sz = CanvasHandler1.history.size();
				LispObject[] ll = new LispObject[sz];
				for (int i = 0; i < sz; i++)
					ll[i] = new StringAtom((String) CanvasHandler1.history.elementAt(i));
				return new QuotedList(ll);
			}
			else
			{
				Sheet s = new Sheet();
				// The sheet holds one entry per row in column 0, at most MAX_COLUMNS_ROWS[1] rows:
				// with five entries and a cap of 3, rows 0 to 2 get entries 4, 3 and 2, so the
				// oldest entries are the ones left out.
				int sz = CanvasHandler1.history.size();
				if (sz > CanvasHandler1.MAX_COLUMNS_ROWS[1])
				{
					sz = CanvasHandler1.MAX_COLUMNS_ROWS[1];
				}
				s.name = "log history";
				// newest entries first
				for (int i = 0; i < sz; i++)
					s.putCell(new Cell(i, 0, new StringAtom(
							(String) CanvasHandler1.history.elementAt(CanvasHandler1.history.size()
									- 1 - i)), 0));
				return s;
			}
		case NAME_CELL_GETFORMAT:
			return new ShortAtom(fl.getCell1().format);
		case NAME_CELL_SETFORMAT:
			fl.getCell1().format = fl.getShort2();
			break;
		case NAME_SHEET_GETCELL:
			// Row and column from arguments 1 and 2 are looked up through the canvas handler.
			return ch.getCell(fl.getShort1(), fl.getShort2());
		case NAME_CELL_GETWSVALUE:
			return new StringAtom(fl.getCell1().getText());
		case NAME_CELL_GETWSFORMULA:
			return new StringAtom(fl.getCell1().getFormula());
		case NAME_CELL_SETWSFORMULA:
			Cell cws = fl.getCell1();
			String wsFormula = fl.getString2();
			try
			{
				// The formula goes to the active sheet at the cell's coordinates, whichever sheet
				// the cell came from; the EvaluateException raised on failure carries only the
				// parse message.
				sheet.setWSFormula(cws.i, cws.j, wsFormula);
			}
			catch (FormulaParseException ex)
			{
				throw new EvaluateException(ex.getMessage());
			}
			break;
		case NAME_SHEET_LIST:
			return Sheet.listSheets();
		case NAME_SHEET_SETNAME:
			fl.getSheet1().name = fl.getString2();
			break;
		case NAME_SHEET_GETNAME:
			return new StringAtom(fl.getSheet1().name);
		case NAME_SHEET_LOAD:
			try
			{
				// The loaded sheet is returned, not made active: ch.sheet is not changed here,
				// although sheetInitialize runs on the handler.
				Sheet sheet1 = Sheet.readFromRecordStore(fl
						.getString1());
				ch.sheetInitialize();				
				return sheet1;
			}
			catch (RecordStoreException ex1)
			{
				// Record store and parse failures are reported with separate prefixes.
				throw new EvaluateException("Error loading sheet: "
						+ ex1.getMessage(), fl);
			}
			catch (ParseException ex2)
			{
				throw new EvaluateException("Error parsing sheet: "
						+ ex2.getMessage(), fl);
			}
		case NAME_SHEET_SAVE:
			try
			{
				Sheet s1 = fl.getSheet1();
				// Argument 2 is passed to saveToRecordStore as the name to save under.
				s1.saveToRecordStore(fl.getString2());
			}
			catch (RecordStoreException ex)
			{
				throw new EvaluateException("Error saving sheet: "
						+ ex.getMessage(), fl);
			}
			break;
		case NAME_SHEET_CREATE:
			return LispObject.fromList(fl);
		case NAME_REF:
			return LispObject.fromList(fl);
		case NAME_STR_GETWIDTH:
			String text = ((StringAtomBase) fl.evaluateArg1()).getValue();
			int width = ch.font.stringWidth(text);
			// Converts the pixel width to character units, rounding up: width * Sheet.fontDivider
			// plus fontWidth - 1 is divided by fontWidth, so a scaled width of 25 with fontWidth 6
			// gives 30 / 6 = 5.
			return new ShortAtom((width * Sheet.fontDivider + ch.fontWidth - 1)
					/ ch.fontWidth);
		case NAME_PARSE_WS:
			try
			{
				// Parses the first argument as a worksheet formula with the shared Operator parser
				// and returns the parsed form.
				return Operator.OPERATOR.parseFormula(fl.getString1());
			}
			catch (FormulaParseException ex3)
			{
				throw new EvaluateException(ex3.getMessage(), fl);
			}
		case NAME_CELL_CREATE_WS:
			// Cell.fromList builds the cell from the whole call, then argument 3 is parsed as a
			// worksheet formula and stored in formula.
			Cell cc5 = (Cell) Cell.fromList(fl);
			try
			{
				cc5.formula = Operator.OPERATOR.parseFormula(fl
						.getString3());
			}
			catch (FormulaParseException ex3)
			{
				// an unparsable formula leaves the cell without one
			}
			return cc5;
		case NAME_CELL_CREATE:
			return Cell.fromList(fl);
		case NAME_CELL_SETFORMULA:
			Cell c3 = fl.getCell1();
			try
			{
				// Like cell-setwsformula, this writes to the active sheet at the cell's
				// coordinates.
				sheet.setFormula(c3.i, c3.j, fl.getString2());
			}
			catch (ParseException ex)
			{
				throw new EvaluateException(ex.getMessage(),fl);
			}
			break;
		case NAME_CELL_GETFORMULA:
			// Returns the toString form of the cell's stored formula object.
			return new StringAtom(fl.getCell1().formula.toString());
		case NAME_SEXP_PARSE:
			try
			{
				// Only parses; nothing in the result runs until sexp-evaluate.
				return LispObject.parseSExp(
						fl.getString1());
			}
			catch (ParseException ex)
			{
				throw new EvaluateException(ex.getMessage(),
						fl);
			}
		case NAME_SEXP_EVALUATE:
			// Evaluation happens twice: evaluateArg1 produces an object and interpret runs that
			// object, so the output of sexp-parse can be executed.
			return (fl.evaluateArg1()).interpret();
		case NAME_SHEET_RECALCULATE:
			// method 1 recalculates with the canvas handler, method 2 repaints afterwards
			short method = 0;
			// Without an argument method stays 0: recalculation gets no handler and nothing is
			// repainted.
			if (size > 1)
			{
				method = fl.getShort1();
			}
			try
			{
				// A circular reference ends the call with EvaluateException before any repaint.
				sheet.recalculateChangedCells(
						method == 1 ? ch : null);
			}
			catch (CircularReferenceException ex2)
			{
				throw new EvaluateException(ex2.getMessage(), fl);
			}
			if (method == 2)
			{
				ch.repaint();
			}
			break;
		case NAME_SHEET_ACTIVATE:
			// The new sheet is installed and initialized before it is recalculated, then
			// repainted. A circular reference throws after the switch, so the new sheet stays
			// active but is not repainted.
			Sheet newSheet = (Sheet) fl.evaluateArg1();
			ch.sheet = newSheet;
			ch.sheetInitialize();
			try
			{
				newSheet.recalculateChangedCells(null);
			}
			catch (CircularReferenceException ex2)
			{
				throw new EvaluateException(ex2
						.getMessage(), fl);
			}
			ch.repaint();
			break;
		case NAME_SHEET_ACTIVE:
			// Returns the sheet read at the start of the call.
			return sheet;
		case NAME_CELL_REPAINT:
			// size 2 means one cell argument whose coordinates are used; otherwise row and column
			// come as two shorts.
			if (size == 2)
			{
				Cell shac = fl.getCell1();
				ch.repaintCell(shac.i, shac.j);
			}
			else
				ch.repaintCell(fl.getShort1(), fl.getShort2());
			break;
		case NAME_CELL_ADDRESS:
			Cell shac2 = fl.getCell1();
			// The cell's row and column are formatted by Reference.cellAddress with 0 as third
			// argument.
			return new StringAtom(Reference.cellAddress(shac2.i,
					shac2.j, 0));
		case NAME_REFERENCE_PROCESS:
			Sheet rrs = sheet;
			int k = 1;
			// With four or more list elements the first argument is a sheet; otherwise the active
			// sheet is used. The reference is evaluated, while the function name is taken as
			// written.
			if (size >= 4)
				rrs = (Sheet) fl.evaluateArgN(k++);
			Reference rsr = (Reference) fl.evaluateArgN(k++);
			NameObjectBase no2 = (NameObjectBase) fl.getArgumentN(k++);
			LispObject lo1 = LispObject.NIL;
			// Calls the function once per cell with that cell as its single argument, rows i1 to
			// i2 and within each row columns j1 to j2; only the last result is returned, and an
			// empty range such as i1 > i2 returns NIL.
			for (int i = rsr.i1; i <= rsr.i2; i++)
			{
				for (int j = rsr.j1; j <= rsr.j2; j++)
				{
					lo1 = new FunctorList1(no2, rrs.getCell(i, j))
					.evaluateSExp();
				}
			}
			return lo1;
		case NAME_FADD:
		case NAME_FSUB:
		case NAME_FMUL:
		case NAME_FDIV:
		case NAME_ATAN2:
		case NAME_POW:
		case NAME_ACOS:
		case NAME_ASIN:
		case NAME_ATAN:
		case NAME_COS:
		case NAME_SIN:
		case NAME_COT:
		case NAME_EXP:
		case NAME_LOG:
		case NAME_SQRT:
		case NAME_TAN:
		case NAME_STR_EQ:
		case NAME_STR_LEN:
		case NAME_DATE_ADD:
		case NAME_DATE_SUB:
		case NAME_ROUND:
		case NAME_TOTYPE:
		case NAME_STR_CAT:
		case NAME_STR_SUB:
		case NAME_STR_FIND:
		case NAME_SUM:
			// Float, string, date and sum functions are forwarded to evaluate1.
			return evaluate1(mn, fl);
			case NAME_GOLD_KEY: ch.goldkey=fl.getShort1();break;
			case NAME_SELECTION: return 
			new Reference(ch.selectiony1, ch.selectionx1, ch.selectiony2, ch.selectionx2);
			case NAME_SELECTION_GET:
			{
				short d=fl.getShort1();
				short w=fl.getShort2();
				// d selects the corner (0 first, any other second) and w the axis (0 x, any other
				// y), so d 1 with w 0 returns selectionx2.
				return new ShortAtom(d==0?(w==0?ch.selectionx1:ch.selectiony1):(w==0?ch.selectionx2:ch.selectiony2));
			}
			case NAME_SELECTION_SET: {
				short d=fl.getShort1();
				short w=fl.getShort2();
				short value=fl.getShort3();
				// Uses the same corner and axis mapping as selection-get; nothing is repainted
				// here.
				if(d==0)
				{
					if(w==0)
						ch.selectionx1=value;
					else
						ch.selectiony1=value;						
				}else 
				{
					if(w==0)
						ch.selectionx2=value;
					else
						ch.selectiony2=value;						
				}
				break;
			}
			case NAME_CELL_CLEAR:
			{
				Sheet shc=sheet;
				int s2=1;
				// With three or more list elements the first argument is the sheet; the cell
				// argument is evaluated and its coordinates are cleared on that sheet.
				if(size>=3)
					shc=(Sheet)fl.evaluateArgN(s2++);
				Cell cell=(Cell)fl.evaluateArgN(s2++);
				shc.clearCell(cell.i,cell.j);
				break;
			}
			case NAME_CELL_COPY: 
			{
				Cell cell=fl.getCell1();
				short i1=fl.getShort2();
				short j1=fl.getShort3();
				// Copies from the cell's coordinates to row i1, column j1 on the active sheet.
				sheet.copyCell(cell.i,cell.j,i1,j1);
				break;
			}
                default:
                	break;
		}
		// Reached by every branch that breaks and by offsets without a case.
		return LispObject.NIL;
	}

	/**
	 * Second dispatch for the functions evaluate forwards; size again counts the function name.
	 */
	public LispObject evaluate1(ModuleName mn, FunctorList fl)
	throws EvaluateException
	{
		int size = fl.listSize();
		switch (mn.offset)
		{
		case NAME_FADD:
		case NAME_FSUB:
		case NAME_FMUL:
		case NAME_FDIV:
		case NAME_ATAN2:
		case NAME_POW:
			// Both arguments must evaluate to FloatAtoms holding MathFP fixed-point longs.
			// Addition and subtraction work on the raw longs because both share one scale;
			// multiplication, division, atan2 and pow need MathFP to keep that scale.
			long f1 = ((FloatAtom) fl.evaluateArg1()).value;
			long f2 = ((FloatAtom) fl.evaluateArg2()).value;
			long l = 0;
			switch (mn.offset)
			{
			case NAME_FADD:
				l = f1 + f2;
				break;
			case NAME_FSUB:
				l = f1 - f2;
				break;
			case NAME_FMUL:
				l = MathFP.mul(f1, f2);
				break;
			case NAME_FDIV:
				l = MathFP.div(f1, f2);
				break;
			case NAME_ATAN2:
				l = MathFP.atan2(f1, f2);
				break;
			case NAME_POW:
				l = MathFP.pow(f1, f2);
				break;
			}
			return new FloatAtom(l);
		case NAME_ACOS:
		case NAME_ASIN:
		case NAME_ATAN:
		case NAME_COS:
		case NAME_SIN:
		case NAME_COT:
		case NAME_EXP:
		case NAME_LOG:
		case NAME_SQRT:
		case NAME_TAN:
			// Each unary function reads one float argument and wraps the MathFP result in a new
			// FloatAtom.
			f1 = ((FloatAtom) fl.evaluateArg1()).value;
			long l1 = 0;
			switch (mn.offset)
			{
			case NAME_ACOS:
				l1 = MathFP.acos(f1);
				break;
			case NAME_ASIN:
				l1 = MathFP.asin(f1);
				break;
			case NAME_ATAN:
				l1 = MathFP.atan(f1);
				break;
			case NAME_COS:
				l1 = MathFP.cos(f1);
				break;
			case NAME_SIN:
				l1 = MathFP.sin(f1);
				break;
			case NAME_COT:
				l1 = MathFP.cot(f1);
				break;
			case NAME_EXP:
				l1 = MathFP.exp(f1);
				break;
			case NAME_LOG:
				l1 = MathFP.log(f1);
				break;
			case NAME_SQRT:
				l1 = MathFP.sqrt(f1);
				break;
			case NAME_TAN:
				l1 = MathFP.tan(f1);
				break;
			}
			return new FloatAtom(l1);
		case NAME_STR_EQ:
			String s1 = fl.getString1();
			String s2 = fl.getString2();
			// compareTo returns 0 exactly when the two strings match character for character.
			return BooleanAtom.createBoolean(s1.compareTo(s2) == 0);
		case NAME_STR_LEN:
			s1 = fl.getString1();
			return new ShortAtom(s1.length());
		case NAME_DATE_ADD:
			DateAtom d1 = (DateAtom) fl.evaluateArg1();
			FloatAtom days = fl.getFloat(2);
			// The fixed-point day count times 86400 is converted to a whole number and added to
			// the date's value, so 1.5 days adds 129600.
			return new DateAtom(d1.value + MathFP.toLong(MathFP.mul(days.value, DAY_SECONDS_FLOAT)));
		case NAME_DATE_SUB:
			d1 = (DateAtom) fl.evaluateArg1();
			DateAtom d2 = (DateAtom) fl.evaluateArg2();
			// The difference of the two date values is divided by 86400 in fixed point: a
			// difference of 129600 gives 1.5 days, and an earlier first date gives a negative
			// count.
			long d = d1.value - d2.value;
			return new FloatAtom(MathFP.div(MathFP.toFP(d),
					DAY_SECONDS_FLOAT));
		case NAME_ROUND:
			FloatAtom f = fl.getFloat(1);
			short digits = fl.getShort2();
			// MathFP.round rounds to the requested digits, then the text is cut right after that
			// many decimals and parsed back: for 3.14000 with digits 2, idot is 1 and substring(0,
			// 4) keeps 3.14. Text without a dot is kept whole.
			String df = MathFP.toString(MathFP.round(f.value,
					digits));
			int idot = df.indexOf('.');
			if (idot >= 0)
				df = df.substring(0, idot + digits + 1);
			return new FloatAtom(df);
		case NAME_TOTYPE:
			// The first argument is evaluated and converted to the type number given by argument
			// 2.
			return fl.evaluateArg1().convertToType(fl.getShort2());
		case NAME_STR_CAT:
			StringBuffer sb = new StringBuffer();
			// Concatenates arguments 1 to size - 1 as strings; with no arguments the result is the
			// empty string.
			for (int i = 1; i < size; i++)
			{
				sb.append(fl.getString(i));
			}
			return new StringAtom(sb.toString());
		case NAME_STR_SUB:
			String str = fl.getString1();
			short from = fl.getShort2();
			short to = fl.getShort3();
			// Java substring is zero-based with an exclusive end: hello with 1 and 3 gives el, and
			// bounds outside the string throw StringIndexOutOfBoundsException.
			return new StringAtom(str.substring(from, to));
		case NAME_STR_FIND:
			String where = fl.getString1();
			String what = fl.getString2();
			// Zero-based position of the first match, or -1 when absent: finding ll in hello gives
			// 2.
			return new ShortAtom(where.indexOf(what));
		case NAME_SUM:
			// The sum starts as NIL, and each addition goes through Operator's add.
			// Arguments that add nothing leave the result NIL.
			LispObject sum = LispObject.NIL;
			for (int i = 1; i < size; i++)
			{
				// Arguments are taken as written so a reference is seen as a Reference rather than
				// as its value; other arguments are evaluated below.
				LispObject arg = fl.getArgumentN(i);
				// type 2 is a cell reference, summed cell by cell
				if (arg.typeNumber() == 2)
				{
					Reference ref = (Reference) arg;
					// A deleted reference makes the whole sum return REF_ERROR at once,
					// even if earlier arguments were already added.
					if ((ref.absFlags & Reference.DELETED) != 0)
						return FormulaError.REF_ERROR;
					// Range cells are read through the shared canvas handler, rows i1 to i2 and
					// columns j1 to j2, not from any sheet argument.
					for (int i1 = ref.i1; i1 <= ref.i2; i1++)
					{
						for (int j1 = ref.j1; j1 <= ref.j2; j1++)
						{
							LispObject cellValue = CanvasHandler1.canvasHandler.getCellValue(i1, j1);
							int type = cellValue.typeNumber();
							// only values of types 7, 8 and 9 are added
							if (type == 7 || type == 8 || type == 9)
								sum = new FunctorList2(Operator.OPERATOR.table[Operator.INDEX_ADD], sum, cellValue)
										.evaluateSExp();
						}
					}
				}
				else
				{
					LispObject value = arg.evaluateSExp();
					int type = value.typeNumber();
					if (type == 7 || type == 8 || type == 9)
						sum = new FunctorList2(Operator.OPERATOR.table[Operator.INDEX_ADD], sum, value).evaluateSExp();
				}
			}
			// A call with no arguments also gives NIL.
			return sum;
		default:
			// Any offset that evaluate does not forward gives NIL.
			return LispObject.NIL;
		}
	}

}
