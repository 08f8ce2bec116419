/*
 * Wraps a fiscal printer's native calls for a point-of-sale program: selling and cancelling items,
 * closing coupons with payments, cash withdrawals and deposits, X and Z readings, management
 * reports and signed file exports. Every wrapper follows one pattern. It stores the native result
 * in iRetorno and calls analisaiRetorno to turn that code into retorno plus an error dialog, then
 * usually calls retornoImpressora to read the status bytes into retorno1. Success means both
 * fields equal 1. These three static fields are shared by all methods, so each check must read
 * them right after its own calls, before another wrapper overwrites them. After a successful
 * document, most methods read the last document's timestamp and counters back from the printer and
 * store a record through Class_Salva_Documentos, and the Z reduction methods also insert a header
 * row and per-totalizer rows in the database.
 */
package solnovex;

import banco_de_dados.Class_Conexao;

import java.awt.HeadlessException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class Class_Bematech_09_09 {

    /**
     * Set to 0 by analisaiRetorno when iRetorno is one of its listed error codes, and back to 1 at
     * the start of each analysis; every success check reads it together with retorno1.
     */
    private static int retorno = 1;
    /**
     * Set to 0 by retornoImpressora when the printer's ACK/ST1/ST2 bytes report an error, or when
     * the ACK is a NAK (21).
     */
    private static int retorno1 = 1;
    /**
     * Result code of the most recent native call. Each wrapper writes it and analisaiRetorno reads
     * it; retornoImpressora then overwrites it with the status query's own result, after retorno
     * has already been computed from the earlier value.
     */
    private static int iRetorno;

    /**
     * Maps the last native result code to an error dialog and sets retorno to 0 for each listed
     * code, 0 included. Any other value, such as 1 or an unlisted negative, falls to the default
     * and leaves retorno at 1. For example, iRetorno = -6 shows the power-off message and gives
     * retorno = 0.
     */
    public static void analisaiRetorno() {
        // Reset first so that a failure left by an earlier call does not carry over into this
        // analysis.
        retorno = 1;
        switch (iRetorno) {
            case -1:
                JOptionPane.showMessageDialog(null, "Erro de Execução na Função. Verifique!");
                retorno = 0;
                break;
            case -8:
                JOptionPane.showMessageDialog(null, "Erro ao Criar ou Gravar no Arquivo Retorno.txt ou Status.txt!");
                retorno = 0;
                break;
            case -3:
                JOptionPane.showMessageDialog(null, "Alíquota não programada!");
                retorno = 0;
                break;
            case -2:
                JOptionPane.showMessageDialog(null, "Parâmetro Inválido!");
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
            case 0:
                JOptionPane.showMessageDialog(null, "Erro ao executar o comando!");
                retorno = 0;
                break;
            case -28:
                JOptionPane.showMessageDialog(null, "Não há Informações para Serem Impressas!");
                retorno = 0;
                break;
            case -26:
                JOptionPane.showMessageDialog(null, "Transação já Efetuada!");
                retorno = 0;
                break;
            case -25:
                JOptionPane.showMessageDialog(null, "Totalizador não Fiscal não Programado!");
                retorno = 0;
                break;
            case -24:
                JOptionPane.showMessageDialog(null, "Forma de Pagamento não Programada!");
                retorno = 0;
                break;
            case -23:
                JOptionPane.showMessageDialog(null, "Não foi possível Terminar a Operação!");
                retorno = 0;
                break;
            case -22:
                JOptionPane.showMessageDialog(null, "Não foi possível Terminar a Impressão!");
                retorno = 0;
                break;
            case -21:
                JOptionPane.showMessageDialog(null, "A Transação não foi Aprovada!");
                retorno = 0;
                break;
            case -20:
                JOptionPane.showMessageDialog(null, "Transação Cancelada pelo Operador!");
                retorno = 0;
                break;
            case -19:
                JOptionPane.showMessageDialog(null, "Parâmetros Diferentes!");
                retorno = 0;
                break;
            case -18:
                JOptionPane.showMessageDialog(null, "Não foi possível abrir o arquivo INTPOS.001!");
                retorno = 0;
                break;
            case -4:
                JOptionPane.showMessageDialog(null, "Arquivo BemaFI32.INI não encontrado!");
                retorno = 0;
                break;
            case -7:
                JOptionPane.showMessageDialog(null, "Banco não Cadastrado no Arquivo BemaFI32.ini!");
                retorno = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the printer's ACK, ST1 and ST2 status bytes. It judges ST1 and ST2 only when the ACK
     * equals 6, the ASCII ACK value. A NAK (21) shows an error and sets retorno1 to 0.
     */
    public static void retornoImpressora() {
        // Reset so each read starts as success; an ACK that is neither 6 nor 21 leaves it at 1
        // with no dialog.
        retorno1 = 1;
        BemaInteger ACK = new BemaInteger();
        BemaInteger ST1 = new BemaInteger();
        BemaInteger ST2 = new BemaInteger();

        iRetorno = Bematech.RetornoImpressora(ACK, ST1, ST2);
        // Each byte is tested from the highest bit down with else-if. Only the highest set bit
        // gets a message. For example, ST1 = 144 (128 + 16) shows only "Fim de Papel". The
        // paper-low bit (64) alone is no error; with a lower bit set, that bit is judged.
        if (ACK.getNumber() == 6) {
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

            // ST2 is tested with >= thresholds, which for values below 256 pick the same highest
            // set bit as the masks used for ST1. For example, ST2 = 5 (4 + 1) shows only the
            // cancellation message.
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

            // The summary dialog appears only when analisaiRetorno has already marked this call's
            // native result as failed and at least one status byte is non-zero, so it shows the
            // raw bytes behind that failure.
            if (retorno == 0 && (ST1.getNumber() > 0 || ST2.getNumber() > 0)) {
                JOptionPane.showMessageDialog(null, "Status da Impressora: ACK: " + ACK.getNumber() + ", ST1: " + ST1.getNumber() + ", ST2: " + ST2.getNumber());
            }
        } else if (ACK.getNumber() == 21) {
            JOptionPane.showMessageDialog(null, "Comando não reconhecido pela impressora (NAK)");
            retorno1 = 0;
        }
    }

    /**
     * Asks whether the printer is on and returns false only for -6. Any other error code still
     * shows its dialog through analisaiRetorno but yields true, and the status bytes are not read
     * here.
     */
    public static boolean VerificaEstadoImpressora() {
        iRetorno = Bematech.VerificaImpressoraLigada();
        analisaiRetorno();
        return iRetorno != -6;
    }

    /**
     * When the fiscal flags hold both 1 (coupon open) and 32 (cancel allowed), whatever other bits
     * are set, the open coupon is cancelled through Class_MELLETRO. Other values take no action.
     */
    public static void estadoCupom() {
        BemaInteger flagFiscal = new BemaInteger();
        iRetorno = Bematech.FlagsFiscais(flagFiscal);
        analisaiRetorno();
        retornoImpressora();
        if ((flagFiscal.getNumber() & 33) == 33) {
            Class_MELLETRO.CancelaCupon();
        }
    }

    /**
     * Opens the cash drawer through the printer and returns true only when both the result code
     * and the status bytes report success; nothing is stored.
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
     * Prints an X reading and, on success, stores it as an LX document with the current COO, the
     * last document's timestamp, and zeros for the other counters.
     */
    public static boolean leituraX() {
        boolean info = false;
        iRetorno = Bematech.LeituraX();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = DataHoraUltimoDocumento();
            // The last document's stamp is read as digits in day, month, year, hour, minute,
            // second order. Characters 0-6 become dd.MM.20yy and 6-12 become HH:mm:ss, giving the
            // dd.MM.yyyy HH:mm:ss text that Save_Documentos receives.
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "LX", Data + " " + Hora, null, null);
            info = true;
        }
        return info;
    }

    /**
     * Issues the Z reduction and stores it with its totals. Returns the generated
     * MELLETRO_REDUCAOZ_ID, or 0 when the command fails or no id comes back.
     */
    public static Integer reducaoZ() {
        Integer redZ = 0;
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // Movement date, gross sale, grand total, partial totalizers and tax rates are all read
        // before the reduction is sent, so the stored values are the ones the printer held before
        // the command, whatever the reduction then does to them.
        String DtMovimento = DataMovimento();
        String VendaBruta = VendaBruta();
        String GrandeTotal = GrandeTotal();
        // Split on commas. The code below reads index 0 as the per-rate totals packed in 14-digit
        // fields, indexes 1, 2 and 3 as I1, N1 and F1, indexes 7, 8 and 9 as DT, AT and Can-T, and
        // index 13 as thirty non-fiscal totals.
        String[] Totalizadores = TotalizadoresParciais().split(",");
        String[] AliquotasICMS = RetornoAliquotas().split(",");

        // aux marks the end of the current 14-digit field in Totalizadores[0], so field k spans
        // characters 14k to 14k+14, with the last two digits as cents.
        int aux = 14;

        String dt = DataHoraImpressora();
        // DataHoraImpressora yields dd.MM.20yy HH:mm:ss in 19 characters. The first 10, with dots
        // turned to slashes, give the date argument, and characters 11-19 give the time.
        String Data = dt.substring(0, 10).replace(".", "/");
        String Hora = dt.substring(11, 19);

        iRetorno = Bematech.ReducaoZ(Data, Hora);
        analisaiRetorno();
        retornoImpressora();

        if (retorno == 1 && retorno1 == 1) {
            try {
                // Read only after the reduction command has succeeded, and reused for the header
                // and for every totalizer row.
                String crz = CRZ();

                // The insert ends in a returning clause, so executeQuery reads the new row's id;
                // if no row comes back, redZ stays 0.
                try ( Connection conn = Class_Conexao.GetConnection()) {
                    try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ ("
                            + "MELLETRO_REDUCAOZ_TERMINAL,"
                            + "MELLETRO_REDUCAOZ_DATA_MOV,"
                            + "MELLETRO_REDUCAOZ_CRZ,"
                            + "MELLETRO_REDUCAOZ_COO,"
                            + "MELLETRO_REDUCAOZ_CRO,"
                            + "MELLETRO_REDUCAOZ_VENDA_BRUTA,"
                            + "MELLETRO_REDUCAOZ_GT,"
                            + "MELLETRO_REDUCAOZ_DATA)"
                            + " values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {
                        Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                        // DtMovimento comes from DataMovimento as dd.MM.20yy, which matches the
                        // dd.MM.yyyy parser.
                        Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
                        Pstmt.setString(3, crz);
                        Pstmt.setString(4, COO());
                        Pstmt.setString(5, CRO());
                        // Amounts arrive as digit strings whose last two digits are cents. A point
                        // is put before those two digits, so 000000012345 parses as 123.45.
                        Pstmt.setDouble(6, Double.parseDouble(VendaBruta.substring(0, VendaBruta.length() - 2) + "." + VendaBruta.substring(VendaBruta.length() - 2, VendaBruta.length())));
                        Pstmt.setDouble(7, Double.parseDouble(GrandeTotal.substring(0, GrandeTotal.length() - 2) + "." + GrandeTotal.substring(GrandeTotal.length() - 2, GrandeTotal.length())));
                        // dt is parsed here rather than Data because dt keeps the dotted form that
                        // the timestamp pattern expects.
                        Pstmt.setTimestamp(8, new java.sql.Timestamp(timestamp.parse(dt).getTime()));
                        ResultSet rs = Pstmt.executeQuery();
                        if (rs.next()) {
                            redZ = rs.getInt(1);
                        }
                    }
                }

                // Runs with the id just obtained, before any totalizer rows exist for it.
                Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

                ArrayList aliquotas = new ArrayList();
                ArrayList valores = new ArrayList();

                // Slots whose rate is 0000 are skipped, but aux still advances, so the field read
                // always matches its slot. For slot i = 2 with rate 1800 the code is 03T1800, and
                // its value comes from characters 28-42 of Totalizadores[0].
                for (int i = 0; i < AliquotasICMS.length; i++) {
                    String valueICMS = Totalizadores[0].substring(aux - 14, aux - 2) + "." + Totalizadores[0].substring(aux - 2, aux);
                    if (!AliquotasICMS[i].equals("0000")) {
                        aliquotas.add(String.format("%02d", (i + 1)) + "T" + AliquotasICMS[i]);
                        valores.add(valueICMS);
                    }
                    aux += 14;
                }
                // The fixed codes follow the rate slots. FS1, IS1, NS1, DS, AS and Can-S are
                // always stored as 0.00, while the others take their value from the indexed
                // totalizer group.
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
                // aux restarts at 14 to walk the 30 fields of Totalizadores[13], and their sum
                // becomes the OPNF value.
                aux = 14;
                for (int i = 1; i <= 30; i++) {
                    total += Double.parseDouble(Totalizadores[13].substring(aux - 14, aux - 2) + "." + Totalizadores[13].substring(aux - 2, aux));
                    aux += 14;
                }

                aliquotas.add("OPNF");
                // String.format uses the default locale and may write a comma decimal. Replacing
                // the comma keeps the value parseable by Double.parseDouble when the rows are
                // inserted.
                valores.add(String.format("%.02f", (total)).replace(",", "."));

                // A second connection inserts one row per code in list order, each tied to redZ
                // and the same CRZ. The R03 update and the RZ document follow only after every row
                // has been inserted.
                try ( Connection conn1 = Class_Conexao.GetConnection()) {
                    for (int i = 0; i < aliquotas.size(); i++) {
                        try ( PreparedStatement Pstmt = conn1.prepareStatement("insert into MELLETRO_REDUCAOZ_TOT("
                                + "MELLETRO_REDUCAOZ_ID,"
                                + "MELLETRO_REDUCAOZ_TOT_CRZ,"
                                + "MELLETRO_REDUCAOZ_TOT_CODIGO,"
                                + "MELLETRO_REDUCAOZ_TOT_VALOR)"
                                + " values(?,?,?,?)")) {

                            Pstmt.setInt(1, redZ);
                            Pstmt.setString(2, crz);
                            Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
                            Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));
                            Pstmt.execute();
                        }
                    }

                    Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);

                    Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "RZ", Data + " " + Hora, null, null);
                }

            } catch (NumberFormatException | SQLException | ParseException e) {
                // A failure after the header insert still returns the id already read, and every
                // step after the failing one is skipped.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.toString());
            }
        }
        return redZ;
    }

    /**
     * Rebuilds the database records for the last reduction from the printer's stored record
     * instead of issuing a new reduction. Returns the new header id, or 0 when the record is
     * missing, shorter than 631 characters, or the insert returns no row.
     */
    public static Integer RecuperaUltimaReducaoZ() {
        Integer redZ = 0;
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        String ultimaRedZ = UltimaRedZ();
        if (ultimaRedZ != null) {
            // The record is read at fixed offsets, with one character skipped between adjacent
            // fields. Those fields are: 3-21 grand total, 22-36 Can-T, 37-51 DT, 52-116 sixteen
            // 4-digit rates, 117-383 nineteen 14-digit totalizers, 384-413 two non-fiscal parts,
            // 578-584 COO, 595-601 the movement date and 602-616 AT.
            if (ultimaRedZ.length() >= 631) {
                String DtMovimento;
                Double VendaBruta = 0.00, GrandeTotal, OPNF;

                // The grand total has 16 integer digits and 2 decimal digits, unlike the 12 plus 2
                // of the other amounts.
                GrandeTotal = Double.parseDouble(ultimaRedZ.substring(3, 19) + "." + ultimaRedZ.substring(19, 21));
                // OPNF is the sum of the two 14-digit fields that start at 384 and 399.
                OPNF = Double.parseDouble(ultimaRedZ.substring(384, 396) + "." + ultimaRedZ.substring(396, 398))
                        + Double.parseDouble(ultimaRedZ.substring(399, 411) + "." + ultimaRedZ.substring(411, 413));
                // The lookbehind on \G splits the text into consecutive chunks of exactly 4
                // characters; the next line does the same with 14.
                String[] AliquotasICMS = ultimaRedZ.substring(52, 116).split("(?<=\\G.{4})");
                String[] Totalizadores = ultimaRedZ.substring(117, 383).split("(?<=\\G.{14})");

                DtMovimento = ultimaRedZ.substring(595, 597) + "." + ultimaRedZ.substring(597, 599) + ".20" + ultimaRedZ.substring(599, 601);

                // Data keeps its dotted form here because it goes only to Save_Documentos and is
                // never sent to the printer.
                String dt = DataHoraImpressora();
                String Data = dt.substring(0, 10);
                String Hora = dt.substring(11, 19);

                try {
                    String crz = CRZ();
                    // COO is taken from the stored record, while CRZ and CRO are read live from
                    // the printer.
                    String coo = ultimaRedZ.substring(578, 584);
                    String cro = CRO();

                    ArrayList aliquotas = new ArrayList();
                    ArrayList valores = new ArrayList();

                    // Unlike reducaoZ, each rate slot i has its own entry Totalizadores[i], and
                    // every non-zero slot also adds to VendaBruta.
                    for (int i = 0; i < AliquotasICMS.length; i++) {
                        String valueICMS = Totalizadores[i].substring(0, 12) + "." + Totalizadores[i].substring(12, 14);
                        if (!AliquotasICMS[i].equals("0000")) {
                            aliquotas.add(String.format("%02d", (i + 1)) + "T" + AliquotasICMS[i]);
                            valores.add(valueICMS);
                            VendaBruta += Double.parseDouble(valueICMS);
                        }
                    }
                    // Entries 16, 17 and 18 come right after the 16 rate slots. They are stored as
                    // I1, N1 and F1, and each is added to VendaBruta.
                    aliquotas.add("I1");
                    valores.add(Totalizadores[16].substring(0, 12) + "." + Totalizadores[16].substring(12, 14));
                    VendaBruta += Double.parseDouble(Totalizadores[16].substring(0, 12) + "." + Totalizadores[16].substring(12, 14));

                    aliquotas.add("N1");
                    valores.add(Totalizadores[17].substring(0, 12) + "." + Totalizadores[17].substring(12, 14));
                    VendaBruta += Double.parseDouble(Totalizadores[17].substring(0, 12) + "." + Totalizadores[17].substring(12, 14));

                    aliquotas.add("F1");
                    valores.add(Totalizadores[18].substring(0, 12) + "." + Totalizadores[18].substring(12, 14));
                    VendaBruta += Double.parseDouble(Totalizadores[18].substring(0, 12) + "." + Totalizadores[18].substring(12, 14));

                    aliquotas.add("FS1");
                    valores.add("0.00");
                    aliquotas.add("IS1");
                    valores.add("0.00");
                    aliquotas.add("NS1");
                    valores.add("0.00");
                    // VendaBruta ends up as the sum of the rate totals, I1, N1, F1, DT and Can-T;
                    // AT is stored below but not added.
                    aliquotas.add("DT");
                    valores.add(ultimaRedZ.substring(37, 49) + "." + ultimaRedZ.substring(49, 51));
                    VendaBruta += Double.parseDouble(ultimaRedZ.substring(37, 49) + "." + ultimaRedZ.substring(49, 51));

                    aliquotas.add("DS");
                    valores.add("0.00");
                    aliquotas.add("AT");
                    valores.add(ultimaRedZ.substring(602, 614) + "." + ultimaRedZ.substring(614, 616));
                    aliquotas.add("AS");
                    valores.add("0.00");
                    aliquotas.add("Can-T");
                    valores.add(ultimaRedZ.substring(22, 34) + "." + ultimaRedZ.substring(34, 36));
                    VendaBruta += Double.parseDouble(ultimaRedZ.substring(22, 34) + "." + ultimaRedZ.substring(34, 36));

                    aliquotas.add("Can-S");
                    valores.add("0.00");

                    aliquotas.add("OPNF");
                    valores.add(String.format("%.02f", (OPNF)).replace(",", "."));

                    try ( Connection conn = Class_Conexao.GetConnection()) {
                        try ( PreparedStatement Pstmt = conn.prepareStatement("insert into MELLETRO_REDUCAOZ ("
                                + "MELLETRO_REDUCAOZ_TERMINAL,"
                                + "MELLETRO_REDUCAOZ_DATA_MOV,"
                                + "MELLETRO_REDUCAOZ_CRZ,"
                                + "MELLETRO_REDUCAOZ_COO,"
                                + "MELLETRO_REDUCAOZ_CRO,"
                                + "MELLETRO_REDUCAOZ_VENDA_BRUTA,"
                                + "MELLETRO_REDUCAOZ_GT,"
                                + "MELLETRO_REDUCAOZ_DATA)"
                                + " values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {

                            Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                            Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
                            Pstmt.setString(3, crz);
                            Pstmt.setString(4, coo);
                            Pstmt.setString(5, cro);
                            Pstmt.setDouble(6, VendaBruta);
                            Pstmt.setDouble(7, GrandeTotal);
                            Pstmt.setTimestamp(8, new java.sql.Timestamp(timestamp.parse(dt).getTime()));
                            ResultSet rs = Pstmt.executeQuery();
                            if (rs.next()) {
                                redZ = rs.getInt(1);
                            }
                        }
                    }

                    // Same order as reducaoZ: header, R02 update, totalizer rows, R03 update, then
                    // the RZ document.
                    Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

                    try ( Connection conn1 = Class_Conexao.GetConnection()) {
                        for (int i = 0; i < aliquotas.size(); i++) {
                            try ( PreparedStatement Pstmt = conn1.prepareStatement("insert into MELLETRO_REDUCAOZ_TOT("
                                    + "MELLETRO_REDUCAOZ_ID,"
                                    + "MELLETRO_REDUCAOZ_TOT_CRZ,"
                                    + "MELLETRO_REDUCAOZ_TOT_CODIGO,"
                                    + "MELLETRO_REDUCAOZ_TOT_VALOR)"
                                    + " values(?,?,?,?)")) {

                                Pstmt.setInt(1, redZ);
                                Pstmt.setString(2, crz);
                                Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
                                Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));
                                Pstmt.execute();
                            }
                        }
                        Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
                    }

                    // Unlike reducaoZ, this stores the record's COO together with live GNF and GRG
                    // counters.
                    Class_Salva_Documentos.Save_Documentos(coo, GNF(), GRG(), "0000", "RZ", Data + " " + Hora, null, null);
                } catch (NumberFormatException | SQLException | ParseException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, e.toString());
                }
            }
        }
        return redZ;
    }

    /**
     * Sends one item sale under department 01, with the description sent as #cest#ncm#descricao.
     * vlrDesconto and vlrAcrescimo are per-unit values whose net difference is sent as a single
     * adjustment for the whole quantity.
     */
    public static boolean vendeItem(String codigo, String descricao, String aliquota, double qtde, Double vlrUnitario, Double vlrDesconto, Double vlrAcrescimo, String un, String ncm, String cest, String barras) {
        boolean info = false;

        // Tax codes FF, NN and II pass through unchanged. Any other value is a rate formatted to
        // two decimals with every non-digit removed, so 18 becomes 1800 and 7.5 becomes 750.
        if (!aliquota.equals("FF") && !aliquota.equals("NN") && !aliquota.equals("II")) {
            aliquota = String.format("%.02f", (Double.parseDouble(aliquota))).replaceAll("[^0-9]", "");
        }

        // Per unit, a positive dif is a net surcharge and a negative dif is a net discount.
        Double dif = vlrAcrescimo - vlrDesconto;

        // A non-blank barcode replaces the item code sent to the printer.
        if (!barras.trim().isEmpty()) {
            codigo = barras;
        }

        // The unit price sent is vlrUnitario minus the surcharge plus the discount. The net
        // adjustment times qtde goes in the sixth argument when positive and in the seventh when
        // negative. For example, with unit 10.00, discount 1.00, no surcharge and qtde 2, dif is
        // -1, the price sent is 11.00 and the seventh argument is 2.00.
        if (dif > 0) {
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", (qtde)), String.format("%.02f", (dif * qtde)), String.format("%.02f", (0.00)), "01", un);
            analisaiRetorno();
            retornoImpressora();
        } else if (dif < 0) {
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", (qtde)), String.format("%.02f", (0.00)), String.format("%.02f", (dif * -1 * qtde)), "01", un);
            analisaiRetorno();
            retornoImpressora();
        } else {
            iRetorno = Bematech.VendeItemDepartamento(codigo, "#" + cest + "#" + ncm + "#" + descricao, aliquota, String.format("%.02f", (vlrUnitario - vlrAcrescimo + vlrDesconto)), String.format("%.03f", (qtde)), String.format("%.02f", (0.00)), String.format("%.02f", (0.00)), "01", un);
            analisaiRetorno();
            retornoImpressora();
        }
        if (retorno == 1 && retorno1 == 1) {
            info = true;
        }
        return info;
    }

    /**
     * Runs the full coupon close: net discount or surcharge, each payment, the closing message,
     * then optionally a linked TEF voucher and a debt report for credit sales. f_pag and valor are
     * read by the same index. An exception shows a dialog and returns false.
     */
    public static boolean fechaCupom(Double desconto, Double acrescimo, String mensagem, List<String> f_pag, List<Double> valor, String cliente, String cpf, String endereco, String serie_nf, String numero_nf, boolean tef, String cdc) {
        boolean info = false;
        try {
            // A zero or positive dif is sent as discount D, and a negative one as surcharge A of
            // its absolute value. For example, a 2.00 discount with a 5.00 surcharge sends A 3.00.
            Double dif = desconto - acrescimo;
            if (dif >= 0) {
                iRetorno = Bematech.IniciaFechamentoCupom("D", "$", String.format("%.02f", (dif)));
            } else {
                iRetorno = Bematech.IniciaFechamentoCupom("A", "$", String.format("%.02f", (dif * -1)));
            }
            analisaiRetorno();
            retornoImpressora();
            // prazo adds up the amounts whose payment name contains PRAZO; a total above zero
            // triggers the debt acknowledgement printed after the close.
            Double prazo = 0.00;
            for (int i = 0; i < f_pag.size(); i++) {
                // TROCO entries are never sent as payments. A payment that fails shows its dialog
                // but does not stop the loop.
                if (!f_pag.get(i).equals("TROCO")) {
                    if (f_pag.get(i).contains("PRAZO")) {
                        prazo += valor.get(i);
                    }
                    iRetorno = Bematech.EfetuaFormaPagamento(f_pag.get(i), String.format("%.02f", (valor.get(i))));
                    analisaiRetorno();
                    retornoImpressora();
                }
            }
            // The result is this close: a voucher or report refused after it shows its own error,
            // and the closed coupon is still stored.
            iRetorno = Bematech.TerminaFechamentoCupom(mensagem);
            analisaiRetorno();
            retornoImpressora();
            boolean fechado = retorno == 1 && retorno1 == 1;

            // With tef, each line of cdc is printed in a voucher linked to the closed coupon. A
            // failed open skips the lines and the CC record, and the CC record is stored only when
            // the voucher closes cleanly.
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
                        String dt = DataHoraUltimoDocumento();
                        String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
                        String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
                        Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", CDC(), "CC", Data + " " + Hora, null, null);
                    }
                }
            }

            if (prazo > 0.00) {
                // Holds the customer's name, document, address and the credit total, printed one
                // report line at a time.
                String txt = "-----------------------------------------------\n"
                        + "CLIENTE: " + cliente + "\n"
                        + "CPF/CNPJ: " + cpf + "\n"
                        + "ENDEREÇO: " + endereco + "\n"
                        + "-----------------------------------------------\n"
                        + "VALOR R$: " + String.format("%.02f", (prazo)) + "\n\n"
                        + "_________________________________________\n"
                        + "RECONHECO E PAGAREI O DEBITO REPRESENTADO";

                // Scanner strips line endings, so each line is sent with its newline added back.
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
                    String dt = DataHoraUltimoDocumento();
                    String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
                    String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
                    Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", Data + " " + Hora, null, null);
                }
            }
            if (fechado) {
                info = true;

            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * item is passed to the printer unchanged; true only when both status checks succeed, and no
     * document record is stored.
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
     * Cancels the coupon on the printer and reports both status checks; no document record is
     * stored here.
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
     * COO and the counter readers below share one shape: the printer's raw buffer on success,
     * otherwise null, with the error dialogs already shown.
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
     * Converts the printer's six-digit date into dd.MM.20yy, the form that reducaoZ parses with
     * dd.MM.yyyy.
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
     * Joins the six-digit date and time buffers into dd.MM.20yy HH:mm:ss, 19 characters, which
     * reducaoZ and RecuperaUltimaReducaoZ slice by position.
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
     * Returned raw; callers slice its first 12 characters as day, month, year, hour, minute and
     * second.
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

    /**
     * Returned as a digit string whose last two digits are cents, which reducaoZ turns into a
     * decimal.
     */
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

    /**
     * Same digit form as VendaBruta, with the last two digits as cents.
     */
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
     * Raw fixed-width record of the last reduction, which RecuperaUltimaReducaoZ parses by offset.
     */
    public static String UltimaRedZ() {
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
     * value may use a dot for thousands and a comma decimal, as "1.234,50". They are replaced only
     * for the stored amount, while the printer receives it unchanged.
     */
    public static boolean Sangria(String value) {
        boolean info = false;
        iRetorno = Bematech.Sangria(value);
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", Data + " " + Hora, "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }
        return info;
    }

    /**
     * Same flow as Sangria, but the payment name Dinheiro is also sent to the printer; the stored
     * amount uses the same dot and comma conversion.
     */
    public static boolean Suprimento(String value) {
        boolean info = false;
        iRetorno = Bematech.Suprimento(value, "Dinheiro");
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN", Data + " " + Hora, "Dinheiro", Double.parseDouble(value.replace(".", "").replace(",", ".")));
            info = true;
        }
        return info;
    }

    /**
     * Comma-separated totalizer groups that reducaoZ reads by index.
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
     * Comma-separated 4-digit rate codes, one per slot; reducaoZ skips slots equal to 0000.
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
     * Prints one report line without storing anything. RelatorioGerencialEncerra must follow to
     * close the report and record it.
     */
    public static boolean RelatorioGerencialImprime(String texto) {
        iRetorno = Bematech.RelatorioGerencial(texto);
        analisaiRetorno();
        retornoImpressora();
        return retorno == 1 && retorno1 == 1;
    }

    /**
     * Closes the report and, on success, stores it as RG with COO, GNF and GRG read after the
     * close.
     */
    public static boolean RelatorioGerencialEncerra() {
        iRetorno = Bematech.FechaRelatorioGerencial();
        analisaiRetorno();
        retornoImpressora();
        if (retorno == 1 && retorno1 == 1) {
            String dt = DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG", Data + " " + Hora, null, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * data selects the date-range reading, otherwise crz selects the reduction-range reading.
     * value1 and value2 bound the range and tipo is passed through; a success is stored as an MF
     * document.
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
            String dt = DataHoraUltimoDocumento();
            String Data = dt.substring(0, 2) + "." + dt.substring(2, 4) + ".20" + dt.substring(4, 6);
            String Hora = dt.substring(6, 8) + ":" + dt.substring(8, 10) + ":" + dt.substring(10, 12);
            Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "MF", Data + " " + Hora, null, null);
            info = true;
        }
        return info;
    }

    /**
     * Downloads to name.MF, moves it to name.txt, signs it, and copies it to name.bin. Files of an
     * earlier run with the same name are replaced. info becomes true only when signing succeeds.
     */
    public static boolean arquivoMF(String name) {
        boolean info = false;
        try {
            iRetorno = Bematech.DownloadMFCV0909(name + ".MF", "3", "NULL", "NULL");
            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {
                // The paths are relative, so the files land in the working directory, which is the
                // directory the success message reports.
                Files.move(Paths.get(name + ".MF"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
                    info = true;
                    javax.swing.JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
                }
            }
        } catch (HeadlessException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Same flow as arquivoMF for the MFD download, covering 01/01/00 through today's date
     * formatted as dd/MM/yy.
     */
    public static boolean arquivoMFD(String name) {
        boolean info = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
            iRetorno = Bematech.DownloadMFDCV0909(name + ".MFD", "1", "01/01/00", df.format(new java.util.Date()));
            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {
                Files.move(Paths.get(name + ".MFD"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

                // As in arquivoMF, success here requires the signature.
                if (EAD.gerarAssinatura(name + ".txt")) {
                    Path source = Paths.get(name + ".txt");
                    Path destination = Paths.get(name + ".bin");
                    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
                    info = true;
                    javax.swing.JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name + ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
                }
            }
        } catch (HeadlessException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }

    /**
     * Only the date-range mode is supported. Download.MFD is an intermediate file in the working
     * directory. Cotep1704.txt is signed only when BemaGeraRegistrosTipoE succeeds, so a file left
     * by an earlier run is not reported as generated.
     */
    public static boolean ArquivoAC1704(boolean data, boolean coo, String value1, String value2, String razaoSocial, String endereco) {
        boolean info = false;
        if (data) {
            // value1 and value2 are the date range, passed both to the download and to the record
            // generator below.
            iRetorno = Bematech.DownloadMFD("Download.MFD", "1", value1, value2, "1");
            analisaiRetorno();
            retornoImpressora();
            if (retorno == 1 && retorno1 == 1) {
                iRetorno = BemaMFD2.INSTANCE.BemaGeraRegistrosTipoE("Download.MFD", "Cotep1704.txt", value1, value2, razaoSocial, endereco, "", "2", "", "", "", "", "", "", "", "", "", "", "", "", "");
                // Only analisaiRetorno runs after this call, so the check below uses retorno
                // alone; retorno1 still holds the download's status, which was 1 for the code to
                // reach this point.
                analisaiRetorno();
                if (retorno == 1 && EAD.gerarAssinatura("Cotep1704.txt")) {
                    info = true;
                    JOptionPane.showMessageDialog(null, "Arquivos Cotep1704.txt gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Função não suportada pelo modelo de ECF utilizado!");
        }
        return info;
    }

    /**
     * Writes a mirror of the MFD to ESPELHO.txt and signs it. It uses a date range when data is
     * true and a COO range otherwise, and returns true only when signing succeeds.
     */
    public static boolean EspelhoMFD(boolean data, boolean coo, String value1, String value2) {
        boolean info = false;
        String tipo = "C";
        if (data) {
            tipo = "D";
        }
        // Replacing /20 with / turns a dd/MM/20yy date into dd/MM/yy; values without that
        // sequence, such as plain COO numbers, pass unchanged.
        iRetorno = Bematech.EspelhoMFD("ESPELHO.txt", value1.replace("/20", "/"), value2.replace("/20", "/"), tipo, "1", "CHAVE_MODULO_PLACEHOLDER", "CHAVE_EXPOENTE_PLACEHOLDER");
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
