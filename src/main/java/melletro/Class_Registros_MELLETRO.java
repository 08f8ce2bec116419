/*
 * Builds a period's register file from database rows and printer counters, one pipe-separated line
 * per record. Registros_PAF_ECF opens the output file and a single connection, then calls Registro
 * once per register in a fixed order; it writes R01 itself, from printer counters and settings,
 * between H2 and R02. Registro runs one query with positional parameters and turns each row into a
 * line, formatting dates and amounts as it goes. Both methods share the writer and the connection,
 * and both are closed when Registros_PAF_ECF returns. An SQL or I/O error stops the writing at
 * that point and is shown in a dialog.
 */
package melletro;

import banco_de_dados.Class_Conexao;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Writes the PAF-ECF registers file of a period.
 */
public class Class_Registros_MELLETRO {

    /**
     * Writes the file name with one line per record, the register's code first and then its
     * fields separated by "|", in this order: U1, A2, P2, E2, H2, R01, R02, R03, R04, R05, R06, R07.
     * The registers of sales and documents are this terminal's (SYSTEM_ID) in the period from
     * data_inicial to data_final, both days included. P2 and E2 list every product, or only the
     * PRODUTO_ID values in codigos when parcial. Class_MELLETRO.RegistrosPafEcf signs the file
     * afterwards.
     */
    public static void Registros_PAF_ECF(String name, Date data_inicial, Date data_final, boolean parcial, List<Integer> codigos) {
        // Converted to java.sql.Date so that setObject binds them as SQL dates in the between
        // filters.
        java.sql.Date inicio = new java.sql.Date(data_inicial.getTime());
        java.sql.Date fim = new java.sql.Date(data_final.getTime());
        // This terminal filters every register except U1, P2 and E2.
        String terminal = Class_Variaveis_PAF_ECF.SYSTEM_ID;
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        // A null serial number becomes empty, so the R01 and R04–R07 lines never carry the text
        // "null".
        String sn = Class_MELLETRO.SN();
        sn = sn == null ? "" : sn.trim();

        // The product registers take every product, or only those of codigos; an empty list
        // matches none, through a single null parameter.
        String produtos = "";
        List<Object> ids = new ArrayList<>();
        // When not parcial, produtos stays empty and ids stays empty, so P2 and E2 bind no
        // parameters.
        if (parcial) {
            // codigos must not be null when parcial, or addAll throws NullPointerException.
            ids.addAll(codigos);
            // With codigos [3, 7] this yields " where P.PRODUTO_ID in (?,?)". With an empty list
            // Math.max still gives one placeholder, to which the null added below is bound.
            produtos = " where P.PRODUTO_ID in (" + String.join(",", Collections.nCopies(Math.max(ids.size(), 1), "?")) + ")";
            if (ids.isEmpty()) {
                ids.add(null);
            }
        }

        // Opening this way creates or truncates the file. The file is opened before connecting, so
        // a connection failure leaves it empty.
        try (BufferedWriter arquivo = Files.newBufferedWriter(Paths.get(name), StandardCharsets.UTF_8)) {
            // One connection serves every query below.
            try (Connection conn = Class_Conexao.GetConnection()) {
                // Only the first company row by EMPRESA_ID is written, and this query takes no
                // parameters.
                Registro(conn, arquivo, "U1", "select first 1 EMPRESA_CNPJ, EMPRESA_IE, EMPRESA_IM, EMPRESA_RAZAO from INF_EMPRESA order by EMPRESA_ID");
                Registro(conn, arquivo, "A2", "select MELLETRO_A2_DATA, MELLETRO_A2_FORMA_PAGAMENTO, MELLETRO_A2_TIPO_DOCUMENTO, MELLETRO_A2_VALOR from MELLETRO_A2"
                        + " where MELLETRO_A2_TERMINAL = ? and MELLETRO_A2_DATA between ? and ? order by MELLETRO_A2_DATA, MELLETRO_A2_ID", terminal, inicio, fim);
                // ids.toArray() is an Object[], so it becomes the varargs array itself: one bound
                // value per id. Because the joins are inner, a product without a matching unit or
                // ICMS rate row is left out.
                Registro(conn, arquivo, "P2", "select P.PRODUTO_ID, P.PRODUTO_CODIGO, P.PRODUTO_DESCRICAO, U.PRODUTO_UN_SIGLA, A.PRODUTO_ALIQ_VALOR, P.PRODUTO_VAL_VENDA"
                        + " from PRODUTOS P join PRODUTOS_UNIDADES U on U.PRODUTO_UN_ID = P.PRODUTO_UND join PRODUTOS_ALIQUOTAS A on A.PRODUTO_ALIQ_ID = P.PRODUTO_ALIQ_ICMS" + produtos + " order by P.PRODUTO_ID", ids.toArray());
                // There is no rate join here, so a product lacking an ICMS rate row appears in E2
                // but not in P2.
                Registro(conn, arquivo, "E2", "select P.PRODUTO_ID, P.PRODUTO_DESCRICAO, U.PRODUTO_UN_SIGLA, P.PRODUTO_ESTOQUE"
                        + " from PRODUTOS P join PRODUTOS_UNIDADES U on U.PRODUTO_UN_ID = P.PRODUTO_UND" + produtos + " order by P.PRODUTO_ID", ids.toArray());
                Registro(conn, arquivo, "H2", "select MELLETRO_H2_COO, MELLETRO_H2_CCF, MELLETRO_H2_DATA, MELLETRO_H2_VALOR_TROCO, MELLETRO_H2_CPF_CNPJ from MELLETRO_H2"
                        + " where MELLETRO_H2_TERMINAL = ? and MELLETRO_H2_DATA between ? and ? order by MELLETRO_H2_ID", terminal, inicio, fim);

                // R01: the printer in use and this program, with the printer's counters now.
                arquivo.write("R01|" + sn + "|" + Class_Variaveis_PAF_ECF.MELLETRO_MARCA + "|" + Class_Variaveis_PAF_ECF.MELLETRO_MODELO + "|" + Class_MELLETRO.CRO() + "|" + Class_MELLETRO.CRZ() + "|" + Class_MELLETRO.GT()
                        + "|" + Class_Variaveis_PAF_ECF.MELLETRO_CNPJ + "|" + Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + "|" + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + "|" + Class_Variaveis_PAF_ECF.MELLETRO_LAUDO
                        + "|" + dia.format(data_inicial) + "|" + dia.format(data_final) + "\r\n");

                // Rows are filtered by movement date but ordered by emission date.
                Registro(conn, arquivo, "R02", "select MELLETRO_R02_NUM_SERIE, MELLETRO_R02_CRZ, MELLETRO_R02_COO, MELLETRO_R02_CRO, MELLETRO_R02_DATA_MOV, MELLETRO_R02_DATA_EMISSAO, MELLETRO_R02_VENDA_BRUTA from MELLETRO_R02"
                        + " where MELLETRO_R02_TERMINAL = ? and MELLETRO_R02_DATA_MOV between ? and ? order by MELLETRO_R02_DATA_EMISSAO, MELLETRO_R02_ID", terminal, inicio, fim);
                // R03 rows are filtered through their Z reduction's terminal and movement date,
                // which the join supplies.
                Registro(conn, arquivo, "R03", "select T.MELLETRO_R03_NUM_SERIE, T.MELLETRO_R03_CRZ, T.MELLETRO_R03_TOTALIZADOR, T.MELLETRO_R03_VALOR from MELLETRO_R03 T join MELLETRO_REDUCAOZ Z on Z.MELLETRO_REDUCAOZ_ID = T.MELLETRO_REDUCAOZ_ID"
                        + " where Z.MELLETRO_REDUCAOZ_TERMINAL = ? and Z.MELLETRO_REDUCAOZ_DATA_MOV between ? and ? order by Z.MELLETRO_REDUCAOZ_ID, T.MELLETRO_R03_ID", terminal, inicio, fim);

                // Coupons still open are left out. A coupon whose printer date was not read is
                // taken on the day it was recorded.
                String cupons = " where V.VENDA_TERMINAL = ? and V.VENDA_SITUACAO <> 'ABE' and cast(coalesce(V.VENDA_MELLETRO_DATA_HORA, V.VENDA_DATA) as date) between ? and ?";
                // The prefix carries the serial, so each line begins "R04|<serial>|". The
                // coalesced date column is formatted according to the type the driver returns.
                Registro(conn, arquivo, "R04|" + sn, "select V.VENDA_MELLETRO_CCF, V.VENDA_MELLETRO_COO, coalesce(V.VENDA_MELLETRO_DATA_HORA, V.VENDA_DATA), V.VENDA_VALOR_PRODUTOS, V.VENDA_VALOR_DESCONTO, V.VENDA_VALOR_ACRESCIMO, V.VENDA_VALOR_TOTAL, V.VENDA_SITUACAO, V.VENDA_CLIENTE_NOME, V.VENDA_CLIENTE_CPF_CNPJ"
                        + " from VENDAS V" + cupons + " order by V.VENDA_MELLETRO_DATA_HORA, V.VENDA_ID", terminal, inicio, fim);
                // Cancelled items are included; VENDA_PROD_CANCELADO is written as a field.
                Registro(conn, arquivo, "R05|" + sn, "select V.VENDA_MELLETRO_CCF, V.VENDA_MELLETRO_COO, I.VENDA_PROD_ITEM, P.PRODUTO_ID, P.PRODUTO_DESCRICAO, I.VENDA_PROD_QNT, U.PRODUTO_UN_SIGLA, I.VENDA_PROD_V_UNI, I.VENDA_PROD_DESCONTO, I.VENDA_PROD_ACRESCIMO, I.VENDA_PROD_V_TOTAL, I.VENDA_PROD_ALIQUOTA, I.VENDA_PROD_CANCELADO"
                        + " from VENDAS_PRODUTOS I join VENDAS V on V.VENDA_ID = I.VENDA_ID join PRODUTOS P on P.PRODUTO_ID = I.VENDA_PRODUTO_ID join PRODUTOS_UNIDADES U on U.PRODUTO_UN_ID = P.PRODUTO_UND"
                        + cupons + " order by V.VENDA_MELLETRO_DATA_HORA, V.VENDA_ID, I.VENDA_PROD_ITEM, I.VENDA_PROD_ID", terminal, inicio, fim);
                // Documents are filtered by their own date-time, not by the coupon conditions.
                Registro(conn, arquivo, "R06|" + sn, "select MELLETRO_DOCUMENTO_COO, MELLETRO_DOCUMENTO_GNF, MELLETRO_DOCUMENTO_GRG, MELLETRO_DOCUMENTO_CDC, MELLETRO_DOCUMENTO_TIPO, MELLETRO_DOCUMENTO_DATA_HORA from MELLETRO_DOCUMENTOS"
                        + " where MELLETRO_DOCUMENTO_TERMINAL = ? and cast(MELLETRO_DOCUMENTO_DATA_HORA as date) between ? and ? order by MELLETRO_DOCUMENTO_DATA_HORA, MELLETRO_DOCUMENTO_ID", terminal, inicio, fim);
                // One line per payment, with the same filter and leading order as R04, so payments
                // follow their coupons.
                Registro(conn, arquivo, "R07|" + sn, "select V.VENDA_MELLETRO_CCF, V.VENDA_MELLETRO_COO, G.VENDA_PAG_FORMA, G.VENDA_PAG_VALOR from VENDAS_PAGAMENTOS G join VENDAS V on V.VENDA_ID = G.VENDA_ID"
                        + cupons + " order by V.VENDA_MELLETRO_DATA_HORA, V.VENDA_ID, G.VENDA_PAG_ID", terminal, inicio, fim);
            }
        } catch (SQLException | IOException e) {
            // The writer is still closed, so the lines written before the error stay in the file.
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * Writes one line per row of the query: the prefix, then each column as text. Dates are
     * dd/MM/yyyy, date-times dd/MM/yyyy HH:mm:ss, amounts with two decimals and a point, an empty
     * column an empty field.
     */
    private static void Registro(Connection conn, BufferedWriter arquivo, String prefixo, String sql, Object... parametros) throws SQLException, IOException {
        // These formatters are local to each call and are never shared.
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {
            // The parameters fill the placeholders in order, starting at index 1.
            for (int i = 0; i < parametros.length; i++) {
                Pstmt.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = Pstmt.executeQuery()) {
                int colunas = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    // With prefix "R04|123" and the columns 5 and null, the line is "R04|123|5|".
                    String linha = prefixo;
                    for (int c = 1; c <= colunas; c++) {
                        Object valor = rs.getObject(c);
                        String campo;
                        if (valor == null) {
                            campo = "";
                        } else if (valor instanceof Timestamp) {
                            campo = dataHora.format(valor);
                        } else if (valor instanceof java.sql.Date) {
                            campo = dia.format(valor);
                        } else if (valor instanceof BigDecimal && ((BigDecimal) valor).scale() <= 2) {
                            campo = ((BigDecimal) valor).setScale(2, RoundingMode.HALF_UP).toPlainString();
                        } else {
                            campo = valor.toString().trim();
                        }
                        linha += "|" + campo;
                    }
                    // Each line ends with CRLF.
                    arquivo.write(linha + "\r\n");
                }
            }
        }
    }
}
