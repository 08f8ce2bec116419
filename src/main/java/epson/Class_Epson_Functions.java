/*
 * Drives a fiscal printer through InterfaceEpson for a point-of-sale flow: opening, selling and
 * closing coupons, X and Z reports, cash withdrawals and deposits, fiscal memory readings and
 * signed file exports. Each printer command stores its code in the shared static iRetorno, and
 * Retorno checks it together with a fresh printer status query, showing a dialog when either is
 * nonzero. After a successful document, Class_Salva_Documentos records it with counters and a
 * timestamp read back from the printer, each read being its own query. A reduction Z also writes
 * one MELLETRO_REDUCAOZ row and one MELLETRO_REDUCAOZ_TOT row per totalizer code, between the R02
 * and R03 register updates. Replies are sliced from fixed character positions of
 * interfaceEpson.retornos, and the port is opened lazily once per process.
 */
package epson;

import banco_de_dados.Class_Conexao;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import melletro.Class_Atualiza_Registros_MELLETRO;
import melletro.Class_Salva_Documentos;
import melletro.EAD;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Retorno, cancelaItem, fechaCupom and the three RelatorioGerencial methods never call OpenPORT,
 * and vendeItem reaches it only through abreCupom when its abreCupom argument is 0. They depend on
 * an earlier call in the process having opened the port.
 */
public class Class_Epson_Functions {

	/**
	 * iRetorno and portaAberta are static and shared by every instance; interfaceEpson is per instance.
	 */
	InterfaceEpson interfaceEpson = new InterfaceEpson();
	/**
	 * Every command overwrites this. Getters such as COO() that are passed as arguments overwrite
	 * it again, so its value is only meaningful right after the call that set it.
	 */
	private static int iRetorno;
	private static boolean portaAberta = false;

	/**
	 * Logging is configured before the port is opened. Because portaAberta is static, the first call from
	 * any instance runs this pair, and every later call in the process does nothing.
	 */
	private void OpenPORT() {
		if (!portaAberta) {
			Log();
			interfaceEpson.EPSON_Serial_Abrir_PortaEX();
			portaAberta = true;
		}
	}

	/**
	 * Runs only when EPSON_LOG is nonzero. It passes the working directory and the EPSON_LOG value
	 * to the library, and stores the result in iRetorno without checking it.
	 */
	public void Log() {
		if (Class_Variaveis_PAF_ECF.EPSON_LOG != 0) {
			iRetorno = interfaceEpson.EPSON_Sys_Log(System.getProperty("user.dir"), Class_Variaveis_PAF_ECF.EPSON_LOG);
		}
	}

	/**
	 * Returns true only when the printer status query returns 0 and the iRetorno passed in is also
	 * 0. Every other case shows "Comando não executado!" and returns false. Callers therefore get
	 * false for any nonzero command code, whatever the printer status is.
	 */
	public boolean Retorno(int iRetorno) {
		boolean info = true;
		try {

			// The status is queried after the command, and its answer is read from the same
			// retornos object as sArg1 and sArg2 below. Any earlier reply held there is no longer
			// available to the caller.
			int iRet = interfaceEpson.EPSON_Obter_Estado_ImpressoraEX();
			System.out.println(iRetorno);
			// A nonzero status result wins: the dialog shows once, and neither iRetorno nor the
			// flag strings are examined.
			if (iRet != 0) {
				info = false;
				JOptionPane.showMessageDialog(null, "Comando não executado!");
			} else {
				if (iRetorno != 0) {
					info = false;
					JOptionPane.showMessageDialog(null, "Comando não executado!");
				}

				// R2 collects text from single '1'/'0' flags in sArg1. Positions 0 and 3 add a
				// text either way, while positions 1, 2, 7-11, 14 and 15 add text only when set.
				// sArg1 must hold at least 16 characters; a shorter one throws
				// StringIndexOutOfBoundsException, which the HeadlessException catch does not
				// handle.
				String R2 = "";
				if (interfaceEpson.retornos.sArg1.charAt(0) == '1') {
					R2 = R2.concat("Impressora Offline - ");
				} else {
					R2 = R2.concat("Impressora Online - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(1) == '1') {
					R2 = R2.concat("Erro de impressão - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(2) == '1') {
					R2 = R2.concat("Tampa superior aberta - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(3) == '1') {
					R2 = R2.concat("Gaveta = 1 - ");
				} else {
					R2 = R2.concat("Gaveta = 0 - ");
				}
				// Positions 5 and 6 form a pair whose four combinations each name one station. For
				// example, "01" there appends "Estação cheque - ".
				if (interfaceEpson.retornos.sArg1.charAt(5) == '0' && interfaceEpson.retornos.sArg1.charAt(6) == '0') {
					R2 = R2.concat("Estação recibo - ");
				} else if (interfaceEpson.retornos.sArg1.charAt(5) == '0'
						&& interfaceEpson.retornos.sArg1.charAt(6) == '1') {
					R2 = R2.concat("Estação cheque - ");
				} else if (interfaceEpson.retornos.sArg1.charAt(5) == '1'
						&& interfaceEpson.retornos.sArg1.charAt(6) == '0') {
					R2 = R2.concat("Estação Autenticação - ");
				} else if (interfaceEpson.retornos.sArg1.charAt(5) == '1'
						&& interfaceEpson.retornos.sArg1.charAt(6) == '1') {
					R2 = R2.concat("Leitura do MICR - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(7) == '1') {
					R2 = R2.concat("Aguardando retirada do papel - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(8) == '1') {
					R2 = R2.concat("Aguardando inserção do papel - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(9) == '1') {
					R2 = R2.concat("Sensor inferior da estação de cheque Acionado - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(10) == '1') {
					R2 = R2.concat("Sensor superior da estação do cheque Acionado - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(11) == '1') {
					R2 = R2.concat("Sensor de autenticação Acionado - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(14) == '1') {
					R2 = R2.concat("Sem papel - ");
				}
				if (interfaceEpson.retornos.sArg1.charAt(15) == '1') {
					R2 = R2.concat("Pouco papel - ");
				}

				// R3 is built the same way from sArg2, which also needs at least 16 characters.
				// Positions 0-1, 4-5 and 12-15 are read as groups; 3 and 8 are read as single
				// flags.
				String R3 = "";
				// Only "00", "10" and "11" in positions 0-1 are named. "01" adds no mode text.
				if (interfaceEpson.retornos.sArg2.charAt(0) == '0' && interfaceEpson.retornos.sArg2.charAt(1) == '0') {
					R3 = R3.concat("Modo bloqueado - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(0) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(1) == '0') {
					R3 = R3.concat("Modo manufatura (Não-Fiscalizado) - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(0) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(1) == '1') {
					R3 = R3.concat("Modo Fiscalizado - ");
				}
				if (interfaceEpson.retornos.sArg2.charAt(3) == '1') {
					R3 = R3.concat("Modo de Intervenção Técnica - ");
				} else {
					R3 = R3.concat("Modo de operação normal - ");
				}
				if (interfaceEpson.retornos.sArg2.charAt(4) == '0' && interfaceEpson.retornos.sArg2.charAt(5) == '0') {
					R3 = R3.concat("Memória Fiscal em operação normal - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(4) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(5) == '1') {
					R3 = R3.concat("Memória Fiscal em esgotamento - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(4) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(5) == '0') {
					R3 = R3.concat("Memória Fiscal cheia - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(4) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(5) == '1') {
					R3 = R3.concat("Erro de leitura/escrita da Memória Fiscal - ");
				}
				if (interfaceEpson.retornos.sArg2.charAt(8) == '1') {
					R3 = R3.concat("Período de vendas aberto - ");
				} else {
					R3 = R3.concat("Período de vendas fechado - ");
				}
				// Positions 12-15 are compared as a four-character code. Only seven codes are
				// named; for example, "0100" appends "Relatório Gerencial - ", and any other code
				// such as "1100" adds nothing.
				if (interfaceEpson.retornos.sArg2.charAt(12) == '0' && interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '0') {
					R3 = R3.concat("Documento fechado - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '1') {
					R3 = R3.concat("Cupom Fiscal aberto - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '0') {
					R3 = R3.concat("Comprovante de Crédito ou Débito - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '1') {
					R3 = R3.concat("Estorno de Comprovante de Crédito ou Débito - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '0') {
					R3 = R3.concat("Relatório Gerencial - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '0') {
					R3 = R3.concat("Comprovante Não-Fiscal - ");
				} else if (interfaceEpson.retornos.sArg2.charAt(12) == '1'
						&& interfaceEpson.retornos.sArg2.charAt(13) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(14) == '0'
						&& interfaceEpson.retornos.sArg2.charAt(15) == '1') {
					R3 = R3.concat("Cheque ou autenticação - ");
				}

			}
		} catch (HeadlessException e) {
			info = false;
			JOptionPane.showMessageDialog(null, e.toString());
		}
		return info;
	}

	/**
	 * Cancels the current coupon only when the coupon-state reply starts with "01". Any other
	 * state, or a reply shorter than two characters, leaves the coupon as it is. The cancel's own
	 * return code is not checked. A failed state query goes to Retorno for its dialog.
	 */
	public void estadoCupom() {
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Estado_Cupom();
		if (iRetorno == 0) {
			String info = interfaceEpson.retornos.sArg1;
			if (info.length() >= 2) {
				if (info.substring(0, 2).equals("01")) {
					interfaceEpson.EPSON_Fiscal_Cancelar_Cupom();
				}
			}
		} else {
			Retorno(iRetorno);
		}
	}

	/**
	 * For models whose MELLETRO_MODELO contains "81", opens the fiscal day at most once per date
	 * per machine. The date of the last successful opening is kept in
	 * CONFIGURACOES.CONFIG_MELLETRO_JORNADA_EPSON for the row whose CONFIG_MAC is SYSTEM_ID. Other
	 * models return true without touching the printer.
	 */
	private boolean Abre_Jornada_Fiscal() {
		boolean info = true;
		if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("81")) {
			try {
				SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
				try (Connection conn = Class_Conexao.GetConnection()) {
					// Today's date is placed into the SQL as a dd.MM.yyyy literal, so the query
					// finds a row only when the stored date equals today.
					try (PreparedStatement Pstmt = conn.prepareStatement(
							"select CONFIG_MELLETRO_JORNADA_EPSON from CONFIGURACOES where CONFIG_MAC=? and CONFIG_MELLETRO_JORNADA_EPSON='"
									+ df.format(new Date()) + "'")) {
						Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
						try (ResultSet rs = Pstmt.executeQuery()) {
							// No matching row means the day has not been opened yet. Only this
							// path opens the port and sends the journey command.
							if (!rs.next()) {
								OpenPORT();
								iRetorno = interfaceEpson.EPSON_RelatorioFiscal_Abrir_Jornada();
								if (iRetorno == 0) {
									try (PreparedStatement Pstmt2 = conn.prepareStatement(
											"update CONFIGURACOES set CONFIG_MELLETRO_JORNADA_EPSON=? where CONFIG_MAC=?")) {
										// Formatting and parsing again with dd.MM.yyyy drops the
										// time of day, so the stored value is today at midnight.
										Pstmt2.setDate(1, new java.sql.Date(
												df.parse(df.format(new Date())).getTime()));
										Pstmt2.setString(2, Class_Variaveis_PAF_ECF.SYSTEM_ID);
										Pstmt2.executeUpdate();
									}
								} else {
									info = false;
									Retorno(iRetorno);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// A database or parse exception shows a dialog but leaves info true. Only a
				// refused journey command makes the method return false.
				JOptionPane.showMessageDialog(null, e.toString());
			}
		}
		return info;
	}

	/**
	 * On success, stores an "LX" document using the counter COO and the printer's last-document
	 * timestamp. A refused command returns false, because Retorno always fails on a nonzero
	 * iRetorno.
	 */
	public boolean leituraX() {

		boolean info = true;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_RelatorioFiscal_LeituraX();
		if (iRetorno == 0) {
			// Java evaluates arguments left to right, so COO() queries the counters before
			// DataHoraUltimoDocumento() queries the last document. Each query overwrites iRetorno
			// and retornos.
			Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "LX", DataHoraUltimoDocumento(), null,
					null);
			info = true;
		} else {
			info = false;
			info = Retorno(iRetorno);
		}
		return info;
	}

	/**
	 * Returns the new MELLETRO_REDUCAOZ id. It returns 0 when the printer rejects the reduction,
	 * when the insert yields no row, or when a caught exception occurs before the insert.
	 */
	public Integer reducaoZ() {
		Integer redZ = 0;
		try {
			// Gross sales and the printer clock are read before the reduction command, so they
			// reflect the state before the reduction is issued.
			String VendaBruta = VendaBruta();
			String dt = DataHoraImpressora();
			OpenPORT();
			// Each of these three calls passes 0, and each result is overwritten by the next. Only
			// the RZEX return code decides which branch runs.
			iRetorno = interfaceEpson.EPSON_Config_Habilita_CAT52_Auto(0);
			iRetorno = interfaceEpson.EPSON_Config_Habilita_PAFECF_Auto(0);
			iRetorno = interfaceEpson.EPSON_Config_Habilita_Sintegra_Auto(0);
			iRetorno = interfaceEpson.EPSON_RelatorioFiscal_RZEX(2);
			if (iRetorno == 0) {
				// The movement date is the reduction's own, from its data, and not the day the
				// reduction was printed.
				String ultimaRedZ = UltimaRedZ();
				// The first eight characters of the last-reduction data are read as day, month and
				// year. "DDMMAAAA…" becomes "DD.MM.AAAA", the pattern that the dd.MM.yyyy parser
				// below expects.
				String DtMovimento = ultimaRedZ.substring(0, 2) + "." + ultimaRedZ.substring(2, 4) + "."
						+ ultimaRedZ.substring(4, 8);
				String GrandeTotal = GrandeTotal();
				String crz = CRZ();
				String coo = COO();
				String cro = CRO();
				ArrayList aliquotas = new ArrayList();
				ArrayList valores = new ArrayList();
				String totalizadores = Totalizadores();
				String aliquotasTot = Aliquotas();
				String splitTot = "";
				String splitAli = "";
				int indexTot = 17;
				int indexAli = 5;
				// Totalizers come in 17-character blocks, ICMS rates in 5-character blocks
				for (int i = 1; i <= 53; i++) {
					splitTot = splitTot + totalizadores.substring(indexTot - 17, indexTot) + ";";
					indexTot = indexTot + 17;
				}
				// Aliquotas() returns 120 characters, which is 24 blocks of 5. Rate block x pairs
				// with totalizer block 9 + x in the loop further down.
				for (int i = 1; i <= 24; i++) {
					splitAli = splitAli + aliquotasTot.substring(indexAli - 5, indexAli) + ";";
					indexAli = indexAli + 5;
				}
				String[] Totalizadores = splitTot.split(";");
				String[] AliquotasICMS = splitAli.split(";");

				// FS1, IS1, NS1, DS, AS and Can-S are always stored as 0.00. Only DT (block 3), AT
				// (block 6) and Can-T (block 0) come from the printer here.
				aliquotas.add("FS1");
				valores.add("0.00");

				aliquotas.add("IS1");
				valores.add("0.00");

				aliquotas.add("NS1");
				valores.add("0.00");

				aliquotas.add("DT");
				// Each 17-character block holds 15 integer digits and 2 decimal digits. For
				// example, "00000000000123456" becomes "000000000001234.56", which
				// Double.parseDouble later reads as 1234.56.
				valores.add(Totalizadores[3].substring(0, 15) + "." + Totalizadores[3].substring(15, 17));

				aliquotas.add("DS");
				valores.add("0.00");

				aliquotas.add("AT");
				valores.add(Totalizadores[6].substring(0, 15) + "." + Totalizadores[6].substring(15, 17));

				aliquotas.add("AS");
				valores.add("0.00");

				aliquotas.add("Can-T");
				valores.add(Totalizadores[0].substring(0, 15) + "." + Totalizadores[0].substring(15, 17));

				aliquotas.add("Can-S");
				valores.add("0.00");

				Double opnf = 0D;
				// Blocks 33 to 52 (20 blocks) are reduced to digits only. The first 13 digits of
				// each are read as 11 integer digits and 2 decimal digits, and the results are
				// summed. A block with fewer than 13 digits throws
				// StringIndexOutOfBoundsException.
				for (int i = 33; i <= 52; i++) {
					String totalizador = Totalizadores[i].replaceAll("[^0-9]", "");
					opnf = opnf + Double.parseDouble(totalizador.substring(0, 11) + "."
							+ totalizador.substring(11, 13));
				}

				aliquotas.add("OPNF");
				valores.add(opnf);

				int x = 0;
				for (int i = 9; i < 33; i++) {
					// The "T" test runs first and keeps the raw five characters untrimmed,
					// prefixed with the one-based position. Rate block x = 2 therefore yields "03"
					// followed by its five characters.
					if (AliquotasICMS[x].contains("T")) {
						aliquotas.add(String.format("%02d", x + 1) + AliquotasICMS[x]);
						valores.add(Totalizadores[i].substring(0, 15) + "."
								+ Totalizadores[i].substring(15, 17));
					} else if (AliquotasICMS[x].trim().equals("F")) {
						aliquotas.add("F1");
						valores.add(Totalizadores[i].substring(0, 15) + "."
								+ Totalizadores[i].substring(15, 17));
					} else if (AliquotasICMS[x].trim().equals("I")) {
						aliquotas.add("I1");
						valores.add(Totalizadores[i].substring(0, 15) + "."
								+ Totalizadores[i].substring(15, 17));
					} else if (AliquotasICMS[x].trim().equals("N")) {
						aliquotas.add("N1");
						valores.add(Totalizadores[i].substring(0, 15) + "."
								+ Totalizadores[i].substring(15, 17));
					}
					x++;
				}
				SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
				SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				// The insert uses a RETURNING clause, and its generated MELLETRO_REDUCAOZ_ID is
				// read through executeQuery. When no row comes back, redZ stays 0, and the child
				// rows below are still written with id 0.
				try (Connection conn = Class_Conexao.GetConnection()) {
					try (PreparedStatement Pstmt = conn.prepareStatement(
							"insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {
						Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
						// The movement date comes from the reduction data; the timestamp in
						// parameter 8 comes from the clock read before the reduction. Either fails
						// with ParseException if it does not match its pattern.
						Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
						Pstmt.setString(3, crz);
						Pstmt.setString(4, coo);
						Pstmt.setString(5, cro);
						Pstmt.setDouble(6, Double.parseDouble(VendaBruta));
						// GrandeTotal() already uses a dot; replacing any comma lets
						// Double.parseDouble read a comma-decimal reply as well.
						Pstmt.setDouble(7, Double.parseDouble(GrandeTotal.replace(",", ".")));
						Pstmt.setTimestamp(8, new Timestamp(timestamp.parse(dt).getTime()));
						try (ResultSet rs = Pstmt.executeQuery()) {
							if (rs.next()) {
								redZ = rs.getInt(1);
							}
						}
					}
				}

				// R02 is updated once the header row exists, and R03 after all the child rows.
				// Both receive the same redZ.
				Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

				try (Connection conn = Class_Conexao.GetConnection()) {
					for (int i = 0; i < aliquotas.size(); i++) {
						// One row per collected code, all sharing redZ and crz. The statement is
						// prepared again on each pass over the shared connection.
						try (PreparedStatement Pstmt = conn.prepareStatement(
								"insert into MELLETRO_REDUCAOZ_TOT(MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values(?,?,?,?)")) {
							Pstmt.setInt(1, redZ);
							Pstmt.setString(2, crz);
							Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
							// OPNF was added as a Double, and the other values as strings.
							// String.valueOf turns both into text that Double.parseDouble accepts,
							// for example 12.5 into "12.5".
							Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));
							Pstmt.execute();
						}
					}

					Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
					// The "RZ" document uses COO and the last-document timestamp queried after the
					// reduction.
					Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "RZ",
							DataHoraUltimoDocumento(), null, null);
				}
			} else {
				Retorno(iRetorno);
			}
		} catch (NumberFormatException | SQLException | ParseException e) {
			JOptionPane.showMessageDialog(null, e.toString());
		}
		return redZ;
	}

	/**
	 * Rebuilds the database records of the last reduction from the printer's last-reduction data
	 * alone, with no new reduction command. It returns the new id, or 0 when that data is null,
	 * shorter than 1166 characters, or when an exception occurs before the insert.
	 */
	public Integer RecuperaUltimaReducaoZ() {
		Integer redZ = 0;
		SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		String ultimaRedZ = UltimaRedZ();
		System.out.println(ultimaRedZ);
		if (ultimaRedZ != null) {
			// Shorter data returns 0 with no dialog, which keeps every fixed offset below inside
			// the string.
			if (ultimaRedZ.length() >= 1166) {
				try {

					// The grand total is 16 integer digits at 86-102 and 2 decimal digits at
					// 102-104. For example, "000000000012345678" reads as 123456.78.
					Double GrandeTotal = Double.parseDouble(ultimaRedZ.substring(86, 102) + "."
							+ ultimaRedZ.substring(102, 104));
					// OPNF adds two fields: 11 + 2 digits at 817-830 and 10 + 2 digits at 835-847.
					Double OPNF = Double.parseDouble(ultimaRedZ.substring(817, 828) + "."
							+ ultimaRedZ.substring(828, 830))
							+ Double.parseDouble(ultimaRedZ.substring(835, 845) + "."
									+ ultimaRedZ.substring(845, 847));
					// The \G lookbehind splits after every fifth character. 120 characters give 24
					// rate codes, and the 408 totalizer characters give 24 blocks of 17, so the
					// two arrays match index for index.
					String[] AliquotasICMS = ultimaRedZ.substring(257, 377).split("(?<=\\G.{5})");
					String[] Totalizadores = ultimaRedZ.substring(383, 791).split("(?<=\\G.{17})");
					String DtMovimento = ultimaRedZ.substring(0, 2) + "." + ultimaRedZ.substring(2, 4) + "."
							+ ultimaRedZ.substring(4, 8);
					Double VendaBruta = 0D;
					// The document time and the stored timestamp come from the printer clock at
					// recovery time, not from the reduction data.
					String dt = DataHoraImpressora();
					String Data = dt.substring(0, 10);
					String Hora = dt.substring(11, 19);
					// These counters are sliced from the reduction data, not from
					// EPSON_Obter_Contadores. Here crz, coo and cro are six characters each,
					// whereas CRZ() and CRO() return four.
					String crz = ultimaRedZ.substring(26, 32);
					String coo = ultimaRedZ.substring(20, 26);
					String cro = ultimaRedZ.substring(32, 38);
					String gnf = ultimaRedZ.substring(38, 44);
					String grg = ultimaRedZ.substring(56, 62);

					ArrayList aliquotas = new ArrayList();
					ArrayList valores = new ArrayList();
					for (int i = 0; i < AliquotasICMS.length; i++) {
						String valueICMS = Totalizadores[i].substring(0, 15) + "."
								+ Totalizadores[i].substring(15, 17);
						// Blank rate blocks and "00000" are skipped, so their totals add nothing
						// to VendaBruta.
						if (!AliquotasICMS[i].trim().isEmpty()) {
							if (!AliquotasICMS[i].equals("00000")) {
								String aliq = AliquotasICMS[i].trim();
								switch (aliq) {
								case "F":
									aliq = "F1";
									break;
								case "N":
									aliq = "N1";
									break;
								case "I":
									aliq = "I1";
									break;
								case "FS":
									aliq = "FS1";
									break;
								case "NS":
									aliq = "NS1";
									break;
								case "IS":
									aliq = "IS1";
									break;
								// Any other trimmed rate code is prefixed with its one-based
								// position; for example, rate block i = 4 gives "05" plus the
								// trimmed code.
								default:
									aliq = String.format("%02d", i + 1) + aliq;
									break;
								}
								aliquotas.add(aliq);
								valores.add(valueICMS);
								VendaBruta += Double.parseDouble(valueICMS);
							}
						}
					}

					// VendaBruta here is the sum of the rate totals, DT and Can-T. AT and OPNF are
					// stored but not added.
					aliquotas.add("DT");
					valores.add(
							ultimaRedZ.substring(155, 170) + "." + ultimaRedZ.substring(170, 172));
					VendaBruta += Double.parseDouble(ultimaRedZ.substring(155, 170) + "."
							+ ultimaRedZ.substring(170, 172));

					aliquotas.add("DS");
					valores.add("0.00");
					aliquotas.add("AT");
					valores.add(ultimaRedZ.substring(206, 221) + "."
							+ ultimaRedZ.substring(221, 223));

					aliquotas.add("AS");
					valores.add("0.00");

					aliquotas.add("Can-T");
					valores.add(ultimaRedZ.substring(104, 119) + "."
							+ ultimaRedZ.substring(119, 121));
					VendaBruta += Double.parseDouble(ultimaRedZ.substring(104, 119) + "."
							+ ultimaRedZ.substring(119, 121));

					aliquotas.add("Can-S");
					valores.add("0.00");

					aliquotas.add("OPNF");
					// "%.02f" follows the default locale, so 12.5 may format as "12,50". Replacing
					// the comma gives "12.50", which the later Double.parseDouble accepts.
					valores.add(String.format("%.02f", OPNF).replace(",", "."));

					try (Connection conn = Class_Conexao.GetConnection()) {
						try (PreparedStatement Pstmt = conn.prepareStatement(
								"insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) values(?,?,?,?,?,?,?,?) returning MELLETRO_REDUCAOZ_ID")) {
							Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
							Pstmt.setDate(2, new java.sql.Date(date.parse(DtMovimento).getTime()));
							Pstmt.setString(3, crz);
							Pstmt.setString(4, coo);
							Pstmt.setString(5, cro);
							// This uses the sum computed from the reduction data, not the
							// printer's gross-sales reply used by reducaoZ.
							Pstmt.setDouble(6, VendaBruta);
							Pstmt.setDouble(7, GrandeTotal);
							Pstmt.setTimestamp(8, new Timestamp(timestamp.parse(dt).getTime()));
							try (ResultSet rs = Pstmt.executeQuery()) {
								if (rs.next()) {
									redZ = rs.getInt(1);
								}
							}
						}
					}

					Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(redZ);

					try (Connection conn = Class_Conexao.GetConnection()) {
						for (int i = 0; i < aliquotas.size(); i++) {
							try (PreparedStatement Pstmt = conn.prepareStatement(
									"insert into MELLETRO_REDUCAOZ_TOT(MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values(?,?,?,?)")) {
								Pstmt.setInt(1, redZ);
								Pstmt.setString(2, crz);
								Pstmt.setString(3, String.valueOf(aliquotas.get(i)));
								Pstmt.setDouble(4, Double.parseDouble(String.valueOf(valores.get(i))));
								Pstmt.execute();
							}
						}
						Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(redZ);
					}
					// Unlike reducaoZ, the document is saved with gnf and grg from the reduction
					// data and with the clock time read earlier.
					Class_Salva_Documentos.Save_Documentos(coo, gnf, grg, "0000", "RZ", Data + " " + Hora, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.toString());
				}
			}
		}

		return redZ;
	}

	/**
	 * Returns Retorno's verdict on the drawer command.
	 */
	public boolean acionaGaveta() {
		boolean info = true;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Impressora_Abrir_Gaveta();
		info = Retorno(iRetorno);
		return info;
	}

	/**
	 * Opens a coupon only when the coupon state starts with "00". In any other state, info stays
	 * true, so vendeItem sells into the coupon already in progress.
	 */
	private boolean abreCupom(String cpf, String nome, String endereco) {
		boolean info = true;
		try {
			OpenPORT();
			// Runs before the state query. Its own result is not used here.
			Abre_Jornada_Fiscal();
			iRetorno = interfaceEpson.EPSON_Obter_Estado_Cupom();
			if (iRetorno == 0) {
				String cupom = interfaceEpson.retornos.sArg1;
				if (cupom.length() >= 2) {
					if (cupom.substring(0, 2).equals("00")) {
						iRetorno = interfaceEpson.EPSON_Fiscal_Abrir_Cupom(cpf, nome, endereco, "", 3);
						info = Retorno(iRetorno);
					}
				}
			} else {
				Retorno(iRetorno);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.toString());
		}
		return info;
	}

	/**
	 * Sells one item. When abreCupom is 0, the coupon is opened first, and a refused open stops
	 * the sale. The per-unit difference between surcharge and discount is then applied to the item
	 * as a separate adjustment multiplied by qtde.
	 */
	public boolean vendeItem(String codigo, String descricao, String aliquota, double qtde, Double vlrUnitario,
			Double vlrDesconto, Double vlrAcrescimo, String un, String ncm, String cest, String barras,
			Integer abreCupom, String cpf, String nome, String endereco) {
		boolean info = true;
		if (abreCupom == 0) {
			info = abreCupom(cpf, nome, endereco);
		}

		// Numeric rates become four digits with two implied decimals. For example, "18" gives
		// 18.00, then "1800"; "7" gives "0700". "FF", "NN" and "II" pass unchanged. Stripping
		// non-digits makes this independent of a dot or comma locale.
		if (!aliquota.equals("FF") && !aliquota.equals("NN") && !aliquota.equals("II")) {
			aliquota = String.format("%04d", Integer.parseInt(String.format("%.02f", Double.parseDouble(aliquota))
					.replaceAll("[^0-9]", "")));
		}

		// A non-blank barcode replaces the item code sent to the printer.
		if (!barras.trim().isEmpty()) {
			codigo = barras;
		}

		if (info) {
			// The description is sent as "#cest#ncm#descricao". Quantity is sent with three
			// implied decimals, so 1.5 becomes "1500". The unit price sent is vlrUnitario +
			// vlrDesconto - vlrAcrescimo, which adds the discount back before it is applied
			// separately.
			iRetorno = interfaceEpson.EPSON_Fiscal_Vender_Item(codigo, "#" + cest + "#" + ncm + "#" + descricao,
					String.format("%.03f", qtde).replaceAll("[^0-9]", ""), 3, un, String.format("%.02f",
							vlrUnitario + vlrDesconto - vlrAcrescimo).replaceAll("[^0-9]", ""), 2, aliquota, 1);
			info = Retorno(iRetorno);
			if (info) {
				// Example: vlrUnitario 10, vlrDesconto 1, vlrAcrescimo 0, qtde 2. The price "1100"
				// is sent, dif is -1, and the adjustment "200" goes with true as the third
				// argument. A surcharge sends false instead, and a difference of 0 sends no
				// adjustment.
				Double dif = vlrAcrescimo - vlrDesconto;
				if (dif > 0) {
					iRetorno = interfaceEpson.EPSON_Fiscal_Desconto_Acrescimo_Item(String
							.format("%.02f", dif * qtde).replaceAll("[^0-9]", ""), 2, false, false);
					info = Retorno(iRetorno);
				} else if (dif < 0) {
					iRetorno = interfaceEpson.EPSON_Fiscal_Desconto_Acrescimo_Item(String
							.format("%.02f", (dif * -1) * qtde).replaceAll("[^0-9]", ""), 2, true, false);
					info = Retorno(iRetorno);
				}
			}
		}

		return info;
	}

	/**
	 * Closes the coupon in this order: subtotal adjustment, payments, message, close. Each step
	 * runs only while info is still true. Any exception prints a stack trace and returns false
	 * without a dialog.
	 */
	public boolean fechaCupom(Double desconto, Double acrescimo, String mensagem, List<String> f_pag, List<Double> valor, String cliente, String cpf, String endereco, String serie_nf, String numero_nf, boolean tef, String cdc)
	{
		boolean info = true;

		try {

			// The net of desconto minus acrescimo is sent as one subtotal adjustment. For example,
			// 5 and 2 send "300" with true. Equal nonzero amounts send "000" on the true branch.
			if (desconto > 0 || acrescimo > 0) {
				Double dif = desconto - acrescimo;
				if (dif >= 0) {
					iRetorno = interfaceEpson.EPSON_Fiscal_Desconto_Acrescimo_Subtotal(String.format("%.02f", dif)
							.replaceAll("[^0-9]", ""), 2, true, false);
					info = Retorno(iRetorno);
				} else {
					iRetorno = interfaceEpson.EPSON_Fiscal_Desconto_Acrescimo_Subtotal(String.format("%.02f", dif * -1)
							.replaceAll("[^0-9]", ""), 2, false, false);
					info = Retorno(iRetorno);
				}
			}

			if (info) {
				Double prazo = 0D;
				// f_pag and valor are parallel lists. "TROCO" entries are not sent, and entries
				// containing "PRAZO" are summed for the signature slip. info turns false if any
				// payment fails.
				for (int i = 0; i < f_pag.size(); i++) {
					if (!f_pag.get(i).equals("TROCO")) {

						if (f_pag.get(i).contains("PRAZO")) {
							prazo += valor.get(i);
						}

						iRetorno = interfaceEpson.EPSON_Fiscal_Pagamento(f_pag.get(i), String.format("%.02f",
								valor.get(i)).replaceAll("[^0-9]", ""), 2, "", "");
						info &= Retorno(iRetorno);
					}
				}

				if (info) {
					iRetorno = interfaceEpson.EPSON_Fiscal_Imprimir_MensagemEX(mensagem);
					info = Retorno(iRetorno);
					if (info) {

						// A credit sale closes with (true, true) and then prints a management
						// report with customer data and a signature line. The individual line
						// results are overwritten; the coupon close decides info, and a refused
						// report shows its own error while the closed coupon is still stored.
						if (prazo > 0D) {
							iRetorno = interfaceEpson.EPSON_Fiscal_Fechar_Cupom(true, true);
							info = Retorno(iRetorno);
							if (info) {
								iRetorno = interfaceEpson.EPSON_NaoFiscal_Abrir_Relatorio_Gerencial("1");
								if (Retorno(iRetorno)) {
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("CLIENTE: " + cliente);
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("CPF/CNPJ: " + cpf);
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("ENDEREÇO: "
											+ endereco);
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("");
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("VALOR R$: "
											+ String.format("%.02f", prazo));
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_Linha("");
									iRetorno = interfaceEpson
											.EPSON_NaoFiscal_Imprimir_Linha("_________________________________________");
									iRetorno = interfaceEpson
											.EPSON_NaoFiscal_Imprimir_Linha("RECONHECO E PAGAREI O DEBITO REPRESENTADO");
									iRetorno = interfaceEpson.EPSON_NaoFiscal_Fechar_Relatorio_Gerencial(true);
									if (Retorno(iRetorno)) {
										// The counters and timestamp are queried after the report
										// closes, and only when that close succeeds.
										Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG",
												DataHoraUltimoDocumento(), null, null);
									}

								}
							}
						} else {
							iRetorno = interfaceEpson.EPSON_Fiscal_Fechar_Cupom(true, false);
							info = Retorno(iRetorno);
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			info = false;
		}

		return info;
	}

	/**
	 * The item identifier is sent as given.
	 */
	public boolean cancelaItem(String item) {
		boolean info = false;
		iRetorno = interfaceEpson.EPSON_Fiscal_Cancelar_Item(item);
		info = Retorno(iRetorno);
		return info;
	}

	/**
	 * Opens the port before cancelling, so it can run as the first call.
	 */
	public boolean cancelaCupom() {
		boolean info = false;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Fiscal_Cancelar_Cupom();
		info = Retorno(iRetorno);
		return info;
	}

	/**
	 * The counters methods below each run their own counters query and slice sArg1: COO 0-6, CRZ
	 * 8-12, CRO 14-18, GNF 18-24, CDC 24-30, GRG 36-42, CCF 42-48. A refused query shows Retorno's
	 * dialog and returns null.
	 */
	public String COO() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(0, 6);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Six characters at 18-24 of the counters reply.
	 */
	public String GNF() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(18, 24);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Six characters at 36-42 of the counters reply.
	 */
	public String GRG() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(36, 42);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Six characters at 24-30 of the counters reply.
	 */
	public String CDC() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(24, 30);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Four characters at 8-12, unlike the six-character crz sliced from the reduction data.
	 */
	public String CRZ() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(8, 12);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Four characters at 14-18 of the counters reply.
	 */
	public String CRO() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(14, 18);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Six characters at 42-48 of the counters reply.
	 */
	public String CCF() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Contadores();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(42, 48);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Turns the 14-character clock reply "ddMMyyyyHHmmss" into "dd.MM.yyyy HH:mm:ss", the pattern
	 * that the Timestamp parsers in the reduction methods expect. Returns null when the query is
	 * refused.
	 */
	public String DataHoraImpressora() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Hora_Relogio();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(0, 2) + "." + interfaceEpson.retornos.sArg1.substring(2, 4)
					+ "."
					+ interfaceEpson.retornos.sArg1.substring(4, 8) + " "
					+ interfaceEpson.retornos.sArg1.substring(8, 10) + ":"
					+ interfaceEpson.retornos.sArg1.substring(10, 12) + ":"
					+ interfaceEpson.retornos.sArg1.substring(12, 14);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Same layout as DataHoraImpressora, but read from offset 2 of the last-document reply, so the
	 * first two characters are skipped.
	 */
	public String DataHoraUltimoDocumento() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Informacao_Ultimo_Documento();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(2, 4) + "." + interfaceEpson.retornos.sArg1.substring(4, 6)
					+ "."
					+ interfaceEpson.retornos.sArg1.substring(6, 10) + " "
					+ interfaceEpson.retornos.sArg1.substring(10, 12) + ":"
					+ interfaceEpson.retornos.sArg1.substring(12, 14) + ":"
					+ interfaceEpson.retornos.sArg1.substring(14, 16);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Inserts a dot before the last two digits of the trimmed reply, so "123456" becomes
	 * "1234.56". A trimmed "0" is returned as "0".
	 */
	public String VendaBruta() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Venda_Bruta();
		if (iRetorno == 0) {
			if (!interfaceEpson.retornos.sArg1.trim().equals("0")) {
				info = interfaceEpson.retornos.sArg1.trim().substring(0, interfaceEpson.retornos.sArg1.trim().length()
						- 2) + "."
						+ interfaceEpson.retornos.sArg1.trim().substring(interfaceEpson.retornos.sArg1.trim().length()
								- 2, interfaceEpson.retornos.sArg1.trim().length());
			} else {
				info = interfaceEpson.retornos.sArg1.trim();
			}

		} else {
			Retorno(iRetorno);
		}
		return info;
	}

	/**
	 * Unlike VendaBruta, the untrimmed reply is sliced at fixed positions: 16 integer digits, then
	 * 2 decimal digits. A trimmed "0" is returned as "0".
	 */
	public String GrandeTotal() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_GT();
		if (iRetorno == 0) {
			if (!interfaceEpson.retornos.sArg1.trim().equals("0")) {
				info = interfaceEpson.retornos.sArg1.substring(0, 16) + "."
						+ interfaceEpson.retornos.sArg1.substring(16,
								18);
			} else {
				info = interfaceEpson.retornos.sArg1.trim();
			}

		} else {
			Retorno(iRetorno);
		}
		return info;
	}

	/**
	 * Twenty characters at 20-40 of the printer-data reply.
	 */
	public String SN() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Dados_Impressora();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(20, 40);
		} else {
			Retorno(iRetorno);
		}
		return info;
	}

	/**
	 * Returns the whole last-reduction reply. The fixed offsets used by the reduction methods
	 * index into this string.
	 */
	public String UltimaRedZ() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Dados_Ultima_RZ();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1;
		} else {
			Retorno(iRetorno);
		}
		return info;
	}

	/**
	 * Joins three ranges of the last-reduction reply: 104-257, 383-791 and 817-1157, 901
	 * characters in all. The reply must hold at least 1157 characters.
	 */
	public String Totalizadores() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Dados_Ultima_RZ();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(104, 257);
			info = info + interfaceEpson.retornos.sArg1.substring(383, 791);
			info = info + interfaceEpson.retornos.sArg1.substring(817, 1157);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * Characters 257-377, 24 rate codes of five characters each.
	 */
	public String Aliquotas() {
		String info = null;
		OpenPORT();
		iRetorno = interfaceEpson.EPSON_Obter_Dados_Ultima_RZ();
		if (iRetorno == 0) {
			info = interfaceEpson.retornos.sArg1.substring(257, 377);
		} else {
			Retorno(iRetorno);
		}

		return info;
	}

	/**
	 * The amount of a withdrawal or deposit, typed with a dot for thousands and a comma for
	 * decimals; null when it is not a number.
	 */
	private static Double Valor(String value) {
		try {
			return Double.parseDouble(value.replace(".", "").replace(",", "."));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean Sangria(String value) {
		boolean info = false;
		OpenPORT();
		// value uses dot for thousands and comma for decimals. It is sent with two decimals, so
		// "1.234,5" and "1234,50" are sent as "123450", and "150" as "15000". An amount that is
		// not a number is sent empty, and the printer refuses it.
		Double valor = Valor(value);
		iRetorno = interfaceEpson.EPSON_NaoFiscal_Sangria(valor == null ? "" : String.format("%.02f", valor).replaceAll("[^0-9]", ""), 2);
		if (Retorno(iRetorno)) {
			Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN",
					DataHoraUltimoDocumento(), "Dinheiro", valor);
			info = true;
		}
		return info;
	}

	/**
	 * Uses the same conversion, empty-string fallback and "CN" record as Sangria, but sends the
	 * amount through the deposit command.
	 */
	public boolean Suprimento(String value) {
		boolean info = false;
		OpenPORT();
		Double valor = Valor(value);
		iRetorno = interfaceEpson.EPSON_NaoFiscal_Fundo_Troco(valor == null ? "" : String.format("%.02f", valor).replaceAll("[^0-9]", ""), 2);
		if (Retorno(iRetorno)) {
			Class_Salva_Documentos.Save_Documentos(COO(), GNF(), "000000", "0000", "CN",
					DataHoraUltimoDocumento(), "Dinheiro", valor);
			info = true;
		}
		return info;
	}

	/**
	 * The data flag is checked before crz. In date mode, non-digits are stripped from both bounds,
	 * so "dd/MM/yyyy" becomes "ddMMyyyy"; in crz mode, the bounds are sent unchanged. With neither
	 * flag set, nothing is sent and false is returned.
	 */
	public boolean leituraMemoriaFiscal(boolean data, boolean crz, String tipo, String value1, String value2) {
		boolean info = false;
		OpenPORT();
		if (data) {
			// tipo "c" selects mode 5 for dates and 4 for crz. Any other tipo selects 7 and 6.
			if (tipo.equals("c")) {
				iRetorno = interfaceEpson.EPSON_RelatorioFiscal_Leitura_MF(value1.replaceAll("[^0-9]", ""), value2
						.replaceAll("[^0-9]", ""), 5, "", 1024);
				info = Retorno(iRetorno);
			} else {
				iRetorno = interfaceEpson.EPSON_RelatorioFiscal_Leitura_MF(value1.replaceAll("[^0-9]", ""), value2
						.replaceAll("[^0-9]", ""), 7, "", 1024);
				info = Retorno(iRetorno);
			}
		} else if (crz) {
			if (tipo.equals("c")) {
				iRetorno = interfaceEpson.EPSON_RelatorioFiscal_Leitura_MF(value1, value2, 4, "", 1024);
				info = Retorno(iRetorno);
			} else {
				iRetorno = interfaceEpson.EPSON_RelatorioFiscal_Leitura_MF(value1, value2, 6, "", 1024);
				info = Retorno(iRetorno);
			}
		}

		// An "MF" document is stored only after a successful reading.
		if (info) {
			Class_Salva_Documentos.Save_Documentos(COO(), "0000", "0000", "0000", "MF", DataHoraUltimoDocumento(), null,
					null);
		}
		return info;
	}

	public boolean arquivoMF(String name) {
		boolean info = false;
		OpenPORT();
		try {
			// The printer writes name.MF. It is renamed to .txt, signed, and only then copied to
			// .bin. info becomes true only after signing and the copy succeed. A .txt or .bin left
			// from an earlier export is replaced.
			iRetorno = interfaceEpson.EPSON_Obter_Arquivo_Binario_MF(name + ".MF");

			if (Retorno(iRetorno)) {
				// Relative names resolve against the working directory, the same directory shown
				// in the success message.
				Files.move(Paths.get(name + ".MF"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);

				if (EAD.gerarAssinatura(name + ".txt")) {
					Path source = Paths.get(name + ".txt");
					Path destination = Paths.get(name + ".bin");
					Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
					JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name
							+ ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
					info = true;
				}
			}
		} catch (HeadlessException | IOException e) {
			JOptionPane.showMessageDialog(null, e.toString());
		}

		return info;
	}

	/**
	 * Writes to the same name.txt and name.bin as arquivoMF. Exporting both with one name replaces
	 * the files of the first export.
	 */
	public boolean arquivoMFD(String name) {
		boolean info = false;
		OpenPORT();
		try {

			iRetorno = interfaceEpson.EPSON_Obter_Arquivo_Binario_MFD(name + ".MFD");
			if (Retorno(iRetorno)) {

				// As in arquivoMF, info becomes true only after signing and the copy succeed.
				Files.move(Paths.get(name + ".MFD"), Paths.get(name + ".txt"), StandardCopyOption.REPLACE_EXISTING);
				if (EAD.gerarAssinatura(name + ".txt")) {
					Path source = Paths.get(name + ".txt");
					Path destination = Paths.get(name + ".bin");
					Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
					info = true;
					JOptionPane.showMessageDialog(null, "Arquivos (" + name + ".bin e " + name
							+ ".txt) gerados com sucesso e salvos no diretório " + System.getProperty("user.dir"));
				}

			}
		} catch (HeadlessException | IOException e) {
			JOptionPane.showMessageDialog(null, e.toString());
		}

		return info;
	}

	/**
	 * Exports the Cotep1704 file by date range or by COO range. The data flag is checked first,
	 * and with neither flag nothing is requested. The result is true only when the printer accepts
	 * the request and the resulting file is signed.
	 */
	public boolean ArquivoAC1704(boolean data, boolean coo, String value1, String value2, String razaoSocial,
			String endereco) {
		boolean info = false;
		OpenPORT();
		// The old file is removed first, so the file signed afterwards comes from this request.
		File f = new File("Cotep1704_CTP.TXT");
		if (f.exists()) {
			f.delete();
		}
		// EAD is switched off on the printer before the export; the file is signed afterwards
		// through EAD.gerarAssinatura. This result is overwritten by the export call.
		iRetorno = interfaceEpson.EPSON_Config_Habilita_EAD(false);
		if (data) {
			// The prefix "Cotep1704" is expected to produce Cotep1704_CTP.TXT, the name signed
			// below. The date branch passes 0 as the third argument and the COO branch passes 2.
			iRetorno = interfaceEpson.EPSON_Obter_Dados_MF_MFD(value1, value2, 0, 0, 3, 0, "Cotep1704");
			if (Retorno(iRetorno)) {

				if (EAD.gerarAssinatura("Cotep1704_CTP.TXT")) {
					info = true;
					JOptionPane.showMessageDialog(null,
							"Arquivos Cotep1704_CTP.TXT gerado com sucesso e salvo no diretório "
									+ System.getProperty("user.dir"));
				}
			}

		} else if (coo) {
			iRetorno = interfaceEpson.EPSON_Obter_Dados_MF_MFD(value1, value2, 2, 0, 3, 0, "Cotep1704");
			if (Retorno(iRetorno)) {

				if (EAD.gerarAssinatura("Cotep1704_CTP.TXT")) {
					info = true;
					JOptionPane.showMessageDialog(null,
							"Arquivos Cotep1704_CTP.TXT gerado com sucesso e salvo no diretório "
									+ System.getProperty("user.dir"));
				}
			}
		}

		return info;
	}

	/**
	 * Follows the same steps as ArquivoAC1704, with prefix "Espelho" and output Espelho_ESP.TXT.
	 * The third argument is again 0 for a date range and 2 for a COO range, with 255 passed in the
	 * fourth position.
	 */
	public boolean EspelhoMFD(boolean data, boolean coo, String value1, String value2) {
		boolean info = false;
		OpenPORT();
		File f = new File("Espelho_ESP.TXT");
		if (f.exists()) {
			f.delete();
		}
		iRetorno = interfaceEpson.EPSON_Config_Habilita_EAD(false);
		if (data) {
			iRetorno = interfaceEpson.EPSON_Obter_Dados_MF_MFD(value1, value2, 0, 255, 0, 0, "Espelho");
			if (Retorno(iRetorno)) {
				if (EAD.gerarAssinatura("Espelho_ESP.TXT")) {
					info = true;
					JOptionPane.showMessageDialog(null,
							"Arquivos Espelho_ESP.TXT gerado com sucesso e salvo no diretório "
									+ System.getProperty("user.dir"));
				}

			}

		} else if (coo) {
			iRetorno = interfaceEpson.EPSON_Obter_Dados_MF_MFD(value1, value2, 2, 255, 0, 0, "Espelho");
			if (Retorno(iRetorno)) {
				if (EAD.gerarAssinatura("Espelho_ESP.TXT")) {
					info = true;
					JOptionPane.showMessageDialog(null,
							"Arquivos Espelho_ESP.TXT gerado com sucesso e salvo no diretório "
									+ System.getProperty("user.dir"));
				}

			}
		}
		return info;
	}

	/**
	 * The three methods are called in order: open once, print any number of lines, then close.
	 * None of them opens the port.
	 */
	public boolean RelatorioGerencialAbre() {
		iRetorno = interfaceEpson.EPSON_NaoFiscal_Abrir_Relatorio_Gerencial("1");
		return Retorno(iRetorno);
	}

	public boolean RelatorioGerencialImprime(String texto) {
		iRetorno = interfaceEpson.EPSON_NaoFiscal_Imprimir_LinhaEX(texto);
		return Retorno(iRetorno);
	}

	/**
	 * Only a successful close stores the "RG" document, using counters queried after the close.
	 */
	public boolean RelatorioGerencialEncerra() {
		iRetorno = interfaceEpson.EPSON_NaoFiscal_Fechar_Relatorio_Gerencial(true);
		if (Retorno(iRetorno)) {
			Class_Salva_Documentos.Save_Documentos(COO(), GNF(), GRG(), "0000", "RG",
					DataHoraUltimoDocumento(), null, null);
			return true;
		}
		return false;
	}
}
