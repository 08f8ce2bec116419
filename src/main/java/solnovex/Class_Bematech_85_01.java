/*
 * Wraps fiscal printer commands for the point of sale: sales, coupon closing, cash movements, X
 * and Z readings, fiscal memory reads and file exports. Each operation stores the driver's return
 * code in iRetorno, then analisaiRetorno turns it into retorno and retornoImpressora turns the
 * printer's status bytes into retorno1. Both show Swing dialogs for errors, and callers treat a
 * step as successful only when both flags are 1. The three fields are static and shared, and every
 * counter getter runs the same two checks, so a flag test must come directly after the command it
 * judges. Successful operations read the printer's counters and last-document time and record the
 * document through Class_Salva_Documentos. Z reductions also insert rows into MELLETRO_REDUCAOZ
 * and MELLETRO_REDUCAOZ_TOT.
 */
package solnovex;

import banco_de_dados.Class_Conexao;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.swing.JOptionPane;

import melletro.Class_Atualiza_Registros_MELLETRO;
import melletro.Class_MELLETRO;
import melletro.Class_Salva_Documentos;
import melletro.EAD;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Bematech_85_01 {

    /**
     * Result of the latest analisaiRetorno call: 1 unless the driver code matched one of its
     * listed errors. It is reset on every call, so it only ever describes the most recent command.
     */
    private static int retorno = 1;
    /**
     * Result of the latest retornoImpressora call: 1 unless ACK was NAK or a status bit in ST1 or
     * ST2 was judged an error.
     */
    private static int retorno1 = 1;
    /**
     * Return code of the most recent driver call. Each wrapper assigns it right before
     * analisaiRetorno reads it.
     */
    private static int iRetorno;

    /**
     * Shows one dialog and sets retorno to 0 for each listed negative code and for 0. Codes not
     * listed, such as 1, any positive value or -27, leave retorno at 1, so they count as success.
     */
    public static void analisaiRetorno() {
        // The reset is needed because only the error branches write the field; without it one
        // failure would stick to every later command.
        retorno = 1;
        switch (iRetorno) {
            case 0:
                JOptionPane.showMessageDialog(null, "Erro ao executar o comando!");
                retorno = 0;
                break;
            case -1:
                JOptionPane.showMessageDialog(null, "Erro de Execução na Função. Verifique!");
                retorno = 0;
                break;
            case -2:
                JOptionPane.showMessageDialog(null, "Parâmetro Inválido!");
                retorno = 0;
                break;
            case -3:
                JOptionPane.showMessageDialog(null, "Alíquota não programada!");
                retorno = 0;
                break;
            case -4:
                JOptionPane.showMessageDialog(null, "Arquivo BemaFI32.INI não encontrado!");
                retorno = 0;
                break;
            case -5:
                JOptionPane.showMessageDialog(null, "Parâmetro Inválido!");
                retorno = 0;
                break;
            case -6:
                JOptionPane.showMessageDialog(null, "Impressora Desligada ou Desconectada!");
                retorno = 0;
                break;
            case -7:
                JOptionPane.showMessageDialog(null, "Banco não Cadastrado no Arquivo BemaFI32.ini!");
                retorno = 0;
                break;
            case -8:
                JOptionPane.showMessageDialog(null, "Erro ao Criar ou Gravar no Arquivo Retorno.txt ou Status.txt!");
                retorno = 0;
                break;
            case -18:
                JOptionPane.showMessageDialog(null, "Não foi possível abrir o arquivo INTPOS.001!");
                retorno = 0;
                break;
            case -19:
                JOptionPane.showMessageDialog(null, "Parâmetros Diferentes!");
                retorno = 0;
                break;
            case -20:
                JOptionPane.showMessageDialog(null, "Transação Cancelada pelo Operador!");
                retorno = 0;
                break;
            case -21:
                JOptionPane.showMessageDialog(null, "A Transação não foi Aprovada!");
                retorno = 0;
                break;
            case -22:
                JOptionPane.showMessageDialog(null, "Não foi possível Terminar a Impressão!");
                retorno = 0;
                break;
            case -23:
                JOptionPane.showMessageDialog(null, "Não foi possível Terminar a Operação!");
                retorno = 0;
                break;
            case -24:
                JOptionPane.showMessageDialog(null, "Forma de Pagamento não Programada!");
                retorno = 0;
                break;
            case -25:
                JOptionPane.showMessageDialog(null, "Totalizador não Fiscal não Programado!");
                retorno = 0;
                break;
            case -26:
                JOptionPane.showMessageDialog(null, "Transação já Efetuada!");
                retorno = 0;
                break;
            case -28:
                JOptionPane.showMessageDialog(null, "Não há Informações para Serem Impressas!");
                retorno = 0;
                break;
        }
    }

    /**
     * Reads the ACK byte and the three status bytes into BemaInteger holders. It overwrites
     * iRetorno with the status query's own code, so analisaiRetorno must run before it, as every
     * caller here does.
     */
    public static void retornoImpressora() {
        retorno1 = 1;

        BemaInteger ACK = new BemaInteger();
        BemaInteger ST1 = new BemaInteger();
        BemaInteger ST2 = new BemaInteger();
        BemaInteger ST3 = new BemaInteger();

        iRetorno = Bematech.RetornoImpressoraMFD(ACK, ST1, ST2, ST3);
        // The status bytes are only examined when ACK is 6. A NAK (21) counts as a failure; for
        // any other ACK, retorno1 stays 1 and the command counts as successful here.
        if (ACK.getNumber() == 6) {
            // The chain reports only the highest set bit of each byte. For example, ST1 = 130
            // (128 + 2) shows only "Fim de Papel" and never "Cupom Aberto". The paper-low bit (64)
            // alone is no error; with a lower bit set, that bit is judged.
            if (ST1.getNumber() >= 128) {
                JOptionPane.showMessageDialog(null, "Fim de Papel");
                retorno1 = 0;
            } else if (ST1.getNumber() == 64) {
                retorno1 = 1;
            } else if ((ST1.getNumber() & 32) != 0) {
                JOptionPane.showMessageDialog(null, "Erro no Relógio");
                retorno1 = 0;
            } else if ((ST1.getNumber() & 16) != 0) {
                JOptionPane.showMessageDialog(null, "Impressora em Erro");
                retorno1 = 0;
            } else if ((ST1.getNumber() & 8) != 0) {
                JOptionPane.showMessageDialog(null, "Comando não iniciado com ESC");
                retorno1 = 0;
            } else if ((ST1.getNumber() & 4) != 0) {
                JOptionPane.showMessageDialog(null, "Comando Inexistente");
                retorno1 = 0;
            } else if ((ST1.getNumber() & 2) != 0) {
                JOptionPane.showMessageDialog(null, "Cupom Aberto");
                retorno1 = 0;
            } else if ((ST1.getNumber() & 1) != 0) {
                JOptionPane.showMessageDialog(null, "Número de Parâmetro(s) Inválido(s)");
                retorno1 = 0;
            }

            // ST2 is judged by thresholds, not masks, so only its highest set bit is reported. For
            // example, ST2 = 3 shows only "CNPJ/IE do Proprietário Não Programado". Any value from
            // 1 to 255 sets retorno1 to 0.
            if (ST2.getNumber() >= 128) {
                JOptionPane.showMessageDialog(null, "Tipo de Parâmetro de Comando Inválido");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 64) {
                JOptionPane.showMessageDialog(null, "Memória Fiscal Lotada");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 32) {
                JOptionPane.showMessageDialog(null, "Erro na Memória RAM");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 16) {
                JOptionPane.showMessageDialog(null, "Alíquota Não Programada");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 8) {
                JOptionPane.showMessageDialog(null, "Capacidade de Alíquotas Lotada");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 4) {
                JOptionPane.showMessageDialog(null, "Cancelamento Não Permitido");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 2) {
                JOptionPane.showMessageDialog(null, "CNPJ/IE do Proprietário Não Programado");
                retorno1 = 0;
            } else if (ST2.getNumber() >= 1) {
                JOptionPane.showMessageDialog(null, "Comando Não Executado");
                retorno1 = 0;
            }

            // The raw byte dump appears only when the preceding analisaiRetorno flagged the driver
            // call and at least one status byte is nonzero. ST3 is read only here.
            if (retorno == 0) {
                if (ST1.getNumber() > 0 || ST2.getNumber() > 0 || ST3.getNumber() > 0) {
                    JOptionPane.showMessageDialog(null, "Status da Impressora: ACK: " + ACK.getNumber() + ", ST1: " + ST1.getNumber() + ", ST2: " + ST2.getNumber() + ", ST3: " + ST3.getNumber());
                }
            }
        } else if (ACK.getNumber() == 21) {
            JOptionPane.showMessageDialog(null, "Comando não reconhecido pela impressora (NAK)");
            retorno1 = 0;
        }
    }

    /**
     * Returns false only for code -6. Other error codes still show their dialog but return true.
     * retornoImpressora is not called, so retorno1 keeps the value left by the previous command.
     */
    public static boolean VerificaEstadoImpressora() {
        iRetorno = Bematech.VerificaImpressoraLigada();
        analisaiRetorno();
        return iRetorno != -6;
    }

    /**
     * Cancels the open coupon through Class_MELLETRO only when the flags hold both 1 (coupon open)
     * and 32 (cancel allowed), whatever other bits are set. Other values do nothing.
     */
    public static void estadoCupom() {
        BemaInteger flagFiscal = new BemaInteger();
        iRetorno = Bematech.FlagsFiscais(flagFiscal);
        analisaiRetorno();
        // The cancel decision below reads only flagFiscal. retorno and retorno1 from these two
        // checks are not consulted.
        retornoImpressora();
        // Masking with 33 and comparing to 33 requires both bits. For example, flags 35 (32 + 2 +
        // 1) cancel, while 33 minus either bit, such as 1 or 32, does nothing.
        if ((flagFiscal.getNumber() & 33) == 33) {
            Class_MELLETRO.CancelaCupon();
        }
    }

    /**
     * Opens the cash drawer. The result is true only when both status flags are 1 after the
     * command.
     */
    public static boolean acionaGaveta() {
        boolean info = false;
        iRetorno = Bematech.AcionaGaveta();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            info = true;
        }
        return info;
    }

    /**
     * After a successful X reading, records an "LX" document with the current COO and the
     * printer's last-document time. The other counters are passed as fixed zero strings.
     */
    public static boolean leituraX() {
        boolean info = false;
        iRetorno = Bematech.LeituraX();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
            // DataHoraUltimoDocumento yields digits in day, month, two-digit year, hour, minute,
            // second order. This slices them into "dd.MM.20yy" and "HH:mm:ss", so the buffer needs
            // at least 12 characters.
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);

            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "LX", Data + " " + Hora, null, null);
            info = true;
        }
        return info;
    }

    /**
     * Captures the movement date, gross sales, grand total, partial totals and tax rates before
     * ReducaoZ is sent, so they describe the day being closed. Moving these reads after the
     * command would capture the printer's state after the reduction instead. Returns the new
     * MELLETRO_REDUCAOZ id, or 0 if the command or any step fails.
     */
    public static Integer reducaoZ() {
        Integer redZ = 0;
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // These reads run before the reduction. Each one also resets the shared flags, so only the
        // ReducaoZ command itself is judged below.
        String DtMovimento = Class_Bematech_85_01.DataMovimento();
        String VendaBruta = Class_Bematech_85_01.VendaBruta();
        String GrandeTotal = Class_Bematech_85_01.GrandeTotal();
        // Comma-separated totalizer fields. Index 0 packs the per-rate totals in 14-digit slots;
        // 1, 2 and 3 feed I1, N1 and F1; 7, 8 and 9 feed DT, AT and Can-T; 13 packs the non-fiscal
        // totals.
        String[] Totalizadores = Class_Bematech_85_01.TotalizadoresParciais().split(",");
        String[] AliquotasICMS = Class_Bematech_85_01.RetornoAliquotas().split(",");
        // aux marks the end of the current 14-character slot. The first slot is chars 0 to 14, the
        // next 14 to 28, and so on.
        int aux = 14;
        // Comes back as "dd.MM.20yy HH:mm:ss" (19 chars), which is why Data takes chars 0 to 10
        // and Hora takes chars 11 to 19.
        String dt = Class_Bematech_85_01.DataHoraImpressora();

        String Data = dt.substring(0, 10);
        String Hora = dt.substring(11, 19);

        iRetorno = Bematech.ReducaoZ(Data, Hora);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            try {

                // Read after the command, unlike the totals above, so it reflects the printer's
                // reduction counter once this reduction has run.
                String crz = Class_Bematech_85_01.CRZ();

                try (Connection conn = Class_Conexao.GetConnection()) {
                    // The "returning" clause makes executeQuery yield the new id. If no row comes
                    // back, redZ stays 0 and the child rows below are still written with id 0.
                    try (PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {
                        Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                        Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
                        Pstmt.setString(3, crz);
                        Pstmt.setString(4, Class_Bematech_85_01.COO());
                        Pstmt.setString(5, Class_Bematech_85_01.CRO());
                        // The printer returns an integer string with two implied decimals. For
                        // example, "000000012345" becomes "0000000123.45", which parses to 123.45.
                        // A string shorter than 2 chars throws StringIndexOutOfBoundsException,
                        // which the catch below does not handle.
                        Pstmt.setDouble(6, Double.parseDouble(VendaBruta.substring(0, VendaBruta.length() - 2) + "." + VendaBruta.substring(VendaBruta.length() - 2, VendaBruta.length())));
                        Pstmt.setDouble(7, Double.parseDouble(GrandeTotal.substring(0, GrandeTotal.length() - 2) + "." + GrandeTotal.substring(GrandeTotal.length() - 2, GrandeTotal.length())));
                        Pstmt.setTimestamp(8, new Timestamp(timestamp.parse(dt).getTime()));

                        ResultSet rs = Pstmt.executeQuery();

                        if (rs.next()) {
                            redZ = rs.getInt(1);
                        }
                    }
                }

                // The header row must exist before this call, because it receives the id just
                // returned.
                Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

                ArrayList aliquotas = new ArrayList();
                ArrayList valores = new ArrayList();
                // Pairs each 4-digit rate with its slot in Totalizadores[0]. For i = 1, aux = 28,
                // so the value is chars 14 to 26 plus "." plus chars 26 to 28. Rates equal to
                // "0000" are skipped, but aux still advances, which keeps later slots aligned. A
                // rate "1800" at i = 0 gets the code "01T1800".
                for (int i = 0; i < AliquotasICMS.length; i++) {
                    String valueICMS = Totalizadores[0].substring(aux - 14, aux - 2) + "." + Totalizadores[0].substring(aux - 2, aux);

                    if (!AliquotasICMS[i].equals("0000")) {
                        aliquotas.add(String.format("%02d", i + 1) + "T" + AliquotasICMS[i]);
                        valores.add(valueICMS);
                    }
                    aux += 14;
                }

                // Fixed totalizer codes follow in a set order. The service variants (FS1, IS1,
                // NS1, DS, AS and Can-S) are always stored as 0.00.
                aliquotas.add("F1");
                valores.add(Totalizadores[3].substring(0, 12) + "." + Totalizadores[3].substring(12, 14));
                aliquotas.add("I1");
                valores.add(Totalizadores[1].substring(0, 12) + "." + Totalizadores[1].substring(12, 14));
                aliquotas.add("N1");
                valores.add(Totalizadores[2].substring(0, 12) + "." + Totalizadores[2].substring(12, 14));

                aliquotas.add("FS1");
                valores.add("0.00");
                aliquotas.add("IS1");
                valores.add("0.00");
                aliquotas.add("NS1");
                valores.add("0.00");

                aliquotas.add("DT");
                valores.add(Totalizadores[7].substring(0, 12) + "." + Totalizadores[7].substring(12, 14));
                aliquotas.add("DS");
                valores.add("0.00");
                aliquotas.add("AT");
                valores.add(Totalizadores[8].substring(0, 12) + "." + Totalizadores[8].substring(12, 14));
                aliquotas.add("AS");
                valores.add("0.00");
                aliquotas.add("Can-T");
                valores.add(Totalizadores[9].substring(0, 12) + "." + Totalizadores[9].substring(12, 14));
                aliquotas.add("Can-S");
                valores.add("0.00");

                Double total = 0.00;
                aux = 14;
                // Sums 30 consecutive 14-digit slots of Totalizadores[13], so that field needs at
                // least 420 chars. The sum is stored as OPNF.
                for (int i = 1; i <= 30; i++) {
                    total = total + Double.parseDouble(Totalizadores[13].substring(aux - 14, aux - 2) + "." + Totalizadores[13].substring(aux - 2, aux));
                    aux += 14;
                }
                aliquotas.add("OPNF");
                // String.format follows the default locale, so a comma decimal separator is turned
                // back into a dot for the parseDouble in the insert loop.
                valores.add(String.format("%.02f", total).replace(",", "."));

                // One connection serves every child row, with a statement prepared per row. Each
                // row repeats redZ and crz, so the rows join to their header.
                try (Connection conn = Class_Conexao.GetConnection()) {
                    for (int i = 0; i < aliquotas.size(); i++) {
                        try (PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ_TOT(MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values(?,?,?,?)")) {
                            Pstmt.setInt(1, redZ);
                            Pstmt.setString(2, crz);
                            Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
                            Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));

                            Pstmt.execute();
                        }
                    }

                    // Runs only after every total row is inserted, inside the same connection
                    // block.
                    Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
                }

                // Recorded as "RZ" with the printer date and time captured before the command, not
                // the time of the document.
                Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "RZ", Data + " " + Hora, null, null);
            } catch (NumberFormatException | SQLException | ParseException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.toString());
            }
        }

        return redZ;
    }

    /**
     * Builds the same header and total rows from the printer's last-reduction record instead of
     * issuing a reduction. Gross sales are summed here rather than read from the printer. Returns
     * 0 when the record is missing or too short.
     */
    public static Integer RecuperaUltimaReducaoZ() {
        Integer redZ = 0;
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        String ultimaRedZ = Class_Bematech_85_01.UltimaRedZ();

        // Positions up to 631 are sliced below, so a shorter or null record skips everything
        // without a dialog of its own.
        if (ultimaRedZ != null && ultimaRedZ.length() >= 631) {

            // Os campos da última redução Z vêm em posições fixas do registro
            Double GrandeTotal = Double.parseDouble(ultimaRedZ.substring(3, 19) + "." + ultimaRedZ.substring(19, 21));
            // OPNF adds two 14-digit fields, each read as 12 integer digits plus 2 decimals.
            Double OPNF = Double.parseDouble(ultimaRedZ.substring(384, 396) + "." + ultimaRedZ.substring(396, 398)) + Double.parseDouble(ultimaRedZ.substring(399, 411) + "." + ultimaRedZ.substring(411, 413));

            // The \G lookbehind splits into consecutive 4-char pieces: 64 chars give 16 rates.
            String[] AliquotasICMS = ultimaRedZ.substring(52, 116).split("(?<=\\G.{4})");
            // Same split with 14-char pieces: 266 chars give 19 totals. Slots 0 to 15 pair with
            // the 16 rates, and slots 16, 17 and 18 feed I1, N1 and F1.
            String[] Totalizadores = ultimaRedZ.substring(117, 383).split("(?<=\\G.{14})");
            // Converts the record's ddMMyy movement date into the "dd.MM.yyyy" form that
            // date.parse expects below.
            String DtMovimento = ultimaRedZ.substring(595, 597) + "." + ultimaRedZ.substring(597, 599) + ".20" + ultimaRedZ.substring(599, 601);
            Double VendaBruta = 0.00;

            String dt = Class_Bematech_85_01.DataHoraImpressora();
            String Data = dt.substring(0, 10);
            String Hora = dt.substring(11, 19);

            try {
                String crz = Class_Bematech_85_01.CRZ();
                // The COO comes from the record itself, not from the printer's current counter, so
                // it matches the reduction being recovered.
                String coo = ultimaRedZ.substring(578, 584);
                String cro = Class_Bematech_85_01.CRO();

                ArrayList aliquotas = new ArrayList();
                ArrayList valores = new ArrayList();
                // VendaBruta accumulates each nonzero-rate total, then I1, N1, F1, DT and Can-T.
                // AT and OPNF are stored but not added to it.
                for (int i = 0; i < AliquotasICMS.length; i++) {
                    String valueICMS = Totalizadores[i].substring(0, 12) + "." + Totalizadores[i].substring(12, 14);
                    if (!AliquotasICMS[i].equals("0000")) {
                        aliquotas.add(String.format("%02d", i + 1) + "T" + AliquotasICMS[i]);
                        valores.add(valueICMS);
                        VendaBruta = VendaBruta + Double.parseDouble(valueICMS);
                    }
                }

                aliquotas.add("I1");
                valores.add(Totalizadores[16].substring(0, 12) + "." + Totalizadores[16].substring(12, 14));
                VendaBruta = VendaBruta + Double.parseDouble(Totalizadores[16].substring(0, 12) + "." + Totalizadores[16].substring(12, 14));

                aliquotas.add("N1");
                valores.add(Totalizadores[17].substring(0, 12) + "." + Totalizadores[17].substring(12, 14));
                VendaBruta = VendaBruta + Double.parseDouble(Totalizadores[17].substring(0, 12) + "." + Totalizadores[17].substring(12, 14));

                aliquotas.add("F1");
                valores.add(Totalizadores[18].substring(0, 12) + "." + Totalizadores[18].substring(12, 14));
                VendaBruta = VendaBruta + Double.parseDouble(Totalizadores[18].substring(0, 12) + "." + Totalizadores[18].substring(12, 14));

                aliquotas.add("FS1");
                valores.add("0.00");
                aliquotas.add("IS1");
                valores.add("0.00");
                aliquotas.add("NS1");
                valores.add("0.00");

                aliquotas.add("DT");
                valores.add(ultimaRedZ.substring(37, 49) + "." + ultimaRedZ.substring(49, 51));
                VendaBruta = VendaBruta + Double.parseDouble(ultimaRedZ.substring(37, 49) + "." + ultimaRedZ.substring(49, 51));

                aliquotas.add("DS");
                valores.add("0.00");
                aliquotas.add("AT");
                valores.add(ultimaRedZ.substring(602, 614) + "." + ultimaRedZ.substring(614, 616));
                aliquotas.add("AS");
                valores.add("0.00");
                aliquotas.add("Can-T");
                valores.add(ultimaRedZ.substring(22, 34) + "." + ultimaRedZ.substring(34, 36));
                VendaBruta = VendaBruta + Double.parseDouble(ultimaRedZ.substring(22, 34) + "." + ultimaRedZ.substring(34, 36));
                aliquotas.add("Can-S");
                valores.add("0.00");
                aliquotas.add("OPNF");
                valores.add(String.format("%.02f", OPNF).replace(",", "."));

                try (Connection conn = Class_Conexao.GetConnection()) {

                    try (PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {
                        Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                        Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
                        Pstmt.setString(3, crz);
                        Pstmt.setString(4, coo);
                        Pstmt.setString(5, cro);
                        Pstmt.setDouble(6, VendaBruta);
                        Pstmt.setDouble(7, GrandeTotal);
                        Pstmt.setTimestamp(8, new Timestamp(timestamp.parse(dt).getTime()));

                        ResultSet rs = Pstmt.executeQuery();

                        if (rs.next()) {
                            redZ = rs.getInt(1);
                        }
                    }
                }

                // As in reducaoZ, the header insert must come first because R02 is keyed by its
                // returned id.
                Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

                try (Connection conn = Class_Conexao.GetConnection()) {
                    for (int i = 0; i < aliquotas.size(); i++) {
                        try (PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ_TOT(MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values(?,?,?,?)")) {
                            Pstmt.setInt(1, redZ);
                            Pstmt.setString(2, crz);
                            Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
                            Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));

                            Pstmt.execute();
                        }
                    }

                    Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
                }

                // Unlike reducaoZ, this passes the current GNF and GRG counters read now,
                // alongside the recovered COO.
                Class_Salva_Documentos.Save_Documentos(coo, Class_Bematech_85_01.GNF(), Class_Bematech_85_01.GRG(), "0000", "RZ", Data + " " + Hora, null, null);

            } catch (NumberFormatException | SQLException | ParseException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.toString());
            }
        }
        return redZ;
    }

    /**
     * Registers one sale line, always in department "01". When barras is not blank it replaces
     * codigo, and the description is prefixed with "#cest#ncm#".
     */
    public static boolean vendeItem(String codigo, String descricao, String aliquota, double qtde, Double vlrUnitario, Double vlrDesconto, Double vlrAcrescimo, String un, String ncm, String cest, String barras) {
        boolean info = false;
        if (!aliquota.equals("FF") && !aliquota.equals("NN") && !aliquota.equals("II")) {
            // A numeric rate is normalised to digits only. For example, "18" formats as "18.00"
            // (or "18,00" in a comma locale) and becomes "1800". The codes FF, NN and II pass
            // through unchanged.
            aliquota = String.format("%.02f", Double.parseDouble(aliquota)).replaceAll("[^0-9]", "");
        }
        // dif is the net per-unit adjustment. A positive value is sent as a surcharge of dif *
        // qtde, a negative value as a discount of -dif * qtde, and zero sends neither.
        Double dif = vlrAcrescimo - vlrDesconto;
        if (!barras.trim().isEmpty()) {
            codigo = barras;
        }
        if (dif > 0) {
            // The unit price sent removes the surcharge and adds back the discount, so price times
            // quantity plus the adjustment equals vlrUnitario times quantity. For example, unit
            // 10.00, discount 1.00, quantity 2 sends price 11.00 and a discount of 2.00: 22 - 2 =
            // 20.
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", qtde), String.format("%.02f", (dif * qtde)), String.format("%.02f", 0.00), "01", un);
            analisaiRetorno();
            retornoImpressora();
        } else if (dif < 0) {
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", qtde), String.format("%.02f", 0.00), String.format("%.02f", (dif * -1 * qtde)), "01", un);
            analisaiRetorno();
            retornoImpressora();
        } else {
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", qtde), String.format("%.02f", 0.00), String.format("%.02f", 0.00), "01", un);
            analisaiRetorno();
            retornoImpressora();
        }
        if (retorno == 1 && retorno1 == 1) {
            info = true;
        }
        return info;
    }

    /**
     * Closes the open coupon, then optionally prints the TEF voucher and a debt acknowledgement
     * for "PRAZO" payments. The return value reflects only the last printer command checked: the
     * final close, or the voucher or report after it. Any exception shows a dialog and returns
     * false.
     */
    public static boolean fechaCupom(Double desconto, Double acrescimo, String mensagem, List<String> f_pag, List<Double> valor, String cliente, String cpf, String endereco, String serie_nf, String numero_nf, boolean tef, String cdc) {
        boolean info = false;
        try {

            // Zero or positive is sent as a "D" discount. Negative is sent as an "A" surcharge
            // with the sign removed. For example, desconto 2 and acrescimo 5 send "A" with 3.00.
            Double dif = desconto - acrescimo;

            if (dif >= 0) {
                iRetorno = Bematech.IniciaFechamentoCupom("D", "$", String.format("%.02f", dif));
            } else {
                iRetorno = Bematech.IniciaFechamentoCupom("A", "$", String.format("%.02f", dif * -1));
            }
            analisaiRetorno();
            retornoImpressora();

            Double prazo = 0.00;
            // "TROCO" entries are never sent as payments. Every form whose name contains "PRAZO"
            // adds its value to prazo, which later triggers the debt slip.
            for (int i = 0; i < f_pag.size(); i++) {
                if (!f_pag.get(i).equals("TROCO")) {
                    if (f_pag.get(i).contains("PRAZO")) {
                        prazo = prazo + valor.get(i);
                    }

                    iRetorno = Bematech.EfetuaFormaPagamento(f_pag.get(i), String.format("%.02f", valor.get(i)));
                    analisaiRetorno();
                    retornoImpressora();
                }
            }
            iRetorno = Bematech.TerminaFechamentoCupom(mensagem);
            analisaiRetorno();
            retornoImpressora();
            // The result is this close: a voucher or report refused after it shows its own error,
            // and the closed coupon is still stored.
            boolean fechado = retorno == 1 && retorno1 == 1;

            // The TEF voucher is a linked non-fiscal receipt. It is opened, fed one line per "\n"
            // of cdc, then closed, and recorded as "CC" with the credit voucher counter only if
            // the close succeeded.
            if (tef) {
                iRetorno = Bematech.AbreComprovanteNaoFiscalVinculado("TEF", "", "");
                analisaiRetorno();
                retornoImpressora();

                if (retorno == 1 && retorno1 == 1) {

                    for (String linha : cdc.split("\n")) {
                        iRetorno = Bematech.UsaComprovanteNaoFiscalVinculado(linha);
                        analisaiRetorno();
                        retornoImpressora();
                    }

                    iRetorno = Bematech.FechaComprovanteNaoFiscalVinculado();
                    analisaiRetorno();
                    retornoImpressora();

                    if (retorno == 1 && retorno1 == 1) {
                        String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
                        String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
                        String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
                        Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", CDC(), "CC", Data + " " + Hora, null, null);
                    }
                }
            }

            // The debt slip is printed as a management report. Scanner strips each line ending, so
            // "\n" is re-added per call. It is recorded as "RG" when the report closes
            // successfully.
            if (prazo > 0) {
                String txt = "-----------------------------------------------\n"
                        + "CLIENTE: " + cliente + "\n"
                        + "CPF/CNPJ: " + cpf + "\n"
                        + "ENDEREÇO: " + endereco + "\n"
                        + "-----------------------------------------------\n"
                        + "VALOR R$: " + String.format("%.02f", prazo)
                        + "\n\n_________________________________________\n"
                        + "RECONHECO E PAGAREI O DEBITO REPRESENTADO";

                Scanner sc = new Scanner(txt);

                while (sc.hasNextLine()) {
                    iRetorno = Bematech.RelatorioGerencial(sc.nextLine() + "\n");
                    analisaiRetorno();
                    retornoImpressora();
                }

                iRetorno = Bematech.FechaRelatorioGerencial();
                analisaiRetorno();
                retornoImpressora();

                if (retorno == 1 && retorno1 == 1) {
                    String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
                    String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
                    String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);

                    Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", Data + " " + Hora, null, null);
                }
            }

            if (fechado) {
                info = true;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Cancels one item of the open coupon. The item is passed as text, unchanged, to
     * CancelaItemGenerico.
     */
    public static boolean cancelaItem(String item) {
        boolean info = false;

        iRetorno = Bematech.CancelaItemGenerico(item);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            info = true;
        }
        return info;
    }

    /**
     * Cancels the open coupon. Unlike estadoCupom, this neither checks the fiscal flags nor goes
     * through Class_MELLETRO.
     */
    public static boolean cancelaCupom() {
        boolean info = false;

        iRetorno = Bematech.CancelaCupom();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            info = true;
        }
        return info;
    }

    /**
     * Each counter getter follows this pattern: it returns the raw buffer only when both flags are
     * 1, otherwise null. Callers that concatenate or slice the result therefore depend on the
     * command succeeding.
     */
    public static String COO() {
        BemaString value = new BemaString();

        iRetorno = Bematech.NumeroCupom(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String GNF() {
        BemaString value = new BemaString();

        iRetorno = Bematech.NumeroOperacoesNaoFiscais(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String GRG() {
        BemaString value = new BemaString();

        iRetorno = Bematech.ContadorRelatoriosGerenciaisMFD(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String CDC() {
        BemaString value = new BemaString();

        iRetorno = Bematech.ContadorComprovantesCreditoMFD(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String CRZ() {
        BemaString value = new BemaString();

        iRetorno = Bematech.NumeroReducoes(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String CRO() {
        BemaString value = new BemaString();

        iRetorno = Bematech.NumeroIntervencoes(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String CCF() {
        BemaString value = new BemaString();

        iRetorno = Bematech.ContadorCupomFiscalMFD(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    /**
     * Converts the driver's ddMMyy buffer into "dd.MM.20yy", the form reducaoZ parses with its
     * "dd.MM.yyyy" pattern.
     */
    public static String DataMovimento() {
        BemaString value = new BemaString();

        iRetorno = Bematech.DataMovimento(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer().substring(0, 2) + "." + value.getBuffer().substring(2, 4) + ".20" + value.getBuffer().substring(4, 6);
        } else {
            return null;
        }
    }

    /**
     * Joins the two buffers into "dd.MM.20yy HH:mm:ss". reducaoZ and RecuperaUltimaReducaoZ depend
     * on this exact 19-char layout for both slicing and timestamp parsing.
     */
    public static String DataHoraImpressora() {
        BemaString value1 = new BemaString();
        BemaString value2 = new BemaString();

        iRetorno = Bematech.DataHoraImpressora(value1, value2);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value1.getBuffer().substring(0, 2) + "." + value1.getBuffer().substring(2, 4) + ".20" + value1.getBuffer().substring(4, 6) + " " + value2.getBuffer().substring(0, 2) + ":" + value2.getBuffer().substring(2, 4) + ":" + value2.getBuffer().substring(4, 6);
        } else {
            return null;
        }
    }

    /**
     * Returns the buffer unformatted. Every caller slices it into date and time, so a null result
     * on failure reaches those substring calls.
     */
    public static String DataHoraUltimoDocumento() {
        BemaString value = new BemaString();

        iRetorno = Bematech.DataHoraUltimoDocumentoMFD(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String VendaBruta() {
        BemaString value = new BemaString();

        iRetorno = Bematech.VendaBruta(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String GrandeTotal() {
        BemaString value = new BemaString();

        iRetorno = Bematech.GrandeTotal(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    public static String SN() {
        BemaString value = new BemaString();

        iRetorno = Bematech.NumeroSerie(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    /**
     * The returned string is a fixed-position record, sliced by offset in RecuperaUltimaReducaoZ.
     */
    public static String UltimaRedZ() { //Requer conexão online com impressora durante a execução
        BemaString value = new BemaString();

        iRetorno = Bematech.DadosUltimaReducao(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    /**
     * Sends the withdrawal amount as text to the driver. On success it records a "CN" document in
     * cash ("Dinheiro") with the amount parsed as below.
     */
    public static boolean Sangria(String value) {
        boolean info = false;
        iRetorno = Bematech.Sangria(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            // Accepts a dot for thousands and a comma decimal. For example, "1.212,50" is stored
            // as 1212.5.
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", Data + " " + Hora, "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }
        return info;
    }

    /**
     * Supply counterpart of Sangria, passing "Dinheiro" as the payment form to the driver. The
     * stored amount uses the same parsing, so the value must use a comma decimal: any dot is
     * removed as a thousands mark.
     */
    public static boolean Suprimento(String value) {
        boolean info = false;
        iRetorno = Bematech.Suprimento(value, "Dinheiro");
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", Data + " " + Hora, "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }
        return info;
    }

    /**
     * Provides the comma-separated totalizer fields that reducaoZ indexes by position.
     */
    private static String TotalizadoresParciais() {
        BemaString value = new BemaString();

        iRetorno = Bematech.VerificaTotalizadoresParciaisMFD(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    /**
     * Provides the comma-separated 4-digit rate codes. Unprogrammed rates read "0000" and reducaoZ
     * skips them.
     */
    private static String RetornoAliquotas() {
        BemaString value = new BemaString();

        iRetorno = Bematech.RetornoAliquotas(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            return value.getBuffer();
        } else {
            return null;
        }
    }

    /**
     * Prints one chunk of a management report without recording anything.
     * RelatorioGerencialEncerra must follow the last chunk to close the report and record it.
     */
    public static boolean RelatorioGerencialImprime(String texto) {
        iRetorno = Bematech.RelatorioGerencial(texto);
        analisaiRetorno();
        retornoImpressora();
        return retorno == 1 && retorno1 == 1;
    }

    /**
     * Closes the report and, on success, records it as "RG" with the current COO, GNF and GRG.
     */
    public static boolean RelatorioGerencialEncerra() {
        iRetorno = Bematech.FechaRelatorioGerencial();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", Data + " " + Hora, null, null);
            return true;
        }
        return false;
    }

    /**
     * data takes precedence over crz. When both are false no command is sent, and the flags left
     * by the previous call decide whether an "MF" document is recorded.
     */
    public static boolean leituraMemoriaFiscal(boolean data, boolean crz, String tipo, String value1, String value2) {
        boolean info = false;
        if (data) {
            iRetorno = Bematech.LeituraMemoriaFiscalDataMFD(value1, value2, tipo);
            analisaiRetorno();
            retornoImpressora();
        } else if (crz) {
            iRetorno = Bematech.LeituraMemoriaFiscalReducaoMFD(value1, value2, tipo);
            analisaiRetorno();
            retornoImpressora();
        }
        if (retorno == 1 && retorno1 == 1) {
            String dt = Class_Bematech_85_01.DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "MF", Data + " " + Hora, null, null);
            info = true;
        }
        return info;
    }

    /**
     * The downloaded .MF file is moved to .txt before signing. The .bin copy is made, and info set
     * to true, only if signing succeeds. Files of an earlier run with the same name are replaced.
     */
    public static boolean arquivoMF(String name) {
        boolean info = false;
        try {

            // name has no extension; the driver writes name + ".MF" and the move below renames it.
            iRetorno = Bematech.DownloadMF(name + ".MF");
            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {

                Files.move(Paths.get(name + ".MF"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }

        return info;
    }

    /**
     * Downloads the MFD from a fixed start date up to today's date, formatted ddMMyyyy, then
     * follows the same rename and sign steps as arquivoMF.
     */
    public static boolean arquivoMFD(String name) {
        boolean info = false;
        try {

            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");

            iRetorno = Bematech.DownloadMFD(name + ".MFD", "1", "01012000", df.format(new java.util.Date()), "1");

            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {

                Files.move(Paths.get(name + ".MFD"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Only the data branch is implemented, and coo is not read. value1 and value2 bound the
     * download range, and the generated file name embeds the serial number and the current date
     * and time.
     */
    public static boolean ArquivoAC1704(boolean data, boolean coo, String value1, String value2, String razaoSocial, String endereco) {
        boolean info = false;
        if (data) {
            SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat hr = new SimpleDateFormat("HHmmss");
            // DATA is captured once so the three places that build the file name produce the same
            // name.
            java.util.Date DATA = new java.util.Date();

            iRetorno = Bematech.DownloadMFD("Download.MFD", "1", value1, value2, "1");
            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {

                iRetorno = BemaMFD2.INSTANCE.BemaGeraRegistrosTipoE("Download.MFD", "MFD" + Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE + "_" + dt.format(DATA) + "_" + hr.format(DATA) + ".txt", value1, value2, razaoSocial, endereco, "", "2", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                // Only retorno is checked after this call, since retornoImpressora is not run for
                // the register generation.
                analisaiRetorno();

                if (retorno == 1 && EAD.gerarAssinatura("MFD" + Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE + "_" + dt.format(DATA) + "_" + hr.format(DATA) + ".txt")) {
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos MFD" + Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE + "_" + dt.format(DATA) + "_" + hr.format(DATA) + ".txt gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Função não suportada pelo modelo de ECF utilizado!");
        }
        return info;
    }

    public static boolean EspelhoMFD(boolean data, boolean coo, String value1, String value2) {
        boolean info = false;
        // "C" selects a range by counter and "D" a range by date, chosen from the data flag.
        String tipo = "C";
        if (data) {
            tipo = "D";
        }
        // Each "/20" is replaced by "/", turning "dd/MM/20yy" into "dd/MM/yy" before the dates are
        // sent. The mirror is written to ESPELHO.txt in the working directory, then signed.
        iRetorno = Bematech.EspelhoMFD("ESPELHO.txt", value1.replace("/20", "/"), value2.replace("/20", "/"), tipo, "1", "<RSA_KEY_PART_1_PLACEHOLDER>", "<RSA_KEY_PART_2_PLACEHOLDER>");

        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {

            if (EAD.gerarAssinatura("ESPELHO.txt")) {
                info = true;
                JOptionPane.showMessageDialog(null, "Arquivo ESPELHO.txt gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
            }
        }
        return info;
    }

}
