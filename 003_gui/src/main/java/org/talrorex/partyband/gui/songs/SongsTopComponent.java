/*
 * Window-system component that stacks the songs table panel above a materials panel in a vertical
 * multi-split pane. One shared instance is kept in a static field: getDefault creates it lazily,
 * findInstance asks the window manager first and falls back to getDefault, and readProperties
 * adopts the restored object as that instance if none is set yet. The materials panel gets the
 * same SongsTable as the songs panel, and opening the component refreshes that table's data. The
 * only persisted property is a version string.
 */
package org.talrorex.partyband.gui.songs;

import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.GroupLayout;

import org.netbeans.api.settings.ConvertAsProperties;
import org.talrorex.partyband.gui.Utilities;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the songs table and the materials of the selected song.
 */
@ConvertAsProperties(dtd = "-//org.talrorex.partyband.gui.songs//Songs//EN", autostore = false)
public final class SongsTopComponent extends TopComponent {
    private static SongsTopComponent instance;

    private static final String PREFERRED_ID = "SongsTopComponent";
    private final SongsTable songsTable;

    public SongsTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(SongsTopComponent.class, "CTL_SongsTopComponent"));
        setToolTipText(NbBundle.getMessage(SongsTopComponent.class, "HINT_SongsTopComponent"));

        // COLUMN places the two leaves top to bottom, and the weights share extra height 3:1. For
        // example, 400 spare pixels give 300 to songs and 100 to resources.
        String layout =  "(COLUMN " +
      "(LEAF name=songs weight=.75) " +
      "(LEAF name=resources weight=.25))";

        MultiSplitLayout.Node modelRoot = MultiSplitLayout.parseModel(layout);
        msp.getMultiSplitLayout().setModel(modelRoot);
        msp.setDividerSize(8);

        msp.setDividerPainter(Utilities.createDividerPainter(msp));

        SongsTableTitledPanel songsTablePanel = new SongsTableTitledPanel();
        // The table is taken from the panel, not created here, so the materials panel and
        // componentOpened work on the very table that is displayed.
        songsTable = songsTablePanel.getSongsTable();
        // The constraint strings must match the LEAF names in the layout model, or the component
        // is not tied to that leaf.
        msp.add(songsTablePanel, "songs");
        msp.add(new MaterialsTableTitledPanel(songsTable), "resources");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        msp = new JXMultiSplitPane();

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(msp, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(msp, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
        );
    }

    // Variables declaration - do not modify                     
    private JXMultiSplitPane msp;
    // End of variables declaration                   

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized SongsTopComponent getDefault() {
        // The method is synchronized, so two callers racing here still end up with one shared
        // instance.
        if (instance == null) {
            instance = new SongsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the SongsTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized SongsTopComponent findInstance() {
        // Looks the component up by its registered ID. A null result means the window system has
        // nothing under PREFERRED_ID.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(SongsTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        // A different TopComponent under the same ID falls through to the warning below, and the
        // lazily created singleton is returned instead.
        if (win instanceof SongsTopComponent) {
            return (SongsTopComponent) win;
        }
        Logger.getLogger(SongsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_ALWAYS makes the window system save this component, which is why
        // writeProperties and readProperties exist for the ConvertAsProperties settings.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
        // Runs on every open, not only the first, so reopening the window reloads the table.
        songsTable.refreshData();
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * If an instance already exists, the properties go to it and it is returned in place of this
     * object, which keeps the singleton unique.
     */
    Object readProperties(Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(Properties p) {
        String version = p.getProperty("version");
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
