package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import vendas.Interface_Vendas;

/**
 * The items of the coupon being sold, in VENDAS_PRODUTOS. Each row keeps the unit price as
 * printed (the registered price), the quantity, the item's discount and surcharge and its net
 * total, numbered in the order sold.
 */
public class Class_Salva_Cupon_Produtos {

    /**
     * Adds an item to the coupon last recorded by Class_Salva_Cupon.SaveCupom, while that coupon
     * is still open. vlrUnitario is the price sold, vlrTotal that price times qtde, and vlrDesconto
     * and vlrAcrescimo the unit discount and surcharge against the registered price, as VendeItem
     * passes them.
     */
    public static synchronized boolean Salvar_Produtos(Integer produtoId, double qtde, Double vlrUnitario, Double vlrTotal, Double vlrDesconto, Double vlrAcrescimo, String aliquota) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer vendaId = Class_Salva_Cupon.venda_id;
            Integer item = 0;
            try ( PreparedStatement Pstmt = conn.prepareStatement("select count(p.VENDA_PROD_ID) from VENDAS v"
                    + " left join VENDAS_PRODUTOS p on p.VENDA_ID = v.VENDA_ID"
                    + " where v.VENDA_ID = ? and v.VENDA_SITUACAO = 'ABE'"
                    + " group by v.VENDA_ID")) {
                Pstmt.setInt(1, vendaId);
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        item = rs.getInt(1) + 1;
                    }
                }
            }
            // A coupon already closed takes no more items: UpdateProdutos has brought them in
            // line with the sale.
            if (item != 0) {
                Inserir(conn, vendaId, item, produtoId, qtde, vlrUnitario - vlrAcrescimo + vlrDesconto, vlrTotal, vlrDesconto * qtde, vlrAcrescimo * qtde, aliquota, "N");
                info = true;
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Brings the items of the last coupon of this terminal with this CCF in line with
     * Interface_Vendas.Table_Venda at its close: each row, matched by its item number, is marked
     * cancelled when its description carries "#cancelado", and a row not stored (an item whose
     * saving failed) is added from the table.
     */
    public static synchronized boolean UpdateProdutos(String ccf) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer vendaId = Class_Salva_Cupon.Venda(conn, ccf);
            if (vendaId != 0) {
                for (int i = 0; i < Interface_Vendas.Table_Venda.getRowCount(); i++) {
                    int item = (int) Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 0));
                    String cancelado = String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 3)).contains("#cancelado") ? "S" : "N";
                    int linhas;
                    try ( PreparedStatement Pstmt = conn.prepareStatement("update VENDAS_PRODUTOS set VENDA_PROD_CANCELADO = ?"
                            + " where VENDA_ID = ? and VENDA_PROD_ITEM = ?")) {
                        Pstmt.setString(1, cancelado);
                        Pstmt.setInt(2, vendaId);
                        Pstmt.setInt(3, item);
                        linhas = Pstmt.executeUpdate();
                    }
                    if (linhas == 0) {
                        double qtde = Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 5));
                        double total = Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 6));
                        double acrescimo = Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 7));
                        double desconto = Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 8));
                        Inserir(conn, vendaId, item, Integer.parseInt(String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 1)).trim()), qtde,
                                qtde == 0 ? 0.00 : (total - acrescimo + desconto) / qtde, total, desconto, acrescimo,
                                String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 13)), cancelado);
                    }
                }
                info = true;
            }
        } catch (SQLException | NumberFormatException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    private static void Inserir(Connection conn, Integer vendaId, Integer item, Integer produtoId, double qtde, double unitario, double total, double desconto, double acrescimo, String aliquota, String cancelado) throws SQLException {
        try ( PreparedStatement Pstmt = conn.prepareStatement("insert into VENDAS_PRODUTOS ("
                + "VENDA_ID,"
                + "VENDA_PRODUTO_ID,"
                + "VENDA_PROD_QNT,"
                + "VENDA_PROD_ITEM,"
                + "VENDA_PROD_V_UNI,"
                + "VENDA_PROD_V_TOTAL,"
                + "VENDA_PROD_DESCONTO,"
                + "VENDA_PROD_ACRESCIMO,"
                + "VENDA_PROD_ALIQUOTA,"
                + "VENDA_PROD_CANCELADO)"
                + " values(?,?,?,?,?,?,?,?,?,?)")) {
            Pstmt.setInt(1, vendaId);
            Pstmt.setInt(2, produtoId);
            Pstmt.setDouble(3, qtde);
            Pstmt.setInt(4, item);
            Pstmt.setDouble(5, Class_Salva_Cupon.Arredonda(unitario));
            Pstmt.setDouble(6, Class_Salva_Cupon.Arredonda(total));
            Pstmt.setDouble(7, Class_Salva_Cupon.Arredonda(desconto));
            Pstmt.setDouble(8, Class_Salva_Cupon.Arredonda(acrescimo));
            Pstmt.setString(9, aliquota);
            Pstmt.setString(10, cancelado);
            Pstmt.execute();
        }
    }
}
