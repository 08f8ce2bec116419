package melletro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import testes.Dialogos;

/**
 * Sale, refused item cancel and refused close through the MP-4200 driver (solnovex.Class_Bematech_09_09).
 */
class Class_MELLETRO_Bematech4200Test extends Impressora_Teste {

    @Override
    String marca() {
        return "Bematech";
    }

    @Override
    String modelo() {
        return "MP-4200 TH FI";
    }

    @Override
    String erroCancelamento() {
        return "Cancelamento Não Permitido";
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
}
