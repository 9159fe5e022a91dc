/*
 * Shows a SongsTable inside a titled panel, with a collapsible pane on its right edge that holds
 * the table's own actions panel. The constructor calls initComponents first so that the title
 * panel and collapsible pane exist before the table is built and placed into them. The title
 * panel's right decoration comes from a handler built from the right-arrow key, a hint message and
 * the actions pane.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.talrorex.partyband.gui.Utilities;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTitledPanel;
import org.openide.util.NbBundle;

/**
 * Panel with Songs Table
 */
public class SongsTableTitledPanel extends JPanel {
    private final SongsTable         songsTable;

    /**
     * Panel with Songs Table
     */
    public SongsTableTitledPanel() {
        // Must run first: titlePanel and actionsPane stay null until initComponents creates them.
        initComponents();
        this.songsTable = new SongsTable();
        titlePanel.setContentContainer(songsTable);
        actionsPane.setDirection(JXCollapsiblePane.Direction.RIGHT);

        titlePanel.setRightDecoration(Utilities.createCollapsibleHandler(KeyEvent.VK_RIGHT,
                NbBundle.getMessage(SongsTableTitledPanel.class, "HINT_ShowHideSongsActions"), actionsPane));

        // The actions panel belongs to the table, so its buttons act on the same table that is
        // shown in the title panel.
        actionsPane.getContentPane().add(songsTable.getSongsActionsPanel(), BorderLayout.EAST);

        // The actions pane starts expanded; the decoration handler is what collapses it later.
        actionsPane.setCollapsed(false);
    }

    public SongsTable getSongsTable() {
        return songsTable;
    }

    private void initComponents() {
        titlePanel = new JXTitledPanel();
        actionsPane = new JXCollapsiblePane();

        setLayout(new BorderLayout());

        titlePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        titlePanel.setTitle(NbBundle.getMessage(SongsTableTitledPanel.class, "SongsTableTitledPanel.titlePanel.title"));
        add(titlePanel, BorderLayout.CENTER);
        add(actionsPane, BorderLayout.LINE_END);
    }

    // Variables declaration - do not modify
    private JXCollapsiblePane   actionsPane;
    private JXTitledPanel       titlePanel;
    // End of variables declaration
}
