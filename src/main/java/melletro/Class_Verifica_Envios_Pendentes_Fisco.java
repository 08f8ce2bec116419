package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class Class_Verifica_Envios_Pendentes_Fisco {

    /**
     * Looks for BlocoX files the service has not yet accepted: Z reductions and monthly stock
     * files whose ENVIADO is not 'S'. When there are some it shows a warning. After a send
     * (aposEnvio true) it only warns and returns true; before a fiscal operation (aposEnvio false)
     * it returns false while files are pending, so the operation stops. A database error is shown
     * and does not stop the operation.
     */
    public static boolean EnvioPendentes(boolean aposEnvio) {
        boolean info = true;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select (select count(*) from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ENVIADO<>?)"
                        + "+(select count(*) from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_ENVIADO<>?) from RDB$DATABASE")) {
            Pstmt.setString(1, "S");
            Pstmt.setString(2, "S");
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next() && rs.getInt(1) > 0) {
                    JOptionPane.showMessageDialog(null, "Existem arquivos do bloco X pendentes de envio!");
                    info = aposEnvio;
                }
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }
}
