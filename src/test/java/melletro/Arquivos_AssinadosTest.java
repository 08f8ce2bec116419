/*
 * Exercises the signed fiscal files. Each test seeds rows through insere and asks Class_MELLETRO
 * or EAD for a file. verificado then reads the file back, checking the RSA signature on its last
 * EAD line against the configured public key before returning the record lines. Rows use a random
 * day from diaLivre and a suffix n taken from nanoTime, so the assertions match only this run's
 * records. The last two tests check that signing fails without a file or without a private key,
 * and that the reason is shown.
 */
package melletro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

class Arquivos_AssinadosTest {

    @BeforeAll
    static void dialogos() {
        // Runs once before every test here; the signing tests read the shown messages back through
        // Dialogos.textos.
        Dialogos.iniciar();
    }

    /**
     * A day of its own far in the past, so rows of other tests never fall in the period.
     */
    private static LocalDate diaLivre() {
        // Adds 0 to 19999 days to a fixed start, so a draw of 0 gives the start itself and the
        // span covers about 54 years.
        return LocalDate.of(1950, 1, 1).plusDays(new Random().nextInt(20000));
    }

    private static int insere(String sql, Object... parametros) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            // JDBC parameters are 1-based, hence i + 1; each value is bound by setObject in the
            // order given.
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            // Only SQL holding " returning ", with both spaces, is run as a query and yields the
            // generated id; anything else runs with execute and yields 0.
            if (sql.contains(" returning ")) {
                try (ResultSet rs = ps.executeQuery()) {
                    // If the query returns no row, getInt throws an SQLException instead of giving
                    // 0.
                    rs.next();
                    return rs.getInt(1);
                }
            }
            ps.execute();
            return 0;
        }
    }

    private static int cupom(String coo, LocalDate dia, String cpf, double total) throws SQLException {
        // Stores an authorised coupon on this terminal at 10:30 of the day, with the COO used as
        // the CCF too and the same value as products total and grand total; cpf may be null.
        return insere("insert into VENDAS (VENDA_TERMINAL,VENDA_SITUACAO,VENDA_MELLETRO_COO,VENDA_MELLETRO_CCF,VENDA_MELLETRO_DATA_HORA,VENDA_VALOR_PRODUTOS,VENDA_VALOR_TOTAL,VENDA_CLIENTE_CPF_CNPJ)"
                + " values (?,'AUT',?,?,?,?,?,?) returning VENDA_ID", Class_Variaveis_PAF_ECF.SYSTEM_ID, coo, coo, Timestamp.valueOf(dia.atTime(10, 30)), total, total, cpf);
    }

    /**
     * The lines of a signed file, after checking that its last line is an EAD that the public key
     * verifies over every byte before it.
     */
    private static List<String> verificado(String nome) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(nome));
        String texto = new String(bytes, StandardCharsets.UTF_8);
        // The + 1 points at the E of the last EAD line, so the signed part runs up to and
        // including the newline before it; without such a line the index becomes 0 and no bytes
        // are verified.
        int ead = texto.lastIndexOf("\nEAD") + 1;
        String pem = Files.readString(Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("EAD_CHAVE_PUBLICA")));
        // Drops the PEM armour lines and all whitespace, leaving the Base64 of an X.509 public
        // key.
        byte[] chave = Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
        Signature assinatura = Signature.getInstance("SHA256withRSA");
        assinatura.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(chave)));
        assinatura.update(Arrays.copyOf(bytes, ead));
        // The + 3 skips the letters EAD, and trim removes the trailing line break, leaving the
        // signature in hex.
        assertTrue(assinatura.verify(HexFormat.of().parseHex(texto.substring(ead + 3).trim())));
        // split drops the empty string after the final CRLF, so the list holds just the record
        // lines, without the EAD line.
        return Arrays.asList(texto.substring(0, ead).split("\r\n"));
    }

    @Test
    void registros_do_periodo_trazem_reducao_z_e_cupom_assinados() throws Exception {
        LocalDate dia = diaLivre();
        // Up to five digits, e.g. 12345; the prefixes 7, 8 and Z keep the coupon COO, the
        // reduction COO and the CRZ apart.
        String n = String.valueOf(System.nanoTime() % 100000L);
        int z = insere("insert into MELLETRO_REDUCAOZ (MELLETRO_REDUCAOZ_TERMINAL,MELLETRO_REDUCAOZ_DATA_MOV,MELLETRO_REDUCAOZ_CRZ,MELLETRO_REDUCAOZ_COO,MELLETRO_REDUCAOZ_CRO,MELLETRO_REDUCAOZ_VENDA_BRUTA,MELLETRO_REDUCAOZ_GT,MELLETRO_REDUCAOZ_DATA,MELLETRO_REDUCAOZ_ENVIADO)"
                + " values (?,?,?,?,'1',25,1000,?,'S') returning MELLETRO_REDUCAOZ_ID", Class_Variaveis_PAF_ECF.SYSTEM_ID, java.sql.Date.valueOf(dia), "Z" + n, "8" + n, Timestamp.valueOf(dia.atTime(23, 0)));
        insere("insert into MELLETRO_REDUCAOZ_TOT (MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_TOT_CRZ,MELLETRO_REDUCAOZ_TOT_CODIGO,MELLETRO_REDUCAOZ_TOT_VALOR) values (?,?,'01T1800',25)", z, "Z" + n);
        // R02 and R03 are built from the reduction row and its totaliser before the file is made,
        // since the file's R02 and R03 lines are checked below.
        assertTrue(Class_Atualiza_Registros_MELLETRO.UpdateRegisterR02(z));
        assertTrue(Class_Atualiza_Registros_MELLETRO.UpdateRegisterR03(z));
        int produto = insere("insert into PRODUTOS (PRODUTO_DESCRICAO,PRODUTO_UND,PRODUTO_ALIQ_ICMS,PRODUTO_VAL_VENDA) values (?,1,4,12.5) returning PRODUTO_ID", "FILTRO DE OLEO " + n);
        int venda = cupom("7" + n, dia, null, 25);
        // Two units at 12.5 make 25, the same as the coupon total and the reduction's gross sale.
        insere("insert into VENDAS_PRODUTOS (VENDA_ID,VENDA_PRODUTO_ID,VENDA_PROD_QNT,VENDA_PROD_ITEM,VENDA_PROD_V_UNI,VENDA_PROD_V_TOTAL,VENDA_PROD_ALIQUOTA) values (?,?,2,1,12.5,25,'18')", venda, produto);

        String nome = "registros_" + n + ".txt";
        // The period starts and ends on the same day, so only this run's rows fall in it.
        assertTrue(Class_MELLETRO.RegistrosPafEcf(nome, java.sql.Date.valueOf(dia), java.sql.Date.valueOf(dia), false, null, false));

        List<String> linhas = verificado(nome);
        // On failure the whole file is shown.
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("R02|") && l.contains("|Z" + n + "|8" + n + "|")), String.join("\n", linhas));
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("R03|") && l.contains("|Z" + n + "|01T1800|25.00")));
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("R04|") && l.contains("|7" + n + "|") && l.contains("|25.00|AUT|")));
        // The product was stored with PRODUTO_UND 1, and its line is expected with unit UN and a
        // quantity of 2.000.
        assertTrue(linhas.stream().anyMatch(l -> l.startsWith("R05|") && l.contains("|FILTRO DE OLEO " + n + "|2.000|UN|")));
        // Reached only when every assertion passed, so a failing run leaves the file behind.
        Files.delete(Paths.get(nome));
    }

    @Test
    void vendas_por_cpf_lista_so_as_desse_cpf_no_periodo() throws Exception {
        LocalDate dia = diaLivre();
        String n = String.valueOf(System.nanoTime() % 100000L);
        // Same day but another CPF, and then the same CPF a day later: only the first coupon is
        // inside both the period and the CPF filter.
        cupom("1" + n, dia, "52998224725", 10);
        cupom("2" + n, dia, "11144477735", 20);
        cupom("3" + n, dia.plusDays(1), "52998224725", 30);

        assertTrue(Class_MELLETRO.IdentificacaoVendasCPFCNPJ(java.sql.Date.valueOf(dia), java.sql.Date.valueOf(dia), "52998224725"));

        List<String> linhas = verificado("Vendas_Identificadas_CPF_CNPJ.txt");
        // One line before the sale and one line for the only matching coupon.
        assertEquals(2, linhas.size());
        assertTrue(linhas.get(1).startsWith("1" + n + "|") && linhas.get(1).endsWith("|10.00"), linhas.get(1));
    }

    @Test
    void md5_do_arquivo_de_identificacao_vai_para_o_cupom() throws Exception {
        assertTrue(Class_MELLETRO.Arquivo_MELLETRO());

        List<String> linhas = verificado("IDENTIFICACAO-PAF-ECF.txt");
        assertTrue(linhas.contains("Numero do Laudo: " + Class_Variaveis_PAF_ECF.MELLETRO_LAUDO));
        // The digest covers every byte of the file, EAD line included, and is compared without
        // regard to case.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get("IDENTIFICACAO-PAF-ECF.txt"))));
        assertTrue(md5.equalsIgnoreCase(Class_Variaveis_PAF_ECF.MELLETRO_MD5_IMPRESSO_CUPOM));
    }

    @Test
    void sem_arquivo_nao_assina() {
        // Clears earlier messages, so the assertion below sees only those of this call.
        Dialogos.limpar();
        assertFalse(EAD.gerarAssinatura("nao_existe.txt"));
        assertTrue(Dialogos.textos().stream().anyMatch(t -> t.contains("nao_existe.txt")));
    }

    @Test
    void sem_chave_nao_assina() throws Exception {
        String nome = "sem_chave_" + System.nanoTime() + ".txt";
        Files.writeString(Paths.get(nome), "linha\r\n");
        String chave = Class_Variaveis_PAF_ECF.CONFIG.getProperty("EAD_CHAVE_PRIVADA");
        // Points the key setting at a file that does not exist, and the finally block restores it,
        // so later signing tests still find the key even if this assertion fails.
        Class_Variaveis_PAF_ECF.CONFIG.setProperty("EAD_CHAVE_PRIVADA", "chaves/nao_existe.pem");
        Dialogos.limpar();
        try {
            assertFalse(EAD.gerarAssinatura(nome));
        } finally {
            Class_Variaveis_PAF_ECF.CONFIG.setProperty("EAD_CHAVE_PRIVADA", chave);
        }
        assertTrue(Dialogos.textos().stream().anyMatch(t -> t.contains("Chave privada")));
        // A failed signing leaves the file exactly as written, with no EAD line added.
        assertEquals("linha\r\n", Files.readString(Paths.get(nome)));
        Files.delete(Paths.get(nome));
    }
}
