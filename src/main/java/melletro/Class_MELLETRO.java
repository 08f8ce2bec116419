/*
 * Routes fiscal-printer operations from the sales screen to a Bematech, Epson or Tellevia driver
 * chosen from Class_Variaveis_PAF_ECF, and adds the bookkeeping around each call. Most operations
 * that print first read the encrypted file with the SN() and GT() values, then require
 * Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false) to pass. After many of them succeed,
 * the stock routine runs and the file is rewritten. A sale calls VendeItem once per item, which
 * stores that item, then FechaCupom, which prints the close and completes the stored coupon,
 * products, payments and registers. State is shared through static fields here and in
 * Class_Variaveis_PAF_ECF, Class_Salva_Cupon and Interface_Vendas.
 */
package melletro;

import banco_de_dados.Class_Conexao;

import solnovex.Class_Bematech_09_09;
import solnovex.Class_Bematech_85_01;

import tellevia.Class_Tellevia_Functions;

import epson.Class_Epson_Functions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import plugins.MD5;

import validar_CPF_CNPJ.Class_Valida_Cnpj;
import validar_CPF_CNPJ.Class_Valida_Cpf;

import variaveis.Class_Variaveis_PAF_ECF;

import vendas.Interface_Vendas;

/**
 * Front for the fiscal printer drivers. Each call is dispatched on MELLETRO_MARCA, and for Bematech
 * on whether MELLETRO_MODELO contains "4200". When the brand matches no case, nothing is sent to a
 * printer and each method returns its initial value.
 */
public class Class_MELLETRO {

    /**
     * Static flag shared by all callers. VendeItem sets it to true after a successful
     * encrypted-file read, and FechaCupom sets it back to false once its two checks pass. It is a
     * separate boolean from the Arquivo_Criptografado.ReaderArqEncrypt method whose name it
     * shares.
     */
    private static boolean ReaderArqEncrypt = false;

    /**
     * Single Epson driver, created when the class loads and used by every method here. The
     * Bematech and Tellevia drivers are reached through static methods, so no other driver object
     * is held.
     */
    private static final Class_Epson_Functions Epson = new Class_Epson_Functions();

    /**
     * Asks the selected driver for the coupon state and returns nothing, with no encrypted-file or
     * pending-send check. As with every switch on MELLETRO_MARCA in this class, a null brand
     * throws NullPointerException, because Java does that when it switches on a null String.
     */
    public static void EstadoCupom() {
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    Class_Bematech_09_09.estadoCupom();
                } else {
                    Class_Bematech_85_01.estadoCupom();
                }
                break;
            case "Epson":
                Epson.estadoCupom();
                break;
            case "Tellevia":
                Class_Tellevia_Functions.estadoCupom();
                break;
        }
    }

    /**
     * Prints an X reading through the selected driver. info starts true, so the method returns
     * true without printing when the encrypted-file read fails, when EnvioPendentes(false) fails,
     * or when the brand matches no case. Only a driver's own false result reaches the caller.
     */
    public static boolean LeituraX() {
        boolean info = true;
        // SN() and GT() each call the driver, so this check makes two driver queries before
        // anything is printed.
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.leituraX();
                        } else {
                            info = Class_Bematech_85_01.leituraX();
                        }
                        break;
                    case "Epson":
                        info = Epson.leituraX();
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.leituraX();
                        break;
                }
            }
        }
        // The stock routine runs whether or not the checks passed or the reading printed. Most
        // other operations here refresh stock only on success.
        if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
            Class_Rotina_Atualiza_Estoque.Thread();
        }

        return info;
    }

    /**
     * Recovers the last Z reduction number from the printer and regenerates that day's registros
     * file. There is no Tellevia lookup, so redZ stays 0 and nothing else runs for that brand. No
     * encrypted-file or pending-send check is made here.
     */
    public static void RecuperaUltimaRedZ() {
        // Boxed, so that each driver's result can be stored directly. The redZ > 0 test below
        // unboxes it, so a null from a driver would throw NullPointerException.
        Integer redZ = 0;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    redZ = Class_Bematech_09_09.RecuperaUltimaReducaoZ();
                } else {
                    redZ = Class_Bematech_85_01.RecuperaUltimaReducaoZ();
                }
                break;
            case "Epson":
                redZ = Epson.RecuperaUltimaReducaoZ();
                break;
            case "Tellevia":
                break;
        }
        if (redZ > 0) {
            // The registros file name is MELLETRO_CODIGO_NACIONAL, then the serial, then the
            // movement date as ddMMyyyy, then .txt. A 20-character serial keeps only its last 14
            // characters. A 10-character serial is used whole, and at exactly 14 characters the
            // substring is the whole string.
            SimpleDateFormat arq = new SimpleDateFormat("ddMMyyyy");
            String sn = Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE;
            if (sn.length() >= 14) {
                sn = sn.substring(sn.length() - 14, sn.length());
            }
            try {
                try (Connection conn = Class_Conexao.GetConnection();) {
                    // Reads the movement date stored for the reduction whose ID equals redZ, and
                    // uses only the first row. With no row, no file is written, yet the two
                    // routines after the try still run.
                    try (PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_REDUCAOZ_DATA_MOV from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID='" + redZ + "'");) {
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            if (rs.next()) {
                                // Start and end date are the same value, so the file covers one
                                // movement date; parcial is false and no product codes are passed.
                                // The boolean from RegistrosPafEcf, which reflects only the
                                // signing step, is discarded.
                                RegistrosPafEcf(Class_Variaveis_PAF_ECF.MELLETRO_CODIGO_NACIONAL + "" + sn + "" + arq.format(rs.getDate(1)) + ".txt", rs.getDate(1), rs.getDate(1), false, null, false);
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                // A database error is shown in a dialog and does not stop the method; the
                // first-reduction check and the fisco send below still run.
                JOptionPane.showMessageDialog(null, e.toString());
            }
            Class_Verifica_Primeira_Reducao_Mes.VerificaPrimeiraReducao();
            Class_Rotina_Envio_Arquivos_Fisco.EnvioFisco();
        }

    }

    /**
     * Runs a Z reduction and returns the number the driver reports, or 0 when a check fails or the
     * brand matches no case. Post-processing matches RecuperaUltimaRedZ but runs only after both
     * checks pass. The returned number does not depend on whether the lookup or the file
     * generation worked.
     */
    public static Integer ReducaoZ() {
        Integer redZ = 0;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            redZ = Class_Bematech_09_09.reducaoZ();
                        } else {
                            redZ = Class_Bematech_85_01.reducaoZ();
                        }
                        break;
                    case "Epson":
                        redZ = Epson.reducaoZ();
                        break;
                    case "Tellevia":
                        redZ = Class_Tellevia_Functions.reducaoZ();
                        break;
                }
                if (redZ > 0) {
                    // Same file-name rule as in RecuperaUltimaRedZ: national code, last 14 serial
                    // characters, ddMMyyyy date, .txt.
                    SimpleDateFormat arq = new SimpleDateFormat("ddMMyyyy");
                    String sn = Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE;
                    if (sn.length() >= 14) {
                        sn = sn.substring(sn.length() - 14, sn.length());
                    }
                    try {
                        try (Connection conn = Class_Conexao.GetConnection();) {
                            try (PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_REDUCAOZ_DATA_MOV from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID='" + redZ + "'");) {
                                try (ResultSet rs = Pstmt.executeQuery()) {
                                    if (rs.next()) {
                                        RegistrosPafEcf(Class_Variaveis_PAF_ECF.MELLETRO_CODIGO_NACIONAL + "" + sn + "" + arq.format(rs.getDate(1)) + ".txt", rs.getDate(1), rs.getDate(1), false, null, false);
                                    }
                                }
                            }
                        }
                    } catch (SQLException e) {
                        JOptionPane.showMessageDialog(null, e.toString());
                    }
                    // Run whenever the driver reported a positive number, even if the date lookup
                    // found no row or threw.
                    Class_Verifica_Primeira_Reducao_Mes.VerificaPrimeiraReducao();
                    Class_Rotina_Envio_Arquivos_Fisco.EnvioFisco();
                }
            }
        }
        return redZ;
    }

    /**
     * Prints one item and records it. cpf must be non-null, since trim() is called on it, and it
     * is validated only when non-blank. Each rejection shows a dialog and returns false, and the
     * product search field takes focus on every path.
     */
    public static boolean VendeItem(String codigo, String descricao, String aliquota, double qtde, Double vlrUnitario, Double vlrDesconto, Double vlrAcrescimo, String un, Integer abreCupom, String cpf, String nome, String endereco, String ncm, String cest, String barras) {

        boolean info = true;
        if (!cpf.trim().isEmpty()) {
            // Length is taken from the untrimmed cpf, so plain digits are expected. A CPF written
            // with dots and a dash (11 digits plus 3 separators) has 14 characters and goes to the
            // CNPJ validator. Any length other than 11 or 14, such as 12 or 13, falls to the
            // default case and is rejected without validation.
            switch (cpf.length()) {
                case 11:
                    if (!Class_Valida_Cpf.validacpf(cpf)) {
                        info = false;
                        JOptionPane.showMessageDialog(null, "CPF inválido!");
                    }
                    break;
                case 14:
                    if (!Class_Valida_Cnpj.validaCnpj(cpf)) {
                        info = false;
                        JOptionPane.showMessageDialog(null, "CNPJ inválido!");
                    }
                    break;
                default:
                    info = false;
                    JOptionPane.showMessageDialog(null, "CPF/CNPJ inválido!");
                    break;
            }
        }
        // The && short-circuits, so after a CPF/CNPJ rejection the encrypted file is not read.
        // Unlike the other printing methods, no EnvioPendentes check is made before selling an
        // item.
        if (info && Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            ReaderArqEncrypt = true;
            info = true;
        } else {
            info = false;
        }
        if (info) {
            if (!ReaderArqEncrypt) {

            }
            if (info) {
                // Only the Epson driver receives abreCupom and the customer cpf, nome and
                // endereco. The Bematech and Tellevia drivers get just the item data, and receive
                // customer data at FechaCupom through the Interface_Vendas fields.
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.vendeItem(codigo, descricao, aliquota, qtde, vlrUnitario, vlrDesconto, vlrAcrescimo, un, ncm, cest, barras);
                        } else {
                            info = Class_Bematech_85_01.vendeItem(codigo, descricao, aliquota, qtde, vlrUnitario, vlrDesconto, vlrAcrescimo, un, ncm, cest, barras);
                        }
                        break;
                    case "Epson":
                        info = Epson.vendeItem(codigo, descricao, aliquota, qtde, vlrUnitario, vlrDesconto, vlrAcrescimo, un, ncm, cest, barras, abreCupom, cpf, nome, endereco);
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.vendeItem(codigo, descricao, aliquota, qtde, vlrUnitario, vlrDesconto, vlrAcrescimo, un, ncm, cest, barras);
                        break;
                }
                // Saving runs on the calling thread for every brand and is done before VendeItem
                // returns, so FechaCupom finds the item rows stored.
                if (info) {
                    // Stock is refreshed as soon as the driver accepts the item, before the item
                    // rows are saved.
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }
                    // COO(), CCF() and DataHoraImpressora() are queried from the driver at this
                    // moment, so the coupon record is keyed by the coupon currently open. The
                    // product row is written only when SaveCupom returns true.
                    if (Class_Salva_Cupon.SaveCupom(COO(), CCF(), Class_MELLETRO.DataHoraImpressora())) {
                        // codigo must parse as an int, or parseInt throws and that exception
                        // leaves VendeItem. The line total passed is unit price times quantity
                        // before discount and increase, e.g. 2.5 × 3 = 7.5.
                        Class_Salva_Cupon_Produtos.Salvar_Produtos(Integer.parseInt(codigo), qtde, vlrUnitario, (vlrUnitario * qtde), vlrDesconto, vlrAcrescimo, aliquota);
                    }
                    // Written on the calling thread, unlike WriteArqEncrypt(), so the file is up
                    // to date when VendeItem returns. It runs after every accepted sale, even when
                    // SaveCupom returned false.
                    Arquivo_Criptografado.WriteArqEncrypt(SN(), GT());
                }
            } else {
                info = false;
            }
        }
        Interface_Vendas.txt_produto_busca.grabFocus();
        return info;
    }

    /**
     * Closes the open coupon, prints the payment and tax text, and completes the stored sale. info
     * starts false, so a failed check or an unmatched brand returns false. serie_nf and numero_nf
     * must be non-null, since both are trimmed.
     */
    public static boolean FechaCupom(Double desconto, Double acrescimo, List<String> f_pag, List<Double> valor, String serie_nf, String numero_nf, Double comissao, Integer vendedor) {
        boolean info = false;
        try {
            if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
                if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                    // Reset here, so that VendeItem sets it again during the next coupon.
                    ReaderArqEncrypt = false;
                    boolean tef = false;
                    String cdc = "";
                    // Currency amounts use the default locale's currency format, so the symbol and
                    // separators follow the JVM locale.
                    NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
                    String mensagem;
                    // The NF line is added only when both values are non-blank. A series of "1"
                    // with a blank numero prints no NF line, and the trailing name-and-version
                    // line is printed either way.
                    if (serie_nf.trim().isEmpty() || numero_nf.trim().isEmpty()) {
                        mensagem = "MD5:" + Class_Variaveis_PAF_ECF.MELLETRO_MD5_IMPRESSO_CUPOM + "\n" + Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + " " + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + "\n";
                    } else {
                        mensagem = "MD5:" + Class_Variaveis_PAF_ECF.MELLETRO_MD5_IMPRESSO_CUPOM + "\nNF:" + numero_nf + " SERIE:" + serie_nf + "\n" + Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + " " + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + "\n";
                    }
                    // The TEF voucher text is taken once and the static field is cleared, so a
                    // later close without TEF does not reuse it. tef is true only when a voucher
                    // was waiting.
                    if (Class_Salva_Cupon.TEF_CDC != null) {
                        tef = true;
                        cdc = Class_Salva_Cupon.TEF_CDC;
                        Class_Salva_Cupon.TEF_CDC = null;
                    }
                    // Customer lines are appended in the order name, CPF/CNPJ, address, each only
                    // when its trimmed field is non-empty. The same trimmed fields are also passed
                    // separately to the driver.
                    if (!Interface_Vendas.txt_cliente_nome.getText().trim().isEmpty()) {
                        mensagem += "Cliente: " + Interface_Vendas.txt_cliente_nome.getText().trim() + "\n";
                    }
                    if (!Interface_Vendas.txt_cliente_cpf.getText().trim().isEmpty()) {
                        mensagem += "CPF/CNPJ: " + Interface_Vendas.txt_cliente_cpf.getText().trim() + "\n";
                    }
                    if (!Interface_Vendas.txt_cliente_endereco.getText().trim().isEmpty()) {
                        mensagem += "Endereço: " + Interface_Vendas.txt_cliente_endereco.getText().trim() + "\n";
                    }
                    // Runs before the tax fields of Class_Salva_Cupon are read for the message
                    // below.
                    Class_Calcula_Tributos.CalcTrib();

                    // Each percentage is the tax amount divided by
                    // Class_Salva_Cupon.valor_produtos, times 100, printed with two decimals. For
                    // example, 1.35 federal tax over 10.00 of products prints 13.50, with the
                    // decimal separator taken from the default locale. These are double divisions,
                    // so a zero product total prints NaN or Infinity instead of throwing.
                    // The open coupon's COO, read before the close: a TEF voucher or credit-sale
                    // slip printed after it moves the printer's COO on.
                    String coo = COO();
                    mensagem += "Trib Aprox R$: Federal " + formatoMoeda.format(Class_Salva_Cupon.tributos_federais) + " (" + String.format("%.02f", (Class_Salva_Cupon.tributos_federais / Class_Salva_Cupon.valor_produtos) * 100) + "%) Estadual " + formatoMoeda.format(Class_Salva_Cupon.tributos_estaduais) + " (" + String.format("%.02f", (Class_Salva_Cupon.tributos_estaduais / Class_Salva_Cupon.valor_produtos) * 100) + "%) Fonte: " + Class_MELLETRO_Calcula_Impostos.Fonte() + " " + Class_MELLETRO_Calcula_Impostos.UF() + " " + Class_MELLETRO_Calcula_Impostos.Chave() + ";";

                    // All four branches pass the same twelve arguments, reading the customer
                    // fields from the screen again.
                    switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                        case "Bematech":
                            if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                                info = Class_Bematech_09_09.fechaCupom(desconto, acrescimo, mensagem, f_pag, valor, Interface_Vendas.txt_cliente_nome.getText().trim(), Interface_Vendas.txt_cliente_cpf.getText().trim(), Interface_Vendas.txt_cliente_endereco.getText().trim(), serie_nf, numero_nf, tef, cdc);
                                // The drawer opens whenever MELLETRO_GAVETA is "S", whatever
                                // fechaCupom returned.
                                if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                                    Class_Bematech_09_09.acionaGaveta();
                                }
                            } else {
                                info = Class_Bematech_85_01.fechaCupom(desconto, acrescimo, mensagem, f_pag, valor, Interface_Vendas.txt_cliente_nome.getText().trim(), Interface_Vendas.txt_cliente_cpf.getText().trim(), Interface_Vendas.txt_cliente_endereco.getText().trim(), serie_nf, numero_nf, tef, cdc);
                                if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                                    Class_Bematech_85_01.acionaGaveta();
                                }
                            }
                            break;
                        case "Epson":
                            info = Epson.fechaCupom(desconto, acrescimo, mensagem, f_pag, valor, Interface_Vendas.txt_cliente_nome.getText().trim(), Interface_Vendas.txt_cliente_cpf.getText().trim(), Interface_Vendas.txt_cliente_endereco.getText().trim(), serie_nf, numero_nf, tef, cdc);
                            if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                                Epson.acionaGaveta();
                            }
                            break;
                        case "Tellevia":
                            info = Class_Tellevia_Functions.fechaCupom(desconto, acrescimo, mensagem, f_pag, valor, Interface_Vendas.txt_cliente_nome.getText().trim(), Interface_Vendas.txt_cliente_cpf.getText().trim(), Interface_Vendas.txt_cliente_endereco.getText().trim(), serie_nf, numero_nf, tef, cdc);
                            if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                                Class_Tellevia_Functions.acionaGaveta();
                            }
                            break;
                    }
                    Interface_Vendas.txt_produto_busca.grabFocus();
                    // Runs only after a successful close. Epson rewrites the encrypted file on
                    // this thread, while the other brands use the background thread of
                    // WriteArqEncrypt(), so FechaCupom can return before their file is written.
                    if (info) {
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MARCA.equals("Epson")) {
                            Arquivo_Criptografado.WriteArqEncrypt(SN(), GT());
                        } else {
                            WriteArqEncrypt();
                        }
                        // CCF and the printer date/time are read from the printer again after the
                        // close, so the saved record carries the counters of the coupon just
                        // closed. CCF() queries the driver each time it is called below.
                        if (Class_Salva_Cupon.SaveCupom(coo, CCF(), Class_MELLETRO.DataHoraImpressora())) {
                            // Each save step runs only if the previous one returned true, and the
                            // chain stops at the first false. info is replaced only by
                            // UpdateRegisterA2, which gets 1 when numero_nf is blank and 3 when it
                            // is set. A stop earlier in the chain leaves info true from the
                            // printer close.
                            if (Class_Salva_Cupon.UpdateFechamentoCupon(vendedor, comissao, serie_nf, numero_nf, CCF())) {
                                if (Class_Salva_Cupon_Produtos.UpdateProdutos(CCF())) {
                                    if (Class_Salva_Cupon_Pagamentos.Salvar_Formas_Pagamento()) {
                                        if (Class_Atualiza_Registros_MELLETRO.UpdateRegisterH2(Class_MELLETRO.CCF())) {
                                            if (numero_nf.trim().isEmpty()) {
                                                info = Class_Atualiza_Registros_MELLETRO.UpdateRegisterA2(Class_MELLETRO.CCF(), null, 1);
                                            } else {
                                                info = Class_Atualiza_Registros_MELLETRO.UpdateRegisterA2(Class_MELLETRO.CCF(), null, 3);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // The stock is brought up to date once the closed coupon is stored, so
                        // its items count as sold.
                        if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                            Class_Rotina_Atualiza_Estoque.Thread();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception lands here and is shown; the close is then reported as failed.
            e.printStackTrace();
            info = false;
            JOptionPane.showMessageDialog(null, e.toString());
        }
        // Set again here so that focus also reaches the search field after the exception path.
        Interface_Vendas.txt_produto_busca.grabFocus();
        return info;
    }

    /**
     * Always returns true. The drawer is triggered only when MELLETRO_GAVETA is "S".
     */
    public static boolean AbreGaveta() {
        boolean info = true;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                        Class_Bematech_09_09.acionaGaveta();
                    }
                } else {
                    if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                        Class_Bematech_85_01.acionaGaveta();
                    }
                }
                break;
            case "Epson":
                if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                    Epson.acionaGaveta();
                }
                break;
            case "Tellevia":
                if (Class_Variaveis_PAF_ECF.MELLETRO_GAVETA.equals("S")) {
                    Class_Tellevia_Functions.acionaGaveta();
                }
                break;
        }
        return info;
    }

    /**
     * Returns false when a check fails or the driver refuses the cancel. The encrypted file is
     * rewritten in the background even when the cancel itself failed.
     */
    public static boolean CancelaItem(String item) {
        // Starts false, so a brand that matches no case also reports failure.
        boolean info = false;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.cancelaItem(item);
                        } else {
                            info = Class_Bematech_85_01.cancelaItem(item);
                        }
                        break;
                    case "Epson":
                        info = Epson.cancelaItem(item);
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.cancelaItem(item);
                        break;
                }
                WriteArqEncrypt();
            }
        }
        // Unlike CancelaCupon, an item cancel sends focus back to the product search field.
        Interface_Vendas.txt_produto_busca.grabFocus();
        return info;
    }

    /**
     * Cancels the open coupon through the driver. The stock routine and the background
     * encrypted-file rewrite run only on success, and no database rows are changed here. Returns
     * false when a check fails or the brand matches no case.
     */
    public static boolean CancelaCupon() {
        boolean info = false;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.cancelaCupom();
                        } else {
                            info = Class_Bematech_85_01.cancelaCupom();
                        }
                        break;
                    case "Epson":
                        info = Epson.cancelaCupom();
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.cancelaCupom();
                        break;
                }
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }
                    WriteArqEncrypt();
                    info = true;
                }
            }
        }
        return info;
    }

    /**
     * Withdraws cash on the printer, then logs it in CAIXA_SAQUES. value goes to the driver as
     * given and is parsed only for the database. Returns false when a check fails, the brand
     * matches no case, or the driver refuses.
     */
    public static boolean Sangria(String value) {
        boolean info = false;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.Sangria(value);
                        } else {
                            info = Class_Bematech_85_01.Sangria(value);
                        }
                        break;
                    case "Epson":
                        info = Epson.Sangria(value);
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.Sangria(value);
                        break;
                }
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }
                    WriteArqEncrypt();
                    info = true;
                    try {
                        // These steps give the current time cut to whole seconds in the default
                        // time zone: formatting to dd.MM.yyyy HH:mm:ss and parsing back drops the
                        // milliseconds. The Timestamp below formats and parses date once more,
                        // which yields the same instant.
                        SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        String data = day.format(new Date());
                        String hora = hour.format(new Date());
                        Date date = format.parse(data + " " + hora);
                        try (Connection conn = Class_Conexao.GetConnection();) {
                            try (PreparedStatement Pstmt = conn.prepareStatement("insert into CAIXA_SAQUES (CAIXA_SAQ_TERMINAL,CAIXA_SAQ_USER,CAIXA_SAQ_VALOR,CAIXA_SAQ_MOTIVO,CAIXA_SAQ_DATA) values (?,?,?,?,?)");) {
                                Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                                Pstmt.setInt(2, Class_Variaveis_PAF_ECF.USER_ID);
                                // Text with dot grouping and comma decimals becomes a double by
                                // removing every dot and then turning the comma into a dot.
                                // "1.234,56" becomes "1234,56", then "1234.56", then 1234.56. A
                                // dot used as the decimal separator is removed too, so "12.50"
                                // gives 1250.0.
                                Pstmt.setDouble(3, Double.parseDouble(value.replace(".", "").replace(",", ".")));
                                Pstmt.setString(4, "Sangria PAF-ECF");
                                Pstmt.setTimestamp(5, new Timestamp(format.parse(format.format(date)).getTime()));
                                Pstmt.execute();
                            }
                        }
                    } catch (NumberFormatException | SQLException | ParseException e) {
                        JOptionPane.showMessageDialog(null, e.toString());
                    }
                }
            }
        }
        return info;
    }

    /**
     * Adds cash on the printer, then logs it in CAIXA_DEPOSITOS. Checks, value parsing, timestamp
     * and error handling match Sangria, so "1.000,00" is stored as 1000.0 and a database error
     * still returns true.
     */
    public static boolean Suprimento(String value) {
        boolean info = false;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.Suprimento(value);
                        } else {
                            info = Class_Bematech_85_01.Suprimento(value);
                        }
                        break;
                    case "Epson":
                        info = Epson.Suprimento(value);
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.Suprimento(value);
                        break;
                }
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }
                    WriteArqEncrypt();
                    info = true;
                    try {
                        SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        String data = day.format(new Date());
                        String hora = hour.format(new Date());
                        Date date = format.parse(data + " " + hora);
                        try (Connection conn = Class_Conexao.GetConnection();) {
                            try (PreparedStatement Pstmt = conn.prepareStatement("insert into CAIXA_DEPOSITOS (CAIXA_DEP_TERMINAL,CAIXA_DEP_USER,CAIXA_DEP_VALOR,CAIXA_DEP_MOTIVO,CAIXA_DEP_DATA) values (?,?,?,?,?)");) {
                                Pstmt.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
                                Pstmt.setInt(2, Class_Variaveis_PAF_ECF.USER_ID);
                                Pstmt.setDouble(3, Double.parseDouble(value.replace(".", "").replace(",", ".")));
                                Pstmt.setString(4, "Suprimento PAF-ECF");
                                Pstmt.setTimestamp(5, new Timestamp(format.parse(format.format(date)).getTime()));
                                Pstmt.execute();
                            }
                        }
                    } catch (NumberFormatException | SQLException | ParseException e) {
                        JOptionPane.showMessageDialog(null, e.toString());
                    }
                }
            }
        }
        return info;
    }

    /**
     * Returns the printer date and time as the driver's own string, unparsed, or "" when the brand
     * matches no case. No checks are made, so VendeItem and FechaCupom call it in the middle of a
     * coupon.
     */
    public static String DataHoraImpressora() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.DataHoraImpressora();
                } else {
                    info = Class_Bematech_85_01.DataHoraImpressora();
                }
                break;
            case "Epson":
                info = Epson.DataHoraImpressora();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.DataHoraImpressora();
                break;
        }
        return info;
    }

    /**
     * The driver's COO string, or "" for an unmatched brand. VendeItem and FechaCupom pass it to
     * SaveCupom.
     */
    public static String COO() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.COO();
                } else {
                    info = Class_Bematech_85_01.COO();
                }
                break;
            case "Epson":
                info = Epson.COO();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.COO();
                break;
        }
        return info;
    }

    /**
     * Paired with SN() as the two arguments of every encrypted-file read and write in this class.
     * Returns "" when the brand matches no case.
     */
    public static String GT() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.GrandeTotal();
                } else {
                    info = Class_Bematech_85_01.GrandeTotal();
                }
                break;
            case "Epson":
                info = Epson.GrandeTotal();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.GrandeTotal();
                break;
        }
        return info;
    }

    /**
     * For a 4200 model, the driver's SN() is called twice; the second call only prints the value
     * to standard output.
     */
    public static String SN() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.SN();
                    System.out.println("Class_Bematech_09_09.SN() " + Class_Bematech_09_09.SN());
                } else {
                    info = Class_Bematech_85_01.SN();
                }
                break;
            case "Epson":
                info = Epson.SN();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.SN();
                break;
        }
        return info;
    }

    /**
     * Read afresh on each call. FechaCupom calls it several times after the close and uses each
     * result as the key of one save step.
     */
    public static String CCF() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.CCF();
                } else {
                    info = Class_Bematech_85_01.CCF();
                }
                break;
            case "Epson":
                info = Epson.CCF();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.CCF();
                break;
        }
        return info;
    }

    /**
     * CRZ, CRO, GNF, GRG and CDC below follow one pattern: no checks, the driver's string passed
     * through unchanged, and "" for an unmatched brand.
     */
    public static String CRZ() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.CRZ();
                } else {
                    info = Class_Bematech_85_01.CRZ();
                }
                break;
            case "Epson":
                info = Epson.CRZ();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.CRZ();
                break;
        }
        return info;
    }

    public static String CRO() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.CRO();
                } else {
                    info = Class_Bematech_85_01.CRO();
                }
                break;
            case "Epson":
                info = Epson.CRO();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.CRO();
                break;
        }
        return info;
    }

    public static String GNF() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.GNF();
                } else {
                    info = Class_Bematech_85_01.GNF();
                }
                break;
            case "Epson":
                info = Epson.GNF();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.GNF();
                break;
        }
        return info;
    }

    public static String GRG() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.GRG();
                } else {
                    info = Class_Bematech_85_01.GRG();
                }
                break;
            case "Epson":
                info = Epson.GRG();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.GRG();
                break;
        }
        return info;
    }

    public static String CDC() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.CDC();
                } else {
                    info = Class_Bematech_85_01.CDC();
                }
                break;
            case "Epson":
                info = Epson.CDC();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.CDC();
                break;
        }
        return info;
    }

    /**
     * The date and time of the last document as the driver reports it, or "" when no brand
     * matches.
     */
    public static String DataHoraUltimoDocumento() {
        String info = "";
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.DataHoraUltimoDocumento();
                } else {
                    info = Class_Bematech_85_01.DataHoraUltimoDocumento();
                }
                break;
            case "Epson":
                info = Epson.DataHoraUltimoDocumento();
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.DataHoraUltimoDocumento();
                break;
        }
        return info;
    }

    /**
     * Prints a fiscal-memory reading, passing the flags and the two values to the driver
     * unchanged. info starts true, so a failed check returns true without printing. Stock is
     * refreshed only on success, and the encrypted file is not rewritten.
     */
    public static boolean LeituraMemoriaFiscal(boolean data, boolean crz, String tipo, String value1, String value2) {
        boolean info = true;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            info = Class_Bematech_09_09.leituraMemoriaFiscal(data, crz, tipo, value1, value2);
                        } else {
                            info = Class_Bematech_85_01.leituraMemoriaFiscal(data, crz, tipo, value1, value2);
                        }
                        break;
                    case "Epson":
                        info = Epson.leituraMemoriaFiscal(data, crz, tipo, value1, value2);
                        break;
                    case "Tellevia":
                        info = Class_Tellevia_Functions.leituraMemoriaFiscal(data, crz, tipo, value1, value2);
                        break;
                }
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }

                }
            }
        }
        return info;
    }

    /**
     * ArquivoMF, ArquivoMFD, ArquivoAC1704 and EspelhoMFD below pass their arguments straight to
     * the driver with no encrypted-file or pending-send check. Each returns true when the brand
     * matches no case.
     */
    public static boolean ArquivoMF(String name) {
        boolean info = true;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.arquivoMF(name);
                } else {
                    info = Class_Bematech_85_01.arquivoMF(name);
                }
                break;
            case "Epson":
                info = Epson.arquivoMF(name);
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.arquivoMF(name);
                break;
        }
        return info;
    }

    public static boolean ArquivoMFD(String name) {
        boolean info = true;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.arquivoMFD(name);
                } else {
                    info = Class_Bematech_85_01.arquivoMFD(name);
                }
                break;
            case "Epson":
                info = Epson.arquivoMFD(name);
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.arquivoMFD(name);
                break;
        }
        return info;
    }

    public static boolean ArquivoAC1704(boolean data, boolean coo, String value1, String value2, String razaoSocial, String endereco) {
        boolean info = true;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.ArquivoAC1704(data, coo, value1, value2, razaoSocial, endereco);
                } else {
                    info = Class_Bematech_85_01.ArquivoAC1704(data, coo, value1, value2, razaoSocial, endereco);
                }
                break;
            case "Epson":
                info = Epson.ArquivoAC1704(data, coo, value1, value2, razaoSocial, endereco);
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.ArquivoAC1704(data, coo, value1, value2, razaoSocial, endereco);
                break;
        }
        return info;
    }

    public static boolean EspelhoMFD(boolean data, boolean coo, String value1, String value2) {
        boolean info = true;
        switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
            case "Bematech":
                if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                    info = Class_Bematech_09_09.EspelhoMFD(data, coo, value1, value2);
                } else {
                    info = Class_Bematech_85_01.EspelhoMFD(data, coo, value1, value2);
                }
                break;
            case "Epson":
                info = Epson.EspelhoMFD(data, coo, value1, value2);
                break;
            case "Tellevia":
                info = Class_Tellevia_Functions.EspelhoMFD(data, coo, value1, value2);
                break;
        }
        return info;
    }

    /**
     * Writes the registros file through Class_Registros_MELLETRO, then signs that file with EAD.
     * The same name is used for generation and for signing, and the result reflects only the
     * signing step.
     */
    public static boolean RegistrosPafEcf(String name, Date data_inicial, Date data_final, boolean parcial, List<Integer> codigos, boolean show) {
        boolean info = false;
        Class_Registros_MELLETRO.Registros_PAF_ECF(name, data_inicial, data_final, parcial, codigos);
        if (EAD.gerarAssinatura(name)) {
            info = true;
        }
        return info;
    }

    /**
     * Writes and signs IDENTIFICACAO-PAF-ECF.txt, showing the saved path only when signing
     * succeeds. The MD5 is taken after signing and stored in MELLETRO_MD5_IMPRESSO_CUPOM even when
     * signing failed. FechaCupom prints that value on each coupon, and IdentificacaoPafEcf lists
     * it.
     */
    public static boolean Arquivo_MELLETRO() {
        boolean info = false;
        Class_Arquivo_Identificacao_MELLETRO.ARQUIVO_MELLETRO();
        if (EAD.gerarAssinatura("IDENTIFICACAO-PAF-ECF.txt")) {
            info = true;
            JOptionPane.showMessageDialog(null, "Arquivo IDENTIFICACAO-PAF-ECF.txt salvo no diretório " + System.getProperty("user.dir") + "/IDENTIFICACAO-PAF-ECF.txt");
        }
        MD5 md5 = new MD5();
        Class_Variaveis_PAF_ECF.MELLETRO_MD5_IMPRESSO_CUPOM = md5.MD5File("IDENTIFICACAO-PAF-ECF.txt");
        return info;
    }

    /**
     * Writes the sales for the given CPF/CNPJ and date range to a fixed file in the working
     * directory, signs it, and returns the signing result. The dialog appears only on success, and
     * no printer is involved.
     */
    public static boolean IdentificacaoVendasCPFCNPJ(Date data_inicial, Date data_final, String cpf) {
        boolean info = false;
        Arquivo_Vendas_Por_CPF.VendasCPF(data_inicial, data_final, cpf);
        if (EAD.gerarAssinatura("Vendas_Identificadas_CPF_CNPJ.txt")) {
            info = true;
            JOptionPane.showMessageDialog(null, "Vendas_Identificadas_CPF_CNPJ.txt gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
        }
        return info;
    }

    /**
     * Prints the identification text as a management report. info starts true, so a failed check
     * returns true without printing. The whole text is assembled before any line is sent.
     */
    public static boolean IdentificacaoPafEcf() {
        boolean info = true;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                // With no "/" in MELLETRO_PATCH, lastIndexOf gives -1 and the substring starts at
                // 0, so the whole value is printed.
                String text = "          IDENTIFICACAO DO PAF-ECF\n \nNumero do Laudo: " + Class_Variaveis_PAF_ECF.MELLETRO_LAUDO + "\nData do Laudo: " + Class_Variaveis_PAF_ECF.MELLETRO_DATA_LAUDO + "\nCNPJ Empresa Desenvolvedora: " + Class_Variaveis_PAF_ECF.MELLETRO_CNPJ + "\nRazao Social: " + Class_Variaveis_PAF_ECF.MELLETRO_RAZAO + "\nEndereco: " + Class_Variaveis_PAF_ECF.MELLETRO_ENDERECO + "\nTelefone: " + Class_Variaveis_PAF_ECF.MELLETRO_TELEFONE + "\nContato: " + Class_Variaveis_PAF_ECF.MELLETRO_CONTATO + "\nNome Comercial: " + Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + "\nVersao: " + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + "\nPrincipal Arquivo Executavel: " + Class_Variaveis_PAF_ECF.MELLETRO_PATCH.substring(Class_Variaveis_PAF_ECF.MELLETRO_PATCH.lastIndexOf("/") + 1, Class_Variaveis_PAF_ECF.MELLETRO_PATCH.length()) + "\nMD5: " + Class_Variaveis_PAF_ECF.MELLETRO_MD5_EXE + "\n \n            Demais Arquivos e MD5\n";

                // File names and hashes are paired by position. MELLETRO_MD5_ARQUIVOS needs at
                // least as many comma-separated entries as MELLETRO_ARQUIVOS, or md5[i] throws.
                String[] arquivos = Class_Variaveis_PAF_ECF.MELLETRO_ARQUIVOS.split(",");
                String[] md5 = Class_Variaveis_PAF_ECF.MELLETRO_MD5_ARQUIVOS.split(",");
                for (int i = 0; i < arquivos.length; i++) {
                    String arq = arquivos[i];
                    // Only the part after the last slash is printed, so "lib/x.jar" becomes
                    // "x.jar".
                    if (arq.contains("/")) {
                        arq = arq.substring(arq.lastIndexOf("/") + 1, arq.length());
                    }
                    text += arq + "\n";
                    text += "MD5: " + md5[i] + "\n";
                }
                text += "IDENTIFICACAO-PAF-ECF.txt\nMD5: " + Class_Variaveis_PAF_ECF.MELLETRO_MD5_IMPRESSO_CUPOM;
                text += "\nVersao da ER: 02.06\n";
                text += "      ECFs Autorizados PAF-ECF\n";
                // With a comma, each serial gets its own line, so "A,B" prints A and then B. split
                // drops trailing empty entries, so a final comma adds no blank line.
                if (Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE.contains(",")) {
                    String[] sn = Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE.split(",");
                    for (String sn1 : sn) {
                        text += sn1 + "\n";
                    }
                } else {
                    text += Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE + "\n";
                }
                // Each line becomes one driver print call. The " " lines in the text reach the
                // printer as a single space rather than as empty strings.
                String[] split = text.split("\n");
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    // Bematech prints without an explicit open call. Epson and Tellevia open first,
                    // and if opening fails nothing is printed and info stays true.
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            for (String line : split) {
                                if (!Class_Bematech_09_09.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Bematech_09_09.RelatorioGerencialEncerra();
                            }
                        } else {
                            for (String line : split) {
                                if (!Class_Bematech_85_01.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Bematech_85_01.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                    case "Epson":
                        if (Epson.RelatorioGerencialAbre()) {
                            for (String line : split) {
                                if (!Epson.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Epson.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                    case "Tellevia":
                        if (Class_Tellevia_Functions.RelatorioGerencialAbre()) {
                            for (String line : split) {
                                if (!Class_Tellevia_Functions.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Tellevia_Functions.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                }
                // Stock is refreshed only when every line printed and the report closed.
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }

                }
            }
        }
        return info;
    }

    /**
     * Prints the fixed configuration text with the same per-line print and close steps as
     * IdentificacaoPafEcf, including the Bematech path without an open call. info starts true, so
     * failed checks or a failed Epson or Tellevia open still return true.
     */
    public static boolean ParametrosConfiguracao() {
        boolean info = true;
        if (Arquivo_Criptografado.ReaderArqEncrypt(SN(), GT())) {
            if (Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(false)) {
                String text = "Parametros de Configuracao do PAF-ECF\n \nTodas as parametrizacoes relacionadas neste relatorio sao de configuracao inacessivel ao usuario do PAF-ECF.\nA ativacao ou nao destes parametros e determinada pela unidade federada e somente pode ser feita pela intervencao\nda empresa desenvolvedora do PAF-ECF\n \nPerfis Atendidos: V\nPerfil Configurado: V";
                String[] split = text.split("\n");
                switch (Class_Variaveis_PAF_ECF.MELLETRO_MARCA) {
                    case "Bematech":
                        if (Class_Variaveis_PAF_ECF.MELLETRO_MODELO.contains("4200")) {
                            for (String line : split) {
                                if (!Class_Bematech_09_09.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Bematech_09_09.RelatorioGerencialEncerra();
                            }
                        } else {
                            for (String line : split) {
                                if (!Class_Bematech_85_01.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Bematech_85_01.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                    case "Epson":
                        if (Epson.RelatorioGerencialAbre()) {
                            for (String line : split) {
                                if (!Epson.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Epson.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                    case "Tellevia":
                        if (Class_Tellevia_Functions.RelatorioGerencialAbre()) {
                            for (String line : split) {
                                if (!Class_Tellevia_Functions.RelatorioGerencialImprime(line)) {
                                    info = false;
                                    break;
                                }
                            }
                            if (info) {
                                info = Class_Tellevia_Functions.RelatorioGerencialEncerra();
                            }
                        }
                        break;
                }
                if (info) {
                    if (Class_Variaveis_PAF_ECF.UPDATE_ESTOQUE()) {
                        Class_Rotina_Atualiza_Estoque.Thread();
                    }
                }
            }
        }
        return info;
    }

    /**
     * Rewrites the encrypted file on a new thread started for each call, with SN() and GT() also
     * queried on that thread. The caller does not wait and the thread is never joined, so two
     * quick calls can run their writes at the same time.
     */
    public static void WriteArqEncrypt() {
        new Thread(() -> {
            Arquivo_Criptografado.WriteArqEncrypt(SN(), GT());
        }).start();
    }

}
