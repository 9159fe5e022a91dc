/*
 * Opens, prints and converts documents by driving an office suite through its UNO bridge. One
 * desktop object is bootstrapped lazily on a single background thread and cached in static fields
 * guarded by DESKTOP_LOCK. Each action gets a component loader from that desktop and loads the
 * file into a new frame; print and convert close their hidden document when finished. Printing
 * runs on a request processor and polls a state set by a listener, while open and convert block
 * the caller until the bootstrap ends.
 */
package org.talrorex.partyband.dochandler;

import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.frame.TerminationVetoException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XStorable;
import com.sun.star.frame.XTerminateListener;
import com.sun.star.io.IOException;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseable;
import com.sun.star.view.PrintJobEvent;
import com.sun.star.view.PrintableState;
import com.sun.star.view.XPrintJobBroadcaster;
import com.sun.star.view.XPrintJobListener;
import com.sun.star.view.XPrintable;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

public class OOActions {
    //~ Static fields/initializers -----------------------------------------------------------------------------------------------

    private static final Object DESKTOP_LOCK = new Object();
    /**
     * The office desktop service. The bootstrap thread writes it and readers read it without the
     * lock; it is null until a bootstrap succeeds and again after clearContext.
     */
    private static volatile Object desktop;
    /**
     * Set when a bootstrap fails and never reset, so after that no new bootstrap starts and the
     * support checks keep returning false.
     */
    private static volatile boolean bootstrapFailed = false;
    /**
     * Stays non-null from submission until clearContext, even after the task has finished; while
     * it is set, getDesktop submits no second bootstrap.
     */
    private static volatile Future<?> desktopLoadFuture;
    private static RequestProcessor RP = new RequestProcessor( OOActions.class);
    /**
     * A single worker thread, so bootstraps run one after another and never in parallel.
     */
    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor();
    // When the office terminates, the cached desktop is dropped so the next call boots it again.
    private static final XTerminateListener TERMINATE_LISTENER = new XTerminateListener() {
            // Left empty, so the listener never vetoes an office shutdown.
            public void queryTermination(EventObject eo) throws TerminationVetoException {
            }

            public void notifyTermination(EventObject eo) {
                System.out.println("TERMINATING DESKTOP!!!!!!!");
                clearContext();
            }

            public void disposing(EventObject eo) {
            }
        };

    //~ Methods ------------------------------------------------------------------------------------------------------------------

    public static boolean isOpenSupported() {
        // Never blocks. It reports whether a desktop is already cached, and as a side effect it
        // starts a bootstrap when none is cached or pending.
        return getDesktop(false) != null;
    }

    public static boolean isPrintSupported() {
        return isOpenSupported();
    }

    public static void print( final File content) {
        // Posted to the request processor, so print returns at once, and the load, the job and the
        // wait all run on a background thread.
        RP.post(new Runnable() {
                // Volatile so that a write from the listener's thread is seen by the polling loop
                // below.
                volatile PrintableState state = null;

                @Override
                public void run() {
                    // Getting the Doc
                    XComponent doc = loadDocument(content, true);
                    if (doc == null) {
                        return;
                    }
                    XPrintable printable = UnoRuntime.queryInterface(XPrintable.class, doc);

                    XPrintJobBroadcaster broadcaster = UnoRuntime.queryInterface(XPrintJobBroadcaster.class, printable);

                    // Registered before print is called, so no state change of this job is missed.
                    broadcaster.addPrintJobListener(new XPrintJobListener() {
                            public void printJobEvent(final PrintJobEvent pje) {
                                System.out.println("print job state: " + pje.toString());
                                state = pje.State;
                            }

                            public void disposing(final EventObject eo) {
                                System.out.println("disposing...");
                            }
                        });

                    try {
                        // An empty property array leaves every print option at its default.
                        printable.print(new PropertyValue[] { });
                    } catch (com.sun.star.lang.IllegalArgumentException ex) {
                        Exceptions.printStackTrace(ex);
                        // Marks the job as finished so the loop below exits after its first 200 ms
                        // sleep instead of waiting on the listener.
                        state = PrintableState.JOB_FAILED;
                    }

                    // wait until the print job has left the started state (spooled, done or failed)
                    do {
                        try {
                            // Polls every 200 ms. An interrupt is only logged, and the loop keeps
                            // waiting.
                            Thread.sleep(200);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    } while ((state == null) || (state == PrintableState.JOB_STARTED));

                    XCloseable xcloseable = UnoRuntime.queryInterface(XCloseable.class, doc);

                    try {
                        // Closes the hidden document once the job has been spooled or has ended;
                        // false means the close does not take ownership of a veto.
                        xcloseable.close(false);
                    } catch (CloseVetoException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            });
    }

    public static void open( final File file) {
        loadDocument(file, false);
    }

    /**
     * Output formats for convert. The extension names the output file, and the filter is passed to
     * the office as FilterName.
     */
    public static enum DocumentType {
        WORD("doc", "MS Word 97"), PDF("pdf", "writer_pdf_Export");
        private String extension;
        private String conversionFilter;

        private DocumentType( String extension, String conversionFilter) {
            this.extension = extension;
            this.conversionFilter = conversionFilter;
        }

        public String getConversionFilter() {
            return conversionFilter;
        }

        public String getExtension() {
            return extension;
        }
    }

    /**
     * Runs on the caller's thread and blocks until the bootstrap has finished. The result is
     * written to the same directory under the same base name with the type's extension.
     */
    public static void convert( final File content, final DocumentType docType) {
        // Getting the Doc

        XComponent doc = loadDocument(content, true);
        if (doc == null) {
            return;
        }
        XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, doc);

        // Overwrite replaces an existing output file, and FilterName selects the export format.
        PropertyValue[] conversionProperties = new PropertyValue[2];
        conversionProperties[0] = new PropertyValue();
        conversionProperties[0].Name = "Overwrite";
        conversionProperties[0].Value = Boolean.TRUE;
        conversionProperties[1] = new PropertyValue();
        conversionProperties[1].Name = "FilterName";
        conversionProperties[1].Value = docType.conversionFilter;

        String docUrl = getFileURL(content);

        // Keeps the dot and replaces what follows it, e.g. ".../song.odt" with PDF gives
        // ".../song.pdf". A name with no dot of its own gets the dot and extension appended.
        int index = docUrl.lastIndexOf('.');
        if (index < docUrl.lastIndexOf('/')) {
            index = docUrl.length();
        }
        String storeUrl = docUrl.substring(0, index) + "." + docType.getExtension();

        try {
            // Writes a copy under the new URL. A failure is only logged, and the hidden document
            // is still closed below.
            xStorable.storeToURL(storeUrl, conversionProperties);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        try {
            XCloseable xCloseable = UnoRuntime.queryInterface(XCloseable.class, xStorable);
            // Falls back to dispose for a component without XCloseable, so the hidden document is
            // released either way.
            if (xCloseable != null) {
                xCloseable.close(false);
            } else {
                XComponent xComp = UnoRuntime.queryInterface(XComponent.class, xStorable);
                xComp.dispose();
            }
        } catch (CloseVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private static XComponentLoader getCompLoader() {
        XDesktop xDesktop = null;

        try {
            xDesktop = UnoRuntime.queryInterface(XDesktop.class, getDesktop(true));
        } catch (DisposedException exc) {
            // A desktop the office has already disposed is dropped from the cache, and a new
            // bootstrap is started and awaited.
            clearContext();
            xDesktop = UnoRuntime.queryInterface(XDesktop.class, getDesktop(true));
        }
        // The one terminate listener is taken off before it is added, so each load leaves it
        // registered once.
        xDesktop.removeTerminateListener(TERMINATE_LISTENER);
        xDesktop.addTerminateListener(TERMINATE_LISTENER);
        // The pending future is already done at this point, so getDesktop(true) returns the cached
        // desktop without waiting again.
        return UnoRuntime.queryInterface(XComponentLoader.class, getDesktop(true));
    }

    /**
     * Returns the cached desktop and may return null. A background bootstrap starts only when
     * nothing is cached, no bootstrap is pending and none has failed.
     */
    private static Object getDesktop(boolean wait) {
        Future<?> loadFuture;
        synchronized (DESKTOP_LOCK) {
            if ((desktop == null) && !bootstrapFailed && (desktopLoadFuture == null)) {
                desktopLoadFuture = EXEC.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    XComponentContext xContext = OOBootstrap.bootstrap();
                                    XMultiComponentFactory xMCF = xContext.getServiceManager();
                                    // Only a successful bootstrap sets desktop; both failure paths
                                    // set bootstrapFailed instead.
                                    desktop = xMCF.createInstanceWithContext("com.sun.star.frame.Desktop", xContext);
                                } catch (BootstrapException ex) {
                                    Exceptions.printStackTrace(ex);
                                    bootstrapFailed = true;
                                } catch (com.sun.star.uno.Exception ex) {
                                    bootstrapFailed = true;
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                        });
            }
            // Copied under the lock, so the wait below uses the future that was current here even
            // if clearContext resets the field in the meantime.
            loadFuture = desktopLoadFuture;
        }

        // With wait false the caller gets null until the background bootstrap has finished, so
        // isOpenSupported reports false on its first call and only later turns true. With wait
        // true the caller waits for the pending bootstrap, also one that an earlier call started.
        // The wait is outside DESKTOP_LOCK, so callers that do not wait are not blocked by it.
        if (wait && (loadFuture != null)) {
            try {
                loadFuture.get();
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            } catch (ExecutionException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        return desktop;
    }

    /**
     * Leaves bootstrapFailed untouched, so clearing lets a new bootstrap start only after an
     * earlier success.
     */
    private static void clearContext() {
        synchronized (DESKTOP_LOCK) {
            desktop = null;
            desktopLoadFuture = null;
        }
    }

    private static String getFileURL( final File file) {
        StringBuilder sbTmp = new StringBuilder();
        try {
            // A file URI such as "file:///home/band/my%20song.odt", with its characters encoded.
            sbTmp.append(file.getCanonicalFile().toPath().toUri().toASCIIString());
        } catch (java.io.IOException ex) {
            // The failure is only logged, and the builder is returned as it stands.
            Exceptions.printStackTrace(ex);
        }

        return sbTmp.toString();
    }

    /**
     * Waits for the bootstrap through getCompLoader, then loads the file into a new frame.
     */
    private static XComponent loadDocument( File docFile, boolean hidden) {
        XComponentLoader locXCompLoader = getCompLoader();

        XComponent result = null;
        PropertyValue[] loadProperties;
        loadProperties = new PropertyValue[1];
        loadProperties[0] = new PropertyValue();
        loadProperties[0].Name = "Hidden";
        // True for print and convert, so the document stays off screen; false for open, so the
        // document shows in a window.
        loadProperties[0].Value = hidden;
        try {
            // "_blank" opens a new frame. The result stays null on load errors, and callers check
            // for that.
            result = locXCompLoader.loadComponentFromURL(getFileURL(docFile), "_blank", 0, loadProperties);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (com.sun.star.lang.IllegalArgumentException ex) {
            Exceptions.printStackTrace(ex);
        }

        return result;
    }
}
