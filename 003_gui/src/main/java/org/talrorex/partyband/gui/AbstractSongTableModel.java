package org.talrorex.partyband.gui;

import javax.swing.table.AbstractTableModel;

import org.talrorex.partyband.db.api.ISong;

/**
 * Table model whose rows are songs, so views can map a selected row back to its ISong.
 */
public abstract class AbstractSongTableModel extends AbstractTableModel {
    /**
     * Return song at the given row.
     * @param row model row
     * @return song at the row
     */
    public abstract ISong getSongAtRow(int row);
}
