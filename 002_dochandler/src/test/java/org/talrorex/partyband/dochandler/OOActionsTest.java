/*
 * Converts a bundled text document to PDF through a running LibreOffice and checks the file
 * written beside it. The office is stopped in the finally block whatever the conversion does.
 */
package org.talrorex.partyband.dochandler;

import com.sun.star.frame.XDesktop;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Runs only where LibreOffice is installed.
 */
public class OOActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 120000)
    public void convertsATextToPdfBesideIt() throws Exception {
        // The test is skipped, not failed, where no executable office exists at this path.
        Assume.assumeTrue(new File("/usr/bin/soffice").canExecute());
        // This uses its own port, different from the one NoOfficeTest sets, so the two tests do
        // not reach each other's office.
        System.setProperty("partyband.office.port", "28102");
        // Spaces and '#' in the name test that the output keeps the same base name, as the check
        // below expects.
        File odt = new File(tmp.getRoot(), "my song #2.odt");
        Files.copy(getClass().getResourceAsStream("song.odt"), odt.toPath());

        try {
            // the check starts the office in the background; a conversion waits for it
            OOActions.isOpenSupported();
            // A missing input must not throw, or the test fails before it converts the real
            // document.
            OOActions.convert(new File(tmp.getRoot(), "missing.odt"), OOActions.DocumentType.PDF);
            OOActions.convert(odt, OOActions.DocumentType.PDF);
        } finally {
            // Bootstrapping again connects to the office already running, so it can be terminated
            // and does not outlive the test.
            XComponentContext context = OOBootstrap.bootstrap();
            UnoRuntime.queryInterface(XDesktop.class,
                    context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context)).terminate();
        }

        byte[] pdf = Files.readAllBytes(new File(tmp.getRoot(), "my song #2.pdf").toPath());
        // ISO-8859-1 maps each byte to one character, so the first four bytes compare as text.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }
}
