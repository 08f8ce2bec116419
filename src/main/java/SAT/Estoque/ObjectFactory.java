package SAT.Estoque;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the stock message's root, as JAXB looks for it in the package.
 */
@XmlRegistry
public class ObjectFactory {

    public Estoque createEstoque() {
        return new Estoque();
    }
}
