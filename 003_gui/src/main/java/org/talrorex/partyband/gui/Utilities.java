/*
 * Static helpers for the Swing GUI: popup selection on tables, song search matching, choosing a
 * song resource by content type, arrow and severity icons, a toggle button for collapsible panes,
 * a divider painter, zero-padded numbers and a column factory configured per column. The name
 * encoder and MIME detector are fetched once from the importer services through the default Lookup
 * when the class loads. isSongMatch uses the encoder, and every resource-type check goes through
 * the detector. getPreferredResourceOfType underlies the four typed resource getters.
 * getSelectedSongs turns table view rows into model songs, and getSelectedResources builds on it.
 */
package org.talrorex.partyband.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.IMimeTypeDetector.ContentType;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.talrorex.partyband.importer.api.ISongImport.IImportIssue.Severity;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.MultiSplitLayout.Divider;
import org.jdesktop.swingx.color.ColorUtil;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.renderer.ComponentProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;
import org.openide.util.Lookup;

/**
 * Holds only static members and nested static classes.
 */
public final class Utilities {
        
    /**
     * Resolved during class initialization, so the class cannot load unless the default Lookup
     * yields an IImporterServices.
     */
    private static final INameEncoder nameEncoder = 
        Lookup.getDefault().lookup(IImporterServices.class).getNameEncoder();
    private static final IMimeTypeDetector mimeDetector = 
        Lookup.getDefault().lookup(IImporterServices.class).getMimeDetector();
    
    /**
     * Makes the row under point part of the selection; point is in the table's own coordinates, as
     * rowAtPoint expects.
     */
    public static void assureSelected(JTable table, Point point) {
        int popupRow = table.rowAtPoint(point);
        // rowAtPoint returns -1 below the last row, so clicks on empty table space change nothing.
        // A right-click inside an existing multi-row selection keeps it; a right-click on any
        // other row selects that row alone.
        if (popupRow != -1 && !table.getSelectionModel().isSelectedIndex(popupRow)) {
            table.getSelectionModel().setSelectionInterval(popupRow, popupRow);
        }               
    }
    
    /**
     * A disabled action is left out of the menu rather than shown greyed; its enabled state is
     * read only once, when the menu is filled.
     */
    public static void addAction2Popup(JPopupMenu popup, Action action) {
        if (action.isEnabled()) {
            popup.add(action);
        }
    }
    
    /**
     * The search text and both names pass through the same encoder, so the comparison is a plain
     * substring test on the encoded forms; a null song name or a missing author just removes that
     * field from the test.
     */
    public static boolean isSongMatch(ISong song, String searchText) {               
        searchText = nameEncoder.encodeName(searchText);
        String songName = song.getName();
        if (songName != null)
            songName = nameEncoder.encodeName(songName);
        IAuthor author = song.getAuthor();
        String authorName = null;
        if (author != null) {            
            authorName = author.getName();
            if (authorName != null) 
                authorName = nameEncoder.encodeName(authorName);
        }
        // A match in either the song name or the author name is enough; for example, an encoded
        // search "abc" matches an encoded name "xabcx".
        return (songName != null && songName.indexOf(searchText) != -1) ||
               (authorName != null && authorName.indexOf(searchText) != -1); 
    }
    
    /**
     * The date uses the default locale's MEDIUM style, and a new DateFormat is made on each call,
     * so no formatter is shared between callers.
     */
    public static String getConcertString(IConcert concert) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);                    
        return dateFormat.format(concert.getDate()) + " - " + concert.getLocation();
    }
    
    /**
     * Each of these four getters passes a fixed ContentType to getPreferredResourceOfType and
     * returns null when the song has no resource of that type.
     */
    public static ISongResource getTextWithChords(ISong song) {
        return getPreferredResourceOfType(song, ContentType.TEXT_WITH_CHORDS);
    }
    
    public static ISongResource getAudio(ISong song) {
        return getPreferredResourceOfType(song, ContentType.AUDIO);
    }
    
    public static ISongResource getVideo(ISong song) {
        return getPreferredResourceOfType(song, ContentType.VIDEO);
    }
    
    public static ISongResource getTablature(ISong song) {
        return getPreferredResourceOfType(song, ContentType.TABLATURES_NOTES);
    }
    
    /**
     * Scans the resources in order and returns the first matching one flagged preferred. Without
     * such a flag it returns the matching one with the greatest lastModified. For example, with
     * matches A at 100 and B at 200, neither preferred, it returns B; if B were preferred it would
     * return B at once. If there is no match, or the list is empty, it returns null.
     */
    public static ISongResource getPreferredResourceOfType(ISong song, ContentType ct) {
        ISongResource lastModifRes = null;
        for (ISongResource songRes : song.getResources()) {
            if (isResourceOfType(songRes, ct)) {
                if (songRes.isPreferred()) {
                    return songRes;
                }
                // The strict comparison keeps the earlier resource when two share the same
                // lastModified.
                if (lastModifRes == null || lastModifRes.getLastModified() < songRes.getLastModified()) {
                    lastModifRes = songRes;
                }
            }
        }
        return lastModifRes;
    }
    
    /**
     * Only the four arrow key codes are accepted; any other code throws before an icon is loaded.
     */
    public static Icon getArrowIcon(int arrowKey) {
        String imgPath = null;
        switch (arrowKey) {
            case KeyEvent.VK_LEFT:
                imgPath = "left.gif";
                break;
            case KeyEvent.VK_UP:
                imgPath = "up.gif";
                break;
            case KeyEvent.VK_RIGHT:
                imgPath = "right.gif";
                break;
            case KeyEvent.VK_DOWN:
                imgPath = "down.gif";
                break;
            default:
                throw new IllegalArgumentException("Not valid arrow key code");
        }
                
        // The relative name is resolved against the package directory of Utilities, so the gif
        // files must sit beside this class.
        return new ImageIcon(Utilities.class.getResource(imgPath));
    }
    
    /**
     * A null severity throws NullPointerException at the enum switch, before the default branch.
     */
    public static Icon getSeverityIcon(Severity severity) {
        String imgPath = null;
        switch (severity) {
            case DEFECT:
                imgPath = "error.gif";
                break;
            case WARNING:
                imgPath = "warning.gif";
                break;
            case INFO:
                imgPath = "information.gif";
                break;
            default:
                throw new IllegalArgumentException("Not valid severity");
        }
                
        return new ImageIcon(Utilities.class.getResource(imgPath));
    }
    
    /**
     * Builds a button inside a transparent panel with 3 px left and right padding. The current
     * arrow code is stored on the button as the client property "ArrowKeyCode". Each click flips
     * that code to its opposite, swaps the icon and toggles the pane's collapsed state. Arrow and
     * pane change together, so they keep whatever pairing they had at creation.
     */
    public static JXPanel createCollapsibleHandler(int arrowKey, String tooltip, 
                                                   final JXCollapsiblePane collapsiblePane) {
        final JButton button = new JButton(getArrowIcon(arrowKey));
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        }
        // Stored as an Integer and cast back on each click; the listener reads the code from here
        // rather than capturing arrowKey, because the code changes with every click.
        button.putClientProperty("ArrowKeyCode", arrowKey);
        JXPanel buttonPanel = new JXPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        buttonPanel.setOpaque(false);
        buttonPanel.add(button, BorderLayout.CENTER);
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int oppositeKey = getOppositeArrow((Integer)button.getClientProperty("ArrowKeyCode"));
                button.putClientProperty("ArrowKeyCode", oppositeKey);
                button.setIcon(getArrowIcon(oppositeKey));
                collapsiblePane.setCollapsed(!collapsiblePane.isCollapsed());            
            }
            
            // Each listener builds its own opposite map when it is created. The stored code is
            // always one of the four keys: getArrowIcon rejects other codes at creation, and the
            // map yields only arrow codes.
            private Map<Integer, Integer> oppositeMap = new HashMap<Integer, Integer>(){{
                put(KeyEvent.VK_UP, KeyEvent.VK_DOWN);
                put(KeyEvent.VK_DOWN, KeyEvent.VK_UP);
                put(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT);
                put(KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT);
            }};
            
            private int getOppositeArrow(int arrowKey) {
                return oppositeMap.get(arrowKey);
            }
        });
        return buttonPanel;
    }
    
    /**
     * Paints only the middle third of the divider across its thickness. For a vertical divider of
     * width 10 this gives x = 3 and width 3, using integer division, over the full height. The
     * cyclic gradient runs from the background at the strip's corner to a blended colour at its
     * centre, then back again. The blend of foreground and background uses weight 0.3 for the
     * active divider and 0.1 for the others.
     */
    public static JXMultiSplitPane.DividerPainter createDividerPainter(final JXMultiSplitPane splitPane) {
        return new JXMultiSplitPane.DividerPainter() {

            @Override
            protected void doPaint(Graphics2D gd, Divider divider, int width, int height) {
                Rectangle rect = divider.isVertical() ? new Rectangle(width / 3, 0, width / 3, height) : 
                                                  new Rectangle(0, height / 3, width, height / 3);
                Color bk = splitPane.getBackground();
                Color fg = splitPane.getForeground();
                float emphasis = divider.equals(splitPane.activeDivider()) ? 0.3f : 0.1f;
                Color dividerC = ColorUtil.interpolate(fg, bk, emphasis);
                gd.setPaint(new GradientPaint(rect.x, rect.y, bk, (float)rect.getCenterX(), 
                                              (float)rect.getCenterY(), dividerC, true));
                gd.fill(rect);
            }            
        };
    }
    
    /**
     * @param songRes song's resource to check
     * @return true if in case of objects parameters resource is text and
     *              false elsewhere 
     */
    public static boolean isTextType(ISongResource songRes) {
        // Only TEXT_WITH_CHORDS counts as text here; tablatures and notes are a separate content
        // type.
        return isResourceOfType(songRes, ContentType.TEXT_WITH_CHORDS);
    }
    
    /**
     * @param songRes song's resource to check
     * @param ct content type of data from resource 
     * @return true if the resource's content is of the given type and
     *              false elsewhere 
     */
    public static boolean isResourceOfType(ISongResource songRes,
                                           ContentType ct) {    
        // The type comes from the resource's MIME type string alone; if the detector returns null,
        // equals yields false, but ct itself must not be null.
        return ct.equals(mimeDetector.getContentType(songRes.getMimeType()));        
    }
    
    /**
     * Left-pads the decimal form of number with zeros up to charCount characters; for example, (7,
     * 3) gives "007", and (123, 2) throws because the digits already exceed the width.
     */
    public static String getStringNumber(int number, int charCount) {
        String strNumber = String.valueOf(number);
        if (charCount < strNumber.length()) {
            throw new IllegalArgumentException("charCount value must not be less then character count in number");
        }

        // When charCount equals the digit count, no zeros are added and the digits come back
        // unchanged.
        int zeroCount = charCount - strNumber.length();
        char[] zeros = new char[zeroCount];
        for (int i = 0; i < zeroCount; i++) {
            zeros[i] = '0';
        }
        StringBuilder sb = new StringBuilder();
        sb.append(zeros);
        sb.append(strNumber);
        return sb.toString();
    }
    
    /**
     * Applies a ColumnDescription to each column whose name was registered through
     * setColumnDescription. Lookups happen only while columns are configured, so descriptions must
     * be registered before the table creates its columns to take effect.
     */
    public static class CustomColumnFactory extends ColumnFactory {
        private Map<Object, ColumnDescription> columnDescriptions = 
            new HashMap<Object, ColumnDescription>();
        
        /**
         * Null or false fields leave the column's default behaviour in place.
         */
        public static class ColumnDescription {
            public boolean isExcluded;
            public boolean isHidden;
            public ComponentProvider<?> componentProvider;
            public Highlighter highlighter;
            public PrototypeDescription prototypeDescription;
            public Comparator<?> comparator;
            public String title;
            public String tooltip;
            public TableCellEditor cellEditor;
        }
        
        /**
         * value is handed to the column as its prototype for width measurement. Each ratio scales
         * the resulting preferred width into a minimum or maximum, and a ratio of zero leaves that
         * bound unchanged.
         */
        public static class PrototypeDescription {
            private Object value;
            private float minWidthRatio;
            private float maxWidthRatio;
            
            public PrototypeDescription(Object value, float minWidthRatio, 
                                        float maxWidthRatio) {
                this.value = value;
                this.minWidthRatio = minWidthRatio;
                this.maxWidthRatio = maxWidthRatio;
            }
        }

        @Override
        public void configureTableColumn(TableModel model, TableColumnExt columnExt) {
            super.configureTableColumn(model, columnExt);
            // The identifier becomes the model's column name, replacing what super set, so
            // descriptions must be keyed by that name.
            columnExt.setIdentifier(model.getColumnName(columnExt.getModelIndex()));
        
            ColumnDescription colDesc = columnDescriptions.get(columnExt.getIdentifier());
            if (colDesc == null) {
                return;
            }
            
            if (colDesc.title != null) {
                columnExt.setTitle(colDesc.title);
            }
            if (colDesc.tooltip != null) {
                columnExt.setToolTipText(colDesc.tooltip);
            }
            if (colDesc.componentProvider != null) {
                columnExt.setCellRenderer(
                    new DefaultTableRenderer(colDesc.componentProvider));
            }
            if (colDesc.highlighter != null) {
                columnExt.setHighlighters(colDesc.highlighter);
            }
            if (colDesc.comparator != null) {
                columnExt.setComparator(colDesc.comparator);
            }
            if (colDesc.prototypeDescription != null) {
                columnExt.setPrototypeValue(colDesc.prototypeDescription.value);
            }
            if (colDesc.cellEditor != null) {
                columnExt.setCellEditor(colDesc.cellEditor);
            }
            // A hidden column stays in the column model but is not displayed.
            if (colDesc.isHidden) {
                columnExt.setVisible(false);
            }
        }

        @Override
        public void configureColumnWidths(JXTable table, TableColumnExt columnExt) {
            // super computes the preferred width first, from the prototype when one is set. Each
            // bound is then round(preferred × ratio); for example, preferred 80 with ratios 0.5
            // and 2.0 gives a minimum of 40 and a maximum of 160.
            super.configureColumnWidths(table, columnExt);
            
            ColumnDescription colDesc = columnDescriptions.get(columnExt.getIdentifier());
            PrototypeDescription prototypeDescription = (colDesc != null ? colDesc.prototypeDescription : null);
            if (prototypeDescription != null) {
                if (prototypeDescription.minWidthRatio != 0) {
                    columnExt.setMinWidth(Math.round(columnExt.getPreferredWidth() * prototypeDescription.minWidthRatio));
                }
                if (prototypeDescription.maxWidthRatio != 0) {
                    columnExt.setMaxWidth(Math.round(columnExt.getPreferredWidth() * prototypeDescription.maxWidthRatio));
                }
            }
        } 

        @Override
        protected int getRowCount(JXTable table) {
        	// An Integer client property caps the row count the factory reports. For example, 5000
        	// rows with a cap of 100 give 100. If the property is absent or not an Integer, the
        	// inherited count is used.
        	if (table.getClientProperty("ColumnFactory.maxRowCount") instanceof Integer) {
        		return Math.min(table.getRowCount(), (Integer)table.getClientProperty("ColumnFactory.maxRowCount"));
        	} else {
        		return super.getRowCount(table);
        	}
        }

        /**
         * Registering the same id again replaces the earlier description.
         */
        public void setColumnDescription(Object id, ColumnDescription colDesc) {
            columnDescriptions.put(id, colDesc);
        }
    }

    public static boolean isServerMode() {
        // True only when the system property is set to "true", ignoring case; if it is missing or
        // has any other value, the result is false.
        return Boolean.getBoolean("partyband.server");
    }

    /**
     * Concatenates the resources of the selected songs in selection order; a song that appears on
     * two selected rows contributes its resources twice.
     */
    public static List<ISongResource> getSelectedResources(JXTable songsTable, 
                                                           AbstractSongTableModel songsModel) {
        List<ISongResource> result = new ArrayList<ISongResource>();
        List<ISong> selSongs = getSelectedSongs(songsTable, songsModel);
        for (ISong song : selSongs) {            
            result.addAll(song.getResources());
        }
        return result;
    }

    public static List<ISong> getSelectedSongs(JXTable songsTable, 
                                               AbstractSongTableModel songsModel) {
        List<ISong> result = new ArrayList<ISong>();
        int[] selRows = songsTable.getSelectedRows();
        for (int i = 0; i < selRows.length; i++) {
            // Selected rows are view indices, so they are converted to model indices first;
            // otherwise sorting or filtering would map a row to the wrong song.
            ISong song = songsModel.getSongAtRow(songsTable.convertRowIndexToModel(selRows[i]));
            // A playlist row whose song was deleted holds null; it is left out.
            if (song != null) {
                result.add(song);
            }
        }
        return result;
    }
}
