/*
 * Opens or prints a file with the operating system's associated application through
 * java.awt.Desktop. Support is checked once when the class loads, and each action first checks its
 * own support and does nothing when it is missing; an IOException is logged through the platform
 * exception reporter instead of being thrown.
 */
package org.talrorex.partyband.dochandler;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.openide.util.Exceptions;

public class DesktopActions {

    /**
     * Computed once at class load; when false, desktop stays null and both support checks return
     * false, so open and print never touch it.
     */
    private static final boolean isDesktop = Desktop.isDesktopSupported();
    private static final Desktop desktop = isDesktop ? Desktop.getDesktop()
        : null;

    //~ Methods ------------------------------------------------------------------------------------------------------------------

    public static boolean isOpenSupported() {
        return isDesktop ? desktop.isSupported( Desktop.Action.OPEN) : false;
    }

    public static void open( final File file) {
        if (isOpenSupported()) {
            try {
                desktop.open(file);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public static boolean isPrintSupported() {
        return isDesktop ? desktop.isSupported( Desktop.Action.PRINT) : false;
    }

    public static void print( final File file) {
        if (isPrintSupported()) {
            try {
                desktop.print(file);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
