/*
 * NetBeans window component that places a JavaZoomPlayer in its center and plays song resources
 * from the database through it. playSongResource exports a resource into a temporary file, passes
 * the song name and author to the player, and starts playback. A single shared instance is kept:
 * getDefault creates it lazily, readProperties adopts the deserialized one, and findInstance
 * prefers whatever the window system registers under PREFERRED_ID.
 */
package org.talrorex.partyband.mediaplayer;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import org.netbeans.api.settings.ConvertAsProperties;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component hosting the media player.
 */
@ConvertAsProperties(dtd = "-//org.talrorex.partyband.mediaplayer//Player//EN", autostore = false)
public final class PlayerTopComponent extends TopComponent {

    /**
     * Shared instance returned by getDefault and readProperties; it is only assigned while still
     * null.
     */
    private static PlayerTopComponent instance;
    private static final String PREFERRED_ID = "PlayerTopComponent";
    private final JavaZoomPlayer jLayerPlayer;

    public PlayerTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(PlayerTopComponent.class, "CTL_PlayerTopComponent"));
        setToolTipText(NbBundle.getMessage(PlayerTopComponent.class, "HINT_PlayerTopComponent"));
        putClientProperty("netbeans.winsys.tc.keep_preferred_size_when_slided_in", Boolean.TRUE);

        jLayerPlayer = new JavaZoomPlayer();
        
        this.add(jLayerPlayer, BorderLayout.CENTER);
    }

    public void playSongResource(ISongResource songRes, ISongResourceHandler resHandler, ISong song) {
        
        File tempFile = null;
        
        try {
            // The resource file name becomes the temp file's suffix, so its extension is kept for
            // the player.
            tempFile = File.createTempFile("partyband", songRes.getFileName());
            tempFile.deleteOnExit();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            // Without a temp file there is nothing to play, so the method stops after reporting
            // the error.
            return;
        }
        
        
        // The resource's path points at the temp file only during the export, so the handler
        // writes there; the original path is then put back.
        String origPath = songRes.getFilePath();
        songRes.setFilePath(tempFile.getPath());

        resHandler.exportFromDbToFile(songRes);
        
        songRes.setFilePath(origPath);

        // The author is read through song.getAuthor(), so the song must carry an author.
        jLayerPlayer.setContent(tempFile, song.getName(), song.getAuthor().getName());
        jLayerPlayer.play();
    }    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    public int getPersistenceType() {
        // ALWAYS makes the window system persist this component through writeProperties and
        // readProperties.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(Properties p) {
        // Only a version marker is stored; no player state survives a restart.
        p.setProperty("version", "1.0");
    }

    /**
     * The first instance read becomes the shared one; later calls return that same instance rather
     * than this.
     */
    Object readProperties(Properties p) {
        if (instance == null) {
            instance = this;
        }
        instance.readPropertiesImpl(p);
        return instance;
    }

    private void readPropertiesImpl(Properties p) {
        p.getProperty("version");
    }
    
    // <editor-fold defaultstate="collapsed" desc="singleton instance handling">
    
    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized PlayerTopComponent getDefault() {
        if (instance == null) {
            instance = new PlayerTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the PlayerTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized PlayerTopComponent findInstance() {
        // Falls back to getDefault when the window system has no component under this ID, or holds
        // a component of a different type there.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PlayerTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PlayerTopComponent) {
            return (PlayerTopComponent) win;
        }
        Logger.getLogger(PlayerTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
    
    // </editor-fold>
    
}
