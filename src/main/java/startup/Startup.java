/*
 * Holds a startup script for a cell-sheet calculator in two parts: a packed table of
 * length-prefixed names and strings, and an expression tree built in evaluate. That tree defines
 * helper functions, binds menu paths and keys to actions, and ends by setting sheet defaults, the
 * font, the command bindings and the start menu. initializeNames must run first; it points the
 * inherited name fields at the static byte array and fills table, whose slots the INDEX constants
 * address. evaluate acts only when given table slot 0, then builds the tree from its own table and
 * those of Bfunc, ScreenLite, Operator, ServerUploader and HelpFunctions, and interprets it.
 * Script functions share state through variables named in this table, such as di, dj and fbar.
 */
package startup;

import com.miroto.calc.Bfunc;
import com.miroto.calc.BooleanAtom;
import com.miroto.calc.EvaluateException;
import com.miroto.calc.FunctionModule;
import com.miroto.calc.FunctorList;
import com.miroto.calc.FunctorList0;
import com.miroto.calc.FunctorList1;
import com.miroto.calc.FunctorList2;
import com.miroto.calc.FunctorList3;
import com.miroto.calc.FunctorListN;
import com.miroto.calc.HelpFunctions;
import com.miroto.calc.LispObject;
import com.miroto.calc.Operator;
import com.miroto.calc.QuotedList;
import com.miroto.calc.ScreenLite;
import com.miroto.calc.ServerUploader;
import com.miroto.calc.ShortAtom;

/**
 * Subclass of FunctionModule that fills the inherited fields namesArray, namesArrayCount, table
 * and namesCount instead of declaring its own. ModuleName, ModuleNameData and ModuleStringConstant
 * are used unqualified and without imports, so they resolve through FunctionModule or the startup
 * package.
 */
public class Startup extends FunctionModule {

	/**
	 * Shared instance, following the same pattern as Bfunc.BFUNC, ScreenLite.SCREENLITE and the
	 * other singletons used inside evaluate.
	 */
	public static final Startup STARTUP = new Startup();

	// length-prefixed names and string constants, addressed by byte offset
	static final byte[] _namesArray = {  		
		23, 115, 116, 97, 114, 116, 117, 112, 46, 83, 116, 97, 114, 116, 117, 112, 46, 115, 116, 97, 114, 116, 117, 112, // startup.Startup.startup
		12, 99, 117, 114, 115, 111, 114, 45, 109, 111, 118, 101, 49, // cursor-move1
		24, 47, 109, 97, 105, 110, 47, 99, 101, 108, 108, 47, 101, 100, 105, 116, 32, 40, 83, 69, 76, 69, 67, 84, 41, // /main/cell/edit (SELECT)
		5, 69, 100, 105, 116, 32, // "Edit "
		0, // ""
		1, 61, // =
		26, 97, 99, 116, 105, 118, 101, 99, 101, 108, 108, 45, 102, 105, 116, 45, 99, 111, 110, 100, 105, 116, 105, 111, 110, 97, 108, // activecell-fit-conditional
		21, 47, 109, 97, 105, 110, 47, 99, 101, 108, 108, 47, 109, 97, 114, 107, 32, 40, 50, 45, 49, 41, // /main/cell/mark (2-1)
		22, 47, 109, 97, 105, 110, 47, 99, 101, 108, 108, 47, 112, 97, 115, 116, 101, 32, 40, 50, 45, 50, 41, // /main/cell/paste (2-2)
		23, 47, 109, 97, 105, 110, 47, 99, 101, 108, 108, 47, 115, 104, 111, 119, 32, 102, 111, 114, 109, 117, 108, 97, // /main/cell/show formula
		7, 102, 111, 114, 109, 117, 108, 97, // formula
		22, 47, 109, 97, 105, 110, 47, 99, 101, 108, 108, 47, 99, 108, 101, 97, 114, 32, 40, 50, 45, 51, 41,    // /main/cell/clear (2-3)
		16, 47, 109, 97, 105, 110, 47, 115, 104, 101, 101, 116, 47, 115, 97, 118, 101, // /main/sheet/save
		10, 83, 97, 118, 101, 32, 83, 104, 101, 101, 116, // Save Sheet
		9, 115, 104, 101, 101, 116, 110, 97, 109, 101, // sheetname
		16, 47, 109, 97, 105, 110, 47, 115, 104, 101, 101, 116, 47, 108, 111, 97, 100, // /main/sheet/load
		13, 99, 104, 101, 99, 107, 45, 99, 104, 97, 110, 103, 101, 115, // check-changes
		10, 76, 111, 97, 100, 32, 115, 104, 101, 101, 116, // Load sheet
		17, 47, 115, 116, 97, 114, 116, 47, 108, 111, 97, 100, 32, 115, 104, 101, 101, 116, // /start/load sheet
		18, 47, 109, 97, 105, 110, 47, 115, 104, 101, 101, 116, 47, 100, 101, 108, 101, 116, 101, // /main/sheet/delete
		12, 68, 101, 108, 101, 116, 101, 32, 115, 104, 101, 101, 116, // Delete sheet
		21, 47, 109, 97, 105, 110, 47, 115, 104, 101, 101, 116, 47, 110, 101, 119, 32, 115, 104, 101, 101, 116, // /main/sheet/new sheet
		7, 99, 111, 110, 102, 105, 114, 109, // confirm
		10, 78, 101, 119, 32, 83, 104, 101, 101, 116, 63, // New Sheet?
		8, 117, 110, 116, 105, 116, 108, 101, 100, // untitled
		3, 109, 115, 103, // msg
		9, 99, 111, 100, 101, 45, 116, 114, 117, 101, // code-true
		3, 121, 101, 115, // yes
		2, 110, 111, // no
		3, 117, 114, 108, // url
		7, 104, 116, 116, 112, 58, 47, 47, 	// http://
		18, 47, 109, 97, 105, 110, 47, 110, 101, 116, 119, 111, 114, 107, 47, 108, 111, 97, 100, // /main/network/load
		19, 47, 109, 97, 105, 110, 47, 99, 111, 108, 117, 109, 110, 47, 105, 110, 115, 101, 114, 116, // /main/column/insert
		14, 73, 110, 115, 101, 114, 116, 32, 99, 111, 108, 117, 109, 110, 115, // Insert columns
		19, 47, 109, 97, 105, 110, 47, 99, 111, 108, 117, 109, 110, 47, 100, 101, 108, 101, 116, 101, // /main/column/delete
		14, 68, 101, 108, 101, 116, 101, 32, 99, 111, 108, 117, 109, 110, 115, // Delete columns
		18, 47, 109, 97, 105, 110, 47, 99, 111, 108, 117, 109, 110, 47, 119, 105, 100, 116, 104, // /main/column/width
		12, 67, 111, 108, 117, 109, 110, 32, 87, 105, 100, 116, 104, 	// Column Width
		10, 99, 111, 108, 117, 109, 110, 45, 102, 105, 116, // column-fit
		4, 99, 101, 108, 108, // cell
		14, 97, 99, 116, 105, 118, 101, 99, 101, 108, 108, 45, 102, 105, 116, // activecell-fit
		8, 99, 101, 108, 108, 116, 121, 112, 101, // celltype
		5, 119, 105, 100, 116, 104,  // width
		16, 47, 109, 97, 105, 110, 47, 99, 111, 108, 117, 109, 110, 47, 102, 105, 116, // /main/column/fit
		26, 47, 109, 97, 105, 110, 47, 99, 111, 108, 117, 109, 110, 47, 100, 101, 102, 97, 117, 108, 116, 32, 119, 105, 100, 116, 104, // /main/column/default width
		13, 68, 101, 102, 97, 117, 108, 116, 32, 119, 105, 100, 116, 104, 		// Default width
		16, 47, 109, 97, 105, 110, 47, 114, 111, 119, 47, 105, 110, 115, 101, 114, 116, // /main/row/insert
		11, 73, 110, 115, 101, 114, 116, 32, 114, 111, 119, 115, // Insert rows
		16, 47, 109, 97, 105, 110, 47, 114, 111, 119, 47, 100, 101, 108, 101, 116, 101, // /main/row/delete
		11, 68, 101, 108, 101, 116, 101, 32, 114, 111, 119, 115, // Delete rows
		16, 47, 109, 97, 105, 110, 47, 114, 111, 119, 47, 104, 101, 105, 103, 104, 116, // /main/row/height
		10, 82, 111, 119, 32, 104, 101, 105, 103, 104, 116, // Row height
		16, 68, 105, 115, 99, 97, 114, 100, 32, 99, 104, 97, 110, 103, 101, 115, 63, // Discard changes?
		13, 97, 100, 100, 102, 111, 114, 109, 117, 108, 97, 107, 101, 121, // addformulakey
		4, 107, 101, 121, 49,   // key1
                   1, 48,   // 0
                   1, 49,   // 1
                   1, 50,   // 2
                   1, 51,   // 3
                   1, 52,   // 4
                   1, 53,   // 5
                   1, 54,   // 6
                   1, 55,   // 7
                   1, 56,   // 8
                   1, 57,   // 9
                   1, 45,   // -
                   1, 46,   // .
              4, 97, 120, 105, 115, // axis
              6, 111, 102, 102, 115, 101, 116, // offset
           15, 97, 115, 115, 105, 103, 110, 45, 99, 111, 109, 109, 97, 110, 100, 115, // assign-commands
		5, 101, 110, 116, 101, 114, // enter
		4, 98, 97, 99, 107, // back
		4, 109, 101, 110, 117, // menu
		  6, 47, 109, 97, 105, 110, 47, //  /main/
		4, 102, 98, 97, 114, // fbar
		15, 115, 99, 114, 101, 101, 110, 45, 115, 101, 116, 109, 111, 100, 101, 49,  // screen-setmode1
	      15, 115, 101, 108, 101, 99, 116, 105, 111, 110, 98, 111, 114, 100, 101, 114, // selectionborder
		14, 115, 101, 108, 101, 99, 116, 105, 111, 110, 45, 99, 111, 112, 121,   // selection-copy
		2, 100, 105, // di
		2, 100, 106, // dj
		26, 47, 109, 97, 105, 110, 47, 115, 101, 108, 101, 99, 116, 105, 111, 110, 47, 109, 97, 114, 107, 32, 40, 51, 45, 49, 41, // /main/selection/mark (3-1)
		27, 47, 109, 97, 105, 110, 47, 115, 101, 108, 101, 99, 116, 105, 111, 110, 47, 112, 97, 115, 116, 101, 32, 40, 51, 45, 50, 41, // /main/selection/paste (3-2)
		21, 47, 109, 97, 105, 110, 47, 115, 101, 108, 101, 99, 116, 105, 111, 110, 47, 99, 108, 101, 97, 114, // /main/selection/clear
		27, 47, 109, 97, 105, 110, 47, 105, 110, 102, 111, 47, 77, 67, 50, 32, 71, 101, 110, 101, 114, 97, 108, 32, 72, 101, 108, 112, // /main/info/MC2 General Help
		12, 47, 109, 99, 50, 104, 101, 108, 112, 46, 116, 120, 116, // /mc2help.txt
		4, 109, 97, 105, 110, // main
		16, 47, 109, 97, 105, 110, 47, 105, 110, 102, 111, 47, 97, 98, 111, 117, 116, // /main/info/about
		5, 65, 98, 111, 117, 116, // About
		71, 77, 67, 50, 32, 115, 112, 114, 101, 97, 100, 115, 104, 101, 101, 116, 10, // about text, three lines
		40, 67, 41, 50, 48, 48, 51, 45, 50, 48, 48, 52, 32, 65, 67, 77, 69, 32, 83, 79, 70, 84, 87, 79, 82, 75, 83, 10,
		70, 111, 114, 32, 103, 101, 110, 101, 114, 105, 99, 32, 112, 104, 111, 110, 101, 44, 32, 118, 101, 114, 115, 105, 111, 110, 32,
		14, 77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110, 	// MIDlet-Version
		17, 47, 109, 97, 105, 110, 47, 105, 110, 102, 111, 47, 115, 121, 115, 116, 101, 109, 	// /main/info/system
		25, 102, 114, 101, 101, 47, 116, 111, 116, 97, 108, 47, 112, 108, 97, 116, 102, 111, 114, 109, 47, 110, 97, 109, 101, 115,   // free/total/platform/names
		16, 47, 109, 97, 105, 110, 47, 105, 110, 102, 111, 47, 100, 101, 98, 117, 103, // /main/info/debug
		15, 77, 101, 115, 115, 97, 103, 101, 32, 104, 105, 115, 116, 111, 114, 121, // Message history
		25, 47, 109, 97, 105, 110, 47, 105, 110, 102, 111, 47, 100, 101, 98, 117, 103, 32, 116, 111, 32, 115, 104, 101, 101, 116, // /main/info/debug to sheet
		5, 109, 111, 100, 101, 49, // mode1
		10, 115, 99, 114, 101, 101, 110, 109, 111, 100, 101,  // screenmode
		10, 47, 109, 97, 105, 110, 47, 101, 120, 105, 116, 			// /main/exit
		7, 47, 115, 116, 97, 114, 116, 47                 // /start/

	};

	/**
	 * Offset of the first entry's length byte, so 0. That entry is 23 bytes long, which puts the
	 * next length byte at 0 + 1 + 23 = 24. Every NAME value and every ModuleStringConstant
	 * argument must land on a length byte like this one.
	 */
	public static final int NAME_STARTUP_STARTUP_STARTUP = 0;
      /**
       * 24 = 0 + 1 + 23. This entry is 12 bytes, so the edit-menu path after it starts at 24 + 1 +
       * 12 = 37, the value evaluate passes to ModuleStringConstant(37).
       */
      public static final int NAME_CURSOR_MOVE1 = 24;
	/**
	 * 71: the 24-byte path at 37 ends at 62, the 5-byte entry ends at 68, the zero-length entry at
	 * 68 still takes its length byte and ends at 69, and the one-byte entry at 69 ends at 71.
	 */
	public static final int NAME_ACTIVECELL_FIT_CONDITIONAL = 71;
      /**
       * 167: from 71, the entries of 26, 21, 22 and 23 bytes step through 98, 120, 143 and 167,
       * each step adding one length byte plus the entry's length.
       */
      public static final int NAME_FORMULA = 167;
	/**
	 * 226: the 7-byte entry at 167 ends at 175, then entries of 22, 16 and 10 bytes bring the
	 * offset to 198, 215 and 226.
	 */
	public static final int NAME_SHEETNAME = 226;
      /**
       * 253: the 9-byte entry at 226 ends at 236, and the 16-byte load path starting there ends at
       * 253.
       */
      public static final int NAME_CHECK_CHANGES = 253;
      /**
       * 350: from 253, entries of 13, 10, 17, 18, 12 and 21 bytes step through 267, 278, 296, 315,
       * 328 and 350.
       */
      public static final int NAME_CONFIRM = 350;
      /**
       * 378: the 7-byte entry at 350 ends at 358, the 10-byte entry at 369, and the 8-byte entry
       * at 378.
       */
      public static final int NAME_MSG = 378;
      /**
       * 382 = 378 + 1 + 3.
       */
      public static final int NAME_CODE_TRUE = 382;
      /**
       * 399: the 9-byte entry at 382 ends at 392 (the yes answer), the 3-byte entry there ends at
       * 396 (the no answer), and that 2-byte entry ends at 399. This entry serves both as a
       * variable name and, through ModuleStringConstant(399), as the network-load form's title.
       */
      public static final int NAME_URL = 399;
      /**
       * 532: from 399, entries of 3, 7, 18, 19, 14, 19, 14, 18 and 12 bytes end at 403, 411, 430,
       * 450, 465, 485, 500, 519 and 532.
       */
      public static final int NAME_COLUMN_FIT = 532;
      /**
       * 543 = 532 + 1 + 10.
       */
      public static final int NAME_CELL = 543;
      /**
       * 548 = 543 + 1 + 4.
       */
      public static final int NAME_ACTIVECELL_FIT = 548;
      /**
       * 563 = 548 + 1 + 14.
       */
      public static final int NAME_CELLTYPE = 563;
      /**
       * 572 = 563 + 1 + 8. This 5-byte entry then ends at 578, where the column-fit menu path
       * begins.
       */
      public static final int NAME_WIDTH = 572;
      /**
       * 739: from 578, entries of 16, 26, 13, 16, 11, 16, 11, 16, 10 and 16 bytes step through
       * 595, 622, 636, 653, 665, 682, 694, 711, 722 and 739.
       */
      public static final int NAME_ADDFORMULAKEY = 739;
      /**
       * 753 = 739 + 1 + 13. After this 4-byte entry, the twelve one-byte key strings start at 758
       * and sit two bytes apart, from 758 to 780.
       */
      public static final int NAME_KEY1 = 753;
      /**
       * 782 = 780 + 2, just past the last of the twelve two-byte entries.
       */
      public static final int NAME_AXIS = 782;
      /**
       * 787 = 782 + 1 + 4.
       */
      public static final int NAME_OFFSET = 787;
      /**
       * 794 = 787 + 1 + 6. Its 15-byte entry ends at 810, followed by entries of 5, 4, 4 and 6
       * bytes at 810, 816, 821 and 826, which are the enter, back, menu and main-path constants
       * used by assign-commands.
       */
      public static final int NAME_ASSIGN_COMMANDS = 794;
      /**
       * 833 = 826 + 1 + 6.
       */
      public static final int NAME_FBAR = 833;
      /**
       * 838 = 833 + 1 + 4.
       */
      public static final int NAME_SCREEN_SETMODE1 = 838;
      /**
       * 854 = 838 + 1 + 15.
       */
      public static final int NAME_SELECTIONBORDER = 854;
      /**
       * 870 = 854 + 1 + 15.
       */
      public static final int NAME_SELECTION_COPY = 870;
      /**
       * 885 = 870 + 1 + 14.
       */
      public static final int NAME_DI = 885;
      /**
       * 888 = 885 + 1 + 2. The next entry, at 891, is the selection-mark path.
       */
      public static final int NAME_DJ = 888;
      /**
       * 1227: from 891, entries of 26, 27, 21, 27, 12, 4, 16, 5, 71, 14, 17, 25, 16, 15 and 25
       * bytes reach 918, 946, 968, 996, 1009, 1014, 1031, 1037, 1109, 1124, 1142, 1168, 1185, 1201
       * and 1227. The 71-byte entry spans three source lines, so a miscount there would shift
       * every offset after it.
       */
      public static final int NAME_MODE1 = 1227;
      /**
       * 1233 = 1227 + 1 + 5. Two more 10- and 7-byte-prefixed entries follow at 1233 + 11 = 1244
       * and 1244 + 11 = 1255; these are the last paths passed in evaluate.
       */
      public static final int NAME_SCREENMODE = 1233;
      
      /**
       * Slot numbers in table. Each must match the element's position in the array built by
       * initializeNames, because evaluate reads table[INDEX_...] directly. Slot 0 is the only
       * entry evaluate acts on.
       */
      public static final int INDEX_STARTUP_STARTUP_STARTUP = 0;
      /**
       * cursor-move1(axis, offset) calls CURSOR_MOVE, then repaints the formula bar only when
       * SCREEN_GETMODE equals 4. The four cursor-key bindings call it with axis 1 or 0 and offset
       * -1 or +1.
       */
      public static final int INDEX_CURSOR_MOVE1 = 1;
      /**
       * activecell-fit-conditional() stores the active cell's type in celltype and column-fit's
       * result in width. It then sets the axis-0 size at the cursor to width only when celltype is
       * not 10 and width exceeds the current size. For example, with a current size of 80, a fit
       * of 94 sets 94 and a fit of 70 leaves 80, so it never narrows. Edit cell and the enter
       * command call it after recalculating.
       */
      public static final int INDEX_ACTIVECELL_FIT_CONDITIONAL = 2;
      /**
       * Variable used by show formula. It takes the active cell's format, then maps 0 to 1, 1 to 2
       * and any other value to 0 before writing it back with CELL_SETFORMAT. Repeated use
       * therefore cycles 0, 1, 2, 0, and a format of 5 becomes 0.
       */
      public static final int INDEX_FORMULA = 3;
      /**
       * Variable set by the save form from a prompt whose default is the active sheet's current
       * name. The same value goes to SHEET_SETNAME and then SHEET_SAVE, and only after that is the
       * changed flag set to FALSE.
       */
      public static final int INDEX_SHEETNAME = 4;
      /**
       * check-changes() returns TRUE at once when SHEET_ISCHANGED is false. Otherwise it shows a
       * yes/no prompt, converts the answer with TOTYPE and 10, and returns TRUE only when it
       * equals the yes entry. The main load entry and exit run only on TRUE; the start-menu load
       * entry skips this check.
       */
      public static final int INDEX_CHECK_CHANGES = 5;
      /**
       * confirm(msg, code-true) shows msg with a yes/no choice, runs SEXP_EVALUATE on code-true
       * only for yes, and otherwise gives FALSE. New sheet passes its create and default-size
       * steps inside a QuotedList, so they stay unevaluated until the answer is yes.
       */
      public static final int INDEX_CONFIRM = 6;
      /**
       * First parameter of confirm, used as the input form's title.
       */
      public static final int INDEX_MSG = 7;
      /**
       * Second parameter of confirm, holding the code that is evaluated only on a yes answer.
       */
      public static final int INDEX_CODE_TRUE = 8;
      /**
       * Variable initialised once to the 7-byte entry at 403. The network-load form prompts with
       * its current value as the default and stores the answer back with SETQ, so the next prompt
       * starts from the last URL entered.
       */
      public static final int INDEX_URL = 9;
      /**
       * column-fit(cell) returns STR_GETWIDTH of the cell's CELL_GETWSVALUE string plus 64; for
       * example, a width of 30 gives 94. activecell-fit and activecell-fit-conditional both call
       * it on the active cell.
       */
      public static final int INDEX_COLUMN_FIT = 10;
      /**
       * Parameter name shared by column-fit and selection-copy; each call binds it to the cell
       * passed in.
       */
      public static final int INDEX_CELL = 11;
      /**
       * activecell-fit() sets the axis-0 size at the cursor's axis-0 position to column-fit of the
       * active cell, whether that is wider or narrower. The column-fit menu entry runs it and then
       * repaints the sheet.
       */
      public static final int INDEX_ACTIVECELL_FIT = 12;
      /**
       * Holds the active cell's type inside activecell-fit-conditional; a value of 10 skips the
       * widening.
       */
      public static final int INDEX_CELLTYPE = 13;
      /**
       * Holds column-fit's result inside activecell-fit-conditional, so the same value is both
       * compared with the current size and applied without calling column-fit a second time.
       */
      public static final int INDEX_WIDTH = 14;
      /**
       * addformulakey(key1) sets the formula bar to its current text with key1 appended, then
       * repaints the bar. The ten digit bindings pass the entries at 758 to 776. The star binding
       * passes the entry at 778 when the bar's length is 0 and 780 otherwise, and screen-setmode1
       * passes the entry at 69 for mode 2.
       */
      public static final int INDEX_ADDFORMULAKEY = 15;
      /**
       * Parameter of addformulakey: the text to append to the formula bar.
       */
      public static final int INDEX_KEY1 = 16;
      /**
       * First parameter of cursor-move1, forwarded to CURSOR_MOVE. The first two key bindings pass
       * 1 and the last two pass 0, the same axis values the row and column menu entries use.
       */
      public static final int INDEX_AXIS = 17;
      /**
       * Second parameter of cursor-move1, the step passed to CURSOR_MOVE; the key bindings pass -1
       * or +1.
       */
      public static final int INDEX_OFFSET = 18;
      /**
       * assign-commands() chooses bindings by screen mode. In mode 1 it binds enter and back with
       * no action and makes menu open the main menu tree. In any other mode it binds menu with no
       * action and makes enter and back work on the formula bar. screen-setmode1, the back command
       * and the script's tail all call it, so the bindings follow every mode change made through
       * those paths.
       */
      public static final int INDEX_ASSIGN_COMMANDS = 19;
      /**
       * Holds the formula bar text in enter and back. Enter returns to mode 1 through
       * screen-setmode1 without storing anything when the text equals the entry at 69 or the entry
       * at 68. Otherwise it stores the text as the active cell's formula, then recalculates, fits
       * and repaints. Back on the entry at 68 sets mode 1 and reassigns commands. Otherwise it
       * keeps STR_SUB of the text from 0 with length minus 1 (2 for a 3-character bar), repaints,
       * and resets fbar to NIL.
       */
      public static final int INDEX_FBAR = 20;
      /**
       * screen-setmode1(mode1) sets the mode, sets the formula bar to the entry at 68, appends the
       * entry at 69 when mode1 is 2, then runs assign-commands. The bar must be reset before
       * addformulakey runs, or the appended text would follow the old bar contents. The key-48
       * gold binding and the enter command call it.
       */
      public static final int INDEX_SCREEN_SETMODE1 = 21;
      /**
       * Variable toggled by each selection-mark press. The cursor position is written into
       * selection corner selectionborder, then the value flips from 0 to 1, or from anything else
       * to 0, so two presses set corners 0 and then 1. The script sets it to 0 before making the
       * binding.
       */
      public static final int INDEX_SELECTIONBORDER = 22;
      /**
       * selection-copy(cell) calls CELL_COPY with the cell and the shared variables di and dj.
       * Selection paste sets di and dj first and only then passes the selection and this function
       * to REFERENCE_PROCESS; reversing that order would copy with offsets from an earlier paste.
       */
      public static final int INDEX_SELECTION_COPY = 23;
      /**
       * Set by selection paste to the cursor's axis-1 position minus selection corner 0 on axis 1;
       * for example, a cursor at 9 and a corner at 5 give 4.
       */
      public static final int INDEX_DI = 24;
      /**
       * Set by selection paste to the cursor's axis-0 position minus selection corner 0 on axis 0;
       * for example, a cursor at 4 and a corner at 2 give 2. Single-cell paste computes the same
       * two differences inline and passes them straight to CELL_COPY.
       */
      public static final int INDEX_DJ = 25;
      /**
       * Parameter of screen-setmode1; this script passes only 1, 2 and 4.
       */
      public static final int INDEX_MODE1 = 26;
      /**
       * Variable in which the gold binding for key code 48 saves SCREEN_GETMODE before choosing
       * the next mode. A mode other than 1, 2 or 4 fails every test, so the binding then changes
       * nothing.
       */
      public static final int INDEX_SCREENMODE = 27;

	/**
	 * Returns the package-qualified name of this class.
	 */
	protected String getModuleClassName() {
		// Must match the actual package and class name, so moving or renaming the class requires
		// changing this literal as well.
		return "startup.Startup";
	}

	
	/**
	 * Must run before evaluate, which indexes table and builds string constants from offsets into
	 * namesArray. Slot 0 is built as a plain ModuleName and is the entry evaluate responds to; the
	 * other 27 slots are ModuleNameData and appear in the script as defined function names,
	 * parameters or variables.
	 */
	public void initializeNames() {
		// Assigns the static array by reference, so the module reads _namesArray itself rather
		// than a copy.
		namesArray=_namesArray;
		// The count covers the whole array, 1263 bytes: the last entry starts at 1255 and takes 1
		// + 7 bytes.
		namesArrayCount= _namesArray.length;
		// Element order must follow the INDEX constants. Adding a name requires its byte entry, a
		// NAME offset, an INDEX constant equal to its position here, and the entry in this array;
		// the trailing comma is legal in a Java array initializer.
		table = new ModuleName[] { 
			new ModuleName(NAME_STARTUP_STARTUP_STARTUP),
			new ModuleNameData(NAME_CURSOR_MOVE1),
			new ModuleNameData(NAME_ACTIVECELL_FIT_CONDITIONAL),
			new ModuleNameData(NAME_FORMULA),
			new ModuleNameData(NAME_SHEETNAME),
			new ModuleNameData(NAME_CHECK_CHANGES),
			new ModuleNameData(NAME_CONFIRM),
			new ModuleNameData(NAME_MSG),
			new ModuleNameData(NAME_CODE_TRUE),
			new ModuleNameData(NAME_URL),
			new ModuleNameData(NAME_COLUMN_FIT),
			new ModuleNameData(NAME_CELL),
			new ModuleNameData(NAME_ACTIVECELL_FIT),
			new ModuleNameData(NAME_CELLTYPE),
			new ModuleNameData(NAME_WIDTH),
			new ModuleNameData(NAME_ADDFORMULAKEY),
			new ModuleNameData(NAME_KEY1),
			new ModuleNameData(NAME_AXIS),
			new ModuleNameData(NAME_OFFSET),
			new ModuleNameData(NAME_ASSIGN_COMMANDS),
			new ModuleNameData(NAME_FBAR),
			new ModuleNameData(NAME_SCREEN_SETMODE1),
			new ModuleNameData(NAME_SELECTIONBORDER),
			new ModuleNameData(NAME_SELECTION_COPY),
			new ModuleNameData(NAME_DI),
			new ModuleNameData(NAME_DJ),
			new ModuleNameData(NAME_MODE1),
			new ModuleNameData(NAME_SCREENMODE),
		};
		// 28 entries, matching INDEX values 0 to 27.
		namesCount = table.length;            
	}
	
	/**
	 * Ignores args. Every matching call builds a new expression tree and interprets it again, so
	 * the whole startup script is rebuilt and rerun each time rather than cached.
	 */
	public LispObject evaluate(ModuleName moduleName, FunctorList args) throws EvaluateException {
		// Returned unchanged for any name other than slot 0.
		LispObject result = LispObject.NIL;
		// Reference comparison, so only the exact object initializeNames put in slot 0 matches;
		// another ModuleName with offset 0 would not.
		if(moduleName==table[INDEX_STARTUP_STARTUP_STARTUP]) {
			// Bfunc supplies most functions in the script. Column and row deletion reuse
			// SHEET_INSERT with the prompted count negated through Operator's UMIN, so 3 becomes
			// -3, while insertion passes the count unchanged with a default of 1.
			Bfunc bfunc = Bfunc.BFUNC;
			// ScreenLite supplies the bind, menu, input-form and prompt functions. PROMPT's first
			// argument here is 0, 1 or 100, and its third argument is a default value or a choice
			// list: the current formula, a width, the sheet list, the system info or the yes/no
			// pair.
			ScreenLite screenLite = ScreenLite.SCREENLITE;
			// Builds the whole script as one QuotedList and interprets it; the value interpret()
			// returns becomes the result. Functions called directly at the tail, such as
			// assign-commands, are defined earlier in the list. Names used only inside bound
			// actions, such as activecell-fit-conditional in edit cell, appear before their DEFUN.
			// In edit cell, the prompt defaults to the entry at 69 when the active cell's formula
			// equals the entry at 68, and otherwise to the current formula.
			result = new QuotedList( new LispObject[] {

				// cursor keys
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_KEY], new LispObject[] {
					ShortAtom.ONE_MINUS,
					ShortAtom.ONE,
					LispObject.NIL,
					new FunctorList2( table[INDEX_CURSOR_MOVE1], ShortAtom.ONE, ShortAtom.ONE_MINUS )
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_KEY], new LispObject[] {
					ShortAtom.ONE_MINUS,
					new ShortAtom(6),
					LispObject.NIL,
					new FunctorList2( table[INDEX_CURSOR_MOVE1], ShortAtom.ONE, ShortAtom.ONE )
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_KEY], new LispObject[] {
					ShortAtom.ONE_MINUS,
					new ShortAtom(2),
					LispObject.NIL,
					new FunctorList2( table[INDEX_CURSOR_MOVE1], ShortAtom.ZERO, ShortAtom.ONE_MINUS )
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_KEY], new LispObject[] {
					ShortAtom.ONE_MINUS,
					new ShortAtom(5),
					LispObject.NIL,
					new FunctorList2( table[INDEX_CURSOR_MOVE1], ShortAtom.ZERO, ShortAtom.ONE )
				}),

				// edit cell
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] {
						ShortAtom.ONE_MINUS,
						new ShortAtom(8),
						LispObject.NIL }),
					LispObject.NIL,
					new ModuleStringConstant(37),  // /main/cell/edit (SELECT)
					LispObject.NIL,
					new FunctorListN(screenLite.table[ScreenLite.INDEX_INPUT_FORM], new LispObject[] {
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_STR_CAT],
							new ModuleStringConstant(62),  // "Edit "
							new FunctorList1(
								bfunc.table[Bfunc.INDEX_CELL_ADDRESS],
								new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
							)
						),
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_CELL_SETWSFORMULA],
							new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE]),
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								ShortAtom.ZERO,
								LispObject.NIL,
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_IF],
									new FunctorList2(
										bfunc.table[Bfunc.INDEX_STR_EQ],
										new FunctorList1(
											bfunc.table[Bfunc.INDEX_CELL_GETWSFORMULA],
											new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
										),
										new ModuleStringConstant(68)  // ""
									),
									new ModuleStringConstant(69),  // =
									new FunctorList1(
										bfunc.table[Bfunc.INDEX_CELL_GETWSFORMULA],
										new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
									)
								)
							)
						),
						new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE]),
						new FunctorList0(table[INDEX_ACTIVECELL_FIT_CONDITIONAL]),
						new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
					})
				}),

				// mark cell
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					LispObject.NIL,
					LispObject.NIL,
					new ModuleStringConstant(98),  // /main/cell/mark (2-1)
					new QuotedList( new LispObject[] {
						new ShortAtom(50),
						new ShortAtom(49)
					}),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], ShortAtom.ZERO, ShortAtom.ZERO,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], ShortAtom.ZERO, ShortAtom.ONE,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE)),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], ShortAtom.ONE, ShortAtom.ZERO,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], ShortAtom.ONE, ShortAtom.ONE,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE)),
					new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
				}),

				// paste cell
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					LispObject.NIL,
					LispObject.NIL,
					new ModuleStringConstant(120),  // /main/cell/paste (2-2)
					new QuotedList( new LispObject[] {
						new ShortAtom(50),
						new ShortAtom(50)
					}),
					new FunctorList3(
						bfunc.table[Bfunc.INDEX_CELL_COPY],
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SHEET_GETCELL],
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ONE),
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ZERO)
						),
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SSUB],
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE),
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ONE)
						),
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SSUB],
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ZERO)
						)
					),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], ShortAtom.ONE)
				}),

				// show formula
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_MENU], new LispObject[] {
					new ModuleStringConstant(143),  // /main/cell/show formula
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_FORMULA],
						new FunctorList1(
							bfunc.table[Bfunc.INDEX_CELL_GETFORMAT],
							new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
						)
					),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_FORMULA],
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_FORMULA], ShortAtom.ZERO),
							ShortAtom.ONE,
							new FunctorList3(
								bfunc.table[Bfunc.INDEX_IF],
								new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_FORMULA], ShortAtom.ONE),
								new ShortAtom(2),
								ShortAtom.ZERO
							)
						)
					),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_CELL_SETFORMAT],
						new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE]),
						table[INDEX_FORMULA]
					),
					new FunctorList1(
						bfunc.table[Bfunc.INDEX_CELL_REPAINT],
						new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
					)
				}),

				// clear cell
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					LispObject.NIL,
					LispObject.NIL,
					new ModuleStringConstant(175),  // /main/cell/clear (2-3)
					new QuotedList( new LispObject[] {
						new ShortAtom(50),
						new ShortAtom(51)
					}),
					new FunctorList1(
						bfunc.table[Bfunc.INDEX_CELL_CLEAR],
						new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
					),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], ShortAtom.ONE)
				}),

				// save sheet
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(198),  // /main/sheet/save
					new FunctorListN(screenLite.table[ScreenLite.INDEX_INPUT_FORM], new LispObject[] {
						new ModuleStringConstant(215),  // Save Sheet
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SETQ],
							table[INDEX_SHEETNAME],
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								ShortAtom.ZERO,
								LispObject.NIL,
								new FunctorList1(
									bfunc.table[Bfunc.INDEX_SHEET_GETNAME],
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE])
								)
							)
						),
						new FunctorList2(bfunc.table[Bfunc.INDEX_SHEET_SETNAME], new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]), table[INDEX_SHEETNAME]),
						new FunctorList2(bfunc.table[Bfunc.INDEX_SHEET_SAVE], new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]), table[INDEX_SHEETNAME]),
						new FunctorList2(bfunc.table[Bfunc.INDEX_SHEET_SETCHANGED], new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]), BooleanAtom.FALSE)
					})
				),

				// load sheet
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(236),  // /main/sheet/load
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList0(table[INDEX_CHECK_CHANGES]),
						new FunctorList2(
							screenLite.table[ScreenLite.INDEX_INPUT_FORM],
							new ModuleStringConstant(267),  // Load sheet
							new FunctorList1(
								bfunc.table[Bfunc.INDEX_SHEET_ACTIVATE],
								new FunctorList1(
									bfunc.table[Bfunc.INDEX_SHEET_LOAD],
									new FunctorList3(
										screenLite.table[ScreenLite.INDEX_PROMPT],
										new ShortAtom(100),
										LispObject.NIL,
										new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_LIST])
									)
								)
							)
						)
					)
				),

				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(278),  // /start/load sheet
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(267),  // Load sheet
						new FunctorList1(
							bfunc.table[Bfunc.INDEX_SHEET_ACTIVATE],
							new FunctorList1(
								bfunc.table[Bfunc.INDEX_SHEET_LOAD],
								new FunctorList3(
									screenLite.table[ScreenLite.INDEX_PROMPT],
									new ShortAtom(100),
									LispObject.NIL,
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_LIST])
								)
							)
						)
					)
				),

				// delete sheet
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(296),  // /main/sheet/delete
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(315),  // Delete sheet
						new FunctorList1(
							bfunc.table[Bfunc.INDEX_SHEET_DELETE],
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								new ShortAtom(100),
								LispObject.NIL,
								new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_LIST])
							)
						)
					)
				),

				// new sheet
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(328),  // /main/sheet/new sheet
					new FunctorList2(
						table[INDEX_CONFIRM],
						new ModuleStringConstant(358),  // New Sheet?
						new QuotedList( new LispObject[] {
							new FunctorList1(
								bfunc.table[Bfunc.INDEX_SHEET_ACTIVATE],
								new FunctorListN(bfunc.table[Bfunc.INDEX_SHEET_CREATE], new LispObject[] {
									new ModuleStringConstant(369),  // untitled
									new QuotedList( new LispObject[0] ),
									new QuotedList( new LispObject[0] ),
									new QuotedList( new LispObject[0] )
								})
							),
							new FunctorList3(
								bfunc.table[Bfunc.INDEX_SHEET_SETDEFAULTSIZE],
								new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
								ShortAtom.ZERO,
								new ShortAtom(256)
							)
						})
					)
				),

				// confirm(msg, code-true): asks yes/no, runs the code on yes
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_CONFIRM],
					new FunctorList1(table[INDEX_MSG], table[INDEX_CODE_TRUE]),
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						table[INDEX_MSG],
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(
								bfunc.table[Bfunc.INDEX_STR_EQ],
								new FunctorList3(
									screenLite.table[ScreenLite.INDEX_PROMPT],
									new ShortAtom(100),
									LispObject.NIL,
									new QuotedList( new LispObject[] {
										new ModuleStringConstant(392),  // yes
										new ModuleStringConstant(396)   // no
									})
								),
								new ModuleStringConstant(392)  // yes
							),
							new FunctorList1(bfunc.table[Bfunc.INDEX_SEXP_EVALUATE], table[INDEX_CODE_TRUE]),
							BooleanAtom.FALSE
						)
					)
				),

				// get network file
				new FunctorList2(
					bfunc.table[Bfunc.INDEX_SETQ],
					table[INDEX_URL],
					new ModuleStringConstant(403)  // http://
				),
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(411),  // /main/network/load
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(399),  // url
						new FunctorList1(
							bfunc.table[Bfunc.INDEX_SEXP_EVALUATE],
							new FunctorList1(
								bfunc.table[Bfunc.INDEX_SEXP_PARSE],
								new FunctorList1(
									ServerUploader.SERVERUPLOADER.table[ServerUploader.INDEX_HTTP_LOAD],
									new FunctorList2(
										bfunc.table[Bfunc.INDEX_SETQ],
										table[INDEX_URL],
										new FunctorList3(
											screenLite.table[ScreenLite.INDEX_PROMPT],
											ShortAtom.ZERO,
											LispObject.NIL,
											table[INDEX_URL]
										)
									)
								)
							)
						)
					)
				),

				// insert columns
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(430),  // /main/column/insert
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(450),  // Insert columns
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_SHEET_INSERT],
							ShortAtom.ZERO,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
							new FunctorList3(screenLite.table[ScreenLite.INDEX_PROMPT], ShortAtom.ONE, LispObject.NIL, ShortAtom.ONE)
						),
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], new ShortAtom(2))
					)
				),

				// delete columns
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(465),  // /main/column/delete
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(485),  // Delete columns
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_SHEET_INSERT],
							ShortAtom.ZERO,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
							new FunctorList1(
								Operator.OPERATOR.table[Operator.INDEX_UMIN],
								new FunctorList3(screenLite.table[ScreenLite.INDEX_PROMPT], ShortAtom.ONE, LispObject.NIL, ShortAtom.ONE)
							)
						),
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], new ShortAtom(2))
					)
				),

				// column width
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(500),  // /main/column/width
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(519),  // Column Width
						new FunctorListN(bfunc.table[Bfunc.INDEX_SHEET_SETWIDTHHEIGHT], new LispObject[] {
							new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
							ShortAtom.ZERO,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								ShortAtom.ONE,
								LispObject.NIL,
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_SHEET_GETWIDTHHEIGHT],
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
									ShortAtom.ZERO,
									new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)
								)
							)
						}),
						new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
					)
				),

				// column-fit(cell)
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_COLUMN_FIT],
					new FunctorList0(table[INDEX_CELL]),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SADD],
						new FunctorList1(
							bfunc.table[Bfunc.INDEX_STR_GETWIDTH],
							new FunctorList1(bfunc.table[Bfunc.INDEX_CELL_GETWSVALUE], table[INDEX_CELL])
						),
						new ShortAtom(64)
					)
				),

				// activecell-fit()
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_ACTIVECELL_FIT],
					new QuotedList( new LispObject[0] ),
					new FunctorListN(bfunc.table[Bfunc.INDEX_SHEET_SETWIDTHHEIGHT], new LispObject[] {
						new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
						ShortAtom.ZERO,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
						new FunctorList1(
							table[INDEX_COLUMN_FIT],
							new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE])
						)
					})
				),

				// activecell-fit-conditional(): widens the column when the content needs it
				new FunctorListN(bfunc.table[Bfunc.INDEX_DEFUN], new LispObject[] {
					table[INDEX_ACTIVECELL_FIT_CONDITIONAL],
					new QuotedList( new LispObject[0] ),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_CELLTYPE],
						new FunctorList1(bfunc.table[Bfunc.INDEX_CELL_GETTYPE], new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE]))
					),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_WIDTH],
						new FunctorList1(table[INDEX_COLUMN_FIT], new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE]))
					),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList2(bfunc.table[Bfunc.INDEX_SNE], table[INDEX_CELLTYPE], new ShortAtom(10)),
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(
								bfunc.table[Bfunc.INDEX_SGT],
								table[INDEX_WIDTH],
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_SHEET_GETWIDTHHEIGHT],
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
									ShortAtom.ZERO,
									new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)
								)
							),
							new FunctorListN(bfunc.table[Bfunc.INDEX_SHEET_SETWIDTHHEIGHT], new LispObject[] {
								new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
								ShortAtom.ZERO,
								new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
								table[INDEX_WIDTH]
							})
						)
					)
				}),

				// fit column
				new FunctorList3(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(578),  // /main/column/fit
					new FunctorList0(table[INDEX_ACTIVECELL_FIT]),
					new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
				),

				// default width
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(595),  // /main/column/default width
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(622),  // Default width
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_SHEET_SETDEFAULTSIZE],
							new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
							ShortAtom.ZERO,
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								ShortAtom.ONE,
								LispObject.NIL,
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_SHEET_GETWIDTHHEIGHT],
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
									ShortAtom.ZERO,
									new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)
								)
							)
						),
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], new ShortAtom(2))
					)
				),

				// insert rows
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(636),  // /main/row/insert
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(653),  // Insert rows
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_SHEET_INSERT],
							ShortAtom.ONE,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE),
							new FunctorList3(screenLite.table[ScreenLite.INDEX_PROMPT], ShortAtom.ONE, LispObject.NIL, ShortAtom.ONE)
						),
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], new ShortAtom(2))
					)
				),

				// delete rows
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(665),  // /main/row/delete
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(682),  // Delete rows
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_SHEET_INSERT],
							ShortAtom.ONE,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE),
							new FunctorList1(
								Operator.OPERATOR.table[Operator.INDEX_UMIN],
								new FunctorList3(screenLite.table[ScreenLite.INDEX_PROMPT], ShortAtom.ONE, LispObject.NIL, ShortAtom.ONE)
							)
						),
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], new ShortAtom(2))
					)
				),

				// row height
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(694),  // /main/row/height
					new FunctorList3(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(711),  // Row height
						new FunctorListN(bfunc.table[Bfunc.INDEX_SHEET_SETWIDTHHEIGHT], new LispObject[] {
							new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
							ShortAtom.ONE,
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE),
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								ShortAtom.ONE,
								LispObject.NIL,
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_SHEET_GETWIDTHHEIGHT],
									new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]),
									ShortAtom.ONE,
									new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE)
								)
							)
						}),
						new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
					)
				),

				// check-changes(): asks before discarding unsaved changes
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_CHECK_CHANGES],
					new QuotedList( new LispObject[0] ),
					new FunctorList3(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_ISCHANGED], new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE])),
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(
								bfunc.table[Bfunc.INDEX_STR_EQ],
								new FunctorList2(
									bfunc.table[Bfunc.INDEX_TOTYPE],
									new FunctorList2(
										screenLite.table[ScreenLite.INDEX_INPUT_FORM],
										new ModuleStringConstant(722),  // Discard changes?
										new FunctorList3(
											screenLite.table[ScreenLite.INDEX_PROMPT],
											new ShortAtom(100),
											LispObject.NIL,
											new QuotedList( new LispObject[] {
												new ModuleStringConstant(392),  // yes
												new ModuleStringConstant(396)   // no
											})
										)
									),
									new ShortAtom(10)
								),
								new ModuleStringConstant(392)  // yes
							),
							BooleanAtom.TRUE,
							BooleanAtom.FALSE
						),
						BooleanAtom.TRUE
					)
				),

				// addformulakey(key1)
				new FunctorListN(bfunc.table[Bfunc.INDEX_DEFUN], new LispObject[] {
					table[INDEX_ADDFORMULAKEY],
					new FunctorList0(table[INDEX_KEY1]),
					new FunctorList1(
						bfunc.table[Bfunc.INDEX_SCREEN_SETFORMULABAR],
						new FunctorList2(bfunc.table[Bfunc.INDEX_STR_CAT], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETFORMULABAR]), table[INDEX_KEY1])
					),
					new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
				}),

				// number keys
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(48) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(758))  // 0
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(49) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(760))  // 1
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(50) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(762))  // 2
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(51) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(764))  // 3
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(52) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(766))  // 4
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(53) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(768))  // 5
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(54) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(770))  // 6
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(55) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(772))  // 7
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(56) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(774))  // 8
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(57) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(776))  // 9
				}),
				// star key: "-" on an empty formula bar, "." otherwise
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(2), LispObject.NIL, new ShortAtom(42) }),
					LispObject.NIL, LispObject.NIL, LispObject.NIL,
					new FunctorList1(
						table[INDEX_ADDFORMULAKEY],
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(
								bfunc.table[Bfunc.INDEX_SEQ],
								new FunctorList1(bfunc.table[Bfunc.INDEX_STR_LEN], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETFORMULABAR])),
								ShortAtom.ZERO
							),
							new ModuleStringConstant(778),  // -
							new ModuleStringConstant(780)   // .
						)
					)
				}),

				// cursor-move1(axis, offset)
				new FunctorListN(bfunc.table[Bfunc.INDEX_DEFUN], new LispObject[] {
					table[INDEX_CURSOR_MOVE1],
					new FunctorList1(table[INDEX_AXIS], table[INDEX_OFFSET]),
					new FunctorList2(bfunc.table[Bfunc.INDEX_CURSOR_MOVE], table[INDEX_AXIS], table[INDEX_OFFSET]),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETMODE]), new ShortAtom(4)),
						new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
					)
				}),

				// assign-commands()
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_ASSIGN_COMMANDS],
					new QuotedList( new LispObject[0] ),
					new FunctorList3(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETMODE]), ShortAtom.ONE),
						new QuotedList( new LispObject[] {
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
								LispObject.NIL,
								new QuotedList( new LispObject[] {
									new ModuleStringConstant(810),  // enter
									new ShortAtom(4),
									ShortAtom.ONE,
									LispObject.NIL
								}),
								LispObject.NIL,
								LispObject.NIL,
								LispObject.NIL
							}),
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
								LispObject.NIL,
								new QuotedList( new LispObject[] {
									new ModuleStringConstant(816),  // back
									new ShortAtom(2),
									new ShortAtom(2),
									LispObject.NIL
								}),
								LispObject.NIL,
								LispObject.NIL,
								LispObject.NIL
							}),
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_COMMAND], new LispObject[] {
								new ModuleStringConstant(821),  // menu
								new ShortAtom(4),
								ShortAtom.ONE,
								new FunctorList1(screenLite.table[ScreenLite.INDEX_MENU_START], new ModuleStringConstant(826))  // /main/
							})
						}),
						new QuotedList( new LispObject[] {
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
								LispObject.NIL,
								new QuotedList( new LispObject[] {
									new ModuleStringConstant(821),  // menu
									new ShortAtom(4),
									ShortAtom.ONE,
									LispObject.NIL
								}),
								LispObject.NIL,
								LispObject.NIL,
								LispObject.NIL
							}),
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_COMMAND], new LispObject[] {
								new ModuleStringConstant(810),  // enter
								new ShortAtom(4),
								ShortAtom.ONE,
								new FunctorList2(bfunc.table[Bfunc.INDEX_SETQ], table[INDEX_FBAR], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETFORMULABAR])),
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_IF],
									new FunctorList2(
										Operator.OPERATOR.table[Operator.INDEX_OR],
										new FunctorList2(bfunc.table[Bfunc.INDEX_STR_EQ], table[INDEX_FBAR], new ModuleStringConstant(69)),  // =
										new FunctorList2(bfunc.table[Bfunc.INDEX_STR_EQ], table[INDEX_FBAR], new ModuleStringConstant(68))   // ""
									),
									new QuotedList( new LispObject[] {
										new FunctorList1(table[INDEX_SCREEN_SETMODE1], ShortAtom.ONE),
										new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
									}),
									new QuotedList( new LispObject[] {
										new FunctorList2(
											bfunc.table[Bfunc.INDEX_CELL_SETWSFORMULA],
											new FunctorList0(bfunc.table[Bfunc.INDEX_CELL_ACTIVE]),
											new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETFORMULABAR])
										),
										new FunctorList1(table[INDEX_SCREEN_SETMODE1], ShortAtom.ONE),
										new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], ShortAtom.ZERO),
										new FunctorList0(table[INDEX_ACTIVECELL_FIT_CONDITIONAL]),
										new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
									})
								)
							}),
							new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_COMMAND], new LispObject[] {
								new ModuleStringConstant(816),  // back
								new ShortAtom(2),
								new ShortAtom(2),
								new FunctorList2(bfunc.table[Bfunc.INDEX_SETQ], table[INDEX_FBAR], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETFORMULABAR])),
								new FunctorList3(
									bfunc.table[Bfunc.INDEX_IF],
									new FunctorList2(bfunc.table[Bfunc.INDEX_STR_EQ], table[INDEX_FBAR], new ModuleStringConstant(68)),  // ""
									new QuotedList( new LispObject[] {
										new FunctorList1(bfunc.table[Bfunc.INDEX_SCREEN_SETMODE], ShortAtom.ONE),
										new FunctorList0(table[INDEX_ASSIGN_COMMANDS]),
										new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
									}),
									new QuotedList( new LispObject[] {
										new FunctorList1(
											bfunc.table[Bfunc.INDEX_SCREEN_SETFORMULABAR],
											new FunctorList3(
												bfunc.table[Bfunc.INDEX_STR_SUB],
												table[INDEX_FBAR],
												ShortAtom.ZERO,
												new FunctorList2(
													bfunc.table[Bfunc.INDEX_SSUB],
													new FunctorList1(bfunc.table[Bfunc.INDEX_STR_LEN], table[INDEX_FBAR]),
													ShortAtom.ONE
												)
											)
										),
										new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT]),
										new FunctorList2(bfunc.table[Bfunc.INDEX_SETQ], table[INDEX_FBAR], LispObject.NIL)
									})
								)
							})
						})
					)
				),

				// selection
				new FunctorList2(bfunc.table[Bfunc.INDEX_SETQ], table[INDEX_SELECTIONBORDER], ShortAtom.ZERO),
				new FunctorList3(
					bfunc.table[Bfunc.INDEX_DEFUN],
					table[INDEX_SELECTION_COPY],
					new FunctorList0(table[INDEX_CELL]),
					new FunctorList3(bfunc.table[Bfunc.INDEX_CELL_COPY], table[INDEX_CELL], table[INDEX_DI], table[INDEX_DJ])
				),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					LispObject.NIL,
					LispObject.NIL,
					new ModuleStringConstant(891),  // /main/selection/mark (3-1)
					new QuotedList( new LispObject[] {
						new ShortAtom(51),
						new ShortAtom(49)
					}),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], table[INDEX_SELECTIONBORDER], ShortAtom.ZERO,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO)),
					new FunctorList3(bfunc.table[Bfunc.INDEX_SELECTION_SET], table[INDEX_SELECTIONBORDER], ShortAtom.ONE,
						new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE)),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_SELECTIONBORDER],
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_SELECTIONBORDER], ShortAtom.ZERO),
							ShortAtom.ONE,
							ShortAtom.ZERO
						)
					),
					new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_REPAINT])
				}),
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND], new LispObject[] {
					LispObject.NIL,
					LispObject.NIL,
					new ModuleStringConstant(918),  // /main/selection/paste (3-2)
					new QuotedList( new LispObject[] {
						new ShortAtom(51),
						new ShortAtom(50)
					}),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_DI],
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SSUB],
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ONE),
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ONE)
						)
					),
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_SETQ],
						table[INDEX_DJ],
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_SSUB],
							new FunctorList1(bfunc.table[Bfunc.INDEX_CURSOR_GET], ShortAtom.ZERO),
							new FunctorList2(bfunc.table[Bfunc.INDEX_SELECTION_GET], ShortAtom.ZERO, ShortAtom.ZERO)
						)
					),
					new FunctorList2(bfunc.table[Bfunc.INDEX_REFERENCE_PROCESS], new FunctorList0(bfunc.table[Bfunc.INDEX_SELECTION]), table[INDEX_SELECTION_COPY]),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], ShortAtom.ONE)
				}),
				new FunctorList3(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(946),  // /main/selection/clear
					new FunctorList2(bfunc.table[Bfunc.INDEX_REFERENCE_PROCESS], new FunctorList0(bfunc.table[Bfunc.INDEX_SELECTION]), bfunc.table[Bfunc.INDEX_CELL_CLEAR]),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SHEET_RECALCULATE], ShortAtom.ONE)
				),

				// info
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(968),  // /main/info/MC2 General Help
					new FunctorList2(
						HelpFunctions.HELPFUNCTIONS.table[HelpFunctions.INDEX_FILE_SECTIONSHOW],
						new ModuleStringConstant(996),  // /mc2help.txt
						new ModuleStringConstant(1009)  // main
					)
				),
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(1014),  // /main/info/about
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_MESSAGE],
						new ModuleStringConstant(1031),  // About
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_STR_CAT],
							new ModuleStringConstant(1037),  // about text
							new FunctorList1(bfunc.table[Bfunc.INDEX_APP_GETPROPERTY], new ModuleStringConstant(1109))  // MIDlet-Version
						)
					)
				),
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(1124),  // /main/info/system
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(1142),  // free/total/platform/names
						new FunctorList3(
							screenLite.table[ScreenLite.INDEX_PROMPT],
							new ShortAtom(100),
							LispObject.NIL,
							new FunctorList0(bfunc.table[Bfunc.INDEX_SYSTEM_INFO])
						)
					)
				),
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(1168),  // /main/info/debug
					new FunctorList2(
						screenLite.table[ScreenLite.INDEX_INPUT_FORM],
						new ModuleStringConstant(1185),  // Message history
						new FunctorList2(
							bfunc.table[Bfunc.INDEX_MESSAGE],
							LispObject.NIL,
							new FunctorList3(
								screenLite.table[ScreenLite.INDEX_PROMPT],
								new ShortAtom(100),
								LispObject.NIL,
								new FunctorList0(bfunc.table[Bfunc.INDEX_HISTORY_GET])
							)
						)
					)
				),
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(1201),  // /main/info/debug to sheet
					new FunctorList1(
						bfunc.table[Bfunc.INDEX_SHEET_ACTIVATE],
						new FunctorList1(bfunc.table[Bfunc.INDEX_HISTORY_GET], BooleanAtom.TRUE)
					)
				),

				// screen-setmode1(mode1)
				new FunctorListN(bfunc.table[Bfunc.INDEX_DEFUN], new LispObject[] {
					table[INDEX_SCREEN_SETMODE1],
					new FunctorList0(table[INDEX_MODE1]),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SCREEN_SETMODE], table[INDEX_MODE1]),
					new FunctorList1(bfunc.table[Bfunc.INDEX_SCREEN_SETFORMULABAR], new ModuleStringConstant(68)),  // ""
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_MODE1], new ShortAtom(2)),
						new FunctorList1(table[INDEX_ADDFORMULAKEY], new ModuleStringConstant(69))  // =
					),
					new FunctorList0(table[INDEX_ASSIGN_COMMANDS])
				}),

				// key 0 cycles the screen mode 1 -> 2 -> 4 -> 1
				new FunctorListN(screenLite.table[ScreenLite.INDEX_BIND_TO_GOLD], new LispObject[] {
					new QuotedList( new LispObject[] { new ShortAtom(48) }),
					LispObject.NIL,
					new FunctorList2(bfunc.table[Bfunc.INDEX_SETQ], table[INDEX_SCREENMODE], new FunctorList0(bfunc.table[Bfunc.INDEX_SCREEN_GETMODE])),
					new FunctorList3(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_SCREENMODE], ShortAtom.ONE),
						new QuotedList( new LispObject[] {
							new FunctorList1(table[INDEX_SCREEN_SETMODE1], new ShortAtom(2)),
							new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
						}),
						new FunctorList3(
							bfunc.table[Bfunc.INDEX_IF],
							new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_SCREENMODE], new ShortAtom(2)),
							new QuotedList( new LispObject[] {
								new FunctorList1(table[INDEX_SCREEN_SETMODE1], new ShortAtom(4)),
								new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
							}),
							new FunctorList2(
								bfunc.table[Bfunc.INDEX_IF],
								new FunctorList2(bfunc.table[Bfunc.INDEX_SEQ], table[INDEX_SCREENMODE], new ShortAtom(4)),
								new QuotedList( new LispObject[] {
									new FunctorList1(table[INDEX_SCREEN_SETMODE1], ShortAtom.ONE),
									new FunctorList0(bfunc.table[Bfunc.INDEX_FORMULABAR_REPAINT])
								})
							)
						)
					)
				}),

				// exit
				new FunctorList2(
					screenLite.table[ScreenLite.INDEX_BIND_TO_MENU],
					new ModuleStringConstant(1244),  // /main/exit
					new FunctorList2(
						bfunc.table[Bfunc.INDEX_IF],
						new FunctorList0(table[INDEX_CHECK_CHANGES]),
						new FunctorList0(screenLite.table[ScreenLite.INDEX_APP_EXIT])
					)
				),

				new FunctorList3(bfunc.table[Bfunc.INDEX_SHEET_SETDEFAULTSIZE], new FunctorList0(bfunc.table[Bfunc.INDEX_SHEET_ACTIVE]), ShortAtom.ZERO, new ShortAtom(256)),
				new FunctorList3(bfunc.table[Bfunc.INDEX_SCREEN_SETFONT], ShortAtom.ZERO, ShortAtom.ZERO, new ShortAtom(8)),
				new FunctorList0(table[INDEX_ASSIGN_COMMANDS]),
				new FunctorList1(screenLite.table[ScreenLite.INDEX_MENU_START], new ModuleStringConstant(1255))  // /start/

			}).interpret();
		}
		// Holds NIL or the value returned by interpret().
		return result;
	}
}
