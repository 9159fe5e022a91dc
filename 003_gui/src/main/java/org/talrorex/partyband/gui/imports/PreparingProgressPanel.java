/*
 * Shows a label with text from the resource bundle beside an indeterminate progress bar, laid out
 * in one row by the GroupLayout built in initComponents. It holds no state and has nothing to call
 * after construction.
 */
package org.talrorex.partyband.gui.imports;

public class PreparingProgressPanel extends javax.swing.JPanel {

    public PreparingProgressPanel() {
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jProgressBar1 = new javax.swing.JProgressBar();
        jLabel1 = new javax.swing.JLabel();

        // Indeterminate mode animates without a value, so nothing has to update the bar.
        jProgressBar1.setIndeterminate(true);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(PreparingProgressPanel.class, "PreparingProgressPanel.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The label keeps its natural width, followed by a related gap, and the bar takes the
        // remaining width with a preferred width of 230 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
        );
        // Both components are top-aligned, and the bar keeps its preferred height instead of
        // stretching.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1)
            .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JProgressBar jProgressBar1;
    // End of variables declaration//GEN-END:variables

}
