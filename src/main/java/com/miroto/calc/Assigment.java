package com.miroto.calc;

import javax.microedition.lcdui.Command;

/**
 * Lisp code bound to a key (screen modes, game action, key code), a command, a menu path or a
 * gold key sequence.
 */
class Assigment
{
    /**
     * Only this field is queued on LispTask when the binding fires.
     */
    LispObject code;
    int screenmode;
    int gameaction;
    int keycode;
    Command command;
    String menupath;
    QuotedList goldkeys;
}
