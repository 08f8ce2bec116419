/*
 * Inserts products straight into PRODUTOS and runs the SQL that
 * Class_Filtro_Produto.Filtro_Produtos builds for a search text, taking the PRODUTO_ID of the
 * first row found. The search must reach an active product with a price by its barcode, its code
 * or its description, and find neither an inactive product nor one priced at zero.
 */
package vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class Class_Filtro_ProdutoTest {

    private static String produto(String codigo, String barras, String descricao, String ativo, double valor) throws SQLException {
        // The unit and ICMS rate are fixed at 1 and 4; the returning clause hands back the new
        // PRODUTO_ID, so the test can compare ids.
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_UND,PRODUTO_ALIQ_ICMS,PRODUTO_VAL_VENDA,PRODUTO_ATIVO) values (?,?,?,1,4,?,?) returning PRODUTO_ID")) {
            ps.setString(1, codigo);
            ps.setString(2, barras);
            ps.setString(3, descricao);
            ps.setDouble(4, valor);
            ps.setString(5, ativo);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    private static String primeiro(String busca) throws SQLException {
        String sql = Class_Filtro_Produto.Filtro_Produtos(busca);
        // No SQL for a search counts the same as no row found.
        if (sql == null) {
            return null;
        }
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString("PRODUTO_ID") : null;
        }
    }

    @Test
    void acha_produto_por_barras_codigo_e_descricao_e_ignora_inativo_e_sem_preco() throws SQLException {
        // Up to nine digits of the clock, so this run's codes, barcodes and descriptions don't
        // match rows left by other runs.
        String n = String.valueOf(System.nanoTime() % 1000000000L);
        String id = produto("C" + n, "78" + n, "PARAFUSO SEXTAVADO " + n, "S", 2.5);
        produto("I" + n, "79" + n, "INATIVO " + n, "N", 2.5);
        produto("Z" + n, "77" + n, "SEM PRECO " + n, "S", 0);

        assertEquals(id, primeiro("78" + n));
        assertEquals(id, primeiro("C" + n));
        // Lower case and a partial description still find the product, so the match ignores case
        // and needs only these words.
        assertEquals(id, primeiro("sextavado " + n));
        // The inactive product's own barcode finds nothing, nor does its description.
        assertEquals(null, primeiro("79" + n));
        assertEquals(null, primeiro("INATIVO " + n));
        assertEquals(null, primeiro("SEM PRECO " + n));
    }
}
