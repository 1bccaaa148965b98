/*
 * Drives the spreadsheet through the Phone helper, which places the cursor, types text, picks menu
 * entries and waits for screens, then checks cell texts, stored formulas, row heights and column
 * widths on the active sheet. Each test builds its cells with the column helper, often entering a
 * formula before the cells it reads, so the asserted values show recomputation. Key sequences sent
 * through Phone.keys are followed by Phone.settle before any assertion reads the sheet.
 */
package com.miroto.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;

public class SheetTest
{
    @Before
    public void setUp() throws Exception
    {
        // JUnit calls this before each test, so every test starts from the state Phone.fresh sets
        // up rather than from the previous test's cells.
        Phone.fresh();
    }

    /** Types each text into the cells of a column, from the cursor down. */
    private static void column(int i, int j, String... texts)
    {
        // Row i + k, column j, both zero-based: column(0, 1, "=A1") fills B1, and column(0, 0,
        // "1", "2") fills A1 then A2.
        for (int k = 0; k < texts.length; k++)
        {
            Phone.cursor(i + k, j);
            Phone.edit(texts[k]);
        }
    }

    /**
     * Joins the shown texts with single spaces, so an empty cell leaves an empty field: two empty
     * cells give one space.
     */
    private static String texts(String... addresses) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < addresses.length; k++) sb.append(k > 0 ? " " : "").append(Phone.text(addresses[k]));
        return sb.toString();
    }

    private static String formula(String address) throws Exception
    {
        // The address becomes a zero-based row i1 and column j1, so "B2" reads cell (1, 1); the
        // result is the stored formula, not its value.
        Reference r = Reference.parseAddress(address);
        return Phone.sheet().getCell(r.i1, r.j1).getFormula();
    }

    @Test
    public void aCellFollowsTheCellItRefersTo() throws Exception
    {
        // B1 is entered while A1 is still empty, so the 10 shows that writing A1 recomputes its
        // dependent: 5 * 2 = 10.
        column(0, 1, "=A1*2");
        column(0, 0, "5");
        assertEquals("10", Phone.text("B1"));
    }

    @Test
    public void aChainRecomputesInOrder() throws Exception
    {
        column(0, 0, "1", "=A1+1", "=A1+A2");
        // Overwriting A1 must update A2 before A3: A2 = 5 + 1 = 6, then A3 = 5 + 6 = 11.
        column(0, 0, "5");
        assertEquals("5 6 11", texts("A1", "A2", "A3"));
    }

    @Test
    public void aCircularReferenceIsReportedAndTheProgramGoesOn() throws Exception
    {
        column(0, 1, "=A1");
        Phone.cursor(0, 0);
        // FIRE opens the editor directly instead of going through column(), because this edit is
        // expected to end in an alert rather than back on the grid.
        Phone.game(javax.microedition.lcdui.Canvas.FIRE);
        Phone.enter("=B1+1");
        Phone.await("the error", () -> Phone.current() instanceof Alert);
        assertTrue(((Alert) Phone.current()).getString().startsWith("Circular reference"));
        // The text box is still open after the alert; Cancel drops the circular formula and
        // returns to the grid.
        Phone.dismiss();
        Phone.textBox();
        Phone.command("Cancel");
        Phone.grid();
        // A later edit still computes, showing the error did not stop the program.
        column(0, 2, "=3*3");
        assertEquals("9", Phone.text("C1"));
    }

    @Test
    public void markAndPasteCellMoveRelativeReferences() throws Exception
    {
        column(0, 0, "1", "2");
        column(0, 1, "=A1+$A$1");
        // #21 on B1 and #22 on B2 paste one row down: relative A1 becomes A2 while $A$1 stays, so
        // B2 = 2 + 1 = 3.
        Phone.keys("#21");
        Phone.cursor(1, 1);
        Phone.keys("#22");
        Phone.settle();
        assertEquals("=A2+$A$1", formula("B2"));
        assertEquals("3", Phone.text("B2"));
        // With the cursor still on B2, #23 must leave that cell empty.
        Phone.keys("#23");
        Phone.settle();
        assertTrue(Phone.sheet().isEmpty(1, 1));
    }

    @Test
    public void selectionMarkPasteAndClearWorkOnARange() throws Exception
    {
        column(0, 0, "1", "2");
        column(0, 1, "=A1*10", "=A2*10");
        Phone.cursor(0, 1);
        // #31 on B1 and again on B2 selects B1:B2; #32 on C1 pastes one column right, so C1 = 10 *
        // 10 = 100 and C2 = 20 * 10 = 200.
        Phone.keys("#31");
        Phone.cursor(1, 1);
        Phone.keys("#31");
        Phone.cursor(0, 2);
        Phone.keys("#32");
        Phone.settle();
        assertEquals("=B1*10 =B2*10", formula("C1") + " " + formula("C2"));
        assertEquals("100 200", texts("C1", "C2"));
        // Clearing empties B1 and B2, and C1 and C2 then read the empty cells as 0.
        Phone.menu("selection", "clear");
        Phone.grid();
        assertEquals(" ", texts("B1", "B2"));
        assertEquals("0 0", texts("C1", "C2"));
    }

    @Test
    public void insertingAndDeletingRowsMovesCellsReferencesAndHeights() throws Exception
    {
        column(0, 0, "1", "2", "=sum(A1:A2)", "=A2");
        // Axis argument 1 selects rows, matching the AXIS_Y reads in heights: row 1 gets 128 and
        // row 2 gets 192.
        Phone.eval("'((sheet-setwidthheight (sheet-active) 1 1 128) (sheet-setwidthheight (sheet-active) 1 2 192))");
        Phone.cursor(1, 0);
        // One row inserted at row 1 shifts the rest down: A1:A2 widens to A1:A3, =A2 becomes =A3,
        // and the heights move to rows 2 and 3 while the new row takes 64.
        Phone.menu("row", "insert");
        Phone.enter("1");
        Phone.grid();
        assertEquals("1  2 3 2", texts("A1", "A2", "A3", "A4", "A5"));
        assertEquals("=sum(A1:A3) =A3", formula("A4") + " " + formula("A5"));
        assertEquals("64 128 192", heights(1, 2, 3));
        Phone.cursor(2, 0);
        // Deleting row 2 removes the 2, so =A3 loses its target and becomes #REF!, and the sum now
        // in A3 also shows #REF!; row 2 takes 192 and row 3 the default 64.
        Phone.menu("row", "delete");
        Phone.enter("1");
        Phone.grid();
        assertEquals("=#REF! #REF!", formula("A4") + " " + Phone.text("A4"));
        assertEquals("#REF!", Phone.text("A3"));
        assertEquals("64 192 64", heights(1, 2, 3));
    }

    /**
     * Same joining as texts, applied to each row's height.
     */
    private static String heights(int... rows)
    {
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < rows.length; k++)
            sb.append(k > 0 ? " " : "").append(Phone.sheet().getRowColumn(Sheet.AXIS_Y, rows[k]).width_height);
        return sb.toString();
    }

    @Test
    public void insertingAndDeletingColumnsMovesCellsAndWidths() throws Exception
    {
        column(0, 1, "7");
        column(0, 2, "=B1+1");
        Phone.eval("'((sheet-setwidthheight (sheet-active) 0 1 100) (sheet-setwidthheight (sheet-active) 0 2 200))");
        Phone.cursor(0, 0);
        // Deleting column A moves B1 and C1 left, so =B1+1 becomes =A1+1 and widths 100 and 200
        // move to columns 0 and 1.
        Phone.menu("column", "delete");
        Phone.enter("1");
        Phone.grid();
        assertEquals("=A1+1 8", formula("B1") + " " + Phone.text("B1"));
        assertEquals(100, Phone.sheet().getRowColumn(Sheet.AXIS_X, 0).width_height);
        assertEquals(200, Phone.sheet().getRowColumn(Sheet.AXIS_X, 1).width_height);
        // Two columns inserted with the cursor still on A1 push cells right by two: the formula
        // lands in D1 as =C1+1 and width 200 moves from column 1 to 3.
        Phone.menu("column", "insert");
        Phone.enter("2");
        Phone.grid();
        assertEquals("=C1+1 8", formula("D1") + " " + Phone.text("D1"));
        assertEquals(200, Phone.sheet().getRowColumn(Sheet.AXIS_X, 3).width_height);
    }

    @Test
    public void widthsAndHeightsChangeTheGrid() throws Exception
    {
        Phone.cursor(1, 1);
        Phone.menu("column", "width");
        assertEquals("256", Phone.textBox().getString());
        Phone.enter("512");
        Phone.grid();
        Phone.menu("row", "height");
        Phone.enter("128");
        Phone.grid();
        Sheet s = Phone.sheet();
        // coord gives where column 2 starts: 256 for A plus 512 for B; rows add 64 for row 0 plus
        // 128.
        assertEquals(256 + 512, s.coord(Sheet.AXIS_X, 2));
        assertEquals(64 + 128, s.coord(Sheet.AXIS_Y, 2));
        Phone.edit("a long text for the column");
        int textWidth = ((ShortAtom) Phone.eval("(str-getwidth \"a long text for the column\")")).value;
        Phone.menu("column", "fit");
        Phone.grid();
        // Fit sets column B to the measured text width plus 64.
        assertEquals(textWidth + 64, s.getRowColumn(Sheet.AXIS_X, 1).width_height);
        Phone.cursor(1, 3);
        // A new default width, set with the cursor on D2, also shows on untouched column 5.
        Phone.menu("column", "default width");
        Phone.enter("320");
        Phone.grid();
        assertEquals(320, s.getRowColumn(Sheet.AXIS_X, 5).width_height);
    }

    @Test
    public void sheetsAreSavedLoadedDeletedAndMadeNew() throws Exception
    {
        column(0, 0, "5", "2.5", "=A1*A2", "=#01/02/2004#", "=\"x\"");
        column(0, 1, "=$A$1:A3", "'12", "5L");
        Phone.eval("'((cell-setformat (sheet-getcell 2 0) 2) (sheet-setwidthheight (sheet-active) 0 1 500)"
                + " (sheet-setwidthheight (sheet-active) 1 2 128))");
        // The printed sheet before saving is what the reload must reproduce, with only the name
        // changed from untitled to first.
        String saved = Phone.sheet().toString();
        Phone.menu("sheet", "save");
        assertEquals("untitled", Phone.textBox().getString());
        Phone.enter("first");
        Phone.grid();
        assertFalse(Phone.sheet().isChanged);

        Phone.menu("sheet", "new sheet");
        Phone.pick("New Sheet?", "yes");
        Phone.grid();
        assertEquals("(sheet-create \"untitled\" '() '() '() '(256 64))", Phone.sheet().toString());

        column(0, 0, "unsaved");
        Phone.menu("sheet", "load");
        // Both no and Cancel on the question keep the unsaved sheet, as A1 still reads unsaved.
        Phone.pick("Discard changes?", "no");
        Phone.grid();
        Phone.menu("sheet", "load");
        Phone.await("the question", () -> "Discard changes?".equals(Phone.current().getTitle()));
        Phone.command("Cancel");
        Phone.grid();
        assertEquals("unsaved", Phone.text("A1"));
        Phone.menu("sheet", "load");
        Phone.pick("Discard changes?", "yes");
        Phone.pick("Load sheet", "first");
        Phone.grid();
        assertEquals(saved.replaceFirst("untitled", "first"), Phone.sheet().toString());
        // A2 shows 2.5, A3 its parsed expression, B2 drops the leading quote and B3 the trailing
        // L.
        assertEquals("5 2.5 (mul (ref 0 0 0 0 0) (ref 1 0 1 0 0)) 01/02/2004 x $A$1:A3 12 5",
                texts("A1", "A2", "A3", "A4", "A5", "B1", "B2", "B3"));

        Phone.menu("sheet", "delete");
        Phone.pick("Delete sheet", "first");
        Phone.grid();
        // Deleting the only saved sheet leaves the list empty.
        assertEquals(0, Sheet.listSheets().value.length);
    }

    @Test
    public void referencesPrintAsTheyReadAndBadOnesAreRefused() throws Exception
    {
        // Lower-case references print back upper case with their $ markers kept.
        Phone.eval("(cell-setwsformula (sheet-getcell 0 0) \"=sum($b$2:C$3)+aa10\")");
        assertEquals("=sum($B$2:C$3)+AA10", formula("A1"));
        // Each text lacks a row, column or range end and must raise EvaluateException reading "bad
        // reference" followed by that text.
        String[] bad = {"A0", "A", "A1B", "$1", "B2:"};
        for (int k = 0; k < bad.length; k++)
        {
            try
            {
                Phone.eval("(cell-setwsformula (sheet-getcell 0 0) \"=" + bad[k] + "\")");
                org.junit.Assert.fail(bad[k]);
            }
            catch (EvaluateException e)
            {
                assertEquals("bad reference " + bad[k], e.getMessage());
            }
        }
    }

    @Test
    public void aPasteThatMovesAReferenceOffTheSheetShowsItsError() throws Exception
    {
        // Pasting B1 into A1 moves its relative reference one column left of column A, off the
        // sheet.
        column(0, 1, "=A1");
        Phone.keys("#21");
        Phone.cursor(0, 0);
        Phone.keys("#22");
        Phone.settle();
        assertEquals("=#REF! #REF!", formula("A1") + " " + Phone.text("A1"));
    }
}
