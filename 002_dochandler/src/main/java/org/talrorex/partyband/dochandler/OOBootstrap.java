package org.talrorex.partyband.dochandler;

import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.connection.NoConnectException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.Map;

/**
 * Connects to an office listening on a localhost socket, starting LibreOffice there first when
 * none listens. The soffice path and the port are settings: the system properties
 * partyband.soffice and partyband.office.port.
 */
public final class OOBootstrap {

    private static final String DEFAULT_SOFFICE = "/usr/bin/soffice";
    private static final int DEFAULT_PORT = 8100;
    /** How long a started office may take until it accepts the connection. */
    private static final long CONNECT_TIMEOUT_MS = 60000;

    private OOBootstrap() {
    }

    /**
     * @return the component context of the office
     * @throws BootstrapException when the office cannot be started or reached in time
     */
    public static XComponentContext bootstrap() throws BootstrapException {
        String soffice = System.getProperty("partyband.soffice", DEFAULT_SOFFICE);
        // Integer.getInteger falls back to 8100 when the property is unset or not a number.
        String accept = "socket,host=localhost,port=" + Integer.getInteger("partyband.office.port", DEFAULT_PORT) + ";urp;";
        try {
            // A null map bootstraps with default parameters.
            XComponentContext localContext = Bootstrap.createInitialComponentContext((Map<String, Object>) null);
            XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
                    localContext.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", localContext));
            // The 60 s run from before the first attempt, so they include the time the office
            // needs to start.
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
            Process office = null;
            while (true) {
                try {
                    return UnoRuntime.queryInterface(XComponentContext.class,
                            resolver.resolve("uno:" + accept + "StarOffice.ComponentContext"));
                } catch (NoConnectException ex) {
                    // The office is started only once, after the first refused connection; later
                    // refusals just wait.
                    if (office == null) {
                        office = new ProcessBuilder(soffice, "--nologo", "--nodefault", "--norestore", "--nolockcheck",
                                "--accept=" + accept).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    } else if ((!office.isAlive() && office.exitValue() != 0) || System.currentTimeMillis() > deadline) {
                        throw new BootstrapException("The office at " + soffice + " did not accept " + accept, ex);
                    }
                    // Retries every half second, about 120 attempts within the deadline.
                    Thread.sleep(500);
                }
            }
        } catch (BootstrapException ex) {
            // Passed on unchanged so the catch below does not wrap it a second time.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, such as an soffice that cannot be started, also reaches the
            // caller as a BootstrapException.
            throw new BootstrapException(ex);
        }
    }
}
