/*
 * Builds a parts search dialog whose filter fields and result table are public static, so the
 * filter code and the sale screen reach them without a reference to the dialog. Each new dialog
 * replaces them, so the last one built is the one read. The marca, modelo and categoria combos are
 * filled from the database while the dialog is built. A search runs from the Pesquisar button or
 * from Enter in any text field. A row picked by button or double-click hands its code and price to
 * the sale after the dialog closes.
 */
package vendas;

import banco_de_dados.Class_Conexao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Auto parts search. The fields are read by Class_Filtro_Pecas, which fills Table; the product
 * chosen goes into the sale through Interface_Vendas.Adiciona_Produto.
 */
public class Interface_Busca_Produtos_CDV extends JDialog {

    public static JTextField txt_descricao;
    public static JTextField txt_certidao_baixa;
    public static JTextField txt_placa;
    public static JTextField txt_chassi;
    public static JTextField txt_ano;
    public static JComboBox<String> txt_marca;
    public static JComboBox<String> txt_modelo;
    public static JComboBox<String> txt_categoria;
    public static JTable Table;

    public Interface_Busca_Produtos_CDV(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Busca de peças");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        txt_descricao = new JTextField();
        txt_certidao_baixa = new JTextField();
        txt_placa = new JTextField();
        txt_chassi = new JTextField();
        txt_ano = new JTextField();
        txt_marca = Combo("select distinct SUCATA_MARCA from SUCATAS where SUCATA_MARCA is not null order by 1");
        txt_modelo = Combo("select distinct SUCATA_MODELO from SUCATAS where SUCATA_MODELO is not null order by 1");
        // Each combo opens its own connection, so building the dialog runs three queries before it
        // is shown.
        txt_categoria = Combo("select distinct PRODUTO_SUCATA_PAI from PRODUTOS where PRODUTO_SUCATA_PAI is not null order by 1");

        // Columns in the order Class_Filtro_Pecas adds them.
        Table = new JTable(new DefaultTableModel(new Object[]{"Código", "Descrição", "Categoria", "Placa", "Modelo", "Ano", "Estoque", "Valor", "Barras", "CEST", "NCM", "UN", "Sit. Trib.", "IAT", "IPPT"}, 0) {
            // Read-only cells mean a double-click selects the row instead of starting to edit a
            // cell.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });

        Table.getColumnModel().getColumn(1).setPreferredWidth(250);

        // Zero rows with four columns lets the grid grow as needed: the eight label and field
        // pairs fill four rows, two pairs to a row.
        JPanel filtros = new JPanel(new GridLayout(0, 4, 6, 6));
        filtros.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        filtros.add(new JLabel("Descrição:"));
        filtros.add(txt_descricao);
        filtros.add(new JLabel("Certidão de baixa:"));
        filtros.add(txt_certidao_baixa);
        filtros.add(new JLabel("Placa:"));
        filtros.add(txt_placa);
        filtros.add(new JLabel("Chassi:"));
        filtros.add(txt_chassi);
        filtros.add(new JLabel("Marca:"));
        filtros.add(txt_marca);
        filtros.add(new JLabel("Modelo:"));
        filtros.add(txt_modelo);
        filtros.add(new JLabel("Ano:"));
        filtros.add(txt_ano);
        filtros.add(new JLabel("Categoria:"));
        filtros.add(txt_categoria);

        JButton btn_pesquisar = new JButton("Pesquisar");
        JButton btn_selecionar = new JButton("Selecionar");
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btn_pesquisar);
        botoes.add(btn_selecionar);

        getContentPane().add(filtros, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(Table), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        btn_pesquisar.addActionListener(e -> Class_Filtro_Pecas.Filtro_Pecas());
        // Only the text fields search on Enter. Changing a combo does not search, so the user must
        // press Enter in a field or Pesquisar afterwards.
        for (JTextField campo : new JTextField[]{txt_descricao, txt_certidao_baixa, txt_placa, txt_chassi, txt_ano}) {
            campo.addActionListener(e -> Class_Filtro_Pecas.Filtro_Pecas());
        }
        btn_selecionar.addActionListener(e -> Selecionar());
        Table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click only selects; the second click of a double-click picks the row.
                if (e.getClickCount() == 2) {
                    Selecionar();
                }
            }
        });

        setSize(900, 500);
        setLocationRelativeTo(parent);
    }

    /**
     * A combo with an empty first item, then the values the query gives.
     */
    private static JComboBox<String> Combo(String sql) {
        JComboBox<String> info = new JComboBox<>();
        // Added first, the empty item is the one selected when the dialog opens.
        info.addItem("");
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                info.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            // On an SQL error the message is shown, and the combo keeps the items read so far, at
            // least the empty one.
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Hands the selected product (column 0 id, column 7 price as "12.50") to the sale and closes.
     */
    private void Selecionar() {
        int linha = Table.getSelectedRow();
        // With no row selected, the dialog stays open and nothing reaches the sale.
        if (linha < 0) {
            JOptionPane.showMessageDialog(null, "Selecione uma peça!");
        } else {
            String id = String.valueOf(Table.getValueAt(linha, 0));
            String valor = String.valueOf(Table.getValueAt(linha, 7));
            // The dialog is already closed when Adiciona_Produto runs, while its static fields
            // still hold this search.
            dispose();
            Interface_Vendas.Adiciona_Produto(id, valor);
        }
    }
}
