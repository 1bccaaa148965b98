package com.miroto.calc;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The grid canvas and the state of the screen: sheet, cursor, selection, screen mode, formula
 * bar, font and colours. Key presses and commands run their Lisp bindings on LispTask.
 */
public class CanvasHandler1 extends Canvas implements CommandListener
{
    /**
     * The one instance, set by the constructor; the static setCanvas and setDisplay use it.
     */
    public static CanvasHandler1 canvasHandler;
    public static int debugLevel;
    /** Columns, rows. */
    public static final int[] MAX_COLUMNS_ROWS = {26, 99};
    /** The debug messages, oldest first. */
    public static final Vector history = new Vector();

    public Display display;
    public Canvas canvas;
    public MIDlet midlet;
    public Sheet sheet = new Sheet();
    /** 1 the grid, 2 typing into the formula bar, 4 the formula bar shows the cursor's cell. */
    public int screenmode = 1;
    public String formula = "";
    public Font font;
    /** Pixels of one width and one height unit; sizes are in 64ths of them. */
    public int[] fontSize = new int[2];
    public int fontWidth, fontHeight, headerWidth, headerHeight;
    public int headerFontColor = 0x000000, headerBackColor = 0xC0C0C0, cellFontColor = 0x000000,
            cellBackColor = 0xFFFFFF, gridColor = 0x808080, gridSelectedColor = 0x0000FF,
            selectionFontColor = 0xFFFFFF, selectionBackColor = 0x000080;
    public int cursorx, cursory; // column, row
    /**
     * An end of -1 below a start of 0 makes the selection empty: no row or column passes the paint
     * test.
     */
    public int selectionx1, selectiony1, selectionx2 = -1, selectiony2 = -1;
    /**
     * This key is never stored in goldKeys; pressing it again restarts the sequence.
     */
    public int goldkey = KEY_POUND;
    /** First column and row in view. */
    private final int[] first = new int[2];
    /**
     * At most 8 keys follow the gold key; the 8th ends the sequence whether it matched or not.
     */
    private final short[] goldKeys = new short[8];
    /** Keys typed since the gold key, or -1 outside a gold key sequence. */
    private int goldLength = -1;

    public CanvasHandler1(MIDlet midlet)
    {
        canvasHandler = this;
        canvas = this;
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        font = Font.getDefaultFont();
        // The width unit is the width of '#' and the height unit the font height; the row header
        // is two width units wide.
        fontSize[0] = fontWidth = font.charWidth('#');
        fontSize[1] = fontHeight = font.getHeight();
        headerWidth = fontWidth * 2;
        headerHeight = fontHeight;
        setCommandListener(this);
    }

    /** Shows a pending LispTask popMessage, an Alert over the canvas, and clears it; else the canvas. */
    public static void setCanvas()
    {
        // Taken and cleared before it is shown, so a message is shown only once.
        final Displayable m = LispTask.LispMachine.popMessage;
        LispTask.LispMachine.popMessage = null;
        if (m instanceof Alert)
            // in turn after the screens set before it
            canvasHandler.display.callSerially(new Runnable()
            {
                public void run() {canvasHandler.display.setCurrent((Alert) m, canvasHandler.canvas);}
            });
        else setDisplay(m != null ? m : canvasHandler.canvas);
    }

    public static void setDisplay(Displayable d) {canvasHandler.display.setCurrent(d);}

    public String getAppProperty(String key) {return midlet.getAppProperty(key);}

    public void setScreenMode(int mode)
    {
        screenmode = mode;
        repaint();
    }

    public Cell getCell(int i, int j) {return sheet.getCell(i, j);}

    public LispObject getCellValue(int i, int j) {return sheet.getCellValue(i, j);}

    /** A new sheet starts at A1, in view, with nothing selected. */
    public void sheetInitialize()
    {
        cursorx = cursory = first[0] = first[1] = selectionx1 = selectiony1 = 0;
        selectionx2 = selectiony2 = -1;
    }

    /** 0 unchanged, 1 moved, 2 the view scrolled. */
    public int setCursorX(int x)
    {
        int old = cursorx;
        // Clamped to 0..25; setCursorX(30) puts the cursor on column 25.
        cursorx = Math.max(0, Math.min(x, MAX_COLUMNS_ROWS[0] - 1));
        return scrollTo(0, old, cursorx);
    }

    public int setCursorY(int y)
    {
        int old = cursory;
        // Clamped to 0..98, painted as rows 1 to 99.
        cursory = Math.max(0, Math.min(y, MAX_COLUMNS_ROWS[1] - 1));
        return scrollTo(1, old, cursory);
    }

    /**
     * Keeps cell k of the axis in view: scrolls back to it when it is before the first, else
     * forward until its far edge fits the canvas. Returns as setCursorX.
     */
    private int scrollTo(int axis, int old, int k)
    {
        // An unchanged cursor never scrolls, even if the canvas was resized.
        if (k == old) return 0;
        int f = first[axis];
        if (k < first[axis]) first[axis] = k;
        while (first[axis] < k && pos(axis, k + 1) > (axis == 0 ? getWidth() : getHeight())) first[axis]++;
        return f == first[axis] ? 1 : 2;
    }

    /** Height of the formula bar, shown in screen modes 2 and 4. */
    private int barHeight() {return screenmode == 2 || screenmode == 4 ? fontHeight + 2 : 0;}

    /** Pixel where column (axis 0) or row (axis 1) k starts. */
    private int pos(int axis, int k)
    {
        // Sheet coordinates are scaled by fontSize over Sheet.fontDivider. With fontSize[0] 6 and
        // a distance of twice fontDivider, the column starts 12 pixels after the header. Only rows
        // are shifted down by the formula bar.
        return (axis == 0 ? headerWidth : barHeight() + headerHeight)
                + (sheet.coord(axis, k) - sheet.coord(axis, first[axis])) * fontSize[axis] / Sheet.fontDivider;
    }

    public void repaintCell(int i, int j)
    {
        // i is the row and j the column, so x comes from j.
        int x = pos(0, j), y = pos(1, i);
        // drawRect covers one pixel more than its width and height; the +1 repaints that right and
        // bottom grid line.
        repaint(x, y, pos(0, j + 1) - x + 1, pos(1, i + 1) - y + 1);
    }

    public void repaintFormulaBar() {repaint(0, 0, getWidth(), barHeight());}

    protected void paint(Graphics g)
    {
        // The whole canvas is painted each time; a partial repaint only narrows the clip.
        int w = getWidth(), h = getHeight(), top = barHeight();
        g.setFont(font);
        g.setColor(cellBackColor);
        g.fillRect(0, 0, w, h);
        if (top > 0)
            box(g, 0, 0, w - 1, top - 1, cellBackColor, cellFontColor,
                    screenmode == 2 ? formula : getCell(cursory, cursorx).getFormula());
        // The corner above the row numbers.
        box(g, 0, top, headerWidth, headerHeight, headerBackColor, headerFontColor, "");
        // the edges of the columns in view, from first[0] to before last
        int[] xs = new int[MAX_COLUMNS_ROWS[0] + 1];
        int last = first[0];
        // Stops after the first column that starts at or beyond w, or after column 25. The last
        // column drawn may be cut by the canvas, and xs[last] then holds its right edge.
        for (xs[last] = pos(0, last); last < MAX_COLUMNS_ROWS[0] && xs[last] < w; last++) xs[last + 1] = pos(0, last + 1);
        for (int j = first[0]; j < last; j++)
            box(g, xs[j], top, xs[j + 1] - xs[j], headerHeight, headerBackColor, headerFontColor, Reference.columnName(j));
        // Rows go on while their top is above h, so the last row may be cut off.
        for (int i = first[1]; i < MAX_COLUMNS_ROWS[1] && pos(1, i) < h; i++)
        {
            int y = pos(1, i), ch = pos(1, i + 1) - y;
            box(g, 0, y, headerWidth, ch, headerBackColor, headerFontColor, Integer.toString(i + 1));
            for (int j = first[0]; j < last; j++)
            {
                // The selection is inclusive at both ends on both axes.
                boolean selected = i >= selectiony1 && i <= selectiony2 && j >= selectionx1 && j <= selectionx2;
                box(g, xs[j], y, xs[j + 1] - xs[j], ch, selected ? selectionBackColor : cellBackColor,
                        selected ? selectionFontColor : cellFontColor, getCell(i, j).getText());
            }
        }
        int x = pos(0, cursorx), y = pos(1, cursory);
        g.setColor(gridSelectedColor);
        // Drawn last, so the cursor frame lies over the neighbours' grid lines.
        g.drawRect(x, y, pos(0, cursorx + 1) - x, pos(1, cursory + 1) - y);
    }

    /** A grid box with its text, cut at its border. */
    private void box(Graphics g, int x, int y, int w, int h, int back, int fore, String text)
    {
        g.setColor(back);
        g.fillRect(x, y, w, h);
        g.setColor(gridColor);
        g.drawRect(x, y, w, h);
        // The clip is saved and restored so the next box is not cut to this one.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // Inside the 1-pixel border; long text is cut here rather than running into the next cell.
        g.clipRect(x + 1, y + 1, w - 1, h - 1);
        g.setColor(fore);
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    /** The gold key starts a key sequence, anew when pressed again, that runs the gold binding it matches. */
    protected void keyPressed(int keyCode)
    {
        // The gold key itself never reaches a key binding.
        if (keyCode == goldkey) goldLength = 0;
        else if (goldLength >= 0)
        {
            // goldLength is below 8 here, since reaching 8 resets it to -1.
            goldKeys[goldLength++] = (short) keyCode;
            Assigment a = ScreenLite.findGoldBinding(goldKeys, goldLength);
            // Ends on a match or after 8 keys; otherwise the next key extends the sequence.
            if (a != null || goldLength == goldKeys.length) goldLength = -1;
            // a is null while the sequence is still unmatched, and run then does nothing.
            run(a);
        }
        else run(ScreenLite.findKeyBinding(screenmode, getGameAction(keyCode), keyCode));
    }

    public void commandAction(Command c, Displayable d) {run(ScreenLite.findCommandBinding(c));}

    private static void run(Assigment a)
    {
        // Bindings run on LispTask, not on the event thread; unbound keys and commands do nothing.
        if (a != null) LispTask.LispMachine.putCommand(a.code);
    }
}
