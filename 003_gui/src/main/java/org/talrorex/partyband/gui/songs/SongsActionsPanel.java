/*
 * Builds a side panel of collapsible task panes for song actions: a songs pane, a repair pane and
 * a view-configuration pane, all stacked in one scrollable container. The constructor calls
 * initComponents first so the panes exist, then creates each action from the given lookups and
 * song model and drops it into its pane. The view configuration panel goes into the third pane.
 * The getters hand the same action instances back to callers.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talrorex.partyband.gui.exports.ExportWizardAction;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class SongsActionsPanel extends JPanel {

  private final ExportWizardAction exportAction;
  private final Action openTextAction;
  private final Action playMp3Action;
  private final Action deleteAction;
  private final Action mergeAction;
  private JXTaskPane configureViewPane;
  private JXTaskPane repairPane;
  private JScrollPane scrollPane;
  private JXTaskPane songsPane;
  private JXTaskPaneContainer taskContainer;


  /**
   * The open, play, delete and merge actions all read the selected-songs lookup. The export action
   * alone is bound to the second lookup, which SongsTable fills with the selected songs'
   * resources.
   */
  public SongsActionsPanel(Lookup selSongsLkp, Lookup materialsLkp, SongsTable.SongsModel songsModel,
      ViewConfigurationPanel viewConfig) {
    // Must come first: songsPane, repairPane and configureViewPane are still null until
    // initComponents creates them, so the add calls below would throw.
    initComponents();

    openTextAction = ActionsFactory.createOpenTextSongAction(selSongsLkp);
    songsPane.add(openTextAction);

    playMp3Action = ActionsFactory.createPlayMp3SongAction(selSongsLkp);
    songsPane.add(playMp3Action);

    exportAction = new ExportWizardAction(NbBundle.getMessage(SongsTable.class, "ACT_ExportSongs"), materialsLkp);
    songsPane.add(exportAction);

    deleteAction = ActionsFactory.createDeleteSongsAction(selSongsLkp, songsModel);
    songsPane.add(deleteAction);

    mergeAction = ActionsFactory.createMergeSongsAction(selSongsLkp, songsModel);
    // Merge is kept apart from the everyday song actions in its own repair pane.
    repairPane.add(mergeAction);
    
    configureViewPane.add(viewConfig);

    // Drops the viewport border so the task panes sit flush inside the scroll pane.
    scrollPane.setViewportBorder(null);

  }


  /**
   * Keeps the computed width but always reports a preferred height of 20 pixels. The surrounding
   * layout therefore does not size this panel to fit every pane; whatever does not fit is reached
   * through the scroll pane.
   */
  @Override
  public Dimension getPreferredSize() {
    return new Dimension(super.getPreferredSize().width, 20);

  }


  /**
   * @return Returns the mergeAction.
   */
  public Action getMergeAction() {
    return mergeAction;
  }


  /**
   * @return Returns the exportAction.
   */
  public ExportWizardAction getExportAction() {
    return exportAction;
  }


  /**
   * @return Returns the deleteAction.
   */
  public Action getDeleteAction() {
    return deleteAction;
  }


  /**
   * @return Returns the openTextAction.
   */
  public Action getOpenTextAction() {
    return openTextAction;
  }


  /**
   * @return Returns the playMp3Action.
   */
  public Action getPlayMp3Action() {
    return playMp3Action;
  }


  /**
   * Creates the three task panes and adds them to the container in display order: songs, repair,
   * configure view. The container is wrapped in the scroll pane, and a GroupLayout lets that
   * scroll pane fill this panel.
   */
  private void initComponents() {
    scrollPane = new JScrollPane();
    taskContainer = new JXTaskPaneContainer();
    songsPane = new JXTaskPane();
    repairPane = new JXTaskPane();
    configureViewPane = new JXTaskPane();
    // A zero minimum size on both this panel and the scroll pane lets the parent shrink them
    // completely.
    setMinimumSize(new Dimension(0, 0));
    scrollPane.setMinimumSize(new Dimension(0, 0));
    songsPane.setToolTipText(NbBundle.getMessage(SongsActionsPanel.class, "SongsActionsPanel.songsPane.toolTipText",
        new Object[0]));
    songsPane.setTitle(NbBundle.getMessage(SongsActionsPanel.class, "SongsActionsPanel.songsPane.title",
        new Object[0]));
    taskContainer.add(songsPane);
    repairPane.setToolTipText(NbBundle.getMessage(SongsActionsPanel.class, "SongsActionsPanel.repairPane.toolTipText",
        new Object[0]));
    repairPane.setTitle(NbBundle.getMessage(SongsActionsPanel.class, "SongsActionsPanel.repairPane.title",
        new Object[0]));
    taskContainer.add(repairPane);
    configureViewPane.setTitle(NbBundle.getMessage(SongsActionsPanel.class, "SongsActionsPanel.configureViewPane.title",
        new Object[0]));
    taskContainer.add(configureViewPane);
    scrollPane.setViewportView(taskContainer);

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally the scroll pane prefers 255 pixels but may stretch to any width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
  }

}
