package melletro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

import vendas.Interface_Vendas;

/**
 * A sale through Class_MELLETRO on one printer driver, its refused close and its error on a
 * missing item. Each
 * printer's test class gives its brand, model and the driver's message for a refused item cancel.
 * The printer stand-ins keep their state in the working directory between runs.
 */
abstract class Impressora_Teste {

    private static String produto;

    abstract String marca();

    abstract String modelo();

    abstract String erroCancelamento();

    @BeforeAll
    static void preparar() throws Exception {
        Dialogos.iniciar();
        // A terminal of its own for each run: the printer stand-ins of a new checkout count from
        // 1 again, and coupons are looked up by terminal, CCF and COO.
        Class_Variaveis_PAF_ECF.SYSTEM_ID = "TESTE" + System.currentTimeMillis();
        if (Interface_Vendas.Table_Venda == null) {
            SwingUtilities.invokeAndWait(Interface_Vendas::new);
        }
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_NCM,PRODUTO_UND,PRODUTO_ALIQ_ICMS,PRODUTO_VAL_VENDA,PRODUTO_ESTOQUE)"
                        + " values ('IMP','','PRODUTO DA IMPRESSORA','73181500',1,4,10,100) returning PRODUTO_ID");
                ResultSet rs = ps.executeQuery()) {
            rs.next();
            produto = rs.getString(1);
        }
    }

    /**
     * The printer of the subclass, a fresh encrypted file (the tests change printers in one
     * working directory, and the file belongs to one printer), no coupon left open, an empty sale.
     */
    @BeforeEach
    void printer() throws Exception {
        Class_Variaveis_PAF_ECF.MELLETRO_MARCA = marca();
        Class_Variaveis_PAF_ECF.MELLETRO_MODELO = modelo();
        Files.deleteIfExists(Arquivo_Criptografado.ARQUIVO);
        Class_MELLETRO.EstadoCupom();
        esperar();
        SwingUtilities.invokeAndWait(Interface_Vendas::Nova_Venda);
        Dialogos.limpar();
    }

    /**
     * Waits for the threads the program starts (the encrypted file, the stock), so the next
     * printer call does not overlap theirs.
     */
    static void esperar() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-") && !t.isDaemon() && t != Thread.currentThread()) {
                t.join(20000);
            }
        }
    }

    /**
     * Sells one unit at 10,00 at rate 18 and puts its row in the sale table, as the sale screen
     * does.
     */
    void vender() throws Exception {
        DefaultTableModel tabela = (DefaultTableModel) Interface_Vendas.Table_Venda.getModel();
        int item = tabela.getRowCount() + 1;
        assertTrue(Class_MELLETRO.VendeItem(produto, "PRODUTO DA IMPRESSORA", "18", 1.0, 10.0, 0.0, 0.0, "UN", tabela.getRowCount(), "", "", "", "73181500", "", ""));
        // The item is stored before VendeItem returns, so a close right after it finds the row.
        assertEquals(String.valueOf(item), coluna("select count(*) from VENDAS_PRODUTOS p join VENDAS v on v.VENDA_ID = p.VENDA_ID"
                + " where v.VENDA_TERMINAL = ? and v.VENDA_MELLETRO_COO = ? and v.VENDA_SITUACAO = 'ABE'", Class_Variaveis_PAF_ECF.SYSTEM_ID, Class_MELLETRO.COO()));
        esperar();
        SwingUtilities.invokeAndWait(() -> tabela.addRow(new Object[]{item, produto, "", "PRODUTO DA IMPRESSORA", "10,00", "1,000", "10,00", "0,00", "0,00", "", "", "", "73181500", "18", ""}));
    }

    /**
     * The first column of the query's first row, null when it has none.
     */
    private static String coluna(String sql, Object... valores) throws Exception {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static double estoque() throws Exception {
        return Double.parseDouble(coluna("select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_ID = ?", produto));
    }

    /**
     * The footers with the program's MD5 that the printer stand-in has printed so far.
     */
    private int rodapes() throws Exception {
        String fita = Files.readString(Paths.get("ecf_" + marca().toLowerCase() + ".log"), StandardCharsets.ISO_8859_1);
        return fita.split("MD5:", -1).length - 1;
    }

    private static long numero(String texto) {
        return Long.parseLong(texto.replaceAll("[^0-9]", ""));
    }

    @Test
    void vendeDoisItensEFechaOCupom() throws Exception {
        long coo = numero(Class_MELLETRO.COO());
        long gt = numero(Class_MELLETRO.GT());
        vender();
        vender();
        double estoque = estoque();
        int rodapes = rodapes();
        String cooCupom = Class_MELLETRO.COO();
        Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO = List.of("Dinheiro");
        Class_Salva_Cupon_Pagamentos.VALORES_PAGAMENTO = List.of(20.0);
        assertTrue(Class_MELLETRO.FechaCupom(0.0, 0.0, List.of("Dinheiro"), List.of(20.0), "", "", 0.0, null), Dialogos.textos().toString());
        esperar();

        assertEquals(coo + 1, numero(cooCupom));
        assertEquals(numero(cooCupom), numero(Class_MELLETRO.COO()));
        assertEquals(gt + 2000, numero(Class_MELLETRO.GT()));
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("select first 1 v.VENDA_SITUACAO, (select count(*) from VENDAS_PRODUTOS p where p.VENDA_ID = v.VENDA_ID)"
                        + " from VENDAS v where v.VENDA_TERMINAL = ? and v.VENDA_MELLETRO_COO = ? order by v.VENDA_ID desc")) {
            ps.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
            ps.setString(2, cooCupom);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("AUT", rs.getString(1));
                assertEquals(2, rs.getInt(2));
            }
        }
        // The stock counts the two sold once the coupon is stored.
        assertEquals(estoque - 2, estoque());
        // The coupon printed the program's footer, with its MD5.
        assertEquals(rodapes + 1, rodapes());
    }

    /**
     * A coupon left open is cancelled at start without moving the grand total, so the encrypted
     * file written at its item still matches and the X reading after it is printed.
     */
    @Test
    void cupomAbertoCanceladoNoInicioNaoBloqueiaALeituraX() throws Exception {
        vender();
        String gt = Class_MELLETRO.GT();
        Class_MELLETRO.EstadoCupom();
        esperar();
        assertEquals(gt, Class_MELLETRO.GT());
        long coo = numero(Class_MELLETRO.COO());
        Dialogos.limpar();
        assertTrue(Class_MELLETRO.LeituraX());
        esperar();
        assertEquals(coo + 1, numero(Class_MELLETRO.COO()), Dialogos.textos().toString());
    }

    /**
     * A credit sale prints its debt slip after the coupon; the coupon is stored under its own COO.
     */
    @Test
    void vendaAPrazoGuardadaComOCooDoCupom() throws Exception {
        vender();
        String cooCupom = Class_MELLETRO.COO();
        Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO = List.of("A PRAZO");
        Class_Salva_Cupon_Pagamentos.VALORES_PAGAMENTO = List.of(10.0);
        assertTrue(Class_MELLETRO.FechaCupom(0.0, 0.0, List.of("A PRAZO"), List.of(10.0), "", "", 0.0, null), Dialogos.textos().toString());
        esperar();
        assertEquals("AUT", coluna("select VENDA_SITUACAO from VENDAS where VENDA_TERMINAL = ? and VENDA_MELLETRO_COO = ?", Class_Variaveis_PAF_ECF.SYSTEM_ID, cooCupom));
        // The debt slip is recorded as a management report.
        assertEquals("1", coluna("select count(*) from MELLETRO_DOCUMENTOS where MELLETRO_DOCUMENTO_TERMINAL = ? and MELLETRO_DOCUMENTO_TIPO = 'RG'", Class_Variaveis_PAF_ECF.SYSTEM_ID));
    }

    /**
     * Payments short of the total: the printer refuses the final close, the coupon stays open and
     * the close is not reported as done.
     */
    @Test
    void fechamentoRecusadoPelaImpressoraNaoFechaOCupom() throws Exception {
        vender();
        Dialogos.limpar();
        assertFalse(Class_MELLETRO.FechaCupom(0.0, 0.0, List.of("Dinheiro"), List.of(5.0), "", "", 0.0, null), Dialogos.textos().toString());
        esperar();
        assertTrue(Class_MELLETRO.CancelaCupon(), Dialogos.textos().toString());
        esperar();
    }

    @Test
    void cancelarItemInexistenteMostraOErroDoDriver() throws Exception {
        vender();
        Dialogos.limpar();
        assertFalse(Class_MELLETRO.CancelaItem("99"));
        esperar();
        assertTrue(Dialogos.textos().contains(erroCancelamento()), Dialogos.textos().toString());
        assertTrue(Class_MELLETRO.CancelaCupon(), Dialogos.textos().toString());
        esperar();
    }
}
