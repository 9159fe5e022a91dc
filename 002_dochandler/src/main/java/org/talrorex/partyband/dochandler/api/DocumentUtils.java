/*
 * Single entry point that chooses between the operating system route and the office suite route
 * for opening and printing files. Native calls do nothing when their action is unsupported, while
 * the office calls throw UnsupportedOperationException. Callers should therefore query the
 * matching support method first.
 */
package org.talrorex.partyband.dochandler.api;

import java.io.File;

import org.talrorex.partyband.dochandler.DesktopActions;
import org.talrorex.partyband.dochandler.OOActions;

public final class DocumentUtils {

    public static boolean isOpenNativeSupported() {
        return DesktopActions.isOpenSupported();
    }

    public static boolean isOpenInOOfficeSupported() {
        return OOActions.isOpenSupported();
    }

    public static void openNative(final File file) {
        if (DesktopActions.isOpenSupported()) {
            DesktopActions.open(file);
        }
    }

    public static void openInOOffice(final File file) {
        // The office check does not block and starts the bootstrap in the background, so a call
        // made before the bootstrap finishes reaches the exception branch.
        if (OOActions.isOpenSupported()) {
            OOActions.open(file);
        } else {
            throw new UnsupportedOperationException("Open not supported, check availability first.");
        }
    }

    public static boolean isNativePrintSupported() {
        return DesktopActions.isPrintSupported();
    }

    public static boolean isOOPrintSupported() {
        return OOActions.isPrintSupported();
    }

    public static void printNative(final File file) {
        if (DesktopActions.isPrintSupported()) {
            DesktopActions.print(file);
        }
    }

    public static void printUsingOOffice(final File file) {
        if (OOActions.isPrintSupported()) {
            // Returns at once, and the printing itself runs in the background.
            OOActions.print(file);
        } else {
            throw new UnsupportedOperationException("Print not supported, check availability first.");
        }
    }
}
