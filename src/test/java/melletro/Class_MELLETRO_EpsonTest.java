package melletro;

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
}
