/*
 * Shows songs in a sortable, filterable table and keeps three lookups in step with the table
 * selection: the current song, the selected songs and their resources. SongsModel holds the song
 * list. It is reloaded from the song query whenever the importer reports an import or refreshData
 * is called, and cell edits are written back through the song handler. The selection listener
 * republishes the lookups, and the actions built by ActionsFactory read them. Each search-field
 * edit restarts a 250 ms one-shot timer, after which applyFilters combines the view filter chosen
 * in ViewConfigurationPanel with the text search filter. The table is empty until the first
 * reload.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.gui.AbstractSongTableModel;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.gui.concerts.ConcertUtils;
import org.talrorex.partyband.gui.exports.ExportWizardAction;
import org.talrorex.partyband.importer.api.IImportObserver;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.color.ColorUtil;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class SongsTable extends JPanel {

  private Action delSongsAction;
  private Action openTextAction;
  private Action playMp3Action;
  private final ISongHandler songHandler;
  private final ISongQuery songQuery;
  private final ISongImporter songImporter;
  /**
   * One-shot timer that delays filtering until typing pauses.
   */
  private final Timer searchTimer;
  private final SongsModel songsModel;
  /**
   * Holds at most one song. Every path that adds to it clears it first, and deleteSong and
   * importPerformed remove from it.
   */
  private final InstanceContent curSongLkpContent;
  private final AbstractLookup curSongLkp;
  private final InstanceContent selSongsResourcesContent;
  private final AbstractLookup selSongsResourcesLkp;
  /**
   * These two names identify the column descriptions in the column factory and are what
   * getColumnName returns; their count sets the model's column count.
   */
  private static final String columnNames[] = {"songName", "songAuthor"};
  private final InstanceContent selSongsContent;
  private final AbstractLookup selSongsLkp;
  /**
   * Built once, but it reads the search field's text each time a row is tested, so reapplying it
   * picks up new text.
   */
  private RowFilter<TableModel, Integer> searchFilter;
  private final ViewConfigurationPanel viewConfigPanel;
  /**
   * Replaced by a fresh object from viewConfigPanel on every change; its filter may be null,
   * meaning no view filter.
   */
  private ViewConfigurationPanel.Settings viewConfigSettings;
  /**
   * These localized names are the keys of the view filter map; ALL_SONGS_FILTER maps to null.
   */
  private static final String ALL_SONGS_FILTER = NbBundle.getMessage(SongsTable.class, "AllSongsFilter");
  private static final String NO_TEXT_FILTER = NbBundle.getMessage(SongsTable.class, "NoTextFilter");
  private static final String NO_AUDIO_FILTER = NbBundle.getMessage(SongsTable.class, "NoAudioFilter");
  private static final String NO_CONCERT_FILTER = NbBundle.getMessage(SongsTable.class, "NoConcertFilter");
  private static final String FULL_SONGS_FILTER = NbBundle.getMessage(SongsTable.class, "FullSongsFilter");
  private JScrollPane jScrollPane1;
  private JXLabel jXLabel1;
  private JTextField searchField;
  private JXTable songsTable;


  /** Creates new form SongsTable */
  public SongsTable() {
    // The handler and query come from the database manager's lookups; the importer comes from the
    // global default lookup.
    this.songHandler = DbManager.getBandManager().getHandlersLookup().lookup(ISongHandler.class);
    this.songQuery = DbManager.getBandManager().getQueriesLookup().lookup(ISongQuery.class);
    this.songImporter = Lookup.getDefault().lookup(IImporterServices.class).getSongImporter();

    // Creates songsTable and searchField, which every step below uses.
    initComponents();
    songsTable.addHighlighter(HighlighterFactory.createSimpleStriping());
    songsTable.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW,
        ColorUtil.setAlpha(songsTable.getSelectionBackground(), 30), null));

    Utilities.CustomColumnFactory customCF = new Utilities.CustomColumnFactory();

    Utilities.CustomColumnFactory.ColumnDescription nameDesc = new Utilities.CustomColumnFactory.ColumnDescription();
    nameDesc.title = NbBundle.getMessage(SongsTable.class, "TIT_SongNameColumn");
    nameDesc.tooltip = NbBundle.getMessage(SongsTable.class, "HINT_SongNameColumn");
    JXTable.GenericEditor genEditor = new JXTable.GenericEditor();
    // Editing needs three clicks, so a double-click reaches songsTableMouseClicked and opens the
    // song text instead of starting an edit.
    genEditor.setClickCountToStart(3);
    nameDesc.cellEditor = genEditor;

    customCF.setColumnDescription(columnNames[0], nameDesc);

    Utilities.CustomColumnFactory.ColumnDescription authorDesc = new Utilities.CustomColumnFactory.ColumnDescription();
    authorDesc.title = NbBundle.getMessage(SongsTable.class, "TIT_SongAuthorColumn");
    authorDesc.tooltip = NbBundle.getMessage(SongsTable.class, "HINT_SongAuthorColumn");
    genEditor = new JXTable.GenericEditor();
    genEditor.setClickCountToStart(3);
    authorDesc.cellEditor = genEditor;

    customCF.setColumnDescription(columnNames[1], authorDesc);

    // Set before setModel, because JXTable creates the columns through its current factory when
    // the model is set.
    songsTable.setColumnFactory(customCF);
    songsModel = new SongsModel();
    // The model is registered as an import observer, so every finished import calls
    // importPerformed and reloads the rows.
    songImporter.addImportObserver(songsModel);

    this.songsTable.setModel(songsModel);

    // setup the lookups
    curSongLkpContent = new InstanceContent();
    curSongLkp = new AbstractLookup(curSongLkpContent);
    selSongsResourcesContent = new InstanceContent();
    selSongsResourcesLkp = new AbstractLookup(selSongsResourcesContent);
    selSongsContent = new InstanceContent();
    selSongsLkp = new AbstractLookup(selSongsContent);

    // These actions act on whatever the selection listener below puts into selSongsLkp.
    playMp3Action = ActionsFactory.createPlayMp3SongAction(selSongsLkp);
    openTextAction = ActionsFactory.createOpenTextSongAction(selSongsLkp);
    delSongsAction = ActionsFactory.createDeleteSongsAction(selSongsLkp, songsModel);

    // setup the action mapping
    ActionMap actionMap = this.songsTable.getActionMap();
    // The input map returned here applies only while the table has focus, so Enter, Delete and
    // Space trigger these actions only inside the table.
    InputMap inputMap = this.songsTable.getInputMap();

    actionMap.put("OpenSongAction", openTextAction);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OpenSongAction");

    actionMap.put("DelSongAction", delSongsAction);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DelSongAction");

    actionMap.put("PlayMp3Action", playMp3Action);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "PlayMp3Action");

    this.songsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

          public void valueChanged(ListSelectionEvent evt) {
            ListSelectionModel selModel = songsTable.getSelectionModel();
            SongsModel model = (SongsModel) songsTable.getModel();
            
            // Gives a view index, or -1 when nothing is selected. In that case the current song is
            // left unchanged, while the two lookups below are still rebuilt.
            int index = selModel.getMinSelectionIndex();
            if(index != -1){
              // update the selected song
              index = songsTable.convertRowIndexToModel(index);
              ISong song = model.getSongAtRow(index);
              // Replaces the content with an empty list and then adds the song, so the lookup
              // holds only the newest selection.
              curSongLkpContent.set(Collections.EMPTY_LIST, null);
              curSongLkpContent.add(song);
            }
            // update the selected songs resources
            selSongsResourcesContent.set(Collections.EMPTY_LIST, null);
            for(ISongResource songRes : Utilities.getSelectedResources(songsTable, songsModel)){
              selSongsResourcesContent.add(songRes);
            }
            
            selSongsContent.set(Collections.EMPTY_LIST, null);
            for(ISong song : Utilities.getSelectedSongs(songsTable, songsModel)){
              selSongsContent.add(song);
            }
          }
        });

    // Must run before anything can call applyFilters, since applyFilters uses searchFilter.
    createSearchFilter();

    // Debounce: each document change restarts the timer. If "abc" is typed with gaps under 250 ms,
    // filtering runs once, 250 ms after the "c".
    searchTimer = new Timer(250, new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            applyFilters();
          }
        });
    searchTimer.setRepeats(false);

    // setup the search field listener
    searchField.getDocument().addDocumentListener(new DocumentListener() {

          public void insertUpdate(DocumentEvent e) {
            searchTimer.restart();
          }


          public void removeUpdate(DocumentEvent e) {
            searchTimer.restart();
          }


          public void changedUpdate(DocumentEvent e) {
            searchTimer.restart();
          }
        });

    // Starts on the all-songs entry without setting a filter, so applyFilters uses the search
    // filter alone until the user picks a view.
    viewConfigSettings = new ViewConfigurationPanel.Settings();
    viewConfigSettings.filterName = ALL_SONGS_FILTER;
    viewConfigPanel = new ViewConfigurationPanel(viewConfigSettings, createViewFilters(), new ChangeListener() {

          public void stateChanged(ChangeEvent e) {
            ViewConfigurationPanel.Settings oldSettings = viewConfigSettings;
            viewConfigSettings = viewConfigPanel.getSettings();
            // Compares the filters by reference: only switching to a different filter object
            // refilters the rows, and other settings changes leave them alone.
            if (oldSettings.filter != viewConfigSettings.filter) {
              applyFilters();
            }
          }
        });

    // Prints the default locale to standard output each time a table is built.
    System.out.println("Locale: " + Locale.getDefault());
  }


  /**
   * The entry identifier is the model row index, so the song is looked up directly and matched
   * against the field's current text.
   */
  private void createSearchFilter() {

    searchFilter = new RowFilter<TableModel, Integer>() {


      @Override
      public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        SongsModel model = (SongsModel) entry.getModel();
        ISong song = model.getSongAtRow(entry.getIdentifier());

        return Utilities.isSongMatch(song, searchField.getText());

      }

    };
  }


  /**
   * Maps each localized filter name to its row filter: no text, no audio, never played on a
   * concert, and full songs (both text and audio present). The all-songs name maps to null. Each
   * filter resolves the row's song through its model index.
   */
  private Map<String, RowFilter<TableModel, Integer>> createViewFilters() {

    RowFilter<TableModel, Integer> noText = new RowFilter<TableModel, Integer>() {


      @Override
      public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        SongsModel model = (SongsModel) entry.getModel();
        ISong song = model.getSongAtRow(entry.getIdentifier());

        return Utilities.getTextWithChords(song) == null;

      }

    };

    RowFilter<TableModel, Integer> noAudio = new RowFilter<TableModel, Integer>() {


      @Override
      public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        SongsModel model = (SongsModel) entry.getModel();
        ISong song = model.getSongAtRow(entry.getIdentifier());

        return Utilities.getAudio(song) == null;

      }

    };

    RowFilter<TableModel, Integer> noConcert = new RowFilter<TableModel, Integer>() {


      @Override
      public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        SongsModel model = (SongsModel) entry.getModel();
        ISong song = model.getSongAtRow(entry.getIdentifier());

        // Keeps only songs whose played-on-concert count is exactly zero.
        return ConcertUtils.getPlayedOnConcertsCount(song) == 0;

      }

    };

    RowFilter<TableModel, Integer> fullSongs = new RowFilter<TableModel, Integer>() {


      @Override
      public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
        SongsModel model = (SongsModel) entry.getModel();
        ISong song = model.getSongAtRow(entry.getIdentifier());

        return Utilities.getTextWithChords(song) != null && Utilities.getAudio(song) != null;

      }

    };

    // An anonymous HashMap subclass filled in an instance initializer. HashMap accepts the null
    // value stored for the all-songs entry.
    return new HashMap<String, RowFilter<TableModel, Integer>>() {


      {
        put(ALL_SONGS_FILTER, null);
        put(NO_TEXT_FILTER, noText);
        put(NO_AUDIO_FILTER, noAudio);
        put(NO_CONCERT_FILTER, noConcert);
        put(FULL_SONGS_FILTER, fullSongs);
      }

    };
  }


  /**
   * With a view filter, a row shows only if both the view filter and the search filter accept it;
   * for example, under the no-audio view with search text, a row needs no audio and a match.
   * Without one, only the search filter applies.
   */
  private void applyFilters() {
    if (viewConfigSettings.filter != null) {
      List<RowFilter<TableModel, Integer>> filters = new ArrayList<RowFilter<TableModel, Integer>>(2);
      filters.add(viewConfigSettings.filter);
      filters.add(searchFilter);
      songsTable.setRowFilter(RowFilter.andFilter(filters));
    } else {
      songsTable.setRowFilter(searchFilter);
    }

  }


  public Lookup getCurSongLkp() {
    return this.curSongLkp;
  }


  /**
   * Reloads all songs from the query and fires a full data change, which also drops the current
   * selection and the current song.
   */
  public final void refreshData() {
    songsModel.importPerformed();

  }


  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    jXLabel1 = new JXLabel();
    searchField = new JTextField();
    jScrollPane1 = new JScrollPane();
    songsTable = new JXTable();

    jXLabel1.setText(NbBundle.getMessage(SongsTable.class, "SongsTable.jXLabel1.text")); // NOI18N

    searchField.setText(NbBundle.getMessage(SongsTable.class, "SongsTable.searchField.text")); // NOI18N
    searchField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        searchFieldActionPerformed(evt);
      }
    });

    // Placeholder empty model; the constructor replaces it with songsModel.
    songsTable.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
    ));
    songsTable.setShowHorizontalLines(false);
    songsTable.setShowVerticalLines(false);
    // Press and release both go to showPopupMenu, because the platform decides which of the two
    // reports the popup trigger.
    songsTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        songsTableMouseClicked(evt);
      }
      public void mousePressed(MouseEvent evt) {
        songsTableMousePressed(evt);
      }
      public void mouseReleased(MouseEvent evt) {
        songsTableMouseReleased(evt);
      }
    });
    jScrollPane1.setViewportView(songsTable);

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 389, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  private void searchFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchFieldActionPerformed

}//GEN-LAST:event_searchFieldActionPerformed

  private void songsTableMousePressed(MouseEvent evt) {

    showPopupMenu(evt);

  }

  private void songsTableMouseReleased(MouseEvent evt) {

    showPopupMenu(evt);
  }

  /**
   * A double-click opens the song text only while the action is enabled; the action is invoked
   * with a null event.
   */
  private void songsTableMouseClicked(MouseEvent evt) {

    if (evt.getClickCount() == 2 && openTextAction.isEnabled()) {
      openTextAction.actionPerformed(null);
    }
  }

  /**
   * Does nothing unless the event is the platform popup trigger.
   */
  private void showPopupMenu(MouseEvent evt) {
    if (!evt.isPopupTrigger()) {
      return;
    }

    // Select the right mouse clicked row
    Utilities.assureSelected(songsTable, evt.getPoint());

    // create the popup menu
    JPopupMenu popup = new JPopupMenu();

    Utilities.addAction2Popup(popup, openTextAction);
    Utilities.addAction2Popup(popup, playMp3Action);

    // A separator is added only when the menu already has items, so an empty first group leaves no
    // leading separator.
    if (popup.getSubElements().length > 0) {
      popup.add(new JSeparator());
    }

    // The merge and export actions are created fresh for each popup. Export reads the selected
    // songs' resources rather than the songs themselves.
    Utilities.addAction2Popup(popup, ActionsFactory.createMergeSongsAction(selSongsLkp, songsModel));
    Utilities.addAction2Popup(popup, new ExportWizardAction(NbBundle.getMessage(SongsTable.class, "ACT_ExportSongs"),
        selSongsResourcesLkp));

    if (popup.getSubElements().length > 0) {
      popup.add(new JSeparator());
    }

    Utilities.addAction2Popup(popup, delSongsAction);

    popup.show(songsTable, evt.getX(), evt.getY());
  }


  /**
   * Proceeds only when the confirmation dialog returns OK; any other answer, including closing the
   * dialog, cancels. Each selected view row is converted to a model index, and the song is deleted
   * along with its resources.
   */
  private void deleteSelectedSongs() {
    Object option = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
        NbBundle.getMessage(SongsTable.class, "MSG_DeleteSong"), NbBundle.getMessage(SongsTable.class,
        "MSG_DeleteSongTitle")));
    if (!NotifyDescriptor.OK_OPTION.equals(option)) {
      return;
    }

    int[] selRows = songsTable.getSelectedRows();

    for(int i = 0; i< selRows.length; i++){
      songsModel.deleteSong(songsModel.getSongAtRow(songsTable.convertRowIndexToModel(selRows[i])), true);
    }
  }


  /**
   * Each call builds a new panel that shares this table's lookups, model and single view
   * configuration panel. The selected-resources lookup is passed in as the export lookup.
   */
  public JComponent getSongsActionsPanel() {
    return new SongsActionsPanel(selSongsLkp, selSongsResourcesLkp, songsModel, viewConfigPanel);
  }


  /**
   * An inner class so it can use the outer song handler, song query and current-song lookup
   * content.
   */
  public class SongsModel extends AbstractSongTableModel implements IImportObserver {

    /**
     * Starts as the immutable empty list. importPerformed swaps in a mutable copy, which
     * deleteSong can then remove from.
     */
    private List<ISong> songs = Collections.EMPTY_LIST;


    public int getRowCount() {
      return songs.size();
    }


    public int getColumnCount() {
      return columnNames.length;
    }


    /**
     * Column 0 is the song name and column 1 the author's name; any other index throws.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      ISong song = songs.get(rowIndex);

      if (columnIndex == 0) {
        return song.getName();
      } else if (columnIndex == 1) {
        return song.getAuthor().getName();
      } else {
        throw new IllegalArgumentException("Column index out of range: " + columnIndex);
      }

    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }


    /**
     * Changes the song object first, then persists only the edited field through the handler. The
     * cast to String holds because every column reports String.class.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      ISong song = songs.get(rowIndex);

      switch (columnIndex) {
        case 0:
          song.setName((String) aValue);
          songHandler.storeSongName(song);
          break;
        case 1:
          song.getAuthor().setName((String) aValue);
          songHandler.storeAuthorName(song);
          break;
        default:
          throw new IllegalArgumentException();
      }

      fireTableCellUpdated(rowIndex, columnIndex);
    }


    @Override
    public String getColumnName(int column) {
      return columnNames[column];
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return String.class;
    }


    /**
     * Takes a model index; view callers convert with convertRowIndexToModel first.
     */
    @Override
    public ISong getSongAtRow(int index) {
      return songs.get(index);
    }


    /**
     * Removes the song from the list, from the current-song lookup and from storage, then fires a
     * full data change so the table redraws without it.
     */
    public void deleteSong(ISong song, boolean deleteResources) {
      this.songs.remove(song);
      curSongLkpContent.remove(song);
      songHandler.removeSong(song, deleteResources);
      fireTableDataChanged();
    }


    public void importPerformed() {
      // Copies the query result into a new ArrayList, so later deletions change only this model's
      // list.
      this.songs = new ArrayList<ISong>(songQuery.getAllSongs());
      curSongLkpContent.set(Collections.EMPTY_LIST, null);

      fireTableDataChanged();

    }

  }
}
