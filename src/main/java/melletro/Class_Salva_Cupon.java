package melletro;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

import vendas.Interface_Vendas;

/**
 * The coupon being sold, in VENDAS: recorded at its first item and closed after the printer
 * closes it.
 */
public class Class_Salva_Cupon {

    /**
     * Text of the TEF credit/debit voucher for the next close; FechaCupom consumes it.
     */
    public static String TEF_CDC = null;

    /**
     * Approximate taxes and products value of the sale, filled by Class_Calcula_Tributos.CalcTrib.
     */
    public static Double tributos_federais = 0.00;
    public static Double tributos_estaduais = 0.00;
    public static Double valor_produtos = 0.00;

    /**
     * VENDA_ID of the coupon last recorded or closed here; items and payments go to it.
     */
    static Integer venda_id = 0;

    /**
     * Records the coupon with these counters on this terminal in VENDAS, once: VendeItem calls it
     * after every item, so a coupon already recorded with this CCF and COO is only taken up again.
     * Returns whether the coupon is recorded.
     */
    public static synchronized boolean SaveCupom(String coo, String ccf, String dataHora) {
        boolean info = false;
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer id = 0;
            try ( PreparedStatement Pstmt = conn.prepareStatement("select first 1 VENDA_ID from VENDAS"
                    + " where VENDA_TERMINAL = ? and VENDA_MELLETRO_CCF = ? and VENDA_MELLETRO_COO = ?"
                    + " order by VENDA_ID desc")) {
                Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                Pstmt.setString(2, ccf);
                Pstmt.setString(3, coo);
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        id = rs.getInt(1);
                    }
                }
            }
            if (id == 0) {
                try ( PreparedStatement Pstmt = conn.prepareStatement("insert into VENDAS ("
                        + "VENDA_TERMINAL,"
                        + "VENDA_SITUACAO,"
                        + "VENDA_MELLETRO_COO,"
                        + "VENDA_MELLETRO_CCF,"
                        + "VENDA_MELLETRO_DATA_HORA)"
                        + " values(?,'ABE',?,?,?) returning VENDA_ID")) {
                    Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                    Pstmt.setString(2, coo);
                    Pstmt.setString(3, ccf);
                    Pstmt.setTimestamp(4, Class_Salva_Documentos.DataHora(dataHora));
                    try ( ResultSet rs = Pstmt.executeQuery()) {
                        if (rs.next()) {
                            id = rs.getInt(1);
                        }
                    }
                }
            }
            venda_id = id;
            info = id != 0;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Closes the last coupon of this terminal with this CCF: situation 'AUT', the items' value,
     * the discount or surcharge given on the subtotal, the amount paid, seller and commission, the
     * customer from the sale screen (its CPF/CNPJ in digits), and the NF series and number when
     * given. The items' value is the sum of the subtotals of Interface_Vendas.Table_Venda
     * (cancelled items left out); the amount paid is that of Class_Salva_Cupon_Pagamentos' lists,
     * less the change, and whatever it differs from the items' value is the subtotal's discount or
     * surcharge. With no payments listed the amount paid is the items' value. Returns whether the
     * coupon was found.
     */
    public static synchronized boolean UpdateFechamentoCupon(Integer vendedor, Double comissao, String serie_nf, String numero_nf, String ccf) {
        boolean info = false;
        double produtos = 0.00;
        for (int i = 0; i < Interface_Vendas.Table_Venda.getRowCount(); i++) {
            if (!String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 3)).contains("#cancelado")) {
                produtos += Numero(Interface_Vendas.Table_Venda.getValueAt(i, 6));
            }
        }
        produtos = Arredonda(produtos);
        double total = produtos;
        if (!Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO.isEmpty()) {
            total = 0.00;
            for (int i = 0; i < Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO.size(); i++) {
                double valor = Class_Salva_Cupon_Pagamentos.VALORES_PAGAMENTO.get(i);
                if (Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO.get(i).equalsIgnoreCase("TROCO")) {
                    total -= valor;
                } else {
                    total += valor;
                }
            }
            total = Arredonda(total);
        }
        try ( Connection conn = Class_Conexao.GetConnection()) {
            Integer id = Venda(conn, ccf);
            if (id != 0) {
                try ( PreparedStatement Pstmt = conn.prepareStatement("update VENDAS set "
                        + "VENDA_SITUACAO = 'AUT',"
                        + "VENDA_VALOR_PRODUTOS = ?,"
                        + "VENDA_VALOR_DESCONTO = ?,"
                        + "VENDA_VALOR_ACRESCIMO = ?,"
                        + "VENDA_VALOR_TOTAL = ?,"
                        + "VENDA_VENDEDOR = ?,"
                        + "VENDA_COMISSAO = ?,"
                        + "VENDA_NF_SERIE = ?,"
                        + "VENDA_NF_NUMERO = ?,"
                        + "VENDA_CLIENTE_CPF_CNPJ = ?,"
                        + "VENDA_CLIENTE_NOME = ?,"
                        + "VENDA_CLIENTE_ENDERECO = ?"
                        + " where VENDA_ID = ?")) {
                    Pstmt.setDouble(1, produtos);
                    Pstmt.setDouble(2, total < produtos ? Arredonda(produtos - total) : 0.00);
                    Pstmt.setDouble(3, total > produtos ? Arredonda(total - produtos) : 0.00);
                    Pstmt.setDouble(4, total);
                    if (vendedor == null) {
                        Pstmt.setNull(5, Types.INTEGER);
                    } else {
                        Pstmt.setInt(5, vendedor);
                    }
                    if (comissao == null) {
                        Pstmt.setNull(6, Types.NUMERIC);
                    } else {
                        Pstmt.setDouble(6, comissao);
                    }
                    Pstmt.setString(7, Texto(serie_nf));
                    Pstmt.setString(8, Texto(numero_nf));
                    Pstmt.setString(9, Texto(Interface_Vendas.txt_cliente_cpf.getText().replaceAll("[^0-9]", "")));
                    Pstmt.setString(10, Texto(Interface_Vendas.txt_cliente_nome.getText()));
                    Pstmt.setString(11, Texto(Interface_Vendas.txt_cliente_endereco.getText()));
                    Pstmt.setInt(12, id);
                    Pstmt.execute();
                }
                venda_id = id;
                info = true;
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * VENDA_ID of the last coupon of this terminal with this CCF, or 0.
     */
    static Integer Venda(Connection conn, String ccf) throws SQLException {
        Integer info = 0;
        try ( PreparedStatement Pstmt = conn.prepareStatement("select first 1 VENDA_ID from VENDAS"
                + " where VENDA_TERMINAL = ? and VENDA_MELLETRO_CCF = ? order by VENDA_ID desc")) {
            Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
            Pstmt.setString(2, ccf);
            try ( ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    info = rs.getInt(1);
                }
            }
        }
        return info;
    }

    /**
     * A number of the sale table, written with a comma or a dot before the decimals; 0 when blank.
     */
    static double Numero(Object valor) {
        String texto = valor == null ? "" : String.valueOf(valor).trim().replace(",", ".");
        return texto.isEmpty() ? 0.00 : Double.parseDouble(texto);
    }

    static double Arredonda(double valor) {
        return Math.round(valor * 100.0) / 100.0;
    }

    /**
     * The trimmed text, or null when it is null or blank.
     */
    private static String Texto(String texto) {
        return texto == null || texto.trim().isEmpty() ? null : texto.trim();
    }
}
