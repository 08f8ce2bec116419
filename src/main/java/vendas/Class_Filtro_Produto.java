/*
 * Turns a single search text into the SQL used to list sellable products: active, not fixed
 * assets, and priced above zero. Filtro_Produtos probes the database in a fixed order: exact
 * barcode, then exact product code, then a case-insensitive description match. It returns the
 * query for the first kind that finds a row. Each probe opens its own connection and runs the same
 * select it would return, so one call can issue up to three queries. Blank text yields the
 * unfiltered query, and non-blank text matching nothing yields null.
 */
package vendas;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Class_Filtro_Produto {

    /**
     * Barcode is tried before code, so text that is both a barcode and a product code filters by
     * barcode. The probes run even for blank text, and the blank check afterwards replaces
     * whatever they chose. Callers must handle a null return when non-blank text matches no
     * product.
     */
    public static String Filtro_Produtos(String info) {
        String retorno = null;
        if (Filtro_Barras(info)) {
            retorno = "select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                    + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                    + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                    + "where PRODUTO_BARRAS='" + info.replace("'", "''") + "' and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'";
        } else if (Filtro_Codigo(info)) {
            retorno = "select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                    + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                    + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                    + "where PRODUTO_CODIGO='" + info.replace("'", "''") + "' and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'";
        } else if (Filtro_Descricao(info)) {
            retorno = "select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                    + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                    + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                    + "where upper(PRODUTO_DESCRICAO) containing upper('" + info.replace("'", "''") + "') and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'";
        }
        // Checked after the probes so blank or whitespace-only text always gets the list of every
        // sellable product, whatever match was found above.
        if (info.trim().isEmpty()) {
            retorno = "select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                    + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                    + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'";
        }
        // Holds the first matching query, the unfiltered one for blank text, or null when nothing
        // matched.
        return retorno;
    }

    /**
     * True when at least one sellable product has PRODUTO_CODIGO equal to the text; only rs.next()
     * is used and the selected columns are never read. A database error is printed and reported as
     * no match, so Filtro_Produtos falls through to the next kind.
     */
    private static boolean Filtro_Codigo(String info) {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                        + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                        + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                        + "where PRODUTO_CODIGO='" + info.replace("'", "''") + "' and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'")) {
            try (ResultSet rs = Pstmt.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same probe as Filtro_Codigo but compares PRODUTO_BARRAS as exact text, so a barcode typed
     * with extra spaces does not match.
     */
    private static boolean Filtro_Barras(String info) {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                        + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                        + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                        + "where PRODUTO_BARRAS='" + info.replace("'", "''") + "' and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'")) {
            try (ResultSet rs = Pstmt.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches when the upper-cased description contains the upper-cased text anywhere, so freio
     * finds DISCO DE FREIO; this is the last probe, and a false here leaves Filtro_Produtos with
     * null for non-blank text.
     */
    private static boolean Filtro_Descricao(String info) {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_DESCRICAO, PRODUTO_UN_SIGLA, PRODUTO_ALIQ_VALOR, "
                        + "PRODUTO_VAL_VENDA, PRODUTO_TIPO_PRODUCAO, PRODUTO_ESTOQUE from PRODUTOS "
                        + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                        + "where upper(PRODUTO_DESCRICAO) containing upper('" + info.replace("'", "''") + "') and PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' and PRODUTO_VAL_VENDA > '0.00'")) {
            try (ResultSet rs = Pstmt.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
