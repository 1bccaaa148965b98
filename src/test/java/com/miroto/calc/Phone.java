package com.miroto.calc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet once per JVM on MicroEmulator's headless device and drives it as a user
 * does: key presses, commands, menu choices and form fields.
 */
class Phone
{
    static final String[] HEADLESS = {"--appclassloader", "system", "--rms", "memory", "--propertiesjad",
            System.getProperty("calc.jad", "target/calc.jad"), "com.miroto.calc.CalcMIDlet"};

    /** Starts the MIDlet with MicroEmulator's options and these more. */
    static synchronized void start(String... more)
    {
        // Later calls return at once, so options such as --quit only count on the first start in a
        // JVM.
        if (CanvasHandler1.canvasHandler != null) return;
        String[] args = new String[HEADLESS.length + more.length];
        // The added options go first so the MIDlet class name stays last.
        System.arraycopy(more, 0, args, 0, more.length);
        System.arraycopy(HEADLESS, 0, args, more.length, HEADLESS.length);
        Headless.main(args);
        await("the /start/ menu", () -> current() instanceof List && "/start/".equals(current().getTitle()));
        // The history right after startup, kept as startHistory.
        startHistory = CanvasHandler1.history.toString();
    }

    /** The messages of the startup script: none when it ran to its end. */
    static String startHistory;

    /** The started program on the grid, in screen mode 1, with a new empty sheet. */
    static void fresh() throws Exception
    {
        start();
        // 256 in 64ths is 4 font units, the cell width ScreenTest measures with.
        eval("'((screen-setmode1 1) (sheet-activate (sheet-create \"untitled\" '() '() '()))"
                + " (sheet-setdefaultsize (sheet-active) 0 256))");
        // Brings the grid back even when an earlier test left a menu or alert up.
        CanvasHandler1.setCanvas();
        await("the grid", () -> current() == screen());
    }

    /** Interprets the S-expression on the command thread, as network load does, and gives its value. */
    static LispObject eval(String sexp) throws Exception
    {
        final LispObject form = LispObject.parseSExp(sexp);
        // Null means not finished, so the form's value is never taken for null; the wrapper itself
        // gives NIL.
        final Object[] result = {null};
        LispTask.LispMachine.putCommand(new LispObject()
        {
            public LispObject interpret()
            {
                // An exception is carried back and rethrown on the test thread, so LispTask shows
                // no alert.
                try {result[0] = form.interpret();} catch (Exception e) {result[0] = e;}
                return NIL;
            }
        });
        await("the value of " + sexp, () -> result[0] != null);
        if (result[0] instanceof Exception) throw (Exception) result[0];
        return (LispObject) result[0];
    }

    /** The last request body that serve's server got. */
    static String posted;

    /** A server on this machine that answers every request with the body; gives its URL. */
    static String serve(final String body) throws Exception
    {
        // Port 0 takes any free port, on the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(readAll(exchange.getRequestBody()), "UTF-8");
            byte[] b = body.getBytes("UTF-8");
            // The length is known, so the reply has a fixed Content-Length.
            exchange.sendResponseHeaders(200, b.length);
            exchange.getResponseBody().write(b);
            exchange.close();
        });
        server.start();
        // Every path gets the same answer; /code is only the path in the URL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/code";
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;) out.write(c);
        return out.toByteArray();
    }

    /** What the cell shows, by its address. */
    static String text(String address) throws Exception
    {
        Reference r = Reference.parseAddress(address);
        return sheet().getCell(r.i1, r.j1).getText();
    }

    static CanvasHandler1 screen() {return CanvasHandler1.canvasHandler;}

    static Sheet sheet() {return screen().sheet;}

    static Displayable current() {return screen().display.getCurrent();}

    static DisplayAccess access() {return MIDletBridge.getMIDletAccess().getDisplayAccess();}

    interface Condition {boolean holds() throws Exception;}

    static void await(String what, Condition c)
    {
        // Every wait gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        try
        {
            while (!c.holds())
            {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
                Thread.sleep(10);
            }
        }
        catch (Exception e)
        {
            // The timeout's AssertionError is an Error, not an Exception, so it passes through
            // unwrapped.
            throw new AssertionError(what, e);
        }
    }

    /** Waits until the events sent so far are handled and the commands they queued have run. */
    static void settle()
    {
        final boolean[] done = {false};
        // callSerially runs after the UI events already queued; the marker command then queues
        // behind whatever commands they added, and the queue runs in order.
        screen().display.callSerially(() -> LispTask.LispMachine.putCommand(new LispObject()
        {
            public LispObject interpret()
            {
                done[0] = true;
                return NIL;
            }
        }));
        await("the commands to run", () -> done[0]);
    }

    static void key(int keyCode)
    {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
    }

    /** Presses the keys of the characters, as '0'..'9', '*' and '#'. */
    static void keys(String s)
    {
        // A char is its own MIDP key code: '0' is KEY_NUM0, '*' KEY_STAR and '#' KEY_POUND.
        for (int i = 0; i < s.length(); i++) key(s.charAt(i));
    }

    /**
     * The canvas maps the game action to this device's key code.
     */
    static void game(int gameAction) {key(screen().getKeyCode(gameAction));}

    /** Presses the command of that label once the screen has it. */
    static void command(final String label)
    {
        // A command exists only once its screen is current, so wait for it.
        await("the command " + label, () -> find(label) != null);
        send(find(label), current());
    }

    private static Command find(String label)
    {
        Vector cs = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < cs.size(); i++)
        {
            Command c = ((CommandUI) cs.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) return c;
        }
        return null;
    }

    /** Sends the command after the events sent before it, as the phone does. */
    static void send(final Command c, final Displayable d)
    {
        // Through callSerially, so it is handled after the key events sent before it.
        screen().display.callSerially(() -> access().commandAction(c, d));
    }

    /** Chooses the first item of the current list that ends with that text. */
    static void choose(String item)
    {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).endsWith(item))
            {
                list.setSelectedIndex(i, true);
                // SELECT_COMMAND on the list, as the select key on an implicit list.
                send(List.SELECT_COMMAND, list);
                return;
            }
        throw new AssertionError("no item " + item + " in " + list.getTitle());
    }

    /** Opens the main menu and goes down the path to its last item, which runs. */
    static void menu(String... path)
    {
        await("the grid", () -> current() == screen());
        command("menu");
        settle();
        for (int i = 0; i < path.length; i++)
        {
            choose(path[i]);
            // No settle after the last choice: it may open a form that holds the command thread
            // until OK, and settle would wait for nothing.
            if (i < path.length - 1) settle();
        }
    }

    /** Waits for the input form that a command opened, a TextBox for a single field. */
    static TextBox textBox()
    {
        await("a text box", () -> current() instanceof TextBox);
        return (TextBox) current();
    }

    /** Picks the item of the list prompt of that title and presses OK. */
    static void pick(final String title, String item)
    {
        await(title, () -> current() instanceof List && title.equals(current().getTitle()));
        List list = (List) current();
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).equals(item)) list.setSelectedIndex(i, true);
        // Fails when no item had that text.
        assertEquals(item, list.getString(list.getSelectedIndex()));
        command("OK");
    }

    /** Dismisses the alert on the screen. */
    static void dismiss()
    {
        await("an alert", () -> current() instanceof Alert);
        send(Alert.DISMISS_COMMAND, current());
    }

    /** Waits until the program is back on the grid with its commands run. */
    static void grid()
    {
        await("the grid", () -> current() == screen());
        settle();
    }

    /** Types into the single field of the form and presses OK. */
    static void enter(String text)
    {
        textBox().setString(text);
        command("OK");
    }

    /** Edits the cell under the cursor through select and the edit form. */
    static void edit(String text)
    {
        await("the grid", () -> current() == screen());
        game(Canvas.FIRE);
        enter(text);
        settle();
    }

    /** Moves the cursor with the arrow keys to row i, column j. */
    static void cursor(int i, int j)
    {
        settle();
        // d counts key presses, not positions, so the loop ends even when the cursor stops at an
        // edge.
        for (int d = i - screen().cursory; d != 0; d -= Integer.signum(d)) game(d < 0 ? Canvas.UP : Canvas.DOWN);
        for (int d = j - screen().cursorx; d != 0; d -= Integer.signum(d)) game(d < 0 ? Canvas.LEFT : Canvas.RIGHT);
        settle();
    }
}
