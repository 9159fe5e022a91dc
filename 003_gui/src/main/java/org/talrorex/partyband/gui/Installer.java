/*
 * On application shutdown, closes the shared database and allows shutdown to proceed.
 */
package org.talrorex.partyband.gui;

import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall {

    @Override
    public boolean closing() {
        DbManager.closeObjectContainer();
        return true;
    }

}
