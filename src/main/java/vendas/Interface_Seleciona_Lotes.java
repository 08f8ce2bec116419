/*
 * Shows the lots of one product in a read-only table as soon as the dialog is built, so the caller
 * must set the static PRODUTO_ID before constructing it. The lots come sorted by validity date,
 * and the first row starts selected. Enter, the Selecionar button or a double-click picks a lot,
 * which writes the lot's integer id into Class_Adiciona_Produto_Venda.PRODUTO_LOTE and closes the
 * dialog.
 */
package vendas;

import banco_de_dados.Class_Conexao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Lists the lots of the product PRODUTO_ID (table PRODUTOS_LOTES) and puts the one chosen into
 * Class_Adiciona_Produto_Venda.PRODUTO_LOTE. Closed without a choice, the item goes without a lot.
 */
public class Interface_Seleciona_Lotes extends JDialog {

    /**
     * Read once, by the constructor's query; changing it later does not reload the list.
     */
    public static String PRODUTO_ID;

    private final JTable Table;

    public Interface_Seleciona_Lotes(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Selecione o lote");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        Table = new JTable(new DefaultTableModel(new Object[]{"Lote", "Número", "Validade", "Quantidade"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        JButton btn_selecionar = new JButton("Selecionar");
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btn_selecionar);
        getContentPane().add(new JScrollPane(Table), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        btn_selecionar.addActionListener(e -> Selecionar());
        Table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    Selecionar();
                }
            }
        });
        // Enter anywhere in the dialog runs Selecionar through the default button.
        getRootPane().setDefaultButton(btn_selecionar);

        Lista_Lotes();
        // With no lots the table has no selection, so Selecionar does nothing and the dialog can
        // only be closed without a choice.
        if (Table.getRowCount() > 0) {
            Table.setRowSelectionInterval(0, 0);
        }
        setSize(500, 300);
        setLocationRelativeTo(parent);
    }

    private void Lista_Lotes() {
        DefaultTableModel table = (DefaultTableModel) Table.getModel();
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy");
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement pstmt = conn.prepareStatement("select PRODUTO_LOTE_ID, PRODUTO_LOTE_NUMERO, PRODUTO_LOTE_VALIDADE, PRODUTO_LOTE_QNT from PRODUTOS_LOTES where PRODUTO_ID=? order by PRODUTO_LOTE_VALIDADE")) {
            // PRODUTO_ID is bound as a parameter rather than joined into the SQL text.
            pstmt.setString(1, PRODUTO_ID);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // Column 0 must stay the Integer from getInt, since Selecionar casts it. A
                    // null validity date shows as empty. The quantity format is built from
                    // CASAS_DECIMAIS_QNT: for example, 3 gives "%.03f", and 2.5 shows as 2.500, or
                    // 2,500 depending on the locale.
                    table.addRow(new Object[]{
                        rs.getInt(1),
                        rs.getString(2),
                        rs.getDate(3) == null ? "" : data.format(rs.getDate(3)),
                        String.format("%.0" + Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT + "f", rs.getDouble(4))
                    });
                }
            }
        } catch (SQLException e) {
            // An SQL error shows the message and leaves the rows read so far in the table.
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    private void Selecionar() {
        int linha = Table.getSelectedRow();
        if (linha >= 0) {
            Class_Adiciona_Produto_Venda.PRODUTO_LOTE = (Integer) Table.getValueAt(linha, 0);
            dispose();
        }
    }
}
