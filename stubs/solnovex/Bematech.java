package solnovex;

import ecf.Impressora_Fiscal;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Bematech fiscal printer vendor library (its static calls as the two Bematech
 * drivers make them), over the shared plain printer ecf.Impressora_Fiscal, state in
 * ecf_bematech.properties. Calls return 1 when the printer answered; a refused command still
 * returns 1 and sets the status bytes that RetornoImpressora gives (ACK 6, ST1, ST2: "Cupom
 * Aberto", "Comando Não Executado", "Cancelamento Não Permitido", "Alíquota Não Programada"), and
 * a value that cannot be read returns -2.
 */
public class Bematech {

    private static final Impressora_Fiscal ECF = new Impressora_Fiscal("bematech");
    private static int st1;
    private static int st2;

    private static int retorno(int resultado) {
        st1 = 0;
        st2 = 0;
        switch (resultado) {
            case Impressora_Fiscal.OK:
                return 1;
            case Impressora_Fiscal.DOC_ABERTO:
                if (ECF.texto("doc").equals("CF")) {
                    st1 = 2;
                } else {
                    st2 = 1;
                }
                return 1;
            case Impressora_Fiscal.RECUSADO:
                st2 = 1;
                return 1;
            case Impressora_Fiscal.CANCELAMENTO:
                st2 = 4;
                return 1;
            case Impressora_Fiscal.ALIQUOTA:
                st2 = 16;
                return 1;
            case Impressora_Fiscal.PARAMETRO:
                return -2;
            default:
                return 0;
        }
    }

    private static int le(BemaString b, String valor) {
        b.buffer = valor;
        return retorno(Impressora_Fiscal.OK);
    }

    // Amounts come as "10,00" or "10.00"; -1 when unreadable.
    private static long valor(String v) {
        try {
            return Impressora_Fiscal.centavos(v);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // The sixteen rate slots: the programmed rates, then "0000".
    private static List<String> slots() {
        List<String> lista = new ArrayList<>(ECF.aliquotas());
        while (lista.size() < 16) {
            lista.add("0000");
        }
        return lista;
    }

    public static int VerificaImpressoraLigada() {
        return retorno(Impressora_Fiscal.OK);
    }

    public static int RetornoImpressora(BemaInteger ack, BemaInteger st1, BemaInteger st2) {
        ack.number = 6;
        st1.number = Bematech.st1;
        st2.number = Bematech.st2;
        return 1;
    }

    public static int RetornoImpressoraMFD(BemaInteger ack, BemaInteger st1, BemaInteger st2, BemaInteger st3) {
        st3.number = 0;
        return RetornoImpressora(ack, st1, st2);
    }

    /**
     * 33 (coupon open, and it can be cancelled) while a coupon is open, otherwise 0.
     */
    public static int FlagsFiscais(BemaInteger flags) {
        flags.number = ECF.texto("doc").equals("CF") ? 33 : 0;
        return retorno(Impressora_Fiscal.OK);
    }

    public static int AcionaGaveta() {
        return retorno(Impressora_Fiscal.OK);
    }

    /**
     * Sells one item, opening the coupon first when none is open. acrescimo and desconto are
     * amounts for the whole item.
     */
    public static int VendeItemDepartamento(String codigo, String descricao, String aliquota, String valorUnitario, String quantidade, String acrescimo, String desconto, String departamento, String unidade) {
        long preco = valor(valorUnitario);
        long acr = valor(acrescimo);
        long desc = valor(desconto);
        double qtde;
        try {
            qtde = Double.parseDouble(quantidade.replace(",", "."));
        } catch (NumberFormatException e) {
            return retorno(Impressora_Fiscal.PARAMETRO);
        }
        if (preco < 0 || acr < 0 || desc < 0) {
            return retorno(Impressora_Fiscal.PARAMETRO);
        }
        if (ECF.texto("doc").isEmpty()) {
            int r = ECF.abrirCupom();
            if (r != Impressora_Fiscal.OK) {
                return retorno(r);
            }
        }
        return retorno(ECF.venderItem(codigo, descricao, aliquota, qtde, preco, desc, acr));
    }

    public static int CancelaItemGenerico(String item) {
        return retorno(ECF.cancelarItem(item));
    }

    public static int CancelaCupom() {
        return retorno(ECF.cancelarCupom());
    }

    /**
     * acrescimoDesconto "D" is a discount on the subtotal, "A" a surcharge.
     */
    public static int IniciaFechamentoCupom(String acrescimoDesconto, String tipo, String valor) {
        long v = valor(valor);
        return v < 0 ? retorno(Impressora_Fiscal.PARAMETRO) : retorno(ECF.ajustarSubtotal(v, acrescimoDesconto.equals("D")));
    }

    public static int EfetuaFormaPagamento(String forma, String valor) {
        long v = valor(valor);
        return v < 0 ? retorno(Impressora_Fiscal.PARAMETRO) : retorno(ECF.pagamento(forma, v));
    }

    public static int TerminaFechamentoCupom(String mensagem) {
        return retorno(ECF.fecharCupom(mensagem));
    }

    public static int AbreComprovanteNaoFiscalVinculado(String forma, String valor, String numeroCupom) {
        return retorno(ECF.abrirVinculado());
    }

    public static int UsaComprovanteNaoFiscalVinculado(String texto) {
        return retorno(ECF.imprimir(texto));
    }

    public static int FechaComprovanteNaoFiscalVinculado() {
        return retorno(ECF.fecharDocumento("CC"));
    }

    /**
     * Prints a block of a management report, opening it first when none is open.
     */
    public static int RelatorioGerencial(String texto) {
        int r = ECF.abrirRelatorio();
        return retorno(r == Impressora_Fiscal.OK ? ECF.imprimir(texto) : r);
    }

    public static int FechaRelatorioGerencial() {
        return retorno(ECF.fecharDocumento("RG"));
    }

    public static int Sangria(String valor) {
        long v = valor(valor);
        return v < 0 ? retorno(Impressora_Fiscal.PARAMETRO) : retorno(ECF.naoFiscal("sangria", v));
    }

    public static int Suprimento(String valor, String forma) {
        long v = valor(valor);
        return v < 0 ? retorno(Impressora_Fiscal.PARAMETRO) : retorno(ECF.naoFiscal("suprimento", v));
    }

    public static int LeituraX() {
        return retorno(ECF.leituraX());
    }

    public static int ReducaoZ(String data, String hora) {
        return retorno(ECF.reducaoZ());
    }

    public static int LeituraMemoriaFiscalDataMFD(String inicio, String fim, String tipo) {
        return retorno(ECF.leituraMF('D', inicio, fim));
    }

    public static int LeituraMemoriaFiscalReducaoMFD(String inicio, String fim, String tipo) {
        return retorno(ECF.leituraMF('Z', inicio, fim));
    }

    /**
     * The fiscal memory (the Z reductions) into arquivo.
     */
    public static int DownloadMF(String arquivo) {
        return retorno(ECF.gravarDocumentos(arquivo, 'T', "", "", true));
    }

    /**
     * tipo "1" a date range, "2" a reduction range, otherwise the whole fiscal memory.
     */
    public static int DownloadMFCV0909(String arquivo, String tipo, String inicio, String fim) {
        return retorno(ECF.gravarDocumentos(arquivo, tipo.equals("1") ? 'D' : tipo.equals("2") ? 'Z' : 'T', inicio, fim, true));
    }

    /**
     * The documents of a date range (tipo "1") or COO range (tipo "2") into arquivo.
     */
    public static int DownloadMFD(String arquivo, String tipo, String inicio, String fim, String usuario) {
        return retorno(ECF.gravarDocumentos(arquivo, tipo.equals("1") ? 'D' : 'C', inicio, fim, false));
    }

    public static int DownloadMFDCV0909(String arquivo, String tipo, String inicio, String fim) {
        return DownloadMFD(arquivo, tipo, inicio, fim, "1");
    }

    /**
     * The mirror of a date range (tipo "D") or COO range (tipo "C") into arquivo.
     */
    public static int EspelhoMFD(String arquivo, String inicio, String fim, String tipo, String usuario, String chavePublica, String chavePrivada) {
        return retorno(ECF.gravarDocumentos(arquivo, tipo.equals("D") ? 'D' : 'C', inicio, fim, false));
    }

    public static int NumeroCupom(BemaString b) {
        return le(b, ECF.campo("coo", 6));
    }

    public static int NumeroOperacoesNaoFiscais(BemaString b) {
        return le(b, ECF.campo("gnf", 6));
    }

    public static int ContadorRelatoriosGerenciaisMFD(BemaString b) {
        return le(b, ECF.campo("grg", 6));
    }

    public static int ContadorComprovantesCreditoMFD(BemaString b) {
        return le(b, ECF.campo("cdc", 4));
    }

    public static int ContadorCupomFiscalMFD(BemaString b) {
        return le(b, ECF.campo("ccf", 6));
    }

    public static int NumeroReducoes(BemaString b) {
        return le(b, ECF.campo("crz", 4));
    }

    public static int NumeroIntervencoes(BemaString b) {
        return le(b, ECF.campo("cro", 4));
    }

    public static int NumeroSerie(BemaString b) {
        return le(b, ECF.texto("serie"));
    }

    public static int GrandeTotal(BemaString b) {
        return le(b, ECF.campo("gt", 18));
    }

    public static int VendaBruta(BemaString b) {
        return le(b, ECF.campo("dia.vb", 18));
    }

    /**
     * DDMMYY.
     */
    public static int DataMovimento(BemaString b) {
        return le(b, Impressora_Fiscal.data("ddMMyy", ECF.dataMovimento().atStartOfDay()));
    }

    /**
     * DDMMYY and hhmmss.
     */
    public static int DataHoraImpressora(BemaString data, BemaString hora) {
        LocalDateTime agora = LocalDateTime.now();
        data.buffer = Impressora_Fiscal.data("ddMMyy", agora);
        return le(hora, Impressora_Fiscal.data("HHmmss", agora));
    }

    /**
     * DDMMYYhhmmss.
     */
    public static int DataHoraUltimoDocumentoMFD(BemaString b) {
        return le(b, Impressora_Fiscal.data("ddMMyyHHmmss", ECF.ultimoDocumento()));
    }

    /**
     * The sixteen rates, four digits each, comma separated.
     */
    public static int RetornoAliquotas(BemaString b) {
        return le(b, String.join(",", slots()));
    }

    /**
     * The day's totals, comma separated, 14 digits each: [0] the sixteen rate totals joined, [1]
     * I, [2] N, [3] F, [7] discounts, [8] surcharges, [9] cancellations, [13] thirty non-fiscal
     * totals joined (deposits, withdrawals, then zeros); the others zero.
     */
    public static int VerificaTotalizadoresParciaisMFD(BemaString b) {
        String zero = "0".repeat(14);
        StringBuilder aliquotas = new StringBuilder();
        for (String a : slots()) {
            aliquotas.append(ECF.campo("dia.tot." + a, 14));
        }
        StringBuilder naoFiscais = new StringBuilder(ECF.campo("dia.suprimento", 14) + ECF.campo("dia.sangria", 14));
        for (int i = 2; i < 30; i++) {
            naoFiscais.append(zero);
        }
        return le(b, String.join(",", aliquotas, ECF.campo("dia.tot.I", 14), ECF.campo("dia.tot.N", 14), ECF.campo("dia.tot.F", 14), zero, zero, zero,
                ECF.campo("dia.dt", 14), ECF.campo("dia.at", 14), ECF.campo("dia.can", 14), zero, zero, zero, naoFiscais));
    }

    private static void coloca(char[] registro, int posicao, String valor) {
        valor.getChars(0, valor.length(), registro, posicao);
    }

    /**
     * The last Z reduction as one 631-character record, at fixed offsets: grand total 3-21,
     * cancellations 22-36, discounts 37-51, sixteen rates 52-116, their totals then I, N and F
     * 117-383 (14 digits each), deposits 384-398, withdrawals 399-413, COO 578-584, movement date
     * DDMMYY 595-601, surcharges 602-616; zeros elsewhere.
     */
    public static int DadosUltimaReducao(BemaString b) {
        char[] r = new char[631];
        Arrays.fill(r, '0');
        coloca(r, 3, ECF.campo("rz.gt", 18));
        coloca(r, 22, ECF.campo("rz.can", 14));
        coloca(r, 37, ECF.campo("rz.dt", 14));
        List<String> aliquotas = slots();
        for (int i = 0; i < 16; i++) {
            coloca(r, 52 + 4 * i, aliquotas.get(i));
            coloca(r, 117 + 14 * i, ECF.campo("rz.tot." + aliquotas.get(i), 14));
        }
        coloca(r, 117 + 14 * 16, ECF.campo("rz.tot.I", 14));
        coloca(r, 117 + 14 * 17, ECF.campo("rz.tot.N", 14));
        coloca(r, 117 + 14 * 18, ECF.campo("rz.tot.F", 14));
        coloca(r, 384, ECF.campo("rz.suprimento", 14));
        coloca(r, 399, ECF.campo("rz.sangria", 14));
        coloca(r, 578, ECF.campo("rz.coo", 6));
        coloca(r, 595, Impressora_Fiscal.data("ddMMyy", ECF.dataUltimaReducao().atStartOfDay()));
        coloca(r, 602, ECF.campo("rz.at", 14));
        return le(b, new String(r));
    }
}
