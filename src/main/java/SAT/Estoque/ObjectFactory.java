package SAT.Estoque;

/**
 * Factory of the stock message's root, which Class_Gera_XML_Estoque_PorData asks for.
 */
public class ObjectFactory {

    public Estoque createEstoque() {
        return new Estoque();
    }
}
