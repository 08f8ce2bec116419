package ecf;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Stand-in core shared by the Bematech and Epson vendor library stand-ins (solnovex.Bematech,
 * epson.InterfaceEpson): a plain fiscal printer. Its counters, grand total, day totals, open
 * document and serial number live in ecf_<marca>.properties in the working directory, so a
 * restarted program finds the same printer. Every printed document is appended to ecf_<marca>.log
 * beside it, and the download and mirror calls copy documents from that log.
 */
public class Impressora_Fiscal {

    // Results of each command. The brand stand-ins turn them into their own return codes.
    public static final int OK = 0;
    public static final int DOC_ABERTO = 1;
    public static final int RECUSADO = 2;
    public static final int CANCELAMENTO = 3;
    public static final int ALIQUOTA = 4;
    public static final int PARAMETRO = 5;
    public static final int ARQUIVO = 6;

    public static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final Path estado;
    private final Path log;
    private Properties s;

    public Impressora_Fiscal(String marca) {
        estado = Paths.get("ecf_" + marca + ".properties");
        log = Paths.get("ecf_" + marca + ".log");
    }

    // The state is read again at the start of every command, so the file is always the truth.
    private void carregar() {
        s = new Properties();
        if (Files.exists(estado)) {
            try (InputStreamReader in = new InputStreamReader(Files.newInputStream(estado), StandardCharsets.UTF_8)) {
                s.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            String serie = Class_Variaveis_PAF_ECF.CONFIG.getProperty("MELLETRO_NUM_SERIE", "").split(",")[0].trim();
            s.setProperty("serie", serie);
            s.setProperty("cro", "1");
            s.setProperty("ultimo.doc", LocalDateTime.now().format(DATA_HORA));
            gravar();
        }
    }

    private void gravar() {
        try (OutputStreamWriter out = new OutputStreamWriter(Files.newOutputStream(estado), StandardCharsets.UTF_8)) {
            s.store(out, "Estado da impressora fiscal simulada");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private long n(String chave) {
        return Long.parseLong(s.getProperty(chave, "0"));
    }

    private void soma(String chave, long valor) {
        s.setProperty(chave, String.valueOf(n(chave) + valor));
    }

    private void escrever(String texto) {
        try {
            Files.writeString(log, texto + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts a printed document: the counters named are moved (COO always), and a header line
     * "=== COO nnnnnn CRZ nnnn dd/MM/yyyy HH:mm:ss TT" opens its block in the log.
     */
    private void cabecalho(String tipo, String... contadores) {
        soma("coo", 1);
        for (String c : contadores) {
            soma(c, 1);
        }
        String agora = LocalDateTime.now().format(DATA_HORA);
        if (!tipo.equals("RZ") && s.getProperty("dia.data", "").isEmpty()) {
            s.setProperty("dia.data", agora.substring(0, 10));
        }
        s.setProperty("ultimo.doc", agora);
        s.setProperty("ultimo.tipo", tipo);
        escrever(String.format("=== COO %06d CRZ %04d %s %s", n("coo"), n("crz"), agora, tipo));
    }

    public static long centavos(String valor) {
        return new BigDecimal(valor.trim().replace(",", ".")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static String reais(long centavos) {
        return BigDecimal.valueOf(centavos, 2).toPlainString();
    }

    /**
     * "FF"/"II"/"NN" (or one letter) give F, I and N; a number gives four digits ("700" is 0700).
     * A new rate takes a free slot of the sixteen the printer has.
     */
    private String aliquota(String aliquota) {
        String a = aliquota.trim().toUpperCase();
        if (a.equals("FF") || a.equals("II") || a.equals("NN")) {
            return a.substring(1);
        }
        if (a.equals("F") || a.equals("I") || a.equals("N")) {
            return a;
        }
        if (!a.matches("[0-9]{1,4}")) {
            return null;
        }
        a = String.format("%04d", Integer.parseInt(a));
        List<String> lista = aliquotasProgramadas();
        if (!lista.contains(a)) {
            if (lista.size() >= 16) {
                return null;
            }
            lista.add(a);
            s.setProperty("aliquotas", String.join(",", lista));
        }
        return a;
    }

    private List<String> aliquotasProgramadas() {
        String lista = s.getProperty("aliquotas", "");
        return lista.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(lista.split(",")));
    }

    // Item n is kept as "rate;value;discount;surcharge;cancelled", values in cents.
    private String[] item(long numero) {
        return s.getProperty("item." + numero).split(";");
    }

    private long liquido(String[] item) {
        return Long.parseLong(item[1]) - Long.parseLong(item[2]) + Long.parseLong(item[3]);
    }

    private long totalCupom() {
        long total = n("cupom.acrescimo") - n("cupom.desconto");
        for (long i = 1; i <= n("cupom.itens"); i++) {
            if (item(i)[4].equals("N")) {
                total += liquido(item(i));
            }
        }
        return total;
    }

    public synchronized int abrirCupom() {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        for (long i = 1; i <= n("cupom.itens"); i++) {
            s.remove("item." + i);
        }
        s.setProperty("cupom.itens", "0");
        s.setProperty("cupom.desconto", "0");
        s.setProperty("cupom.acrescimo", "0");
        s.setProperty("cupom.pago", "0");
        s.setProperty("cupom.fase", "VENDA");
        s.setProperty("cupom.estado", "ABERTO");
        s.setProperty("doc", "CF");
        cabecalho("CF", "ccf");
        escrever(String.format("CUPOM FISCAL CCF %06d", n("ccf")));
        gravar();
        return OK;
    }

    public synchronized int venderItem(String codigo, String descricao, String aliquota, double quantidade, long preco, long desconto, long acrescimo) {
        carregar();
        if (!s.getProperty("doc", "").equals("CF") || !s.getProperty("cupom.fase").equals("VENDA")) {
            return s.getProperty("doc", "").isEmpty() || s.getProperty("doc").equals("CF") ? RECUSADO : DOC_ABERTO;
        }
        String a = aliquota(aliquota);
        if (a == null) {
            return ALIQUOTA;
        }
        long valor = Math.round(quantidade * preco);
        if (quantidade <= 0 || preco < 0 || desconto < 0 || acrescimo < 0 || desconto > valor) {
            return PARAMETRO;
        }
        soma("cupom.itens", 1);
        s.setProperty("item." + n("cupom.itens"), a + ";" + valor + ";" + desconto + ";" + acrescimo + ";N");
        soma("gt", valor + acrescimo);
        escrever(String.format("%03d %s %s %s x %s %s %s", n("cupom.itens"), codigo, descricao, quantidade, reais(preco), a, reais(valor)));
        if (desconto > 0 || acrescimo > 0) {
            escrever("  desconto " + reais(desconto) + " acrescimo " + reais(acrescimo));
        }
        gravar();
        return OK;
    }

    /**
     * Discount or surcharge on the last item sold, while it is not cancelled.
     */
    public synchronized int ajustarItem(long valor, boolean desconto) {
        carregar();
        long numero = n("cupom.itens");
        if (!s.getProperty("doc", "").equals("CF") || !s.getProperty("cupom.fase").equals("VENDA") || numero == 0 || !item(numero)[4].equals("N")) {
            return RECUSADO;
        }
        String[] it = item(numero);
        it[desconto ? 2 : 3] = String.valueOf(Long.parseLong(it[desconto ? 2 : 3]) + valor);
        if (Long.parseLong(it[2]) > Long.parseLong(it[1])) {
            return PARAMETRO;
        }
        s.setProperty("item." + numero, String.join(";", it));
        soma("gt", desconto ? 0 : valor);
        escrever("  " + (desconto ? "desconto " : "acrescimo ") + reais(valor));
        gravar();
        return OK;
    }

    /**
     * Only an item of the open coupon, before its payment starts, that exists and is not
     * cancelled yet can be cancelled.
     */
    public synchronized int cancelarItem(String numero) {
        carregar();
        long i;
        try {
            i = Long.parseLong(numero.trim());
        } catch (NumberFormatException e) {
            return CANCELAMENTO;
        }
        if (!s.getProperty("doc", "").equals("CF") || !s.getProperty("cupom.fase").equals("VENDA") || i < 1 || i > n("cupom.itens") || !item(i)[4].equals("N")) {
            return CANCELAMENTO;
        }
        String[] it = item(i);
        it[4] = "S";
        s.setProperty("item." + i, String.join(";", it));
        escrever(String.format("ITEM %03d CANCELADO -%s", i, reais(liquido(it))));
        gravar();
        return OK;
    }

    /**
     * Ends the sale part of the coupon with a discount or surcharge on the subtotal.
     */
    public synchronized int ajustarSubtotal(long valor, boolean desconto) {
        carregar();
        if (!s.getProperty("doc", "").equals("CF") || !s.getProperty("cupom.fase").equals("VENDA") || totalCupom() <= 0) {
            return RECUSADO;
        }
        if (desconto && valor >= totalCupom()) {
            return PARAMETRO;
        }
        s.setProperty(desconto ? "cupom.desconto" : "cupom.acrescimo", String.valueOf(valor));
        soma("gt", desconto ? 0 : valor);
        s.setProperty("cupom.fase", "PAGAMENTO");
        escrever("SUBTOTAL " + reais(totalCupom() - (desconto ? -valor : valor)) + (desconto ? " desconto " : " acrescimo ") + reais(valor));
        gravar();
        return OK;
    }

    public synchronized int pagamento(String forma, long valor) {
        carregar();
        if (!s.getProperty("doc", "").equals("CF") || totalCupom() <= 0) {
            return RECUSADO;
        }
        s.setProperty("cupom.fase", "PAGAMENTO");
        soma("cupom.pago", valor);
        escrever(forma + " " + reais(valor));
        gravar();
        return OK;
    }

    /**
     * Closes the coupon once its payments cover the total. The items go to the day's rate totals
     * and the registered value to the gross sale; the grand total grew as they were registered.
     */
    public synchronized int fecharCupom(String mensagem) {
        carregar();
        if (!s.getProperty("doc", "").equals("CF") || !s.getProperty("cupom.fase").equals("PAGAMENTO") || n("cupom.pago") < totalCupom()) {
            return RECUSADO;
        }
        // The discount or surcharge on the subtotal is shared among the rates by the items'
        // values, the last item taking what is left; surcharges are registered too.
        long ajuste = n("cupom.acrescimo") - n("cupom.desconto");
        long itens = totalCupom() - ajuste;
        long resto = ajuste;
        long ultimo = 0;
        for (long i = 1; i <= n("cupom.itens"); i++) {
            if (item(i)[4].equals("N")) {
                ultimo = i;
            }
        }
        long registrado = n("cupom.acrescimo");
        for (long i = 1; i <= n("cupom.itens"); i++) {
            String[] it = item(i);
            registrado += Long.parseLong(it[1]) + Long.parseLong(it[3]);
            if (it[4].equals("N")) {
                long parte = i == ultimo ? resto : (itens == 0 ? 0 : ajuste * liquido(it) / itens);
                resto -= parte;
                soma("dia.tot." + it[0], liquido(it) + parte);
                soma("dia.dt", Long.parseLong(it[2]));
                soma("dia.at", Long.parseLong(it[3]));
            } else {
                soma("dia.can", liquido(it));
            }
        }
        soma("dia.dt", n("cupom.desconto"));
        soma("dia.at", n("cupom.acrescimo"));
        soma("dia.vb", registrado);
        escrever("TOTAL R$ " + reais(totalCupom()) + " TROCO R$ " + reais(n("cupom.pago") - totalCupom()));
        escrever(mensagem == null ? "" : mensagem.trim());
        s.setProperty("doc", "");
        s.setProperty("cupom.estado", "FECHADO");
        gravar();
        return OK;
    }

    /**
     * Cancels the open coupon, or the last coupon when it is the last document printed.
     */
    public synchronized int cancelarCupom() {
        carregar();
        if (s.getProperty("doc", "").equals("CF")) {
            // Every item registered goes to the cancellations, those cancelled one by one too.
            long registrado = n("cupom.acrescimo");
            for (long i = 1; i <= n("cupom.itens"); i++) {
                registrado += Long.parseLong(item(i)[1]) + Long.parseLong(item(i)[3]);
                soma("dia.can", liquido(item(i)));
            }
            soma("dia.can", n("cupom.acrescimo") - n("cupom.desconto"));
            soma("dia.dt", n("cupom.desconto"));
            soma("dia.vb", registrado);
            escrever("CUPOM CANCELADO");
            s.setProperty("doc", "");
        } else if (s.getProperty("doc", "").isEmpty() && s.getProperty("ultimo.tipo", "").equals("CF") && s.getProperty("cupom.estado", "").equals("FECHADO")) {
            long total = totalCupom();
            for (long i = 1; i <= n("cupom.itens"); i++) {
                String[] it = item(i);
                if (it[4].equals("N")) {
                    soma("dia.tot." + it[0], -liquido(it));
                    soma("dia.dt", -Long.parseLong(it[2]));
                    soma("dia.at", -Long.parseLong(it[3]));
                }
            }
            soma("dia.dt", -n("cupom.desconto"));
            soma("dia.at", -n("cupom.acrescimo"));
            soma("dia.can", total);
            cabecalho("CF");
            escrever(String.format("CANCELAMENTO DO CUPOM CCF %06d R$ %s", n("ccf"), reais(total)));
        } else {
            return RECUSADO;
        }
        s.setProperty("cupom.estado", "CANCELADO");
        gravar();
        return OK;
    }

    public synchronized int abrirRelatorio() {
        carregar();
        if (s.getProperty("doc", "").equals("RG")) {
            return OK;
        }
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        s.setProperty("doc", "RG");
        cabecalho("RG", "gnf", "grg");
        escrever("RELATORIO GERENCIAL");
        gravar();
        return OK;
    }

    /**
     * The credit or debit voucher tied to the coupon just closed.
     */
    public synchronized int abrirVinculado() {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        if (!s.getProperty("ultimo.tipo", "").equals("CF") || !s.getProperty("cupom.estado", "").equals("FECHADO")) {
            return RECUSADO;
        }
        s.setProperty("doc", "CC");
        cabecalho("CC", "gnf", "cdc");
        escrever("COMPROVANTE DE CREDITO OU DEBITO");
        gravar();
        return OK;
    }

    public synchronized int imprimir(String texto) {
        carregar();
        if (!s.getProperty("doc", "").equals("RG") && !s.getProperty("doc", "").equals("CC")) {
            return RECUSADO;
        }
        escrever(texto.endsWith("\n") ? texto.substring(0, texto.length() - 1) : texto);
        return OK;
    }

    /**
     * Closes the open management report ("RG") or credit voucher ("CC").
     */
    public synchronized int fecharDocumento(String tipo) {
        carregar();
        if (!s.getProperty("doc", "").equals(tipo)) {
            return RECUSADO;
        }
        s.setProperty("doc", "");
        gravar();
        return OK;
    }

    /**
     * Cash withdrawal ("sangria") or deposit ("suprimento"), a non-fiscal document.
     */
    public synchronized int naoFiscal(String nome, long valor) {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        if (valor <= 0) {
            return PARAMETRO;
        }
        cabecalho("CN", "gnf");
        escrever("COMPROVANTE NAO FISCAL " + nome.toUpperCase() + " R$ " + reais(valor));
        soma("dia." + nome, valor);
        gravar();
        return OK;
    }

    private String totaisDoDia() {
        StringBuilder b = new StringBuilder();
        b.append("VENDA BRUTA ").append(reais(n("dia.vb"))).append("\nGRANDE TOTAL ").append(reais(n("gt")));
        for (String a : aliquotasProgramadas()) {
            b.append("\nT").append(a).append(' ').append(reais(n("dia.tot." + a)));
        }
        for (String a : new String[]{"F", "I", "N"}) {
            b.append('\n').append(a).append(' ').append(reais(n("dia.tot." + a)));
        }
        b.append("\nDESCONTOS ").append(reais(n("dia.dt"))).append("\nACRESCIMOS ").append(reais(n("dia.at")));
        b.append("\nCANCELAMENTOS ").append(reais(n("dia.can")));
        b.append("\nSUPRIMENTOS ").append(reais(n("dia.suprimento"))).append("\nSANGRIAS ").append(reais(n("dia.sangria")));
        return b.toString();
    }

    public synchronized int leituraX() {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        cabecalho("LX");
        escrever("LEITURA X\n" + totaisDoDia());
        gravar();
        return OK;
    }

    /**
     * Closes the day: the day's totals and the counters are kept as the last reduction ("rz."
     * keys) and the day starts again from zero.
     */
    public synchronized int reducaoZ() {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        String movimento = s.getProperty("dia.data", "");
        soma("crz", 1);
        cabecalho("RZ");
        escrever("REDUCAO Z\nMOVIMENTO " + (movimento.isEmpty() ? LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) : movimento) + "\n" + totaisDoDia());
        for (String k : new ArrayList<>(s.stringPropertyNames())) {
            if (k.startsWith("rz.")) {
                s.remove(k);
            }
        }
        for (String k : new ArrayList<>(s.stringPropertyNames())) {
            if (k.startsWith("dia.")) {
                s.setProperty("rz." + k.substring(4), s.getProperty(k));
                s.remove(k);
            }
        }
        s.setProperty("rz.data", movimento.isEmpty() ? LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) : movimento);
        for (String k : new String[]{"gt", "coo", "crz", "cro", "gnf", "grg", "ccf", "cdc"}) {
            s.setProperty("rz." + k, String.valueOf(n(k)));
        }
        gravar();
        return OK;
    }

    /**
     * Reading of the fiscal memory: prints the reductions of a date ('D') or reduction number
     * ('Z') range.
     */
    public synchronized int leituraMF(char faixa, String inicio, String fim) {
        carregar();
        if (!s.getProperty("doc", "").isEmpty()) {
            return DOC_ABERTO;
        }
        List<String> reducoes = documentos(faixa, inicio, fim, true);
        if (reducoes == null) {
            return PARAMETRO;
        }
        cabecalho("MF");
        escrever("LEITURA DA MEMORIA FISCAL " + inicio + " A " + fim);
        for (String r : reducoes) {
            escrever(r.replaceFirst("^=== ", "--- "));
        }
        gravar();
        return OK;
    }

    /**
     * Writes to the file named the documents of the range: faixa 'D' dates (ddMMyy or ddMMyyyy,
     * any separators), 'C' COO numbers, 'Z' reduction numbers, 'T' all. With reducoes only the
     * Z reductions (the fiscal memory) are written.
     */
    public synchronized int gravarDocumentos(String arquivo, char faixa, String inicio, String fim, boolean reducoes) {
        carregar();
        List<String> docs = documentos(faixa, inicio, fim, reducoes);
        if (docs == null) {
            return PARAMETRO;
        }
        try {
            Files.writeString(Paths.get(arquivo), "ECF " + s.getProperty("serie") + "\n" + String.join("", docs), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return ARQUIVO;
        }
        return OK;
    }

    private static LocalDate data(String texto) {
        String d = texto.replaceAll("[^0-9]", "");
        if (d.length() == 6) {
            d = d.substring(0, 4) + "20" + d.substring(4);
        }
        return LocalDate.parse(d, DateTimeFormatter.ofPattern("ddMMyyyy"));
    }

    // The log's documents in the range, each as its header line and lines; null for a bad range.
    private List<String> documentos(char faixa, String inicio, String fim, boolean reducoes) {
        List<String> docs = new ArrayList<>();
        try {
            List<String> linhas = Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new ArrayList<>();
            StringBuilder atual = null;
            boolean incluir = false;
            for (String linha : linhas) {
                if (linha.startsWith("=== ")) {
                    if (atual != null && incluir) {
                        docs.add(atual.toString());
                    }
                    String[] h = linha.split(" ");
                    atual = new StringBuilder();
                    switch (faixa) {
                        case 'D':
                            LocalDate d = LocalDate.parse(h[5], DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                            incluir = !d.isBefore(data(inicio)) && !d.isAfter(data(fim));
                            break;
                        case 'C':
                            incluir = Long.parseLong(h[2]) >= Long.parseLong(inicio.trim()) && Long.parseLong(h[2]) <= Long.parseLong(fim.trim());
                            break;
                        case 'Z':
                            incluir = Long.parseLong(h[4]) >= Long.parseLong(inicio.trim()) && Long.parseLong(h[4]) <= Long.parseLong(fim.trim());
                            break;
                        default:
                            incluir = true;
                    }
                    incluir = incluir && (!reducoes || h[7].equals("RZ"));
                }
                if (atual != null) {
                    atual.append(linha).append('\n');
                }
            }
            if (atual != null && incluir) {
                docs.add(atual.toString());
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return docs;
    }

    /**
     * A number kept in the state: counters (coo, ccf, crz, cro, gnf, grg, cdc), gt, the day's
     * totals in cents (dia.vb, dia.dt, dia.at, dia.can, dia.sangria, dia.suprimento, dia.tot.1800,
     * dia.tot.F ...) and the same of the last reduction (rz. keys).
     */
    public synchronized long numero(String chave) {
        carregar();
        return n(chave);
    }

    /**
     * A counter or total zero-padded to the width a driver cuts.
     */
    public String campo(String chave, int largura) {
        return String.format("%0" + largura + "d", numero(chave));
    }

    public static String data(String padrao, LocalDateTime d) {
        return d.format(DateTimeFormatter.ofPattern(padrao));
    }

    /**
     * A text kept in the state: serie, doc (the open document: "", CF, RG or CC), ultimo.tipo,
     * rz.data.
     */
    public synchronized String texto(String chave) {
        carregar();
        return s.getProperty(chave, "");
    }

    public synchronized List<String> aliquotas() {
        carregar();
        return aliquotasProgramadas();
    }

    public synchronized LocalDateTime ultimoDocumento() {
        carregar();
        return LocalDateTime.parse(s.getProperty("ultimo.doc"), DATA_HORA);
    }

    /**
     * The date of the day's first document, or today when nothing was printed since the last
     * reduction.
     */
    public synchronized LocalDate dataMovimento() {
        carregar();
        String d = s.getProperty("dia.data", "");
        return d.isEmpty() ? LocalDate.now() : LocalDate.parse(d, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    public synchronized LocalDate dataUltimaReducao() {
        carregar();
        String d = s.getProperty("rz.data", "");
        return d.isEmpty() ? LocalDate.now() : LocalDate.parse(d, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
