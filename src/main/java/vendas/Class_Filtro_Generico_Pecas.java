package vendas;

public class Class_Filtro_Generico_Pecas {

    /**
     * The condition on PRODUTO_DESCRICAO for the words typed: each word must appear, in any order,
     * e.g. "farol gol" gives (PRODUTOS.PRODUTO_DESCRICAO containing 'farol' and
     * PRODUTOS.PRODUTO_DESCRICAO containing 'gol'). Firebird's containing ignores case. The caller
     * joins the text into its SQL, so single quotes are doubled.
     */
    public static String Filtro_Pecas(String texto) {
        String info = "";
        for (String palavra : texto.trim().split("\\s+")) {
            if (!info.isEmpty()) {
                info += " and ";
            }
            info += "PRODUTOS.PRODUTO_DESCRICAO containing '" + palavra.replace("'", "''") + "'";
        }
        return "(" + info + ")";
    }
}
