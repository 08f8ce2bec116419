package epson;

import ecf.Impressora_Fiscal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Stand-in for the Epson fiscal printer vendor library (the EPSON_* calls Class_Epson_Functions
 * makes), over the shared plain printer ecf.Impressora_Fiscal, state in ecf_epson.properties.
 * Calls return 0 on success and a nonzero code when the printer refuses; the queries leave their
 * answer in retornos.sArg1 (and sArg2).
 */
public class InterfaceEpson {

    /**
     * What the last query answered.
     */
    public static class Retornos {

        public String sArg1 = "";
        public String sArg2 = "";
    }

    private static final Impressora_Fiscal ECF = new Impressora_Fiscal("epson");
    // The closing message, given before the coupon is closed.
    private static String mensagem = "";

    public Retornos retornos = new Retornos();

    private int responde(String arg1) {
        retornos.sArg1 = arg1;
        retornos.sArg2 = "";
        return 0;
    }

    // Digits with implied decimals ("1050" with 2 is 10.50) into cents; -1 when unreadable.
    private static long centavos(String digitos, int casas) {
        try {
            return new BigDecimal(new BigInteger(digitos.trim()), casas).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int EPSON_Serial_Abrir_PortaEX() {
        return 0;
    }

    public int EPSON_Sys_Log(String pasta, int nivel) {
        return 0;
    }

    public int EPSON_Config_Habilita_CAT52_Auto(int habilita) {
        return 0;
    }

    public int EPSON_Config_Habilita_PAFECF_Auto(int habilita) {
        return 0;
    }

    public int EPSON_Config_Habilita_Sintegra_Auto(int habilita) {
        return 0;
    }

    public int EPSON_Config_Habilita_EAD(boolean habilita) {
        return 0;
    }

    public int EPSON_Impressora_Abrir_Gaveta() {
        return 0;
    }

    /**
     * The stand-in's day opens with its first document, so there is nothing to do here.
     */
    public int EPSON_RelatorioFiscal_Abrir_Jornada() {
        return 0;
    }

    public int EPSON_Fiscal_Abrir_Cupom(String cpf, String nome, String endereco, String reservado, int linhas) {
        mensagem = "";
        return ECF.abrirCupom();
    }

    /**
     * quantidade and preco are digits with casasQuantidade and casasPreco implied decimals.
     */
    public int EPSON_Fiscal_Vender_Item(String codigo, String descricao, String quantidade, int casasQuantidade, String unidade, String preco, int casasPreco, String aliquota, int linhas) {
        long valor = centavos(preco, casasPreco);
        if (valor < 0 || !quantidade.trim().matches("[0-9]+")) {
            return Impressora_Fiscal.PARAMETRO;
        }
        return ECF.venderItem(codigo, descricao, aliquota, new BigDecimal(new BigInteger(quantidade.trim()), casasQuantidade).doubleValue(), valor, 0, 0);
    }

    public int EPSON_Fiscal_Desconto_Acrescimo_Item(String valor, int casas, boolean desconto, boolean percentual) {
        long v = centavos(valor, casas);
        return v < 0 ? Impressora_Fiscal.PARAMETRO : ECF.ajustarItem(v, desconto);
    }

    public int EPSON_Fiscal_Desconto_Acrescimo_Subtotal(String valor, int casas, boolean desconto, boolean percentual) {
        long v = centavos(valor, casas);
        return v < 0 ? Impressora_Fiscal.PARAMETRO : ECF.ajustarSubtotal(v, desconto);
    }

    public int EPSON_Fiscal_Pagamento(String forma, String valor, int casas, String descricao1, String descricao2) {
        long v = centavos(valor, casas);
        return v < 0 ? Impressora_Fiscal.PARAMETRO : ECF.pagamento(forma, v);
    }

    public int EPSON_Fiscal_Imprimir_MensagemEX(String texto) {
        if (!ECF.texto("doc").equals("CF")) {
            return Impressora_Fiscal.RECUSADO;
        }
        mensagem = texto;
        return 0;
    }

    public int EPSON_Fiscal_Fechar_Cupom(boolean cortarPapel, boolean adicional) {
        return ECF.fecharCupom(mensagem);
    }

    public int EPSON_Fiscal_Cancelar_Item(String item) {
        return ECF.cancelarItem(item);
    }

    public int EPSON_Fiscal_Cancelar_Cupom() {
        return ECF.cancelarCupom();
    }

    public int EPSON_NaoFiscal_Abrir_Relatorio_Gerencial(String relatorio) {
        return ECF.texto("doc").equals("RG") ? Impressora_Fiscal.DOC_ABERTO : ECF.abrirRelatorio();
    }

    public int EPSON_NaoFiscal_Imprimir_Linha(String texto) {
        return ECF.imprimir(texto);
    }

    public int EPSON_NaoFiscal_Imprimir_LinhaEX(String texto) {
        return ECF.imprimir(texto);
    }

    public int EPSON_NaoFiscal_Fechar_Relatorio_Gerencial(boolean cortarPapel) {
        return ECF.fecharDocumento("RG");
    }

    public int EPSON_NaoFiscal_Sangria(String valor, int casas) {
        long v = centavos(valor, casas);
        return v < 0 ? Impressora_Fiscal.PARAMETRO : ECF.naoFiscal("sangria", v);
    }

    public int EPSON_NaoFiscal_Fundo_Troco(String valor, int casas) {
        long v = centavos(valor, casas);
        return v < 0 ? Impressora_Fiscal.PARAMETRO : ECF.naoFiscal("suprimento", v);
    }

    public int EPSON_RelatorioFiscal_LeituraX() {
        return ECF.leituraX();
    }

    public int EPSON_RelatorioFiscal_RZEX(int modo) {
        return ECF.reducaoZ();
    }

    /**
     * tipo 5 and 7 read a date range (ddMMyyyy), 4 and 6 a reduction range.
     */
    public int EPSON_RelatorioFiscal_Leitura_MF(String inicio, String fim, int tipo, String arquivo, int tamanho) {
        return ECF.leituraMF(tipo == 5 || tipo == 7 ? 'D' : 'Z', inicio, fim);
    }

    public int EPSON_Obter_Arquivo_Binario_MF(String arquivo) {
        return ECF.gravarDocumentos(arquivo, 'T', "", "", true);
    }

    public int EPSON_Obter_Arquivo_Binario_MFD(String arquivo) {
        return ECF.gravarDocumentos(arquivo, 'T', "", "", false);
    }

    /**
     * The documents of a date range (faixa 0) or COO range (otherwise) into prefixo_ESP.TXT when
     * espelho is nonzero and into prefixo_CTP.TXT when cotepe is nonzero.
     */
    public int EPSON_Obter_Dados_MF_MFD(String inicio, String fim, int faixa, int espelho, int cotepe, int reservado, String prefixo) {
        int r = 0;
        if (espelho != 0) {
            r = ECF.gravarDocumentos(prefixo + "_ESP.TXT", faixa == 0 ? 'D' : 'C', inicio, fim, false);
        }
        if (r == 0 && cotepe != 0) {
            r = ECF.gravarDocumentos(prefixo + "_CTP.TXT", faixa == 0 ? 'D' : 'C', inicio, fim, false);
        }
        return r;
    }

    /**
     * sArg1: sixteen printer flags, all clear (online, paper present). sArg2: sixteen fiscal
     * flags: 0-1 "11" fiscal mode, 8 the sales period open, 12-15 the open document (0001
     * coupon, 0010 credit voucher, 0100 management report, 0000 none).
     */
    public int EPSON_Obter_Estado_ImpressoraEX() {
        String doc = ECF.texto("doc");
        String estado = doc.equals("CF") ? "0001" : doc.equals("CC") ? "0010" : doc.equals("RG") ? "0100" : "0000";
        responde("0".repeat(16));
        retornos.sArg2 = "11000000" + (ECF.texto("dia.data").isEmpty() ? "0" : "1") + "000" + estado;
        return 0;
    }

    /**
     * "01" while a coupon is open, otherwise "00".
     */
    public int EPSON_Obter_Estado_Cupom() {
        return responde(ECF.texto("doc").equals("CF") ? "01" : "00");
    }

    /**
     * COO, CRZ, CRO, GNF, CDC, a counter the stand-in does not keep, GRG and CCF, six digits each.
     */
    public int EPSON_Obter_Contadores() {
        return responde(ECF.campo("coo", 6) + ECF.campo("crz", 6) + ECF.campo("cro", 6) + ECF.campo("gnf", 6) + ECF.campo("cdc", 6) + "000000" + ECF.campo("grg", 6) + ECF.campo("ccf", 6));
    }

    /**
     * ddMMyyyyHHmmss.
     */
    public int EPSON_Obter_Hora_Relogio() {
        return responde(Impressora_Fiscal.data("ddMMyyyyHHmmss", LocalDateTime.now()));
    }

    /**
     * The last document's type (CF, CC, RG, CN, LX, RZ, MF) and its ddMMyyyyHHmmss.
     */
    public int EPSON_Obter_Informacao_Ultimo_Documento() {
        return responde(String.format("%-2s", ECF.texto("ultimo.tipo")) + Impressora_Fiscal.data("ddMMyyyyHHmmss", ECF.ultimoDocumento()));
    }

    /**
     * The day's gross sale, 17 digits with two decimals.
     */
    public int EPSON_Obter_Venda_Bruta() {
        return responde(ECF.campo("dia.vb", 17));
    }

    /**
     * The grand total, 18 digits with two decimals.
     */
    public int EPSON_Obter_GT() {
        return responde(ECF.campo("gt", 18));
    }

    /**
     * The model in 0-20 and the serial number in 20-40.
     */
    public int EPSON_Obter_Dados_Impressora() {
        return responde(String.format("%-20.20s%-20.20s", Class_Variaveis_PAF_ECF.MELLETRO_MODELO, ECF.texto("serie")));
    }

    private static void coloca(char[] registro, int posicao, String valor) {
        valor.getChars(0, valor.length(), registro, posicao);
    }

    /**
     * The last Z reduction as one 1166-character record, at fixed offsets: movement date
     * ddMMyyyy 0-8; COO 20, CRZ 26, CRO 32, GNF 38, GRG 56 (six digits each); grand total 86-104;
     * cancellations 104, discounts 155, surcharges 206 (17 digits); 24 rate slots of five
     * characters 257-377 ("T1800", then "F", "I", "N", then blank); their totals 383-791 (17
     * digits each); 20 non-fiscal totals 817-1157 of 17 characters, each 13 digits of value and a
     * 4-digit count (deposits, withdrawals, then zero); zeros elsewhere.
     */
    public int EPSON_Obter_Dados_Ultima_RZ() {
        char[] r = new char[1166];
        Arrays.fill(r, '0');
        coloca(r, 0, Impressora_Fiscal.data("ddMMyyyy", ECF.dataUltimaReducao().atStartOfDay()));
        coloca(r, 20, ECF.campo("rz.coo", 6) + ECF.campo("rz.crz", 6) + ECF.campo("rz.cro", 6) + ECF.campo("rz.gnf", 6));
        coloca(r, 56, ECF.campo("rz.grg", 6));
        coloca(r, 86, ECF.campo("rz.gt", 18));
        coloca(r, 104, ECF.campo("rz.can", 17));
        coloca(r, 155, ECF.campo("rz.dt", 17));
        coloca(r, 206, ECF.campo("rz.at", 17));
        List<String> totais = new ArrayList<>(ECF.aliquotas());
        totais.addAll(Arrays.asList("F", "I", "N"));
        for (int i = 0; i < 24; i++) {
            String a = i < totais.size() ? totais.get(i) : "";
            coloca(r, 257 + 5 * i, String.format("%-5s", a.length() == 4 ? "T" + a : a));
            coloca(r, 383 + 17 * i, a.isEmpty() ? "0".repeat(17) : ECF.campo("rz.tot." + a, 17));
        }
        coloca(r, 817, ECF.campo("rz.suprimento", 13));
        coloca(r, 834, ECF.campo("rz.sangria", 13));
        return responde(new String(r));
    }
}
