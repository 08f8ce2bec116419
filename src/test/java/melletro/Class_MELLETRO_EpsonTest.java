package melletro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testes.Dialogos;

/**
 * Sale and refused item cancel through the Epson driver (epson.Class_Epson_Functions).
 */
class Class_MELLETRO_EpsonTest extends Impressora_Teste {

    @Override
    String marca() {
        return "Epson";
    }

    @Override
    String modelo() {
        return "TM-T900FA";
    }

    @Override
    String erroCancelamento() {
        return "Comando não executado!";
    }

    /**
     * A withdrawal typed as the Sangria prompt shows it, with a dot for thousands.
     */
    @Test
    void sangriaComPontoDeMilhar() throws Exception {
        assertTrue(Class_MELLETRO.Sangria("1.234,50"), Dialogos.textos().toString());
        esperar();
    }

    /**
     * An empty withdrawal is sent empty: the printer refuses it and the refusal is shown.
     */
    @Test
    void sangriaVaziaRecusadaPelaImpressora() throws Exception {
        assertFalse(Class_MELLETRO.Sangria(""));
        esperar();
        assertTrue(Dialogos.textos().contains("Comando não executado!"), Dialogos.textos().toString());
    }
}
