/*
 * Drives a fiscal printer (ECF) through static calls on Tellevia_test for point-of-sale work: item
 * sales, coupon closing with payments, cancellations, X and Z readings, cash withdrawals and
 * deposits, management reports, fiscal-memory readings and signed file exports. Almost every
 * driver return code goes through Retorno, which reads the last command's error and warning
 * status, shows a dialog on failure, and returns the flag that decides whether the next step runs.
 * After a successful document, several methods record it through
 * Class_Salva_Documentos.Save_Documentos, using counters read back from the printer and the last
 * document's timestamp. reducaoZ also parses the printer's last Z-reduction record into database
 * rows. The class keeps no state between calls, so the caller must run the printer steps in order,
 * for instance opening a management report before printing to it and closing it.
 */
package tellevia;

import banco_de_dados.Class_Conexao;

import java.awt.HeadlessException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import melletro.Class_Atualiza_Registros_MELLETRO;
import melletro.Class_Salva_Documentos;
import melletro.EAD;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Tellevia_Functions {

    /**
     * @param iRetorno is the return code of the last command
     * @return boolean
     */
    public static boolean Retorno(int iRetorno) {

        // Starts true and turns false only when the error test below matches; the catch branch
        // also leaves it true.
        boolean info = true;

        try {
            // One-element arrays act as out-parameters that the driver fills with the error and
            // warning codes of the last command.
            int iErro[] = new int[1];
            int iAviso[] = new int[1];
            // Fixed 300-byte buffers receive the driver's text; each is trimmed after decoding,
            // which strips the trailing NUL padding along with spaces.
            byte[] cIORetorno = new byte[300];
            byte[] cIOErro = new byte[300];
            byte[] cIOAlert = new byte[300];
            String strReturn = "", strErro = "", strAlert = "";

            //CAPTURANDO OS ERROS
            Tellevia_test.rStatusUltimoCmdInt_ECF_Tellevia(iErro, iAviso);
            //TRATAMENTO E EXIBIÇÃO DO RETORNO//
            Tellevia_test.eInterpretarRetorno_ECF_Tellevia(iRetorno, cIORetorno);
            // ISO-8859-1 maps each byte to one character, so accented Portuguese text such as
            // "EXECUÇÃO" decodes intact for the comparison below.
            strReturn = new String(cIORetorno, "ISO-8859-1").trim();
            System.out.println(strReturn);
            //TRATAMENTO DE EXIBIÇÃO DE ERROS
            Tellevia_test.eInterpretarErro_ECF_Tellevia(iErro[0], cIOErro);
            strErro = new String(cIOErro, "ISO-8859-1").trim();
            System.out.println(strErro);
            //TRATAMENTO DE EXIBIÇÃO DE ALERTAS
            Tellevia_test.eInterpretarAviso_ECF_Tellevia(iAviso[0], cIOAlert);
            strAlert = new String(cIOAlert, "ISO-8859-1").trim();
            System.out.println(strAlert);
            //VERIFICA SE OCORREU UM ERRO
            if (strReturn.toUpperCase().equals("ERRO DURANTE A EXECUÇÃO")
                    || !strErro.toUpperCase().equals("SEM ERRO")
                    || (!strAlert.toUpperCase().equals("SEM AVISO")
                    && !strAlert.toUpperCase().equals("PAPEL ACABANDO"))) {
                info = false;
                String strRetorno = "Erro: " + strErro + "\nAlerta: " + strAlert;
                // A return code of 1 shows the decoded error and alert texts. Any other code shows
                // only the generic communication message.
                if (iRetorno == 1) {
                    JOptionPane.showMessageDialog(null, strRetorno, "Tellevia_testFramework Retorno do Método", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Erro de comunicação com a ECF", "Tellevia_testFramework Retorno do Método", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (HeadlessException | UnsupportedEncodingException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }

        return info;
    }

    /**
     * Verifica Estado ECF
     *
     * @return boolean
     */
    public static boolean VerificaEstadoImpressora() {

        // The result is whatever Retorno makes of the driver's printer-on check, including its
        // dialogs.
        int iRetorno = Tellevia_test.rVerificarImpressoraLigada_ECF_Tellevia();

        return Retorno(iRetorno);
    }

    /**
     * Verifica estado do Cupom e cancela o cupom aberto
     */
    public static void estadoCupom() {

        // Both arrays are out-parameters, but only piStatus is read afterwards.
        byte[] pszStatus = new byte[1];
        int[] piStatus = new int[1];

        int iRetorno = Tellevia_test.rCFVerificarStatus_ECF_Tellevia(
                pszStatus,
                piStatus);

        if (Retorno(iRetorno)) {
            // Any nonzero status triggers a coupon cancel. Its outcome is shown by Retorno but not
            // returned, because the method is void.
            if (piStatus[0] != 0) {
                iRetorno = Tellevia_test.iCFCancelar_ECF_Tellevia();
                Retorno(iRetorno);
            }
        }
    }

    /**
     * Aciona gaveta de dinheiro
     *
     * @return boolean
     */
    public static boolean acionaGaveta() {

        int iRetorno = Tellevia_test.eAbrirGaveta_ECF_Tellevia();

        return Retorno(iRetorno);
    }

    /**
     * Leitura X
     *
     * @return boolean
     */
    public static boolean leituraX() {

        // The document is saved only when Retorno accepts the reading. The COO is read back after
        // the reading, so it is the reading's own counter.
        int iRetorno = Tellevia_test.iLeituraX_ECF_Tellevia();

        if (Retorno(iRetorno)) {
            // Saved only once the reading succeeded.
            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "LX", DataHoraUltimoDocumento(), null, null);

            return true;
        }

        return false;
    }

    /**
     * Redução Z
     *
     * @return integer
     */
    public static Integer reducaoZ() {

        // Stays 0 when the reduction fails or the header insert returns no row, so callers receive
        // 0 in those cases.
        Integer redZ = 0;

        // Gross sales are read before the reduction command is sent, so the stored value is the
        // one from before that command.
        String VendaBruta = VendaBruta();

        // The pattern is "dd.MM.yyyy HH:mm:ss": characters 0-9 give the date, and 11-18 give the
        // time after the space at position 10.
        String dt = DataHoraImpressora();

        String Data = dt.substring(0, 10);
        String Hora = dt.substring(11, 19);

        int iRetorno = Tellevia_test.iReducaoZ_ECF_Tellevia(Data, Hora);

        if (Retorno(iRetorno)) {

            // A fixed-width record sliced by offset. An empty string from a failed UltimaRedZ
            // makes these substring calls throw StringIndexOutOfBoundsException, which the catch
            // below does not cover.
            String ultimaRedZ = UltimaRedZ();

            // Characters 0-7 hold ddMMyyyy; inserting dots makes them match the "dd.MM.yyyy"
            // parser used at the insert.
            String DtMovimento = ultimaRedZ.substring(0, 2) + "." + ultimaRedZ.substring(2, 4) + "." + ultimaRedZ.substring(4, 8);

            // Sixteen integer digits plus two decimal digits, joined with a dot so
            // Double.parseDouble can read them.
            String GrandeTotal = ultimaRedZ.substring(8, 24) + "." + ultimaRedZ.substring(24, 26);

            // CRZ and CRO are four characters wide and COO is six, the same width that COO() uses.
            String crz = ultimaRedZ.substring(926, 930);
            String coo = ultimaRedZ.substring(934, 940);
            String cro = ultimaRedZ.substring(922, 926);

            // Parallel lists: entry i of aliquotas is the code for entry i of valores. The lists
            // are raw, so values mix String and Double, and both are read later through
            // String.valueOf.
            ArrayList aliquotas = new ArrayList();
            ArrayList valores = new ArrayList();

            // 224 characters hold 16 slots of 14 digits each.
            String totalizadores = ultimaRedZ.substring(128, 352);

            String Split = "";

            // index marks the end of each slice, so the loop takes characters 0-13, 14-27, and so
            // on up to 210-223, each followed by ";".
            int index = 14;

            for (int i = 1; i <= 16; i++) {

                Split = Split + totalizadores.substring(index - 14, index) + ";";

                index += 14;
            }

            // Each slice is 14 characters and never empty, so split yields exactly 16 entries.
            String Totalizadores[] = Split.split(";");

            // The loop below indexes this array with the same i as Totalizadores, so it needs at
            // least 16 aliquot entries.
            String aliquotasICMS[] = RetornoAliquotas().split(";");

            // The fixed codes come first. Each value joins 12 integer digits and 2 decimal digits
            // taken from fixed offsets.
            aliquotas.add("F1");
            valores.add(ultimaRedZ.substring(352, 364) + "." + ultimaRedZ.substring(364, 366));

            aliquotas.add("I1");
            valores.add(ultimaRedZ.substring(380, 392) + "." + ultimaRedZ.substring(392, 394));

            aliquotas.add("N1");
            valores.add(ultimaRedZ.substring(408, 420) + "." + ultimaRedZ.substring(420, 422));

            // The service totals FS1, IS1, NS1, DS, AS and Can-S are always stored as "0.00".
            aliquotas.add("FS1");
            valores.add("0.00");

            aliquotas.add("IS1");
            valores.add("0.00");

            aliquotas.add("NS1");
            valores.add("0.00");

            aliquotas.add("DT");
            valores.add(ultimaRedZ.substring(44, 56) + "." + ultimaRedZ.substring(56, 58));

            aliquotas.add("DS");
            valores.add("0.00");

            aliquotas.add("AT");
            valores.add(ultimaRedZ.substring(100, 112) + "." + ultimaRedZ.substring(112, 114));

            aliquotas.add("AS");
            valores.add("0.00");

            aliquotas.add("Can-T");
            valores.add(ultimaRedZ.substring(72, 84) + "." + ultimaRedZ.substring(84, 86));

            aliquotas.add("Can-S");
            valores.add("0.00");

            // OPNF is the sum of two fields and is stored as a Double; String.valueOf later turns
            // it into text such as "12.5", which parses back unchanged.
            aliquotas.add("OPNF");
            valores.add((Double.parseDouble(ultimaRedZ.substring(520, 532) + "." + ultimaRedZ.substring(532, 534)) + Double.parseDouble(ultimaRedZ.substring(534, 546) + "." + ultimaRedZ.substring(546, 548))));

            for (int i = 0; i < Totalizadores.length; i++) {

                // Slots whose aliquot is "T0000" are skipped. Other slots get a two-digit slot
                // number in front of the aliquot: slot index 2 with "T1800" becomes "03T1800".
                if (!aliquotasICMS[i].equals("T0000")) {

                    String valueICMS = Totalizadores[i].substring(0, 12) + "." + Totalizadores[i].substring(12, 14);

                    aliquotas.add(String.format("%02d", (i + 1)) + aliquotasICMS[i]);
                    valores.add(valueICMS);
                }
            }

            // These patterns match DtMovimento and dt as built above.
            SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");

            SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            String sql;

            try {
                // The RETURNING clause makes the insert produce a result row, which is why
                // executeQuery is used to obtain the new header id.
                try (Connection conn = Class_Conexao.GetConnection()) {
                    sql = "insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,"
                            + "MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) "
                            + "values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID";

                    try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {
                        Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                        Pstmt.setDate(2, new Date(date.parse(DtMovimento).getTime()));
                        Pstmt.setString(3, crz);
                        Pstmt.setString(4, coo);
                        Pstmt.setString(5, cro);
                        // The last two characters of VendaBruta are cents: "000000000000012345"
                        // becomes "0000000000000123.45", which is 123.45.
                        Pstmt.setDouble(6, Double.parseDouble(VendaBruta.substring(0, VendaBruta.length() - 2) + "." + VendaBruta.substring((VendaBruta.length() - 2), VendaBruta.length())));
                        // Any comma is turned into a dot before parsing.
                        Pstmt.setDouble(7, Double.parseDouble(GrandeTotal.replace(",", ".")));
                        Pstmt.setTimestamp(8, new Timestamp(timestamp.parse(dt).getTime()));
                        ResultSet rs = Pstmt.executeQuery();

                        if (rs.next()) {
                            redZ = rs.getInt(1);
                        }
                    }
                }

                //ATUALIZA REGISTRO DA TABELA R02
                Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

                try (Connection conn = Class_Conexao.GetConnection()) {
                    // One row per aliquotas entry on a single shared connection, each linked to
                    // the header id and to the CRZ.
                    for (int i = 0; i < aliquotas.size(); i++) {
                        sql = "insert into MELLETRO_REDUCAOZ_TOT(MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,"
                                + "MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values(?,?,?,?)";
                        try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {
                            Pstmt.setInt(1, redZ);
                            Pstmt.setString(2, crz);
                            Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
                            Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));
                            Pstmt.execute();
                        }
                    }

                    //ATUALIZA REGISTRO DA TABELA R03
                    Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
                    Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "RZ", DataHoraUltimoDocumento(), null, null);
                }
            } catch (NumberFormatException | SQLException | ParseException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.toString());
            }

        }
        return redZ;
    }

    /**
     * Venda item
     *
     * @param codigo: products code
     * @param descricao: product description
     * @param aliquota: ICMS rate
     * @param qtde: quantity
     * @param vlrUnitario: unitary value
     * @param vlrDesconto: discount value
     * @param vlrAcrescimo: increase value
     * @param un: unity
     * @param ncm: nomenclature
     * @param cest: especificator
     * @param barras: bars code
     * @return Boolean
     */
    public static boolean vendeItem(String codigo, String descricao, String aliquota, double qtde, Double vlrUnitario,
            Double vlrDesconto, Double vlrAcrescimo, String un, String ncm, String cest, String barras) {

        // A numeric rate becomes "T" plus four digits. "18" formats as "18.00", or "18,00" in a
        // comma locale; stripping non-digits leaves "1800", giving "T1800". "7.5" gives "T0750".
        // parseDouble needs a dot decimal in the input, so "7,5" throws NumberFormatException.
        if (!aliquota.equals("FF") && !aliquota.equals("NN") && !aliquota.equals("II")) {
            aliquota = "T" + (String.format("%04d", Integer.parseInt(String.format("%.02f", Double.parseDouble(aliquota)).replaceAll("[^0-9]", ""))));
        }

        // The per-unit surcharge minus the per-unit discount; its sign picks the driver command
        // below. A null argument throws NullPointerException on unboxing.
        Double dif = vlrAcrescimo - vlrDesconto;

        // A non-blank barcode replaces the product code sent to the printer.
        if (!barras.trim().isEmpty()) {
            codigo = barras;
        }

        int iRetorno = 0;

        if (dif > 0) {
            // The unit price sent has the per-unit adjustment removed, and the adjustment is
            // applied as an amount of dif×qtde. Example: price 10.00, surcharge 1.00, no discount,
            // quantity 2 gives 9.00 sent with "A$" 2.00. Amounts are formatted in the default
            // locale, and the description is sent as "#cest#ncm#descricao" without accents.
            iRetorno = Tellevia_test.iCFVender_ECF_Tellevia(aliquota, String.format("%.03f", qtde),
                    String.format("%.02f", vlrUnitario - vlrAcrescimo + vlrDesconto),
                    "A$",
                    String.format("%.02f", dif * qtde),
                    codigo,
                    un,
                    removeAccents("#" + cest + "#" + ncm + "#" + descricao));
        } else if (dif < 0) {
            // The negative branch sends the absolute amount with "D$". Example: price 10.00,
            // discount 1.00, quantity 2 gives 11.00 sent with "D$" 2.00.
            iRetorno = Tellevia_test.iCFVender_ECF_Tellevia(aliquota, String.format("%.03f", qtde),
                    String.format("%.02f", vlrUnitario - vlrAcrescimo + vlrDesconto),
                    "D$",
                    String.format("%.02f", (dif * -1) * qtde),
                    codigo,
                    un,
                    removeAccents("#" + cest + "#" + ncm + "#" + descricao));
        } else {
            // With no net adjustment the price expression reduces to vlrUnitario, and the command
            // without a discount is used.
            iRetorno = Tellevia_test.iCFVenderSemDesc_ECF_Tellevia(aliquota, String.format("%.03f", qtde),
                    String.format("%.02f", vlrUnitario - vlrAcrescimo + vlrDesconto),
                    codigo,
                    un,
                    removeAccents("#" + cest + "#" + ncm + "#" + descricao));
        }
        return Retorno(iRetorno);
    }

    /**
     * Fecha cupom
     *
     * @param desconto: discount value
     * @param acrescimo: increase
     * @param mensagem
     * @param f_pag: array payment
     * @param valor: array payment value
     * @param cliente: costumer name
     * @param cpf: costumer CPF
     * @param endereco: costumer address
     * @param serie_nf
     * @param numero_nf
     * @param tef: boolean value pass true if pay with card
     * @param cdc: cdc value
     * @return boolean
     */
    public static boolean fechaCupom(Double desconto, Double acrescimo, String mensagem,
            List<String> f_pag, List<Double> valor,
            String cliente, String cpf, String endereco,
            String serie_nf, String numero_nf,
            boolean tef, String cdc) {
        int iRetorno;

        boolean info = false;

        // Discount minus surcharge for the whole coupon. Zero or more totals with "D$", so 0 sends
        // "D$ 0.00"; a negative difference sends its absolute value with "A$". The totalizing
        // return code is not passed to Retorno.
        Double dif = desconto - acrescimo;

        if (dif >= 0) {

            Tellevia_test.iCFTotalizarCupom_ECF_Tellevia("D$", String.format("%.02f", dif));

        } else {
            Tellevia_test.iCFTotalizarCupom_ECF_Tellevia("A$", String.format("%.02f", dif * -1));
        }

        // The consumer is identified only when cpf is not blank. Its result can show a dialog but
        // does not change info.
        if (!cpf.trim().isEmpty()) {

            iRetorno = Tellevia_test.iCFIdentificarConsumidor_ECF_Tellevia(cliente, endereco, cpf);

            Retorno(iRetorno);
        }

        // prazo sums the payments whose name contains "PRAZO". Entries equal to "TROCO" are
        // neither sent nor summed. valor is read with the same index as f_pag, so it must be at
        // least as long.
        Double prazo = 0.0;

        for (int i = 0; i < f_pag.size(); i++) {

            if (!f_pag.get(i).equals("TROCO")) {

                if (f_pag.get(i).contains("PRAZO")) {
                    prazo += valor.get(i);
                }

                iRetorno = Tellevia_test.iCFEfetuarPagamentoFormatado_ECF_Tellevia(f_pag.get(i), String.format("%.02f", valor.get(i)));

                Retorno(iRetorno);
            }
        }

        // The card voucher is printed before the coupon is closed. Each line of cdc is printed
        // separately, and the "CC" document is saved only when the voucher close succeeds.
        if (tef) {

            iRetorno = Tellevia_test.iCCDAbrirSimplificado_ECF_Tellevia("TEF", "", "", "");

            if (Retorno(iRetorno)) {

                String split[] = cdc.split("\n");

                for (String value : split) {
                    iRetorno = Tellevia_test.iCCDImprimirTexto_ECF_Tellevia(value);
                    Retorno(iRetorno);
                }
                iRetorno = Tellevia_test.iCCDFechar_ECF_Tellevia();

                if (Retorno(iRetorno)) {

                    Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", CDC(), "CC", DataHoraUltimoDocumento(), null, null);
                }
            }
        }

        // Credit sales close the coupon and then print a debt acknowledgment report. info is the
        // coupon close; a refused report shows its own error while the closed coupon is still
        // stored.
        if (prazo > 0) {

            iRetorno = Tellevia_test.iCFEncerrarConfigMsg_ECF_Tellevia(mensagem);

            info = Retorno(iRetorno);
            if (info) {
                iRetorno = Tellevia_test.iRGAbrirPadrao_ECF_Tellevia();

                if (Retorno(iRetorno)) {

                    // Each call replaces iRetorno, so only the last line's result reaches the
                    // check below.
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("CLIENTE: " + cliente);
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("CPF/CNPJ: " + cpf);
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("ENDEREÇO: " + endereco);
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("");
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("VALOR R$: " + String.format("%.02f", prazo));
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("");
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("_________________________________________");
                    iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia("RECONHECO E PAGAREI O DEBITO REPRESENTADO");

                    if (Retorno(iRetorno)) {

                        iRetorno = Tellevia_test.iRGFechar_ECF_Tellevia();

                        // The report is saved whatever this close returns, because the result of
                        // Retorno here is not used.
                        Retorno(iRetorno);

                        Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", DataHoraUltimoDocumento(), null, null);

                    }
                }
            }
        } else {

            // Without credit payments, the result is the coupon close alone, not the earlier
            // payment calls.
            iRetorno = Tellevia_test.iCFEncerrarConfigMsg_ECF_Tellevia(mensagem);

            info = (Retorno(iRetorno));
        }
        return info;
    }

    /**
     * Cancela item
     *
     * @param item: item index
     * @return boolean
     */
    public static boolean cancelaItem(String item) {

        // The item identifier is passed to the driver unchanged.
        int iRetorno = Tellevia_test.iCFCancelarItem_ECF_Tellevia(item);

        return Retorno(iRetorno);
    }

    /**
     * Cancela Cupom
     *
     * @return boolean
     */
    public static boolean cancelaCupom() {

        int iRetorno = Tellevia_test.iCFCancelar_ECF_Tellevia();

        return Retorno(iRetorno);
    }

    /**
     * Retorna COO
     *
     * @return String
     */
    public static String COO() {

        // The buffer size fixes the width of the returned text, which is decoded with the platform
        // charset. On failure an empty string is returned, and callers such as Save_Documentos
        // receive it unchanged.
        byte[] info = new byte[6];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("26", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }
        return "";
    }

    /**
     * Retorna GNF
     *
     * @return String
     */
    public static String GNF() {

        // Same pattern as COO, with a six-character value.
        byte[] info = new byte[6];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("28", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }
        return "";
    }

    /**
     * Retorna GRG
     *
     * @return String
     */
    public static String GRG() {

        // Same pattern, six characters wide; used as the report number in Save_Documentos.
        byte[] info = new byte[6];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("33", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }
        return "";
    }
    
    /**
     * Retorna CDC
     *
     * @return String
     */
    public static String CDC() {

        // Same pattern, four characters wide; used by fechaCupom for the card-voucher record.
        byte[] info = new byte[4];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("45", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }
        return "";
    }

    /**
     * Retorna CRZ
     *
     * @return String
     */
    public static String CRZ() {

        // Same pattern, four characters wide.
        byte[] info = new byte[4];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("24", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }
        return "";
    }

    /**
     * Retorna CRO
     *
     * @return String
     */
    public static String CRO() {

        // Same pattern, three characters wide, unlike the four-character CRO that reducaoZ reads
        // from the Z record.
        byte[] info = new byte[3];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("23", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Retorna CCF
     *
     * @return String
     */
    public static String CCF() {

        // Same pattern, six characters wide.
        byte[] info = new byte[6];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("30", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Retorna DataHora Atual
     *
     * @return String formatada
     */
    public static String DataHoraImpressora() {

        // Formats the JVM's local clock, not a value read from the printer; reducaoZ slices this
        // exact pattern.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        return df.format(new java.util.Date());
    }

    /**
     * Retorna Data/Hora do último documento
     *
     * @return String formatada
     */
    public static String DataHoraUltimoDocumento() {

        // Fourteen digits, ddMMyyyyHHmmss, which are rebuilt below into "dd.MM.yyyy HH:mm:ss" to
        // match the formats used elsewhere in the class.
        byte[] info = new byte[14];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("73", info);

        if (Retorno(iRetorno)) {

            String retorno = new String(info);

            return (retorno.substring(0, 2) + "." + retorno.substring(2, 4) + "." + retorno.substring(4, 8) + " "
                    + retorno.substring(8, 10) + ":" + retorno.substring(10, 12) + ":" + retorno.substring(12, 14));
        }

        return "";
    }

    /**
     * Retorna venda bruta diária
     *
     * @return String
     */
    public static String VendaBruta() {

        // The raw 18-character value; reducaoZ treats its last two characters as cents.
        byte[] info = new byte[18];

        int iRetorno = Tellevia_test.rRetornarVendaBruta_ECF_Tellevia(info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Retorna última redução Z
     *
     * @return String
     */
    public static String UltimaRedZ() {

        // A 1164-byte fixed-width record; reducaoZ reads offsets up to 940 from it.
        byte[] info = new byte[1164];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("140", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Retorna último Grande Total
     *
     * @return String
     */
    public static String GrandeTotal() {

        // The raw 18-character value, returned without any decimal point inserted.
        byte[] info = new byte[18];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("1", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Retorna número de série do equipamento
     *
     * @return String
     */
    public static String SN() {

        // A 21-character value; any NUL padding is kept because the string is not trimmed.
        byte[] info = new byte[21];

        int iRetorno = Tellevia_test.rRetornarInformacao_ECF_Tellevia("78", info);

        if (Retorno(iRetorno)) {
            return new String(info);
        }

        return "";
    }

    /**
     * Sangria de caixa
     *
     * @param value is the amount
     * @return boolean
     */
    public static boolean Sangria(String value) {

        // Becomes true only after the printer accepts the withdrawal and the document save returns
        // normally.
        boolean info = false;

        int iRetorno = Tellevia_test.iSangria_ECF_Tellevia(value, "");

        if (Retorno(iRetorno)) {
            // value uses dot for thousands and comma for decimals ("1.234,50"). A
            // NumberFormatException here is thrown after the ECF has already accepted the operation.
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", DataHoraUltimoDocumento(), "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }

        return info;
    }

    /**
     * Suprimento de Caixa
     *
     * @param value is the amount
     * @return boolean
     */
    public static boolean Suprimento(String value) {

        boolean info = false;

        // The amount text goes to the driver unchanged, with an empty second argument, as in
        // Sangria.
        int iRetorno = Tellevia_test.iSuprimento_ECF_Tellevia(value, "");

        if (Retorno(iRetorno)) {
            // Recorded with the same "CN" type and value format as Sangria.
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", DataHoraUltimoDocumento(), "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }

        return info;
    }

    /**
     * Return the ECF's aliquots.
     *
     * @return String
     */
    private static String RetornoAliquotas() {

        // The printer's aliquots as one ";"-separated string, split by reducaoZ and matched
        // against its 16 totalizer slots.
        byte[] info = new byte[150];

        int iRetorno = Tellevia_test.rLerAliquotas_ECF_Tellevia(info);

        if (Retorno(iRetorno)) {
            // trim removes the unused NUL padding after the last aliquot.
            return new String(info).trim();
        }

        return "";
    }

    /**
     * RELATÓRIO GERENCIAL
     *
     * Abrir Relatório Gerencial Padrão
     *
     * @return boolean
     */
    public static boolean RelatorioGerencialAbre() {

        // Opens the report that RelatorioGerencialImprime prints to and RelatorioGerencialEncerra
        // closes.
        int iRetorno = Tellevia_test.iRGAbrirPadrao_ECF_Tellevia();

        return Retorno(iRetorno);
    }

    /**
     * Imprimir texto no Relatório Gerencial Aberto
     *
     * @param texto
     * @return boolean
     */
    public static boolean RelatorioGerencialImprime(String texto) {

        // Prints one line per call to the open report; the result is only the Retorno check.
        int iRetorno = Tellevia_test.iRGImprimirTexto_ECF_Tellevia(texto);

        return Retorno(iRetorno);
    }

    /**
     * Encerrar o Relatório Gerencial Aberto
     *
     * @return boolean
     */
    public static boolean RelatorioGerencialEncerra() {
        // The "RG" document is saved only on a successful close, with the report number read back
        // from GRG.
        int iRetorno = Tellevia_test.iRGFechar_ECF_Tellevia();

        if (Retorno(iRetorno)) {

            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", DataHoraUltimoDocumento(), null, null);

            return true;
        }

        return false;
    }

    /**
     * MÉTODOS PARA EXTRAÇÃO DE REDUÇÕES Z ATRAVÉS DA MEMÓRIA FISCAL
     *
     * Leitura da Memória Fiscal
     *
     * @param data is state of data
     * @param crz is state of crz 
     * @param tipo: "s" for simplified or "c" for complete reading
     * @param value1
     * @param value2
     * @return boolean
     */
    public static boolean leituraMemoriaFiscal(boolean data, boolean crz, String tipo, String value1, String value2) {

        boolean info = false;

        int iRetorno;

        // "s" writes "0" and "c" writes "1" to the driver setting "LMFCompleta" before reading.
        // Any other tipo performs no reading and returns false.
        if (tipo.equals("s")) {

            iRetorno = Tellevia_test.regAlterarValor_Tellevia("LMFCompleta", "0");

            if (Retorno(iRetorno)) {

                // data takes precedence over crz, and when both are false nothing is read. Date
                // bounds lose their slashes ("dd/MM/yyyy" becomes "ddMMyyyy"); CRZ bounds pass
                // through unchanged.
                if (data) {

                    iRetorno = Tellevia_test.iMFLer_ECF_Tellevia(value1.replace("/", ""), value2.replace("/", ""));

                    info = (Retorno(iRetorno));

                } else if (crz) {

                    iRetorno = Tellevia_test.iMFLer_ECF_Tellevia(value1, value2);

                    info = (Retorno(iRetorno));
                }
            }
        } else if (tipo.equals("c")) {

            iRetorno = Tellevia_test.regAlterarValor_Tellevia("LMFCompleta", "1");

            if (Retorno(iRetorno)) {

                if (data) {

                    iRetorno = Tellevia_test.iMFLer_ECF_Tellevia(value1.replace("/", ""), value2.replace("/", ""));

                    info = (Retorno(iRetorno));

                } else if (crz) {

                    iRetorno = Tellevia_test.iMFLer_ECF_Tellevia(value1, value2);

                    info = (Retorno(iRetorno));
                }
            }
        }
        
        // Saved only when a reading was done.
        if (info) {
            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "MF", DataHoraUltimoDocumento(), null, null);
        }
        return info;
    }

    /**
     * BINÁRIOS E ARQUIVOS DE TEXTO ASSINADOS DIGITALMENTE
     *
     * Arquivo da Memória Fiscal - Arquivo Binário para fins fiscais da memória
     * fiscal
     *
     * @param name is the file name without extension
     * @return boolean
     */
    public static boolean arquivoMF(String name) {

        boolean info = false;

        try {
            // Files are named relative to the working directory, which is the folder the dialog
            // reports.
            int iRetorno = Tellevia_test.rEfetuarDownloadMF_ECF_Tellevia(name + ".MF");

            if (Retorno(iRetorno)) {

                // The download is renamed to .txt and signed in place. A failed signature leaves
                // the .txt but no new .bin, and the method returns false.
                Files.move(Paths.get(name + ".MF"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    // An existing .bin from an earlier export is replaced.
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
                    JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));

                    // Set only after both signing and the copy succeed.
                    info = true;
                }

            }
        } catch (HeadlessException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());

        }

        return info;
    }

    /**
     * Arquivo da MFD - Arquivo Binário para fins fiscais da MFD
     *
     * @param name
     * @return boolean
     */
    public static boolean arquivoMFD(String name) {

        boolean info = false;

        try {
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");

            // The range runs from a fixed start value to today, formatted as ddMMyyyy.
            int iRetorno = Tellevia_test.rEfetuarDownloadMFD_ECF_Tellevia("DATAM", "01012000", df.format(new java.util.Date()), name + ".MFD");

            if (Retorno(iRetorno)) {

                // Same rename, sign and copy sequence as arquivoMF. Here info is set before the
                // dialog, so a dialog failure still returns true.
                Files.move(Paths.get(name + ".MFD"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);

                    info = true;

                    JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));

                }

            }

        } catch (HeadlessException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());

        }

        return info;
    }

    /**
     * ATO COTEPE 17/04 - Tabela de Desenvolvimento Mínimo (TDM)
     *
     * Arquivo ATO COTEPE 17/04 - Relatório Data/COO
     *
     * @param data is state of date 
     * @param coo is state of coo
     * @param value1
     * @param value2
     * @return boolean
     */
    public static boolean ArquivoAC1704(boolean data, boolean coo, String value1, String value2, String razaoSocial, String endereco) {

        boolean info = false;

        int iRetorno;

        // data takes precedence over coo, and both branches sign the same file, "ATO_TDM_COO.TXT".
        // The range values reach the driver unchanged.
        if (data) {
            iRetorno = Tellevia_test.rGerarRelatorio_ECF_Tellevia("TDM", "DATAM", value1, value2);

            if (Retorno(iRetorno)) {
                if (EAD.gerarAssinatura("ATO_TDM_COO.TXT")) {
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos ATO_TDM_COO.TXT gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
                }
            }
        } else if (coo) {

            iRetorno = Tellevia_test.rGerarRelatorio_ECF_Tellevia("TDM", "COO", value1, value2);

            if (Retorno(iRetorno)) {
                if (EAD.gerarAssinatura("ATO_TDM_COO.TXT")) {
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos ATO_TDM_COO.TXT gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
                }
            }
        }
        return info;

    }

    /**
     * Arquivo ATO COTEPE 17/04 - Leitura do Espelho MFD
     *
     * @param data is state of data
     * @param coo is state of coo
     * @param value1
     * @param value2
     * @return boolean
     */
    public static boolean EspelhoMFD(boolean data, boolean coo, String value1, String value2) {

        boolean info = false;

        // "1" selects a date range and "2" is used whenever data is false.
        String tipo = "2";

        if (data) {
            tipo = "1";
        }

        // Replacing "/20" with "/" and then removing the slashes turns "dd/MM/20yy" into "ddMMyy".
        // Text without slashes passes through unchanged.
        int iRetorno = Tellevia_test.rGerarEspelhoMFD_ECF_Tellevia(tipo, value1.replace("/20", "/").replace("/", ""), value2.replace("/20", "/").replace("/", ""));

        if (Retorno(iRetorno)) {

            if (EAD.gerarAssinatura("Espelho_MFD.txt")) {
                info = true;
                JOptionPane.showMessageDialog(null, "Arquivo Espelho_MFD.txt gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
            }
        }
        return info;

    }



    /**
     * Remove accents of the string
     *
     * @param str that will be formated
     * @return String
     */
    private static String removeAccents(String str) {
        // NFD splits accented letters into a base letter and a combining mark, and removing
        // non-ASCII then drops the mark: "ENDEREÇO" becomes "ENDERECO". Non-ASCII characters with
        // no base letter disappear entirely, and null is returned as null.
        if (str != null) {
            str = Normalizer.normalize(
                    str, Normalizer.Form.NFD);
            str = str.replaceAll("[^\\p{ASCII}]", "");
        }
        return str;
    }

}
