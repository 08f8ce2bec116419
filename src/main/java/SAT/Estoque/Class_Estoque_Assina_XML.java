package SAT.Estoque;

import SAT.ReducaoZ.Class_RedZ_Assina_XML;

public class Class_Estoque_Assina_XML {

    /**
     * Signs the stock file or a receipt query the same way as the Z-reduction files.
     */
    public static String Assina_XML_Envio(String xml) throws Exception {
        return Class_RedZ_Assina_XML.Assina_XML_Envio(xml);
    }
}
