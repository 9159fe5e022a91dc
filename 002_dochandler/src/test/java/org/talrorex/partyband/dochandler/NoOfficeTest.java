/*
 * Checks that, when the configured office program does not exist, every office feature reports no
 * support or fails with a clear exception instead of hanging.
 */
package org.talrorex.partyband.dochandler;

import com.sun.star.comp.helper.BootstrapException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talrorex.partyband.dochandler.api.DocumentUtils;

import static org.junit.Assert.*;

public class NoOfficeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The timeout bounds the bootstrap's wait loop, which could otherwise retry for up to a
     * minute.
     */
    @Test(timeout = 30000)
    public void noOfficeAtTheConfiguredPathMeansNoOfficeSupport() throws Exception {
        // The path names a file in an empty temporary folder, so starting the office fails. These
        // properties stay set in the JVM for any later test.
        System.setProperty("partyband.soffice", new File(tmp.getRoot(), "soffice").getPath());
        System.setProperty("partyband.office.port", "28101");
        assertFalse(DocumentUtils.isOpenInOOfficeSupported());
        try {
            OOBootstrap.bootstrap();
            fail("no office can start");
        } catch (BootstrapException expected) {
        }
        assertFalse(DocumentUtils.isOOPrintSupported());
        try {
            // tmp.newFile creates a real empty file, so the exception comes from the missing
            // office, not from a missing document.
            DocumentUtils.openInOOffice(tmp.newFile("song.odt"));
            fail("open needs an office");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
