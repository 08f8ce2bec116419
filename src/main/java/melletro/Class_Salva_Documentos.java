package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Stores the non-fiscal documents the printer emitted, which the registers file writes.
 */
public class Class_Salva_Documentos {

    /**
     * Stores one document of this terminal in MELLETRO_DOCUMENTOS. tipo is "LX", "RZ", "MF",
     * "RG", "CN" or "CC"; dataHora is "dd.MM.yyyy HH:mm:ss" or "dd/MM/yyyy HH:mm:ss", as the
     * drivers build it; formaPagamento and valor are given for a withdrawal or deposit and are
     * null otherwise.
     */
    public static boolean Save_Documentos(String coo, String gnf, String grg, String cdc, String tipo, String dataHora, String formaPagamento, Double valor) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_DOCUMENTOS ("
                    + "MELLETRO_DOCUMENTO_TERMINAL,"
                    + "MELLETRO_DOCUMENTO_COO,"
                    + "MELLETRO_DOCUMENTO_GNF,"
                    + "MELLETRO_DOCUMENTO_GRG,"
                    + "MELLETRO_DOCUMENTO_CDC,"
                    + "MELLETRO_DOCUMENTO_TIPO,"
                    + "MELLETRO_DOCUMENTO_DATA_HORA,"
                    + "MELLETRO_DOCUMENTO_FORMA_PAG,"
                    + "MELLETRO_DOCUMENTO_VALOR)"
                    + " values(?,?,?,?,?,?,?,?,?)")) {
                Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                Pstmt.setString(2, coo);
                Pstmt.setString(3, gnf);
                Pstmt.setString(4, grg);
                Pstmt.setString(5, cdc);
                Pstmt.setString(6, tipo);
                Pstmt.setTimestamp(7, DataHora(dataHora));
                Pstmt.setString(8, formaPagamento);
                if (valor == null) {
                    Pstmt.setNull(9, Types.NUMERIC);
                } else {
                    Pstmt.setDouble(9, valor);
                }
                Pstmt.execute();
                info = true;
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * The printer's date and time as a timestamp: "dd.MM.yyyy HH:mm:ss", with "/" also taken as
     * the date separator. Null when the text is null or not in that form.
     */
    static Timestamp DataHora(String dataHora) {
        Timestamp info = null;
        if (dataHora != null) {
            try {
                SimpleDateFormat formato = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                formato.setLenient(false);
                info = new Timestamp(formato.parse(dataHora.trim().replace("/", ".")).getTime());
            } catch (ParseException e) {
                info = null;
            }
        }
        return info;
    }
}
