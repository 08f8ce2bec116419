/*
 * Turns one stored Z reduction into the signed BlocoX message and leaves a copy on disk. It reads
 * the company's IE, then the reduction's header row by id, then that reduction's partial totals.
 * It builds the XML text in element order and hands the finished text to the signer.
 */
package SAT.ReducaoZ;

import banco_de_dados.Class_Conexao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import melletro.Class_MELLETRO;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Gera_XML_RedZ {

    /**
     * Builds the BlocoX ReducaoZ message of a stored Z reduction: the company's IE, the program's
     * accreditation number, the printer's serial, the reduction's counters and totals and each of
     * its partial totals. The message is signed, written to reducaoz.xml in the working directory
     * (the file Class_Envio_Xml_RedZ zips) and returned. Returns null when there is no reduction
     * with that id. Amounts are written with two decimals in the default locale, as in the stock
     * file.
     */
    public static String XML_RedZ(Integer redzId) throws Exception {
        // Stays null when no reduction row matches, and the caller then gets null back.
        String info = null;
        // The formatters are created on each call, so no formatter is shared between threads.
        SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dataHora = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try (Connection conn = Class_Conexao.GetConnection()) {
            // Empty when INF_EMPRESA has no row; with several rows, only the first is used.
            String ie = "";
            try (PreparedStatement Pstmt = conn.prepareStatement("select EMPRESA_IE from INF_EMPRESA"); ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    ie = rs.getString(1);
                }
            }

            try (PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_DATA,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,"
                    + "MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID=?")) {
                Pstmt.setInt(1, redzId);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        // The text is built in the element order the message requires, opening
                        // TotalizadoresParciais for the loop below to fill. Amounts use two
                        // decimals: 1234.5 becomes 1234,50 under a Brazilian default locale and
                        // 1234.50 under an English one. A SQL NULL amount reads as 0 and becomes
                        // 0,00 or 0.00.
                        StringBuilder xml = new StringBuilder("<ReducaoZ Versao=\"1.0\">"
                                + "<Mensagem>"
                                + "<Estabelecimento><Ie>" + ie + "</Ie></Estabelecimento>"
                                + "<PafEcf><NumeroCredenciamento>" + Class_Variaveis_PAF_ECF.PAF_NUM_CREDENCIAMENTO + "</NumeroCredenciamento></PafEcf>"
                                + "<Ecf>"
                                + "<NumeroFabricacao>" + Class_MELLETRO.SN().trim() + "</NumeroFabricacao>"
                                + "<DadosReducaoZ>"
                                + "<DataReferencia>" + data.format(rs.getDate(1)) + "</DataReferencia>"
                                + "<DataHoraEmissao>" + dataHora.format(rs.getTimestamp(2)) + "</DataHoraEmissao>"
                                + "<CRZ>" + rs.getString(3) + "</CRZ>"
                                + "<COO>" + rs.getString(4) + "</COO>"
                                + "<CRO>" + rs.getString(5) + "</CRO>"
                                + "<VendaBrutaDiaria>" + String.format("%.02f", rs.getDouble(6)) + "</VendaBrutaDiaria>"
                                + "<GT>" + String.format("%.02f", rs.getDouble(7)) + "</GT>"
                                + "<TotalizadoresParciais>");

                        // Ordering by the total's own id keeps the partial totals in the order
                        // they were stored; a reduction with none still gets an empty
                        // TotalizadoresParciais element.
                        try (PreparedStatement PstmtTot = conn.prepareStatement("select MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR from MELLETRO_REDUCAOZ_TOT "
                                + "where MELLETRO_REDUCAOZ_ID=? order by MELLETRO_REDUCAOZ_TOT_ID")) {
                            PstmtTot.setInt(1, redzId);
                            try (ResultSet rsTot = PstmtTot.executeQuery()) {
                                while (rsTot.next()) {
                                    xml.append("<TotalizadorParcial><Nome>").append(rsTot.getString(1)).append("</Nome><Valor>")
                                            .append(String.format("%.02f", rsTot.getDouble(2))).append("</Valor></TotalizadorParcial>");
                                }
                            }
                        }
                        // Closes every element opened above, innermost first; the signer parses
                        // this text, so it must be well-formed.
                        xml.append("</TotalizadoresParciais></DadosReducaoZ></Ecf></Mensagem></ReducaoZ>");

                        info = Class_RedZ_Assina_XML.Assina_XML_Envio(xml.toString());
                        // Each call overwrites the previous file, saving the signed text as UTF-8.
                        Files.write(Paths.get("reducaoz.xml"), info.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return info;
    }
}
