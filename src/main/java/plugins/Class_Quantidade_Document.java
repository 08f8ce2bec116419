package plugins;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Quantity field: the digits typed shown with CASAS_DECIMAIS_QNT implied decimals, e.g. "1000"
 * shows "1,000" with 3. No sign is kept.
 */
public class Class_Quantidade_Document extends Class_Monetario_Document {

    public Class_Quantidade_Document() {
        super(Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT, false);
    }
}
