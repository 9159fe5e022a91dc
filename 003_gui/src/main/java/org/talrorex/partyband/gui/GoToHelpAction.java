/*
 * Opens the online user's guide in the system browser. The target URI is parsed once when the
 * class loads. The action reports itself enabled only when the platform supports desktop browsing.
 */
package org.talrorex.partyband.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;

import org.openide.util.Exceptions;

/**
 * Action which navigates user to help file (internet user's guide).
 * 
 */
public final class GoToHelpAction extends AbstractAction {
    /**
     * Filled by the static block below and stays null if parsing fails.
     */
    private static URI HELP_URI = null;
    
    static {
        try {
            HELP_URI = new URI("http://code.google.com/p/partyband/wiki/UsersGuide");
        } catch (URISyntaxException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(HELP_URI);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean isEnabled() {
        // Both checks are needed, because getDesktop throws when the desktop is not supported.
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    }
}
