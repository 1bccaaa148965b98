package com.miroto.calc;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * The thread that interprets the bound Lisp code, one command after another, so that an input
 * form can wait for its OK while the screen goes on.
 */
public class LispTask extends Thread
{
    /**
     * Callers queue commands with putCommand on this field, as Phone.eval and the tests do.
     */
    public static LispTask LispMachine;

    public boolean stop;
    /** A screen to show instead of the canvas when setCanvas runs next. */
    public Displayable popMessage;
    private final Vector queue = new Vector();

    /**
     * Commands run one at a time in the order they are queued; notify wakes run if it waits on an
     * empty queue.
     */
    public synchronized void putCommand(LispObject command)
    {
        queue.addElement(command);
        notify();
    }

    public void run()
    {
        while (!stop)
        {
            LispObject command;
            synchronized (this)
            {
                if (queue.isEmpty())
                {
                    // wait gives up the lock so putCommand can add; continue checks stop and the
                    // queue again after any wakeup.
                    try {wait();} catch (InterruptedException e) {}
                    continue;
                }
                // The command is taken under the lock but interpreted outside it, so putCommand
                // never blocks while a command waits for an input form's OK.
                command = (LispObject) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try
            {
                command.interpret();
            }
            catch (Exception e)
            {
                // An error is recorded and shown, and the next command still runs.
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                LispObject.debug("error: " + message);
                Alert alert = new Alert("Error", message, null, AlertType.ERROR);
                // FOREVER keeps the alert up until the user dismisses it.
                alert.setTimeout(Alert.FOREVER);
                // Set before setCanvas, which shows popMessage in place of the canvas.
                popMessage = alert;
                CanvasHandler1.setCanvas();
            }
        }
    }
}
