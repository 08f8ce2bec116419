/*
 * Tests Arquivo_Criptografado.ReaderArqEncrypt: a listed serial with an unchanged grand total is
 * accepted, while a changed total or an unlisted serial is refused with a dialog message. Each
 * test starts with no file at ARQUIVO, and the file that was there before is written back
 * afterwards.
 */
package melletro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

class Arquivo_CriptografadoTest {

    /**
     * The first serial in the comma-separated list, trimmed.
     */
    private static final String SERIE = Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE.split(",")[0].trim();

    // The file of the working directory is put back after each test, for the tests that use the
    // printer.
    private byte[] anterior;

    @BeforeAll
    static void dialogos() {
        Dialogos.iniciar();
    }

    @BeforeEach
    void guardar() throws Exception {
        anterior = Files.exists(Arquivo_Criptografado.ARQUIVO) ? Files.readAllBytes(Arquivo_Criptografado.ARQUIVO) : null;
        Files.deleteIfExists(Arquivo_Criptografado.ARQUIVO);
        Dialogos.limpar();
    }

    @AfterEach
    void devolver() throws Exception {
        Files.deleteIfExists(Arquivo_Criptografado.ARQUIVO);
        if (anterior != null) {
            Files.write(Arquivo_Criptografado.ARQUIVO, anterior);
        }
    }

    @Test
    void recusaGrandeTotalDiferente() {
        // With no file present the first call is accepted, the same total is accepted again, and
        // only a different total is refused.
        assertTrue(Arquivo_Criptografado.ReaderArqEncrypt(SERIE, "000000012345"));
        assertTrue(Arquivo_Criptografado.ReaderArqEncrypt(SERIE, "000000012345"));
        assertFalse(Arquivo_Criptografado.ReaderArqEncrypt(SERIE, "000000012346"));
        assertTrue(Dialogos.textos().stream().anyMatch(t -> t.contains("Grande Total")), Dialogos.textos().toString());
    }

    @Test
    void recusaSerieNaoListada() {
        assertFalse(Arquivo_Criptografado.ReaderArqEncrypt("XX000000000000000001", "000000012345"));
        assertTrue(Dialogos.textos().stream().anyMatch(t -> t.contains("não autorizada")), Dialogos.textos().toString());
    }
}
