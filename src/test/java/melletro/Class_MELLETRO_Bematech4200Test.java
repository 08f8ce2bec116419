package melletro;

/**
 * Sale and refused item cancel through the MP-4200 driver (solnovex.Class_Bematech_09_09).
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
}
