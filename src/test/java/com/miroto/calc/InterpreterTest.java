/*
 * Drives the running calculator through Phone, the harness that works its screens as a user would,
 * to test the Lisp interpreter from end to end: the menus the startup script binds, formulas typed
 * into a cell, scripts fetched over HTTP or loaded from resources, the reader and printer, errors
 * on the command thread, user functions and operator promotion. Phone.eval queues a form on
 * LispTask's command thread and waits for its value, so each check sees the program's effects in
 * the order it makes them.
 */
package com.miroto.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import startup.Startup;

public class InterpreterTest
{
    @Before
    public void setUp() throws Exception
    {
        // The program is started once and reused, so names set by setq or defun in one test are
        // still there in the next; only the sheet and the screen mode are reset.
        Phone.fresh();
    }

    @Test
    public void startupScriptBindsEveryMenu() throws Exception
    {
        // Each row is a submenu's title followed by the endings of its items in order; items are
        // matched with endsWith, so any text in front of those words is not checked.
        String[][] menus = {
                {"cell", "edit (SELECT)", "mark (2-1)", "paste (2-2)", "show formula", "clear (2-3)"},
                {"sheet", "save", "load", "delete", "new sheet"},
                {"network", "load"},
                {"column", "insert", "delete", "width", "fit", "default width"},
                {"row", "insert", "delete", "height"},
                {"selection", "mark (3-1)", "paste (3-2)", "clear"},
                {"info", "General Help", "about", "system", "debug", "debug to sheet"}};
        Phone.menu();
        List main = (List) Phone.current();
        // The main menu holds one entry per submenu, plus exit as its last item.
        assertEquals(menus.length + 1, main.size());
        assertEquals("exit", main.getString(menus.length));
        for (int m = 0; m < menus.length; m++)
        {
            Phone.choose(menus[m][0]);
            Phone.settle();
            List sub = (List) Phone.current();
            assertEquals("/main/" + menus[m][0] + "/", sub.getTitle());
            assertEquals(menus[m].length - 1, sub.size());
            for (int k = 1; k < menus[m].length; k++) assertTrue(sub.getString(k - 1).endsWith(menus[m][k]));
            // Cancel goes back to the main menu, and settle lets that command run before the next
            // submenu is chosen.
            Phone.command("Cancel");
            Phone.settle();
        }
        Phone.command("Cancel");
        Phone.grid();
    }

    @Test
    public void formulasComputeAndPrintBackAsTyped() throws Exception
    {
        // Each pair is what is typed and what the cell then shows; "=7/2-1" shows 2 because 7/2 of
        // two short numbers gives 3, and the date-sub case shows 0.5 because the two dates are
        // half a day apart.
        String[][] cases = {{"5L", "5"}, {"-2.5", "-2.5"}, {"ab", "ab"}, {"false", "false"},
                {"01/02/2004 10:30", "01/02/2004 10:30"}, {"=5L*2", "10"}, {"=2.5+1", "3.5"},
                {"=str-cat(\"ab\",true)", "abtrue"}, {"=date-sub(#02/02/2004#,#01/02/2004 12:00#)", "0.5"},
                {"=(1+2)*-3", "-9"}, {"=7/2-1", "2"}, {"=1=1", "true"},
                {"=1<>2", "true"}, {"=1<2", "true"}, {"=2<=2", "true"}, {"=3>4", "false"}, {"=2>=3", "false"},
                {"=and(1<2,or(false,2>1))", "true"}, {"-1", "-1"}};
        for (int k = 0; k < cases.length; k++)
        {
            Phone.edit(cases[k][0]);
            assertEquals(cases[k][0], cases[k][1], Phone.text("A1"));
            // The stored formula must print back exactly as it was typed, so the reader and the
            // formula printer must agree.
            assertEquals(cases[k][0], Phone.sheet().getCell(0, 0).getFormula());
        }
        assertEquals("typing -1 leaves the shared 1 alone", 1, ShortAtom.ONE.value);
    }

    @Test
    public void networkScriptRunsAndChangesTheSheet() throws Exception
    {
        // twice writes 0, 2 and 4 into A1 to A3 for n = 0, 1 and 2; the loop leaves n at 3, so the
        // if runs and puts 7 and 8 in B1 and B2.
        String url = Phone.serve("'((defun twice (x) (smul x 2)) (setq n 0)"
                + " (while (slt n 3) (cell-setwsformula (sheet-getcell n 0) (str-cat (twice n))) (setq n (sadd n 1)))"
                + " (if (seq n 3) (qlist-to-sheet (qlist 7 8) (sheet-active) 0 1 0))"
                + " (sheet-recalculate 2))");
        Phone.menu("network", "load");
        assertEquals("http://", Phone.textBox().getString());
        Phone.enter(url);
        Phone.await("the grid", () -> Phone.current() == Phone.screen());
        Phone.settle();
        assertEquals("0 2 4 7 8", Phone.text("A1") + " " + Phone.text("A2") + " " + Phone.text("A3") + " "
                + Phone.text("B1") + " " + Phone.text("B2"));
        // setq gives the value it sets: the next load offers the URL just used
        Phone.menu("network", "load");
        assertEquals(url, Phone.textBox().getString());
        Phone.command("Cancel");
    }

    @Test
    public void loadRunsEveryFormOfAResource() throws Exception
    {
        // Loading the resource and recalculating is expected to put "loaded" in A2.
        Phone.eval("(load \"/fill.lisp\")");
        Phone.eval("(sheet-recalculate 0)");
        assertEquals("loaded", Phone.text("A2"));
        try
        {
            Phone.eval("(load \"/none.lisp\")");
            fail();
        }
        catch (EvaluateException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("cannot open /none.lisp"));
        }
    }

    @Test
    public void moduleLoadGivesTheRegisteredModule() throws Exception
    {
        // ServerUploader is named without a package and startup.Startup with one, since
        // getFunctionModule compares the text with each module's getModuleClassName.
        assertSame(ServerUploader.SERVERUPLOADER, Phone.eval("(module-load \"ServerUploader\")"));
        assertSame(Startup.STARTUP, Phone.eval("(module-load \"startup.Startup\")"));
        try
        {
            Phone.eval("(module-load \"Other\")");
            fail();
        }
        catch (EvaluateException e)
        {
            assertEquals("no module Other", e.getMessage());
        }
    }

    @Test
    public void theReaderReadsBackWhatThePrinterWrites() throws Exception
    {
        // (ref 0 1 2 3 5) is how a Reference prints through toList; absFlags 5 is 1 | 4, so both
        // corners have an absolute column.
        String[] forms = {"(add 1 (mul 2 3))", "'(5 -5L 2.5 -0.1 \"s t\" true false nil '())",
                "(str-cat \"a\" (ref 0 1 2 3 5) (date 86400L) (error 1))", "(twice n)"};
        for (int k = 0; k < forms.length; k++) assertEquals(forms[k], LispObject.parseSExp(forms[k]).toString());
        String[][] errors = {{"(add 1\n 2", "unexpected end of text, line: 2"}, {"(1 2)", "expected a function name, line: 1"},
                {"'x", "expected '(' after quote, line: 1"}, {"(add 1) 2", "unexpected text after expression, line: 1"},
                {"(add 12x)", "bad number 12x, line: 1"}, {"\"open", "missing '\"', line: 1"}};
        for (int k = 0; k < errors.length; k++)
        {
            try
            {
                LispObject.parseSExp(errors[k][0]);
                fail(errors[k][0]);
            }
            catch (ParseException e)
            {
                assertEquals(errors[k][1], e.getMessage());
            }
        }
    }

    @Test
    public void anErrorInOneCommandIsShownAndTheNextStillRuns() throws Exception
    {
        // The command is queued directly rather than through eval, so its exception reaches
        // LispTask.run's catch, which shows the Alert and records the message.
        LispTask.LispMachine.putCommand(LispObject.parseSExp("(no-such-function 1)"));
        Phone.await("the error", () -> Phone.current() instanceof Alert);
        assertEquals("not a function: no-such-function", ((Alert) Phone.current()).getString());
        assertEquals("error: not a function: no-such-function", CanvasHandler1.history.lastElement());
        Phone.dismiss();
        Phone.grid();
        assertEquals("3", Phone.eval("(sadd 1 2)").toString());
    }

    @Test
    public void aUserFunctionBindsItsParametersToTheArgumentFormsAndRestoresThem() throws Exception
    {
        // While f runs, its x is bound to the form (sadd 1 2), so x evaluates to 3 and y to 6;
        // afterwards x must be back at 5.
        assertEquals("6", Phone.eval("'((setq x 5) (defun f (x) (setq y (sadd x x))) (f (sadd 1 2)))").toString());
        assertEquals("5", Phone.eval("x").toString());
        try
        {
            // g fails inside its body, and x must still be restored to 5 after the exception.
            Phone.eval("'((defun g (x) (no-such-function x)) (g 7))");
            fail();
        }
        catch (EvaluateException e)
        {
            assertEquals("5", Phone.eval("x").toString());
        }
        try
        {
            Phone.eval("(setq sadd 1)");
            fail();
        }
        catch (EvaluateException e)
        {
            assertEquals("cannot set builtin name: sadd", e.getMessage());
        }
    }

    @Test
    public void operatorsPromoteTheirOperandsAndFailOnOthers() throws Exception
    {
        // A2 holds the text "a", so any arithmetic on it gives #ERROR.
        Phone.eval("(cell-setwsformula (sheet-getcell 1 0) \"a\")");
        String[][] cases = {{"=1+2L", "3"}, {"=1+0.5", "1.5"}, {"=2L*0.25", "0.5"}, {"=true+1", "2"},
                {"=sum(A3:A4)", ""}, {"=1/0", "#ERROR"}, {"=1.0/0", "#ERROR"}, {"=A2+1", "#ERROR"},
                {"=-A2", "#ERROR"}, {"=0.1", "0.1"}};
        for (int k = 0; k < cases.length; k++)
        {
            // Setting the formula and recalculating in one command means the shown text is up to
            // date when it is read.
            Phone.eval("'((cell-setwsformula (sheet-getcell 0 0) \"" + cases[k][0] + "\") (sheet-recalculate 0))");
            assertEquals(cases[k][0], cases[k][1], Phone.text("A1"));
        }
    }
}
