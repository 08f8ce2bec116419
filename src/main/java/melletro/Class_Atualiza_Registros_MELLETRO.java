package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Keeps up to date what the registers file writes as R02 and R03 (each Z reduction and its
 * totals, with the printer that made it), A2 (the day's total per payment method and document
 * type) and H2 (change given through a card).
 */
public class Class_Atualiza_Registros_MELLETRO {

    /**
     * Copies the Z reduction stored in MELLETRO_REDUCAOZ under reducaoId into MELLETRO_R02, with the
     * serial, brand and model of the printer that made it. Returns false on a database error.
     */
    public static boolean UpdateRegisterR02(Integer reducaoId) {
        boolean info = false;
        String serie = Class_MELLETRO.SN();
        try ( Connection conn = Class_Conexao.GetConnection()) {
            try ( PreparedStatement Pstmt = conn.prepareStatement("delete from MELLETRO_R02 where MELLETRO_REDUCAOZ_ID = ?")) {
                Pstmt.setInt(1, reducaoId);
                Pstmt.execute();
            }
            try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_R02 ("
                    + "MELLETRO_REDUCAOZ_ID,"
                    + "MELLETRO_R02_TERMINAL,"
                    + "MELLETRO_R02_NUM_SERIE,"
                    + "MELLETRO_R02_MARCA,"
                    + "MELLETRO_R02_MODELO,"
                    + "MELLETRO_R02_CRZ,"
                    + "MELLETRO_R02_COO,"
                    + "MELLETRO_R02_CRO,"
                    + "MELLETRO_R02_DATA_MOV,"
                    + "MELLETRO_R02_DATA_EMISSAO,"
                    + "MELLETRO_R02_VENDA_BRUTA)"
                    + " select MELLETRO_REDUCAOZ_ID, MELLETRO_REDUCAOZ_TERMINAL, ?, ?, ?,"
                    + " MELLETRO_REDUCAOZ_CRZ, MELLETRO_REDUCAOZ_COO, MELLETRO_REDUCAOZ_CRO,"
                    + " MELLETRO_REDUCAOZ_DATA_MOV, MELLETRO_REDUCAOZ_DATA, MELLETRO_REDUCAOZ_VENDA_BRUTA"
                    + " from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID = ?")) {
                Pstmt.setString(1, serie == null ? null : serie.trim());
                Pstmt.setString(2, Class_Variaveis_PAF_ECF.MELLETRO_MARCA);
                Pstmt.setString(3, Class_Variaveis_PAF_ECF.MELLETRO_MODELO);
                Pstmt.setInt(4, reducaoId);
                Pstmt.execute();
            }
            info = true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Copies the totals stored in MELLETRO_REDUCAOZ_TOT under reducaoId into MELLETRO_R03, with the
     * printer's serial. Returns false on a database error.
     */
    public static boolean UpdateRegisterR03(Integer reducaoId) {
        boolean info = false;
        String serie = Class_MELLETRO.SN();
        try ( Connection conn = Class_Conexao.GetConnection()) {
            try ( PreparedStatement Pstmt = conn.prepareStatement("delete from MELLETRO_R03 where MELLETRO_REDUCAOZ_ID = ?")) {
                Pstmt.setInt(1, reducaoId);
                Pstmt.execute();
            }
            try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_R03 ("
                    + "MELLETRO_REDUCAOZ_ID,"
                    + "MELLETRO_R03_NUM_SERIE,"
                    + "MELLETRO_R03_CRZ,"
                    + "MELLETRO_R03_TOTALIZADOR,"
                    + "MELLETRO_R03_VALOR)"
                    + " select MELLETRO_REDUCAOZ_ID, ?, MELLETRO_REDUCAOZ_TOT_CRZ, MELLETRO_REDUCAOZ_TOT_CODIGO, MELLETRO_REDUCAOZ_TOT_VALOR"
                    + " from MELLETRO_REDUCAOZ_TOT where MELLETRO_REDUCAOZ_ID = ? order by MELLETRO_REDUCAOZ_TOT_ID")) {
                Pstmt.setString(1, serie == null ? null : serie.trim());
                Pstmt.setInt(2, reducaoId);
                Pstmt.execute();
            }
            info = true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Records in MELLETRO_H2, once, the change of the last coupon of this terminal with this CCF
     * that its cash payments could not cover, that is the change given through a card. A coupon
     * with no such change records nothing. Returns false only on a database error.
     */
    public static synchronized boolean UpdateRegisterH2(String ccf) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer vendaId = Class_Salva_Cupon.Venda(conn, ccf);
            double troco = 0.00;
            double dinheiro = 0.00;
            for (Object[] pagamento : Pagamentos(conn, vendaId)) {
                if (Troco((String) pagamento[0])) {
                    troco += (Double) pagamento[1];
                } else if (Dinheiro((String) pagamento[0])) {
                    dinheiro += (Double) pagamento[1];
                }
            }
            double trocoCartao = Class_Salva_Cupon.Arredonda(troco - Math.min(troco, dinheiro));
            boolean gravado;
            try ( PreparedStatement Pstmt = conn.prepareStatement("select count(*) from MELLETRO_H2 where VENDA_ID = ?")) {
                Pstmt.setInt(1, vendaId);
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    gravado = rs.next() && rs.getInt(1) > 0;
                }
            }
            if (vendaId != 0 && trocoCartao > 0.00 && !gravado) {
                try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_H2 ("
                        + "MELLETRO_H2_TERMINAL,"
                        + "VENDA_ID,"
                        + "MELLETRO_H2_COO,"
                        + "MELLETRO_H2_CCF,"
                        + "MELLETRO_H2_VALOR_TROCO,"
                        + "MELLETRO_H2_DATA,"
                        + "MELLETRO_H2_CPF_CNPJ)"
                        + " select VENDA_TERMINAL, VENDA_ID, VENDA_MELLETRO_COO, VENDA_MELLETRO_CCF, ?,"
                        + " cast(coalesce(VENDA_MELLETRO_DATA_HORA, VENDA_DATA) as date), VENDA_CLIENTE_CPF_CNPJ"
                        + " from VENDAS where VENDA_ID = ?")) {
                    Pstmt.setDouble(1, trocoCartao);
                    Pstmt.setInt(2, vendaId);
                    Pstmt.execute();
                }
            }
            info = true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Adds the payments of the last coupon of this terminal with this CCF to MELLETRO_A2, the total
     * per payment method and document type (1 a coupon, 3 a coupon with an NF) of the day given,
     * or of the coupon's day when data is null. The change is taken off the cash payments first
     * and then off the other methods in their order, so the methods add up to what the coupon
     * took. Returns whether the rows were written.
     */
    public static synchronized boolean UpdateRegisterA2(String ccf, Date data, Integer tipoDocumento) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer vendaId = Class_Salva_Cupon.Venda(conn, ccf);
            java.sql.Date dia = data == null ? null : new java.sql.Date(data.getTime());
            if (dia == null) {
                try ( PreparedStatement Pstmt = conn.prepareStatement("select cast(coalesce(VENDA_MELLETRO_DATA_HORA, VENDA_DATA) as date) from VENDAS where VENDA_ID = ?")) {
                    Pstmt.setInt(1, vendaId);
                    try ( ResultSet rs = Pstmt.executeQuery()) {
                        if (rs.next()) {
                            dia = rs.getDate(1);
                        }
                    }
                }
            }
            List<Object[]> pagamentos = Pagamentos(conn, vendaId);
            double troco = 0.00;
            for (Object[] pagamento : pagamentos) {
                if (Troco((String) pagamento[0])) {
                    troco += (Double) pagamento[1];
                }
            }
            // Cash first, then the other methods, each giving up to its amount for the change.
            List<Object[]> ordem = new ArrayList<>();
            for (Object[] pagamento : pagamentos) {
                if (Dinheiro((String) pagamento[0])) {
                    ordem.add(pagamento);
                }
            }
            for (Object[] pagamento : pagamentos) {
                if (!Dinheiro((String) pagamento[0]) && !Troco((String) pagamento[0])) {
                    ordem.add(pagamento);
                }
            }
            for (Object[] pagamento : ordem) {
                double valor = (Double) pagamento[1];
                double desconto = Math.min(valor, troco);
                troco -= desconto;
                valor = Class_Salva_Cupon.Arredonda(valor - desconto);
                int linhas;
                try ( PreparedStatement Pstmt = conn.prepareStatement("update MELLETRO_A2 set MELLETRO_A2_VALOR = MELLETRO_A2_VALOR + ?"
                        + " where MELLETRO_A2_TERMINAL = ? and MELLETRO_A2_DATA = ? and MELLETRO_A2_FORMA_PAGAMENTO = ? and MELLETRO_A2_TIPO_DOCUMENTO = ?")) {
                    Pstmt.setDouble(1, valor);
                    Pstmt.setString(2, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                    Pstmt.setDate(3, dia);
                    Pstmt.setString(4, (String) pagamento[0]);
                    Pstmt.setInt(5, tipoDocumento);
                    linhas = Pstmt.executeUpdate();
                }
                if (linhas == 0) {
                    try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_A2 ("
                            + "MELLETRO_A2_TERMINAL,"
                            + "MELLETRO_A2_DATA,"
                            + "MELLETRO_A2_FORMA_PAGAMENTO,"
                            + "MELLETRO_A2_TIPO_DOCUMENTO,"
                            + "MELLETRO_A2_VALOR)"
                            + " values(?,?,?,?,?)")) {
                        Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                        Pstmt.setDate(2, dia);
                        Pstmt.setString(3, (String) pagamento[0]);
                        Pstmt.setInt(4, tipoDocumento);
                        Pstmt.setDouble(5, valor);
                        Pstmt.execute();
                    }
                }
            }
            info = true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * The coupon's payments as {method, amount}, one per method, in the order first given.
     */
    private static List<Object[]> Pagamentos(Connection conn, Integer vendaId) throws SQLException {
        List<Object[]> info = new ArrayList<>();
        try ( PreparedStatement Pstmt = conn.prepareStatement("select VENDA_PAG_FORMA, sum(VENDA_PAG_VALOR), min(VENDA_PAG_ID) from VENDAS_PAGAMENTOS"
                + " where VENDA_ID = ? group by VENDA_PAG_FORMA order by 3")) {
            Pstmt.setInt(1, vendaId);
            try ( ResultSet rs = Pstmt.executeQuery()) {
                while (rs.next()) {
                    info.add(new Object[]{rs.getString(1), rs.getDouble(2)});
                }
            }
        }
        return info;
    }

    private static boolean Troco(String forma) {
        return forma.trim().equalsIgnoreCase("TROCO");
    }

    private static boolean Dinheiro(String forma) {
        return forma.trim().equalsIgnoreCase("DINHEIRO");
    }
}
