/*
 * Contract for a media player: take a file with song details, play it, and expose its Swing
 * controls.
 */
package org.talrorex.partyband.mediaplayer;

import java.io.File;

import javax.swing.JComponent;

public interface IMediaPlayer {

    public void setContent(File content, String songName, String author);
    public void play();
    public JComponent getControllerPanel();
}
