package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The payments of the coupon just closed, in VENDAS_PAGAMENTOS.
 */
public class Class_Salva_Cupon_Pagamentos {

    /**
     * The methods and amounts given to FechaCupom, "TROCO" (the change) included as a method, in
     * the same order. The finish-sale dialog sets them before it calls FechaCupom.
     */
    public static List<String> FORMAS_PAGAMENTO = new ArrayList<>();
    public static List<Double> VALORES_PAGAMENTO = new ArrayList<>();

    /**
     * Stores each method and amount of FORMAS_PAGAMENTO and VALORES_PAGAMENTO for the coupon
     * Class_Salva_Cupon closed last.
     */
    public static boolean Salvar_Formas_Pagamento() {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            for (int i = 0; i < FORMAS_PAGAMENTO.size(); i++) {
                try ( PreparedStatement Pstmt = conn.prepareStatement("insert into VENDAS_PAGAMENTOS ("
                        + "VENDA_ID,"
                        + "VENDA_PAG_FORMA,"
                        + "VENDA_PAG_VALOR)"
                        + " values(?,?,?)")) {
                    Pstmt.setInt(1, Class_Salva_Cupon.venda_id);
                    Pstmt.setString(2, FORMAS_PAGAMENTO.get(i));
                    Pstmt.setDouble(3, VALORES_PAGAMENTO.get(i));
                    Pstmt.execute();
                }
            }
            info = true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }
}
