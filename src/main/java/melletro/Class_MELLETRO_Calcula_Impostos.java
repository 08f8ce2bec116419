package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Source, state and key of the approximate-tax table (IMPOSTOS_APROXIMADOS), printed in the coupon
 * footer after the taxes.
 */
public class Class_MELLETRO_Calcula_Impostos {

    public static String Fonte() {
        return Campo("IMPOSTO_APROX_FONTE");
    }

    public static String UF() {
        return Campo("IMPOSTO_APROX_UF");
    }

    public static String Chave() {
        return Campo("IMPOSTO_APROX_CHAVE");
    }

    /**
     * The column of the table's latest row; empty when the table has no rows.
     */
    private static String Campo(String coluna) {
        String info = "";
        try ( Connection conn = Class_Conexao.GetConnection()) {
            try ( PreparedStatement Pstmt = conn.prepareStatement("select first 1 " + coluna + " from IMPOSTOS_APROXIMADOS order by IMPOSTO_APROX_ID desc")) {
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next() && rs.getString(1) != null) {
                        info = rs.getString(1).trim();
                    }
                }
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }
}
