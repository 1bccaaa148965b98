/*
 * Starts the program and checks that a List titled /start/ with load sheet first appears, and that
 * Cancel on it returns to the grid screen while startHistory prints as [].
 */
package com.miroto.calc;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsTheStartMenuAndItsCancelTheGrid()
    {
        Phone.start();
        Phone.await("the start menu", () -> Phone.current() instanceof List && "/start/".equals(Phone.current().getTitle()));
        List start = (List) Phone.current();
        assertEquals("load sheet", start.getString(0));
        Phone.command("Cancel");
        Phone.await("the grid", () -> Phone.current() == Phone.screen());
        assertEquals("[]", Phone.startHistory);
    }
}
