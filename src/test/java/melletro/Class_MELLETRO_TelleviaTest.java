package melletro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Sale and refused item cancel through the Tellevia driver (tellevia.Class_Tellevia_Functions), on
 * the library stand-in of stubs/tellevia.
 */
class Class_MELLETRO_TelleviaTest extends Impressora_Teste {

    @Override
    String marca() {
        return "Tellevia";
    }

    @Override
    String modelo() {
        return "";
    }

    @Override
    String erroCancelamento() {
        return "Erro: Item inexistente\nAlerta: Sem aviso";
    }

    /**
     * The MF and MFD files exported again under the same name replace the .txt and .bin of the
     * export before.
     */
    @Test
    void arquivosMFeMFDExportadosDuasVezesComOMesmoNome() throws Exception {
        String nome = "MF" + Class_Variaveis_PAF_ECF.SYSTEM_ID;
        try {
            for (int i = 0; i < 2; i++) {
                assertTrue(Class_MELLETRO.ArquivoMF(nome), Dialogos.textos().toString());
                assertTrue(Class_MELLETRO.ArquivoMFD(nome), Dialogos.textos().toString());
            }
        } finally {
            Files.deleteIfExists(Paths.get(nome + ".txt"));
            Files.deleteIfExists(Paths.get(nome + ".bin"));
        }
    }

    /**
     * A withdrawal typed as the Sangria prompt shows it, with a dot for thousands.
     */
    @Test
    void sangriaComPontoDeMilhar() throws Exception {
        assertTrue(Class_MELLETRO.Sangria("1.234,50"), Dialogos.textos().toString());
        esperar();
    }
}
