/*
 * Lets the user pick a new folder for the client database and switches to it. The action reads the
 * server-or-client mode and, in client mode, shows a config panel in a dialog. If the user
 * confirms with a different folder, it closes every open window, reopens the database in that
 * folder, then reopens the songs window.
 */
package org.talrorex.partyband.gui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.talrorex.partyband.gui.songs.SongsTopComponent;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DbLocationAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        if (Utilities.isServerMode())
            setServerLocation();
        else
            setClientLocation();
    }
    
    private void setServerLocation() {
        // TODO support server location modification
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    private void setClientLocation() {
        final DbLocationClientConfig configPanel = new DbLocationClientConfig();
        DialogDescriptor dd = new DialogDescriptor(configPanel, 
                NbBundle.getMessage(DbLocationAction.class, "TIT_ClientDbLocation"));
        // The notification line is created before the descriptor is handed to the panel, so the
        // panel gets a descriptor that already has one.
        dd.createNotificationLineSupport();
        
        configPanel.attachDescriptor(dd);
        
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        // The DialogDescriptor is modal by default, so this blocks until the user closes the
        // dialog.
        dlg.setVisible(true);
        // Cancel or closing the window yields some other value, and nothing changes.
        if (dd.getValue() == DialogDescriptor.OK_OPTION) {
            String localDir = configPanel.getLocalDir();
            if (!localDir.equals(DbManager.getLocalDir())) {
                // Windows are closed before the container is swapped, so none stays open on the
                // old database.
                closeWindows();
                DbManager.setLocalContainer(localDir);
                SongsTopComponent.findInstance().open();
            }
        }
    }

    private static void closeWindows() {
        for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened())
            tc.close();
    }
}
