package melletro;

import SAT.Estoque.Class_Gera_XML_Estoque_PorData;

import banco_de_dados.Class_Conexao;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Verifica_Primeira_Reducao_Mes {

    /**
     * After the first Z reduction of a month, makes the stock file of the last day of the month
     * before. The month is the movement date of the last stored reduction; the file is due when no
     * MELLETRO_ESTOQUE_MENSAL row has that stock date yet, so later reductions of the month (or a
     * recovered one) do not make it again, and a file that failed to generate is tried again at the
     * next reduction. The generated estoque.xml is kept under a name of its own in the XML folder
     * and recorded with ENVIADO 'N', for Class_Rotina_Envio_Arquivos_Fisco.
     */
    public static void VerificaPrimeiraReducao() {
        try (Connection conn = Class_Conexao.GetConnection()) {
            LocalDate dataEstoque = null;
            try (PreparedStatement Pstmt = conn.prepareStatement("select first 1 MELLETRO_REDUCAOZ_DATA_MOV from MELLETRO_REDUCAOZ order by MELLETRO_REDUCAOZ_ID desc");
                    ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next() && rs.getDate(1) != null) {
                    dataEstoque = rs.getDate(1).toLocalDate().withDayOfMonth(1).minusDays(1);
                }
            }
            if (dataEstoque == null) {
                return;
            }

            try (PreparedStatement Pstmt = conn.prepareStatement("select count(*) from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_DATA=?")) {
                Pstmt.setDate(1, java.sql.Date.valueOf(dataEstoque));
                try (ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next() && rs.getInt(1) > 0) {
                        return;
                    }
                }
            }

            if (Class_Gera_XML_Estoque_PorData.XML_Estoque(java.sql.Date.valueOf(dataEstoque))) {
                Path pasta = Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("PASTA_XML"));
                String arquivo = "estoque_" + dataEstoque.toString().replace("-", "") + ".xml";
                Files.move(pasta.resolve("estoque.xml"), pasta.resolve(arquivo), StandardCopyOption.REPLACE_EXISTING);

                try (PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_ESTOQUE_MENSAL (MELLETRO_ESTOQUE_MENSAL_DATA,MELLETRO_ESTOQUE_MENSAL_ARQUIVO,"
                        + "MELLETRO_ESTOQUE_MENSAL_ENVIADO) values (?,?,?)")) {
                    Pstmt.setDate(1, java.sql.Date.valueOf(dataEstoque));
                    Pstmt.setString(2, arquivo);
                    Pstmt.setString(3, "N");
                    Pstmt.executeUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Erro ao gerar o arquivo de estoque do mês: " + e.toString());
        }
    }
}
