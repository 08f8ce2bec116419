package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import vendas.Interface_Vendas;

/**
 * The approximate taxes of the sale, printed in the coupon footer.
 */
public class Class_Calcula_Tributos {

    /**
     * Sums, over the items of Interface_Vendas.Table_Venda that are not cancelled, each item's
     * subtotal into Class_Salva_Cupon.valor_produtos, and the subtotal times the federal and the
     * state rate of its NCM in IMPOSTOS_APROXIMADOS into tributos_federais and
     * tributos_estaduais. An NCM the table lacks adds no tax.
     */
    public static void CalcTrib() {
        double federais = 0.00;
        double estaduais = 0.00;
        double produtos = 0.00;
        try ( Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select first 1 IMPOSTO_APROX_FEDERAL, IMPOSTO_APROX_ESTADUAL"
                        + " from IMPOSTOS_APROXIMADOS where IMPOSTO_APROX_NCM = ? order by IMPOSTO_APROX_ID desc")) {
            for (int i = 0; i < Interface_Vendas.Table_Venda.getRowCount(); i++) {
                if (!String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 3)).contains("#cancelado")) {
                    double subtotal = Class_Salva_Cupon.Numero(Interface_Vendas.Table_Venda.getValueAt(i, 6));
                    produtos += subtotal;
                    Object ncm = Interface_Vendas.Table_Venda.getValueAt(i, 12);
                    Pstmt.setString(1, ncm == null ? "" : String.valueOf(ncm).trim());
                    try ( ResultSet rs = Pstmt.executeQuery()) {
                        if (rs.next()) {
                            federais += subtotal * rs.getDouble(1) / 100.0;
                            estaduais += subtotal * rs.getDouble(2) / 100.0;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        Class_Salva_Cupon.tributos_federais = Class_Salva_Cupon.Arredonda(federais);
        Class_Salva_Cupon.tributos_estaduais = Class_Salva_Cupon.Arredonda(estaduais);
        Class_Salva_Cupon.valor_produtos = Class_Salva_Cupon.Arredonda(produtos);
    }
}
