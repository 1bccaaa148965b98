package com.miroto.calc;

import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the screen, starts the command thread and runs the startup script, which
 * binds the keys and menus and opens the /start/ menu.
 */
public class CalcMIDlet extends MIDlet
{
    protected void startApp()
    {
        // startApp runs again after a pause; the handler, thread and startup script are made only
        // on the first call.
        if (CanvasHandler1.canvasHandler != null) return; // resumed
        new CanvasHandler1(this);
        // LispTask must exist before the startup call is queued on it.
        LispTask.LispMachine = new LispTask();
        LispTask.LispMachine.start();
        LispTask.LispMachine.putCommand(
                new FunctorList0(ModuleHandler.MODULEHANDLER.findNameInAllModules("startup.Startup.startup")));
    }

    protected void pauseApp() {}

    protected void destroyApp(boolean unconditional) {}
}
