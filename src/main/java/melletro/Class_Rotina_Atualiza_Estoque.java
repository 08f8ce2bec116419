package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Brings the products' stock up to date with the purchases and the sales.
 */
public class Class_Rotina_Atualiza_Estoque {

    /**
     * One update runs at a time, however many threads were started.
     */
    private static final Object TRAVA = new Object();

    /**
     * Starts a thread that sets each product's PRODUTO_ESTOQUE to the quantity bought
     * (COMPRAS_PRODUTOS) less the quantity sold on authorized coupons (VENDAS_PRODUTOS of VENDAS
     * in situation 'AUT', cancelled items left out).
     */
    public static void Thread() {
        new Thread(() -> {
            synchronized (TRAVA) {
                try ( Connection conn = Class_Conexao.GetConnection()) {
                    try ( PreparedStatement Pstmt = conn.prepareStatement("update PRODUTOS p set p.PRODUTO_ESTOQUE ="
                            + " coalesce((select sum(c.COMPRA_PROD_QNT) from COMPRAS_PRODUTOS c where c.COMPRA_ID_PRODUTO = p.PRODUTO_ID), 0)"
                            + " - coalesce((select sum(v.VENDA_PROD_QNT) from VENDAS_PRODUTOS v join VENDAS s on s.VENDA_ID = v.VENDA_ID"
                            + " where v.VENDA_PRODUTO_ID = p.PRODUTO_ID and s.VENDA_SITUACAO = 'AUT' and v.VENDA_PROD_CANCELADO = 'N'), 0)")) {
                        Pstmt.execute();
                    }
                } catch (SQLException e) {
                    JOptionPane.showMessageDialog(null, e.toString());
                }
            }
        }).start();
    }
}
