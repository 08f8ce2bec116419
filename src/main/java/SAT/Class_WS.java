package SAT;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_WS {

    /**
     * The WSDL address of the BlocoX service, from the setting BLOCOX_WSDL. It is read on each
     * call, so a changed setting takes effect on the next send.
     */
    public static String WS_MELLETRO() {
        return Class_Variaveis_PAF_ECF.CONFIG.getProperty("BLOCOX_WSDL");
    }
}
