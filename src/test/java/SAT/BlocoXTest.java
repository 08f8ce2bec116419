/*
 * Integration tests for the BlocoX stock file and for sending fiscal files to a web service on the
 * local machine. iniciar publishes Servico_BlocoX on a free port, points BLOCOX_WSDL at it and
 * makes sure a company row exists. executar and coluna run SQL through Class_Conexao, and Dialogos
 * collects the message texts that the tests check. The tests share one database and the files in
 * the working directory and in PASTA_XML, so a row one test leaves pending is picked up by the
 * next EnvioFisco call.
 */
package SAT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SAT.Estoque.Class_Gera_XML_Estoque_PorData;

import banco_de_dados.Class_Conexao;

import blocox.Servico_BlocoX;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;

import melletro.Class_Rotina_Envio_Arquivos_Fisco;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import testes.Dialogos;
import variaveis.Class_Variaveis_PAF_ECF;

class BlocoXTest {

    @BeforeAll
    static void iniciar() throws Exception {
        Dialogos.iniciar();
        int porta;
        // Binding port 0 lets the system choose a free port. The socket is closed before
        // publishing so that the service can bind that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        // The service stays up for the rest of the test run, so a Z reduction that a later test
        // makes is sent and accepted instead of holding back the fiscal operations after it.
        Servico_BlocoX.Publicar(porta);
        // EnvioFisco finds the service through this setting, so every send in the run goes to the
        // local service.
        Class_Variaveis_PAF_ECF.CONFIG.setProperty("BLOCOX_WSDL", "http://localhost:" + porta + "/BlocoX?wsdl");
        // The folder is created in advance; createDirectories does nothing when it already exists.
        Files.createDirectories(Paths.get("Recibos dos Arquivos com Informações da Redução Z do PAF-ECF"));
        // RDB$DATABASE always has exactly one row, so this inserts a single company only when
        // INF_EMPRESA is empty, and repeated runs add nothing.
        executar("insert into INF_EMPRESA (EMPRESA_IE) select '251234567' from RDB$DATABASE where not exists (select 1 from INF_EMPRESA)");
    }

    private static int executar(String sql, Object... valores) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            // Parameters are bound by position, and JDBC positions start at 1.
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            // A statement containing " returning " produces a result set, so it is run as a query
            // and its first column (the new id) is returned; any other statement returns its
            // update count.
            if (sql.contains(" returning ")) {
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getInt(1);
                }
            }
            return ps.executeUpdate();
        }
    }

    private static String coluna(String sql, Object id) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // Returns the first column of the first row as text; it may be null, which the
                // refusal test checks with assertNull.
                return rs.getString(1);
            }
        }
    }

    private static int produtoComprado(String nome, double qtde) throws SQLException {
        // Products outside tax substitution have no CEST.
        int produto = executar("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_NCM,PRODUTO_UND,PRODUTO_ALIQ_ICMS,"
                + "PRODUTO_VAL_VENDA,PRODUTO_TIPO_PRODUCAO) values (?,'7891234567895',?,'84818099',1,4,10,'T') returning PRODUTO_ID", nome, nome);
        // Each call records a new purchase, with one line of qtde units at a unit value of 5, so
        // the acquisition value is 5 × qtde.
        int compra = executar("insert into COMPRAS (COMPRA_CHAVE_ACESSO,COMPRA_DT_SISTEMA) values (?,'10.01.2001 10:00') returning COMPRA_ID", "4".repeat(44));
        executar("insert into COMPRAS_PRODUTOS (COMPRA_ID,COMPRA_ID_PRODUTO,COMPRA_PROD_QNT,COMPRA_PROD_V_UNI) values (?,?,?,5)", compra, produto, qtde);
        return produto;
    }

    private static Document estoqueSalvo(String arquivo) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // The XML is read from PASTA_XML, the folder the generator writes to, with namespaces
        // enabled.
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(Files.readAllBytes(Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("PASTA_XML"), arquivo))));
    }

    private static Element produto(Document doc, int id) {
        NodeList produtos = doc.getElementsByTagName("Produto");
        for (int i = 0; i < produtos.getLength(); i++) {
            Element p = (Element) produtos.item(i);
            // Returns the first Produto whose CodigoProprio equals the id, or null when no product
            // matches.
            if (p.getElementsByTagName("CodigoProprio").item(0).getTextContent().equals(String.valueOf(id))) {
                return p;
            }
        }
        return null;
    }

    private static String campo(Element produto, String nome) {
        return produto.getElementsByTagName(nome).item(0).getTextContent();
    }

    @Test
    void estoque_de_uma_data_com_dois_produtos_comprados_e_um_vendido() throws Exception {
        // nanoTime gives each run different product names, so repeated runs do not reuse product
        // rows.
        int vendido = produtoComprado("P" + System.nanoTime(), 10);
        int parado = produtoComprado("Q" + System.nanoTime(), 5);
        // A second purchase of it, at another price.
        int compra = executar("insert into COMPRAS (COMPRA_CHAVE_ACESSO,COMPRA_DT_SISTEMA) values (?,'15.01.2001 10:00') returning COMPRA_ID", "4".repeat(44));
        executar("insert into COMPRAS_PRODUTOS (COMPRA_ID,COMPRA_ID_PRODUTO,COMPRA_PROD_QNT,COMPRA_PROD_V_UNI) values (?,?,15,9)", compra, parado);
        int venda = executar("insert into VENDAS (VENDA_DATA,VENDA_SITUACAO,VENDA_MELLETRO_COO) values ('20.01.2001 15:00','AUT','000123') returning VENDA_ID");
        // This sale line is the only one that counts: 10 bought minus 12 sold leaves -2.
        executar("insert into VENDAS_PRODUTOS (VENDA_ID,VENDA_PRODUTO_ID,VENDA_PROD_QNT) values (?,?,12)", venda, vendido);
        // An item cancelled on the coupon is not sold.
        executar("insert into VENDAS_PRODUTOS (VENDA_ID,VENDA_PRODUTO_ID,VENDA_PROD_QNT,VENDA_PROD_CANCELADO) values (?,?,3,'S')", venda, vendido);

        // The reference date falls after every purchase and sale inserted above, so all of them
        // are counted.
        assertTrue(Class_Gera_XML_Estoque_PorData.XML_Estoque(java.sql.Date.valueOf("2001-01-31")));

        Document doc = estoqueSalvo("estoque.xml");
        assertEquals("2001-01-31", doc.getElementsByTagName("DataReferencia").item(0).getTextContent());
        Element p = produto(doc, vendido);
        // The quantity holds the size of the balance, 2, and the minus sign appears only as
        // "Negativo". String.format follows the default locale, the same as the generator.
        assertEquals(String.format("%.03f", 2.0), campo(p, "Quantidade"));
        assertEquals(String.format("%.03f", 10.0), campo(p, "QuantidadeTotalAquisicao"));
        assertEquals("Negativo", campo(p, "SituacaoEstoque"));
        // The acquisition total is the quantity bought at its unit value, whatever was sold.
        assertEquals(String.format("%.02f", 50.0), campo(p, "ValorTotalAquisicao"));
        p = produto(doc, parado);
        // 5 units plus 15 units, with none sold, gives 20.
        assertEquals(String.format("%.03f", 20.0), campo(p, "Quantidade"));
        // 5 at 5,00 and 15 at 9,00: 8,00 a unit, 160,00 in all.
        assertEquals(String.format("%.03f", 8.0), campo(p, "ValorUnitario"));
        assertEquals(String.format("%.02f", 160.0), campo(p, "ValorTotalAquisicao"));
        assertEquals("Positivo", campo(p, "SituacaoEstoque"));
        // A null refusal reason means the service would accept this file.
        assertNull(Servico_BlocoX.Motivo_Recusa(doc));
    }

    @Test
    void reducao_z_enviada_e_recibo_consultado_ate_enviado() throws Exception {
        // current_date places this reduction in the present, separate from the old stock dates
        // used elsewhere.
        int redz = executar("insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,"
                + "MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA) "
                + "values ('CAIXA01',current_date,'0042','000321','0001',150.5,98765.43,current_timestamp) returning MELLETRO_REDUCAOZ_ID");
        executar("insert into MELLETRO_REDUCAOZ_TOT (MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) "
                + "values (?,'0042','01T1800',150.5)", redz);
        // The captured texts are cleared so that only the messages from this send are checked.
        Dialogos.limpar();

        Class_Rotina_Envio_Arquivos_Fisco.EnvioFisco();

        String recibo = coluna("select MELLETRO_REDUCAOZ_RECIBO from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID=?", redz);
        assertNotNull(recibo);
        assertEquals("S", coluna("select MELLETRO_REDUCAOZ_ENVIADO from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_ID=?", redz));
        assertTrue(Dialogos.textos().contains("Recibo " + recibo + " processado com sucesso!"), Dialogos.textos().toString());
        // The Z reduction XML is written to the working directory.
        assertTrue(new String(Files.readAllBytes(Paths.get("reducaoz.xml")), StandardCharsets.UTF_8).contains("<CRZ>0042</CRZ>"));
    }

    @Test
    void arquivo_recusado_limpa_o_recibo_e_fica_pendente() throws Exception {
        assertTrue(Class_Gera_XML_Estoque_PorData.XML_Estoque(java.sql.Date.valueOf("2001-01-31")));
        // The saved file is changed after it was signed, so its signature no longer holds.
        Path pasta = Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("PASTA_XML"));
        // A fresh name keeps estoque.xml intact for the other stock test.
        String arquivo = "estoque_alterado_" + System.nanoTime() + ".xml";
        String xml = new String(Files.readAllBytes(pasta.resolve("estoque.xml")), StandardCharsets.UTF_8);
        Files.write(pasta.resolve(arquivo), xml.replace("2001-01-31", "2001-02-28").getBytes(StandardCharsets.UTF_8));
        // This pending row points at the altered file, so EnvioFisco sends it.
        int estoque = executar("insert into MELLETRO_ESTOQUE_MENSAL (MELLETRO_ESTOQUE_MENSAL_DATA,MELLETRO_ESTOQUE_MENSAL_ARQUIVO) values ('31.01.2001',?) "
                + "returning MELLETRO_ESTOQUE_MENSAL_ID", arquivo);
        Dialogos.limpar();
        try {
            Class_Rotina_Envio_Arquivos_Fisco.EnvioFisco();

            // The refused file has its receipt cleared and stays marked "N" so it is sent again
            // later.
            assertNull(coluna("select MELLETRO_ESTOQUE_MENSAL_RECIBO from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_ID=?", estoque));
            assertEquals("N", coluna("select MELLETRO_ESTOQUE_MENSAL_ENVIADO from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_ID=?", estoque));
            assertTrue(Dialogos.textos().stream().anyMatch(t -> t.startsWith("Erro no processamento do recibo") && t.contains("Assinatura inválida")),
                    Dialogos.textos().toString());
        } finally {
            // The row would keep every later fiscal operation waiting for it.
            executar("delete from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_ID=?", estoque);
        }
    }
}
