/*
 * Checks what the grid canvas shows and how keys, commands and forms change it, by painting the
 * canvas into an image and counting pixel colours, and by reading the screen's fields cursory,
 * cursorx, screenmode and formula. Further tests cover the help viewer and its Back history, date
 * fields in input forms, system info, the message history, HTTP upload and the exit prompt. Each
 * test starts from Phone.fresh; the exit test instead runs main in a new JVM, since exit ends the
 * emulator's JVM.
 */
package com.miroto.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class ScreenTest
{
    CanvasHandler1 screen;

    @Before
    public void setUp() throws Exception
    {
        Phone.fresh();
        screen = Phone.screen();
    }

    /** The grid as the phone shows it, a pixel an int. */
    private int[] paint()
    {
        // Settling first makes the picture include every event and command sent before it.
        Phone.settle();
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        // Pixels are stored row after row, so the pixel (x, y) is at y * width + x, which is how
        // count reads them.
        image.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        return rgb;
    }

    /** Whether the box of the picture from (x0, y0) to before (x1, y1) has that colour. */
    private boolean has(int[] rgb, int x0, int y0, int x1, int y1, int color)
    {
        return count(rgb, x0, y0, x1, y1, color) > 0;
    }

    /** How many pixels of the box have that colour. */
    private int count(int[] rgb, int x0, int y0, int x1, int y1, int color)
    {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((rgb[y * screen.getWidth() + x] & 0xFFFFFF) == color) n++;
        return n;
    }

    /** Whether the inside of the box shows text over the cells' background. */
    private boolean text(int[] rgb, int x0, int y0, int x1, int y1)
    {
        // The box is shrunk by 2 at its top left and 1 at its bottom right to leave out its edges,
        // which leaves (x1 - x0 - 3) by (y1 - y0 - 3) pixels; it shows text when fewer than all of
        // them have the background colour, so a 24 by 10 box needs fewer than 21 * 7 = 147.
        return count(rgb, x0 + 2, y0 + 2, x1 - 1, y1 - 1, screen.cellBackColor) < (x1 - x0 - 3) * (y1 - y0 - 3);
    }

    @Test
    public void theGridShowsHeadersAndCells() throws Exception
    {
        Phone.edit("88");
        int[] rgb = paint();
        // fresh gave the sheet a default size of 256, which is 4 font widths at 64ths of a font
        // unit, so each column is 4 * fontWidth wide; a row is taken as headerHeight tall.
        int w = screen.headerWidth, h = screen.headerHeight, cell = 4 * screen.fontWidth;
        assertTrue("column header", has(rgb, w + 1, 1, w + cell, h, screen.headerBackColor));
        assertTrue("column header letter", has(rgb, w + 1, 1, w + cell, h, screen.headerFontColor));
        assertTrue("row header number", has(rgb, 1, h + 1, w, 2 * h, screen.headerFontColor));
        assertTrue("A1's text", text(rgb, w, h, w + cell, 2 * h));
        assertFalse("B1 is empty", text(rgb, w + cell, h, w + 2 * cell, 2 * h));
        // The cursor's box reaches one pixel further right and down, so that its frame on those
        // edges is counted.
        assertTrue("the cursor", has(rgb, w, h, w + cell + 1, 2 * h + 1, screen.gridSelectedColor));
    }

    @Test
    public void arrowsMoveTheCursorAndScrollPastTheEdge() throws Exception
    {
        int[] before = paint();
        Phone.game(Canvas.LEFT);
        Phone.game(Canvas.UP);
        Phone.cursor(3, 30);
        assertEquals(3, screen.cursory);
        // Column 30 was asked for but the cursor stops at 25, column Z, because cursor presses
        // RIGHT a set number of times whether or not the cursor moves.
        assertEquals(25, screen.cursorx);
        int[] after = paint();
        // The strip is the header row across the whole width, whose letters change when the grid
        // scrolls sideways.
        int strip = screen.headerHeight * screen.getWidth();
        assertFalse("the column headers scrolled",
                Arrays.equals(Arrays.copyOf(before, strip), Arrays.copyOf(after, strip)));
        assertTrue("the cursor is in view", has(after, 0, 0, screen.getWidth(), screen.getHeight(), screen.gridSelectedColor));
        Phone.cursor(0, 0);
        // Back at A1 the grid must scroll back, so the whole picture matches the first one.
        assertTrue(Arrays.equals(before, paint()));
    }

    @Test
    public void selectOpensTheEditFormOfTheCell() throws Exception
    {
        Phone.cursor(1, 2);
        Phone.game(Canvas.FIRE);
        // For the empty C2, the edit form is titled with its address and starts with "=".
        assertEquals("Edit C2", Phone.textBox().getTitle());
        assertEquals("=", Phone.textBox().getString());
        Phone.command("Cancel");
        Phone.grid();
    }

    @Test
    public void theFormulaBarTypesDigitsAndStoresThemWithEnter() throws Exception
    {
        Phone.keys("#9#0"); // the gold key again starts a new sequence
        Phone.settle();
        // Mode 2 is the formula bar, which starts from "=".
        assertEquals(2, screen.screenmode);
        assertEquals("=", screen.formula);
        Phone.keys("12*5");
        Phone.command("back");
        Phone.settle();
        // The * key typed a decimal point, so the bar held "=12.5", and back removed the 5.
        assertEquals("=12.", screen.formula);
        Phone.keys("25");
        Phone.command("enter");
        Phone.settle();
        assertEquals(1, screen.screenmode);
        assertEquals("12.25", Phone.text("A1"));

        Phone.keys("#0");
        Phone.command("back");
        // After back has emptied the bar, * types a minus sign, so A1 gets -4.
        Phone.keys("*4");
        Phone.command("enter");
        Phone.settle();
        assertEquals("-4", Phone.text("A1"));

        Phone.keys("#0");
        Phone.command("back");
        // Back on an empty bar leaves mode 2 for mode 1, where the menu command works again.
        Phone.command("back");
        Phone.settle();
        assertEquals(1, screen.screenmode);
        Phone.command("menu");
        Phone.settle();
        assertEquals("/main/", Phone.current().getTitle());
        Phone.command("Cancel");
    }

    @Test
    public void modeFourShowsTheFormulaOfTheCellUnderTheCursor() throws Exception
    {
        Phone.cursor(1, 0);
        Phone.edit("=7*6");
        // In mode 4 the top bar, fontHeight + 2 pixels tall, shows the formula of the cell under
        // the cursor.
        Phone.keys("#0#0");
        Phone.settle();
        assertEquals(4, screen.screenmode);
        int bar = screen.fontHeight + 2;
        assertTrue(text(paint(), 0, 0, screen.getWidth(), bar));
        Phone.game(Canvas.UP);
        // A1 above is empty, so the bar shows no text.
        assertFalse(text(paint(), 0, 0, screen.getWidth(), bar));
        Phone.keys("#0");
        Phone.settle();
        assertEquals(1, screen.screenmode);
    }

    @Test
    public void showFormulaCyclesWhatTheCellShows() throws Exception
    {
        Phone.edit("=2+3");
        // Each press of show formula moves A1 on to the next view: the formula as typed, then its
        // Lisp form, then its value.
        String[] shown = {"=2+3", "(add 2 3)", "5"};
        for (int k = 0; k < shown.length; k++)
        {
            Phone.menu("cell", "show formula");
            Phone.grid();
            assertEquals(shown[k], Phone.text("A1"));
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception
    {
        Phone.menu("info", "about");
        Phone.await("the about box", () -> Phone.current() instanceof Alert);
        Alert about = (Alert) Phone.current();
        assertEquals("About", about.getTitle());
        assertTrue(about.getString(), about.getString().endsWith("1.0.0"));
        Phone.dismiss();
        Phone.grid();
    }

    @Test
    public void generalHelpOpensWithItsLinksAndBack() throws Exception
    {
        Phone.menu("info", "General Help");
        // Help opens as a Form titled with its section name, with the section text as its first
        // item; a link is a command named after its target section.
        Phone.await("the help", () -> Phone.current() instanceof Form && "main".equals(Phone.current().getTitle()));
        assertTrue(((StringItem) ((Form) Phone.current()).get(0)).getText().startsWith("Spreadsheet help"));
        Phone.command("formulas");
        Phone.await("the linked section", () -> "formulas".equals(Phone.current().getTitle()));
        Phone.command("Back");
        Phone.await("the first section", () -> "main".equals(Phone.current().getTitle()));
        Phone.command("Back");
        Phone.grid();

        // more links in a row than the Back history holds
        Phone.eval("(file-sectionshow \"" + bigHelp() + "\" \"b\")");
        // Twenty-one presses of b each open a new Form, and Back must still lead to section b
        // after that.
        for (int k = 0; k <= 20; k++)
        {
            final Object before = Phone.current();
            Phone.command("b");
            Phone.await("link " + k, () -> Phone.current() != before && Phone.current() instanceof Form);
        }
        final Object last = Phone.current();
        Phone.command("Back");
        Phone.await("the section before", () -> Phone.current() != last && "b".equals(Phone.current().getTitle()));
        Phone.command("Done");
        Phone.grid();
    }

    /** A help file of more than 32 KB, written beside the test classes; its last section links to itself. */
    private static String bigHelp() throws Exception
    {
        // big.txt is written into the class-path directory that holds /fill.lisp, so the program
        // can open it as the resource /big.txt.
        File file = new File(new File(ScreenTest.class.getResource("/fill.lisp").toURI()).getParentFile(), "big.txt");
        StringBuffer sb = new StringBuffer("[a]\n");
        for (int k = 0; k < 40000; k++) sb.append('x');
        // Section b comes after the long section a, so it is only reached after reading past it;
        // its "@b" line is its link to itself.
        java.nio.file.Files.write(file.toPath(), sb.append("\n[b]\nlast\n@b\n").toString().getBytes());
        return "/big.txt";
    }

    @Test
    public void aDateOrTimeFieldTakesItsPlaceInTheForm() throws Exception
    {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2004, Calendar.FEBRUARY, 1);
        // Queued directly so the form stays open while the test fills it in; prompt type 3 gives a
        // DateField and type 0 a TextField.
        LispTask.LispMachine.putCommand(LispObject.parseSExp(
                "(input-form \"when\" (setq d (qlist (prompt 3 \"day\" nil) (prompt 0 \"note\" \"x\"))))"));
        Phone.await("the form", () -> Phone.current() instanceof Form);
        Form form = (Form) Phone.current();
        ((DateField) form.get(0)).setDate(day.getTime());
        ((TextField) form.get(1)).setString("y");
        Phone.command("OK");
        Phone.grid();
        // The date comes back as seconds since the epoch with an L, and the text as a string, in
        // the list bound to d.
        assertEquals("'((date " + day.getTimeInMillis() / 1000 + "L) \"y\")", Phone.eval("d").toString());

        day.set(Calendar.HOUR_OF_DAY, 10);
        String at = "(date " + day.getTimeInMillis() / 1000 + "L)";
        // Type 5 with a starting date shows that date and time in the field, and OK without a
        // change gives the same value back.
        LispTask.LispMachine.putCommand(LispObject.parseSExp("(input-form \"when\" (setq d (prompt 5 \"at\" " + at + ")))"));
        Phone.await("the form", () -> Phone.current() instanceof Form);
        assertEquals(day.getTime(), ((DateField) ((Form) Phone.current()).get(0)).getDate());
        Phone.command("OK");
        Phone.grid();
        assertEquals(at, Phone.eval("d").toString());
    }

    @Test
    public void systemInfoListsMemoryPlatformAndNames() throws Exception
    {
        Phone.menu("info", "system");
        Phone.await("the list", () -> "free/total/platform/names".equals(Phone.current().getTitle()));
        List info = (List) Phone.current();
        // The title names the four items in order: free memory, total memory, platform and the
        // count of names.
        assertEquals(4, info.size());
        assertTrue(Long.parseLong(info.getString(0)) <= Long.parseLong(info.getString(1)));
        assertEquals(System.getProperty("microedition.platform", "null"), info.getString(2));
        assertEquals(String.valueOf(Bfunc.BFUNC.table.length), info.getString(3));
        Phone.command("OK");
        Phone.grid();
    }

    @Test
    public void theMessageHistoryListsTheDebugMessagesAndOpensAsASheet() throws Exception
    {
        // The edit adds at least one debug message, and last is the newest.
        Phone.edit("=1+1");
        String last = (String) CanvasHandler1.history.lastElement();
        Phone.menu("info", "debug");
        Phone.pick("Message history", last);
        Phone.await("the message" + CanvasHandler1.history, () -> Phone.current() instanceof Alert);
        assertEquals(last, ((Alert) Phone.current()).getString());
        Phone.dismiss();
        Phone.grid();
        Phone.menu("info", "debug to sheet");
        Phone.grid();
        assertEquals("log history", Phone.sheet().name);
        // The new sheet holds the history with the newest message in A1.
        assertEquals(last, Phone.text("A1"));
    }

    @Test
    public void httpUploadPostsTheFormAndRunsTheAnswer() throws Exception
    {
        String url = Phone.serve("(cell-setwsformula (sheet-getcell 0 0) \"=6*7\")");
        Phone.eval("'((http-upload \"" + url + "\" \"me\" \"a b\" \"(x)&=%\") (sheet-recalculate 0))");
        // Space, &, = and % are percent-encoded, the last two with lower-case hex, while the
        // parentheses are sent as they are.
        assertEquals("USR=me&PWD=a%20b&CODE=(x)%26%3d%25", Phone.posted);
        // The server's answer is run as Lisp, so A1 gets =6*7, and the recalculation shows 42.
        assertEquals("42", Phone.text("A1"));
    }

    @Test
    public void helpSectionsAndNamesCanBeRead() throws Exception
    {
        assertEquals("A formula starts with =", Phone.eval(
                "(str-sub (file-sectionload \"/mc2help.txt\" \"formulas\") 0 23)").toValueString(0));
        // The names come back as a quoted list of strings.
        assertEquals("'(\"file-sectionload\" \"file-sectionshow\")", Phone.eval("(browse-names 1 1 5)").toString());
        // The section after the long one is read whole, link line included.
        assertEquals("last\n@b", Phone.eval("(file-sectionload \"" + bigHelp() + "\" \"b\")").toValueString(0));
    }

    /** The exit job ends MicroEmulator's JVM, so it runs in a process of its own. */
    @Test
    public void exitAsksAboutUnsavedChangesAndEndsTheProgram() throws Exception
    {
        // Runs this class's main in a new JVM with the same java, class path and jad.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dcalc.jad=" + System.getProperty("calc.jad"), "-cp", System.getProperty("java.class.path"),
                ScreenTest.class.getName()).redirectErrorStream(true).start();
        String out = new String(Phone.readAll(p.getInputStream()));
        // The exit code must be 0 rather than the 3 of System.exit, so the program must end the
        // JVM itself during the sleep.
        assertEquals(out, 0, p.waitFor());
        assertTrue(out, out.contains("stayed after no"));
    }

    public static void main(String[] args) throws Exception
    {
        // start puts these options before the headless ones; its wait for the /start/ menu means
        // that menu is open when it returns.
        Phone.start("--quit");
        Phone.command("Cancel");
        // The edit leaves the sheet with unsaved changes, so exit asks before it quits.
        Phone.edit("1");
        Phone.menu("exit");
        // Answering no must keep the program on the grid.
        Phone.pick("Discard changes?", "no");
        Phone.grid();
        System.out.println("stayed after no");
        Phone.menu("exit");
        Phone.pick("Discard changes?", "yes");
        // Exit has 20 seconds to end the JVM; reaching System.exit(3) means it did not.
        Thread.sleep(20000);
        System.exit(3);
    }
}
