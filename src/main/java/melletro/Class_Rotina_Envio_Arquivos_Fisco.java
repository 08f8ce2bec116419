/*
 * Sends pending fiscal files to the BlocoX web service, then polls for their receipts. EnvioFisco
 * reads the pending Z-reduction ids and stock files in two queries. It sends each reduction
 * through Class_Envio_Xml_RedZ and each stock file through EnvioEstoque, storing any receipt that
 * comes back, and finally calls both receipt queries. EnvioEstoque zips the file in memory, sets
 * process-wide SSL properties for the Windows certificate store, and reads the reply by substring.
 * Errors before the polling are printed and shown, and the polling still runs.
 */
package melletro;

import SAT.BlocoX;
import SAT.BlocoXSoap;
import SAT.Class_WS;
import SAT.Estoque.Class_Consulta_Recibo_Estoque;
import SAT.ReducaoZ.Class_Consulta_Recibo_RedZ;
import SAT.ReducaoZ.Class_Envio_Xml_RedZ;

import banco_de_dados.Class_Conexao;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import nfe.Class_Certificado_Digital;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Rotina_Envio_Arquivos_Fisco {

    /**
     * Sends what the BlocoX service has not received: each stored Z reduction without a receipt
     * (through Class_Envio_Xml_RedZ) and each monthly stock file without a receipt, whose receipt
     * is stored with ENVIADO still 'N'. Then it polls the receipts of both. The pending rows are
     * read first and sent afterwards, because each send updates its row.
     */
    public static void EnvioFisco() {
        // The same connection reads both lists and writes the stock receipts.
        try (Connection conn = Class_Conexao.GetConnection()) {
            List<Integer> reducoes = new ArrayList<>();
            try (PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_REDUCAOZ_ID from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_RECIBO is null "
                    + "and MELLETRO_REDUCAOZ_ENVIADO<>? order by MELLETRO_REDUCAOZ_ID")) {
                // Under SQL comparison a row whose ENVIADO is null does not satisfy "<> 'S'", so
                // such rows are not picked up.
                Pstmt.setString(1, "S");
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        reducoes.add(rs.getInt(1));
                    }
                }
            }
            // The LinkedHashMap keeps the query's id order, so files are sent from the lowest id
            // up.
            Map<Integer, String> estoques = new LinkedHashMap<>();
            try (PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_ESTOQUE_MENSAL_ID,MELLETRO_ESTOQUE_MENSAL_ARQUIVO from MELLETRO_ESTOQUE_MENSAL "
                    + "where MELLETRO_ESTOQUE_MENSAL_RECIBO is null and MELLETRO_ESTOQUE_MENSAL_ENVIADO<>? order by MELLETRO_ESTOQUE_MENSAL_ID")) {
                Pstmt.setString(1, "S");
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        estoques.put(rs.getInt(1), rs.getString(2));
                    }
                }
            }

            // If any send throws, the remaining sends are skipped.
            for (Integer redzId : reducoes) {
                Class_Envio_Xml_RedZ.EnvioXMLRedZ(redzId);
            }

            for (Map.Entry<Integer, String> estoque : estoques.entrySet()) {
                // A null receipt leaves the row pending, so a later run sends it again.
                String recibo = EnvioEstoque(estoque.getValue());
                if (recibo != null) {
                    try (PreparedStatement Pstmt = conn.prepareStatement("update MELLETRO_ESTOQUE_MENSAL set MELLETRO_ESTOQUE_MENSAL_RECIBO=? where MELLETRO_ESTOQUE_MENSAL_ID=?")) {
                        Pstmt.setString(1, recibo);
                        Pstmt.setInt(2, estoque.getKey());
                        Pstmt.executeUpdate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Erro ao enviar os arquivos do bloco X: " + e.toString());
        }
        // These calls sit outside the try, so they run even after a failure.
        Class_Consulta_Recibo_RedZ.ConsultaRecibo();
        Class_Consulta_Recibo_Estoque.ConsultaRecibo();
    }

    /**
     * Zips a stock file of the XML folder and transmits it, with the same client certificate
     * settings as the Z-reduction send. Returns the receipt, or null after showing the service's
     * message when the file was not received.
     */
    private static String EnvioEstoque(String arquivo) throws Exception {
        String info = null;
        // The entry is named with the bare file name, read from the PASTA_XML folder.
        Path caminho = Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("PASTA_XML"), arquivo);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray is called, because closing writes the end
        // of the archive.
        try (ZipOutputStream saida = new ZipOutputStream(zip)) {
            saida.putNextEntry(new ZipEntry(arquivo));
            saida.write(Files.readAllBytes(caminho));
        }

        // These are JVM-wide system properties, so they apply to every SSL connection the process
        // makes afterwards.
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        Security.addProvider(new Provider());
        System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI");
        System.setProperty("javax.net.ssl.keyStoreType", "Windows-MY");
        // The keystore path is cleared, so the Windows-MY store set above supplies the client
        // certificate by alias.
        System.clearProperty("javax.net.ssl.keyStore");
        System.setProperty("javax.net.ssl.keyStoreAlias", Class_Certificado_Digital.Certificado());
        System.setProperty("javax.net.ssl.keyStorePassword", Class_Certificado_Digital.Senha_Certificado());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStore", "cacerts");

        BlocoXSoap nf = new BlocoX(new URL(Class_WS.WS_MELLETRO())).getBlocoXSoap();
        String result = nf.transmitirArquivo(zip.toByteArray());
        System.out.println(result);
        // With a reply containing "<Recibo>ABC</Recibo>", the substring gives "<Recibo>ABC" and
        // the replace leaves "ABC".
        if (result.contains("<SituacaoProcessamentoCodigo>0</SituacaoProcessamentoCodigo>")) {
            info = result.substring(result.indexOf("<Recibo>"), result.indexOf("</Recibo>")).replace("<Recibo>", "");
        } else {
            // The message is cut out of the reply the same way as the receipt.
            String msgm = result.substring(result.indexOf("<Mensagem>"), result.indexOf("</Mensagem>")).replace("<Mensagem>", "");
            JOptionPane.showMessageDialog(null, "Recibo do estoque não gerado -> " + msgm);
        }
        return info;
    }
}
