package melletro;

/**
 * Sale and refused item cancel through the other Bematech models' driver (solnovex.Class_Bematech_85_01).
 */
class Class_MELLETRO_BematechTest extends Impressora_Teste {

    @Override
    String marca() {
        return "Bematech";
    }

    @Override
    String modelo() {
        return "MP-2100 TH FI";
    }

    @Override
    String erroCancelamento() {
        return "Cancelamento Não Permitido";
    }
}
