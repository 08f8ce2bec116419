/*
 * Checks the processing status of monthly stock files that were already sent and got a receipt
 * back. It then updates each matching row and tells the user the outcome. For each row still
 * marked 'N' that has a receipt, it builds a small receipt query XML and signs it. It then points
 * the JVM-wide SSL settings at the Windows certificate store and a local trust file, and calls
 * consultarProcessamentoArquivo. The reply is read by substring matching on its status codes.
 * Processed rows become 'S'. Errors, cancellations and failed queries reset the flag to 'N' and
 * clear the receipt, so the file must be resent.
 */
package SAT.Estoque;

import SAT.BlocoX;
import SAT.BlocoXSoap;
import SAT.Class_WS;

import banco_de_dados.Class_Conexao;

import com.sun.net.ssl.internal.ssl.Provider;

import java.net.URL;
import java.security.KeyStore;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JOptionPane;

import nfe.Class_Certificado_Digital;

public class Class_Consulta_Recibo_Estoque {

    /**
     * Works synchronously and returns nothing. Results show up only as database updates and modal
     * dialogs, and each dialog blocks the loop until the user closes it.
     */
    public static void ConsultaRecibo() {
        String xml = null;
        String arquivoCacertsGeradoTodosOsEstados = null;

        // HOLD_CURSORS_OVER_COMMIT keeps this cursor open when the updates below commit on the
        // same connection, so the loop can go on to the next row.
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_ESTOQUE_MENSAL_ID,"
                + "MELLETRO_ESTOQUE_MENSAL_RECIBO"
                + " from"
                + " MELLETRO_ESTOQUE_MENSAL"
                + " where"
                + " MELLETRO_ESTOQUE_MENSAL_RECIBO is not null and"
                + " MELLETRO_ESTOQUE_MENSAL_ENVIADO='N'", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT)) {
            try (ResultSet rs = Pstmt.executeQuery()) {
                while (rs.next()) {
                    // The query excludes null receipts, so column 2 always holds a receipt value
                    // here. It is inserted as-is between the Recibo tags.
                    xml = "<Manutencao Versao=\"1.0\"><Mensagem><Recibo>" + rs.getString(2) + "</Recibo></Mensagem></Manutencao>";
                    // The service gets the signed string, so signing must happen before the call.
                    xml = Class_Estoque_Assina_XML.Assina_XML_Envio(xml);

                    System.out.println(xml);

                    URL url = new URL(Class_WS.WS_MELLETRO());

                    // This is a relative path, so it is resolved against the process working
                    // directory.
                    arquivoCacertsGeradoTodosOsEstados = "cacerts";

                    @SuppressWarnings("UnusedAssignment")
                    KeyStore ks = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
                    ks.load(null, Class_Certificado_Digital.Senha_Certificado().toCharArray());

                    // This alias selects which certificate from the Windows store is offered for
                    // client authentication.
                    String alias = Class_Certificado_Digital.Certificado();

                    System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                    Security.addProvider(new Provider());
                    System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI");
                    System.setProperty("javax.net.ssl.keyStoreType", "Windows-MY");
                    // These are process-wide system properties. Clearing them first drops any
                    // file-based key or trust store set elsewhere, and the new values then apply
                    // to every SSL connection in the JVM.
                    System.clearProperty("javax.net.ssl.keyStore");
                    System.clearProperty("javax.net.ssl.keyStorePassword");
                    System.clearProperty("javax.net.ssl.trustStore");
                    System.setProperty("javax.net.ssl.keyStoreAlias", alias);

                    System.setProperty("javax.net.ssl.keyStorePassword", Class_Certificado_Digital.Senha_Certificado());
                    System.setProperty("javax.net.ssl.trustStoreType", "JKS");
                    System.setProperty("javax.net.ssl.trustStore", arquivoCacertsGeradoTodosOsEstados);

                    // The service and port are recreated for each row, after the SSL properties
                    // are in place.
                    BlocoX ws = new BlocoX(url);
                    BlocoXSoap nf = ws.getBlocoXSoap();

                    String result = nf.consultarProcessamentoArquivo(xml);
                    System.out.println(result);
                    // Operation code 0 means the query itself was accepted, and the processing
                    // code then gives the file's state.
                    if (result.contains("<SituacaoOperacaoCodigo>0</SituacaoOperacaoCodigo>")) {
                        // Code 0 changes nothing: the row keeps its receipt and 'N', so the next
                        // run queries it again.
                        if (result.contains("<SituacaoProcessamentoCodigo>0</SituacaoProcessamentoCodigo>")) {
                            //PRONTO PARA PROCESSAR
                        } else {
                            if (result.contains("<SituacaoProcessamentoCodigo>1</SituacaoProcessamentoCodigo>")) {
                                //PROCESSADO COM SUCESSO
                                try (PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_ESTOQUE_MENSAL "
                                        + "set"
                                        + " MELLETRO_ESTOQUE_MENSAL_ENVIADO=?"
                                        + " where"
                                        + " MELLETRO_ESTOQUE_MENSAL_ID='" + rs.getInt(1) + "'")) {
                                    // Setting 'S' removes the row from the selection query for
                                    // good.
                                    Pstmt_.setString(1, "S");
                                    Pstmt_.executeUpdate();
                                }

                                JOptionPane.showMessageDialog(null, "Recibo " + rs.getString(2) + " processado com sucesso!");
                            } else {
                                // Clearing the receipt also drops the row from the selection query
                                // until a new receipt is stored.
                                if (result.contains("<SituacaoProcessamentoCodigo>2</SituacaoProcessamentoCodigo>")) {
                                    //ERRO DE PROCESSAMENTO
                                    try (PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_ESTOQUE_MENSAL "
                                            + "set"
                                            + " MELLETRO_ESTOQUE_MENSAL_ENVIADO=?,"
                                            + " MELLETRO_ESTOQUE_MENSAL_RECIBO=?"
                                            + " where"
                                            + " MELLETRO_ESTOQUE_MENSAL_ID='" + rs.getInt(1) + "'")) {
                                        Pstmt_.setString(1, "N");
                                        Pstmt_.setNull(2, Types.VARCHAR);
                                        Pstmt_.executeUpdate();
                                    }

                                    // The substring runs from the opening tag to the closing tag,
                                    // then the opening tag is removed. For example,
                                    // "<SituacaoProcessamentoDescricao>Falha</SituacaoProcessamentoDescricao>"
                                    // gives "Falha". If either tag is missing, indexOf returns -1
                                    // and the resulting exception is caught by the outer catch.
                                    String msgm = result.substring(result.indexOf("<SituacaoProcessamentoDescricao>"), result.indexOf("</SituacaoProcessamentoDescricao>")).replace("<SituacaoProcessamentoDescricao>", "");
                                    JOptionPane.showMessageDialog(null, "Erro no processamento do recibo " + rs.getString(2) + " -> " + msgm);
                                } else {
                                    // A cancelled file is handled like an error: the flag goes to
                                    // 'N' and the receipt is cleared so the file can be resent.
                                    if (result.contains("<SituacaoProcessamentoCodigo>3</SituacaoProcessamentoCodigo>")) {
                                        //CANCELADO

                                        try (PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_ESTOQUE_MENSAL "
                                                + "set"
                                                + " MELLETRO_ESTOQUE_MENSAL_ENVIADO=?,"
                                                + " MELLETRO_ESTOQUE_MENSAL_RECIBO=?"
                                                + " where"
                                                + " MELLETRO_ESTOQUE_MENSAL_ID='" + rs.getInt(1) + "'")) {
                                            Pstmt_.setString(1, "N");
                                            Pstmt_.setNull(2, Types.VARCHAR);
                                            Pstmt_.executeUpdate();
                                        }

                                        JOptionPane.showMessageDialog(null, "O recibo " + rs.getString(2) + " foi cancelado! Reenvie "
                                                + "o arquivo ao fisco!");

                                    }
                                }
                            }
                        }
                    } else {
                        // Any operation code other than 0 resets the row, without checking the
                        // processing code.
                        try (PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_ESTOQUE_MENSAL "
                                + "set"
                                + " MELLETRO_ESTOQUE_MENSAL_ENVIADO=?,"
                                + " MELLETRO_ESTOQUE_MENSAL_RECIBO=?"
                                + " where"
                                + " MELLETRO_ESTOQUE_MENSAL_ID='" + rs.getInt(1) + "'")) {
                            Pstmt_.setString(1, "N");
                            Pstmt_.setNull(2, Types.VARCHAR);
                            Pstmt_.executeUpdate();
                        }
                        // Uses the same tag-stripping extraction as the processing description,
                        // but on the operation description element.
                        String msgm = result.substring(result.indexOf("<SituacaoOperacaoDescricao>"), result.indexOf("</SituacaoOperacaoDescricao>")).replace("<SituacaoOperacaoDescricao>", "");
                        JOptionPane.showMessageDialog(null, "Erro ao consultar processamento do recibo "
                                + "" + rs.getString(2) + " ->" + msgm);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad reply or SSL failure, stops the processing of all
            // remaining rows.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
}
