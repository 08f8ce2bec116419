package plugins;

/**
 * Money field: the digits typed shown with two implied decimals, e.g. "0" shows "0,00" and
 * "123450" shows "1.234,50". No sign is kept.
 */
public class Class_Dinheiro_Document extends Class_Monetario_Document {

    public Class_Dinheiro_Document() {
        super(2, false);
    }
}
