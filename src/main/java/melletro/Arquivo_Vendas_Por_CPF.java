package melletro;

import banco_de_dados.Class_Conexao;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Writes the file of the sales identified with a customer's CPF or CNPJ.
 */
public class Arquivo_Vendas_Por_CPF {

    /**
     * Writes Vendas_Identificadas_CPF_CNPJ.txt in the working directory: a first line with the
     * CPF/CNPJ and the period, then one line per authorized coupon of the period identified with
     * it, "|"-separated: COO, date and time on the printer (or when the coupon was recorded),
     * total. Class_MELLETRO signs it afterwards.
     */
    public static void VendasCPF(Date data_inicial, Date data_final, String cpf) {
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String text = "CPF/CNPJ|" + cpf + "|" + dia.format(data_inicial) + "|" + dia.format(data_final) + "\r\n";
        try {
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement("select VENDA_MELLETRO_COO, coalesce(VENDA_MELLETRO_DATA_HORA, VENDA_DATA), VENDA_VALOR_TOTAL from VENDAS where VENDA_SITUACAO = 'AUT' and VENDA_CLIENTE_CPF_CNPJ = ? and cast(coalesce(VENDA_MELLETRO_DATA_HORA, VENDA_DATA) as date) between ? and ? order by 2, VENDA_ID")) {
                    Pstmt.setString(1, cpf);
                    Pstmt.setDate(2, new java.sql.Date(data_inicial.getTime()));
                    Pstmt.setDate(3, new java.sql.Date(data_final.getTime()));
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while (rs.next()) {
                            text += rs.getString(1) + "|" + dataHora.format(rs.getTimestamp(2)) + "|" + String.format("%.2f", rs.getDouble(3)).replace(",", ".") + "\r\n";
                        }
                    }
                }
            }
            try (BufferedWriter arquivo = Files.newBufferedWriter(Paths.get("Vendas_Identificadas_CPF_CNPJ.txt"), StandardCharsets.UTF_8)) {
                arquivo.write(text);
            }
        } catch (SQLException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
}
