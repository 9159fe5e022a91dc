/*
 * A small form where the user picks a named row filter from a combo box and toggles colors and
 * icons for the songs table. The constructor fills the combo from the map's keys, applies the
 * initial settings and stores the listener only at the end. Every control's action ends in
 * fireSettingsChange, which tells the listener that something changed. The listener can then call
 * getSettings, which builds a fresh Settings snapshot and resolves the filter from the selected
 * name.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.openide.util.NbBundle;

/**
 * View configuration panel.
 */
public class ViewConfigurationPanel extends JPanel {
    /**
     * Maps display names to row filters. The keys are the combo items, and getSettings looks up
     * the selected name here.
     */
    private final Map<String, RowFilter<TableModel, Integer>> filtersMap;
    /**
     * May be null; fireSettingsChange checks before calling it.
     */
    private final ChangeListener settingsL;

    /**
     * View configuration panel.
     * @param settings initial settings
     * @param filtersMap views for combobox
     * @param settingsL settings change listener
     */
    public ViewConfigurationPanel(Settings settings, Map<String, RowFilter<TableModel, Integer>> filtersMap, ChangeListener settingsL) {
        initComponents();

        this.filtersMap = filtersMap;

        // Combo order follows the map's key iteration order. A DefaultComboBoxModel built from a
        // non-empty array selects its first item.
        songFilter.setModel(new DefaultComboBoxModel(filtersMap.keySet().toArray()));

        showColors.setSelected(settings.isShowColors);
        showIcons.setSelected(settings.isShowIcons);
        // On this non-editable combo, a filterName that is not among the keys leaves the selection
        // unchanged. This call can fire the combo's action listener, but settingsL is still null
        // at this point, so nothing is notified during construction.
        songFilter.setSelectedItem(settings.filterName);

        // Assigned last on purpose: the initial setSelected and setSelectedItem calls above must
        // not reach the listener.
        this.settingsL = settingsL;
    }

    /**
     * Plain value holder with package-private fields. The constructor reads only isShowColors,
     * isShowIcons and filterName; filter is filled in by getSettings.
     */
    public static final class Settings {
        boolean isShowIcons;
        boolean isShowColors;
        RowFilter<TableModel, Integer> filter;
        String filterName;
    }

    /**
     * Returns a new object on each call, so changing it does not affect the panel's controls.
     */
    public Settings getSettings() {
        Settings settings = new Settings();

        settings.isShowColors = showColors.isSelected();
        settings.isShowIcons = showIcons.isSelected();
        // The combo is filled only with the map's String keys, so the cast holds; if nothing is
        // selected, filterName is null.
        final String filterName = (String) songFilter.getSelectedItem();
        settings.filter = filtersMap.get(filterName);
        settings.filterName = filterName;

        return settings;
    }

    // Variables declaration - do not modify                     
    private JLabel                              jLabel1;
    private JCheckBox                           showColors;
    private JCheckBox                           showIcons;
    private JComboBox<String>                   songFilter;
    // End of variables declaration               

    private void initComponents() {

        jLabel1 = new JLabel();
        songFilter = new JComboBox<>();
        showColors = new JCheckBox();
        showIcons = new JCheckBox();

        jLabel1.setText(NbBundle.getMessage(ViewConfigurationPanel.class, "ViewConfigurationPanel.jLabel1.text")); // NOI18N

        songFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                songFilterActionPerformed(evt);
            }
        });

        showColors.setText(NbBundle.getMessage(ViewConfigurationPanel.class, "ViewConfigurationPanel.showColors.text")); // NOI18N
        showColors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showColorsActionPerformed(evt);
            }
        });

        showIcons.setText(NbBundle.getMessage(ViewConfigurationPanel.class, "ViewConfigurationPanel.showIcons.text")); // NOI18N
        showIcons.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showIconsActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(songFilter, 0, 198, Short.MAX_VALUE)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
            .addComponent(showColors)
            .addComponent(showIcons)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(songFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(showColors)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showIcons))
        );
    }                        

    private void showIconsActionPerformed(ActionEvent evt) {                                          
        fireSettingsChange();
    }                                         

    private void showColorsActionPerformed(ActionEvent evt) {                                           
        fireSettingsChange();
    }                                          

    private void songFilterActionPerformed(ActionEvent evt) {                                           
        fireSettingsChange();
    }                                          

    /**
     * Package-private, so other classes in this package can also trigger a notification.
     */
    void fireSettingsChange() {
        if (settingsL != null) {
            // The event passed is null, so listeners must not read its source; they call
            // getSettings instead.
            settingsL.stateChanged(null);
        }
    }
}
