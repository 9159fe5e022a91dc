/*
 * Swing panel that plays an audio file through a javazoom BasicPlayer and shows its controls: a
 * song label, a position slider, play and pause buttons and a volume slider. setContent stores the
 * file and play opens and starts it. The player then calls back into opened, progress and
 * stateUpdated. opened sizes the position slider from the stream properties and records the byte
 * rate, progress moves the slider, and stateUpdated enables the volume controls and toggles the
 * buttons. Dragging the slider pauses playback, seeks by byte offset and resumes.
 */
package org.talrorex.partyband.mediaplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class JavaZoomPlayer extends JPanel implements IMediaPlayer, BasicPlayerListener {

    /**
     * One player serves the panel for its whole lifetime; every file is opened into this same
     * instance, and it reports back to this panel as its listener.
     */
    private final BasicPlayer player;
    /**
     * File to open on the next play(); set by setContent and compared in opened().
     */
    private File content;
    /**
     * Whether playback was running when a slider drag began, so the end of the drag resumes only
     * in that case.
     */
    private boolean wasPlaying = false;
    /**
     * Last seen valueIsAdjusting of the position slider; a change from false to true marks a drag
     * start, and a change from true to false marks its end.
     */
    private boolean sliderDragged = false;
    /**
     * Stream byte rate, frames per second times bytes per frame, used to turn a slider position in
     * seconds into a byte offset for seek.
     */
    private float bytesPerSecond;
    /**
     * The File object that opened() last set the slider up for; a reference match makes opened()
     * leave the slider as it is.
     */
    private File oldContent;

    /** Creates new form JavaZoomPlayer */
    public JavaZoomPlayer() {
        // Builds the widgets before the player exists, so they are in place before any player
        // callback can touch them.
        initComponents();
        player = new BasicPlayer();
        // Registers this panel so that opened, progress and stateUpdated receive the player's
        // events.
        player.addBasicPlayerListener(this);
    }

    @Override
    public void setContent(File content, String songName, String author) {

        // The file is only stored here; nothing is opened until play() is called.
        this.content = content;

        // The bundle message receives a single argument: song name and author joined by " - ".
        songLabel.setText(NbBundle.getMessage(JavaZoomPlayer.class, "JavaZoomPlayer.songLabel.text", songName + " - " + author));
        // Enables the label and slider, which start disabled in initComponents.
        songLabel.setEnabled(true);
        songSlider.setEnabled(true);
    }

    @Override
    public void play() {

        try {
            // The stream must be opened before playing. Opening triggers the opened() callback,
            // which sets up the slider; the PLAYING event then sets up the volume.
            player.open(content);
            player.play();
        } catch (BasicPlayerException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public JComponent getControllerPanel() {
        return this;
    }

    @Override
    public void opened(Object stream, Map properties) {
        System.out.println("Opened, thread: " + Thread.currentThread().toString());

        // Compares references, not paths: a new File object for the same path still rebuilds the
        // slider.
        if (oldContent == content) {
            // we have already opened this file
            return;
        }
        
        oldContent = content;

        // Duration in microseconds, cut to whole seconds; null when the stream does not report it.
        Long durationMicro = (Long) properties.get("duration");
        Integer duration = durationMicro != null ? Math.round(durationMicro / 1000000) : null;

        // Frame rate and frame size are looked up under generic audio keys first, then under
        // mp3-specific keys.
        Float fps = (Float) properties.get("audio.framerate.fps");
        if (fps == null) {
            fps = (Float) properties.get("mp3.framerate.fps");
        }

        Integer fsize = (Integer) properties.get("audio.framesize.bytes");
        if (fsize == null) {
            fsize = (Integer) properties.get("mp3.framesize.bytes");
        }

        // Example: 40 frames per second of 400 bytes each gives 16000 bytes per second.
        this.bytesPerSecond = fps * fsize;


        // Without a reported duration, the seconds come from the total length divided by the byte
        // rate: 3,200,000 bytes at 16000 bytes per second gives 200.
        if (duration == null) {
            Integer length = (Integer) properties.get("audio.length.bytes");
            duration = Math.round(length / (fps * fsize));
        }

        // Slider units are seconds, running from 0 to the duration.
        songSlider.setMaximum(duration);
        songSlider.setValue(0);


        // Look-and-feel hints: fill the track up to the knob and do not paint the numeric value.
        songSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        songSlider.putClientProperty("Slider.paintValue", Boolean.FALSE);

        // A fresh label table replaces the one built for the previous song.
        Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();

        // One label per full minute below the duration: a 130 s song gets "0 min", "1 min" and "2
        // min" at 0, 60 and 120.
        for (int i = 0; i < duration; i += 60) {
            labels.put(i, new JLabel(((i / 60) + " min")));
        }

        // The end label shows minutes:seconds with two-digit seconds, so 185 s shows "3:05". The
        // loop stops below duration, so this label never collides with a minute label.
        labels.put(duration, new JLabel(String.format("%d:%02d", duration / 60, duration % 60)));

        songSlider.setLabelTable(labels);
    }

    @Override
    public void progress(int bytesread, long microseconds, byte[] pcmdata, final Map properties) {
        
        // The slider update is queued onto the Swing event thread instead of running on the thread
        // that calls progress.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The position in microseconds is cut to whole seconds to match the slider's unit;
                // if the properties lack this key, the slider stays where it is.
                Long position = (Long) properties.get("mp3.position.microseconds");

                if (position != null) {
                    // This setValue fires a change with valueIsAdjusting false, which
                    // songSliderStateChanged ignores unless a drag is ending.
                    songSlider.setValue(Math.round(position / 1000000));
                }
            }
        });

    }

    @Override
    public void stateUpdated(final BasicPlayerEvent playerEvent) {
        // As in progress, the handling runs later on the Swing event thread, which is why the
        // event parameter is final.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int code = playerEvent.getCode();

                if (code == BasicPlayerEvent.PLAYING) {
                    // Gain support is only known once playback has opened the output line, so
                    // the volume controls are enabled here. The current slider value is applied
                    // to the new line.
                    boolean hasGain = player.hasGainControl();

                    volumeLabel.setEnabled(hasGain);
                    volumeSlider.setEnabled(hasGain);

                    if (hasGain) {
                        try {
                            player.setGain(volumeSlider.getValue() / 100.0);
                        } catch (BasicPlayerException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }

                // Play and pause are kept mutually exclusive; any other event code leaves both
                // buttons as they are.
                if (code == BasicPlayerEvent.PLAYING || code == BasicPlayerEvent.RESUMED) {
                    playButton.setEnabled(false);
                    pauseButton.setEnabled(true);

                } else if (code == BasicPlayerEvent.PAUSED || code == BasicPlayerEvent.STOPPED) {
                    pauseButton.setEnabled(false);
                    playButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void setController(BasicController controller) {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        songLabel = new JLabel();
        playButton = new JButton();
        pauseButton = new JButton();
        songSlider = new JSlider();
        volumeLabel = new JLabel();
        volumeSlider = new JSlider();

        // Placeholder title until setContent supplies a song; the label, both buttons and both
        // sliders all start disabled.
        songLabel.setText(NbBundle.getMessage(JavaZoomPlayer.class, "JavaZoomPlayer.songLabel.text", new Object[] {"---"})); // NOI18N
        songLabel.setEnabled(false);

        playButton.setText(NbBundle.getMessage(JavaZoomPlayer.class, "JavaZoomPlayer.playButton.text")); // NOI18N
        playButton.setEnabled(false);
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });

        pauseButton.setText(NbBundle.getMessage(JavaZoomPlayer.class, "JavaZoomPlayer.pauseButton.text")); // NOI18N
        pauseButton.setEnabled(false);
        pauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pauseButtonActionPerformed(evt);
            }
        });

        // Ticks fall every 60 and every 10 slider units, and opened() makes those units seconds,
        // so major ticks land on whole minutes.
        songSlider.setMajorTickSpacing(60);
        songSlider.setMinorTickSpacing(10);
        songSlider.setPaintLabels(true);
        songSlider.setPaintTicks(true);
        songSlider.setEnabled(false);
        songSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                songSliderStateChanged(evt);
            }
        });

        volumeLabel.setText(NbBundle.getMessage(JavaZoomPlayer.class, "JavaZoomPlayer.volumeLabel.text", new Object[0])); // NOI18N
        volumeLabel.setEnabled(false);

        // This start value is set before the listener below is attached, so it applies no gain;
        // the PLAYING event in stateUpdated applies it later.
        volumeSlider.setValue(75);
        volumeSlider.setEnabled(false);
        volumeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                volumeSliderStateChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(songSlider, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(playButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pauseButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 214, Short.MAX_VALUE)
                        .addComponent(volumeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(volumeSlider, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                    .addComponent(songLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(songLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(songSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(playButton)
                        .addComponent(pauseButton)
                        .addComponent(volumeLabel))
                    .addComponent(volumeSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Resumes a paused stream; in any other status it asks the player to play. Failures are
     * reported, not thrown.
     */
    private void playButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_playButtonActionPerformed

        try {
            if(player.getStatus() == BasicPlayer.PAUSED) {
                player.resume();
            } else {
                player.play();
            }
        } catch (BasicPlayerException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        
    }//GEN-LAST:event_playButtonActionPerformed

    private void pauseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pauseButtonActionPerformed
        // Pausing is only requested while playing, so pressing pause in any other status does
        // nothing.
        if(player.getStatus() == BasicPlayer.PLAYING) {
            try {
                player.pause();
            } catch (BasicPlayerException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
    }//GEN-LAST:event_pauseButtonActionPerformed

    private void songSliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_songSliderStateChanged
        
        // Programmatic setValue calls from progress arrive here with this flag false.
        boolean isAdjusting = songSlider.getValueIsAdjusting();
        
        // Only transitions of the adjusting flag matter: repeated events during a drag, and
        // changes while no drag is running, return here.
        if(sliderDragged == isAdjusting) {
            return;
        }
        
        try {
            
            if(!sliderDragged && isAdjusting) {
                // dragging started
                wasPlaying = player.getStatus() == BasicPlayer.PLAYING;
                
                if(wasPlaying) {
                    player.pause();
                }
            }
            
            if(sliderDragged && !isAdjusting) {
                // dragging finished
                long bytesToSkip = Math.round(songSlider.getValue() * bytesPerSecond);
                System.out.println("drag finished, bytes to skip:"+bytesToSkip);
                player.seek(bytesToSkip);
                
                if(wasPlaying) {
                    player.resume();
                }
            }
        } catch (BasicPlayerException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        // Updated after the try block, so a failed pause or seek still records the new drag state.
        sliderDragged = isAdjusting;
    }//GEN-LAST:event_songSliderStateChanged

    private void volumeSliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_volumeSliderStateChanged
        try {
            // The slider value divided by 100 becomes the gain; the start value of 75 gives 0.75.
            player.setGain(volumeSlider.getValue() / 100.0);
        } catch (BasicPlayerException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_volumeSliderStateChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton pauseButton;
    private JButton playButton;
    private JLabel songLabel;
    private JSlider songSlider;
    private JLabel volumeLabel;
    private JSlider volumeSlider;
    // End of variables declaration//GEN-END:variables
}
