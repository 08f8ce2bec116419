package melletro;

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
}
