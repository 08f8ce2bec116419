/*
 * Fills the parts search table from the filter fields of Interface_Busca_Produtos_CDV. A base
 * query joins products with their scrap vehicle, ICMS rate and unit. It gets one equality
 * condition for each non-blank field: the first starts with where and the rest with and. The
 * description text is turned into a condition by Class_Filtro_Generico_Pecas. The table model is
 * then emptied and refilled with one formatted row per result, and any SQLException is printed and
 * shown in a dialog.
 */
package vendas;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Filtro_Pecas {
    /**
     * Takes no arguments: every input is read from static components of
     * Interface_Busca_Produtos_CDV and the output goes into its Table model.
     */
    protected static void Filtro_Pecas() {
        try {
            String sql = "select PRODUTO_ID, PRODUTO_DESCRICAO, PRODUTO_SUCATA_PAI, SUCATA_PLACA, SUCATA_MODELO, SUCATA_ANO, PRODUTO_ESTOQUE, PRODUTO_VAL_VENDA, PRODUTO_CEST, PRODUTO_NCM, PRODUTO_UN_SIGLA, PRODUTO_TIPO_PRODUCAO, PRODUTO_BARRAS, PRODUTO_ALIQ_VALOR from PRODUTOS "
                    + "inner join SUCATAS on PRODUTOS.PRODUTO_SUCATA_ID = SUCATAS.SUCATA_ID "
                    + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                    + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID";
            // Stays empty until the first filled field is handled; each block checks it to choose
            // between starting with where and appending with and, so reordering the blocks does
            // not change which rows match.
            String where = "";
            
            if (!Interface_Busca_Produtos_CDV.txt_descricao.getText().trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where " + Class_Filtro_Generico_Pecas.Filtro_Pecas(Interface_Busca_Produtos_CDV.txt_descricao.getText().toUpperCase());
                } else {
                    where += " and " + Class_Filtro_Generico_Pecas.Filtro_Pecas(Interface_Busca_Produtos_CDV.txt_descricao.getText().toUpperCase());
                }
            }
            
            // Single quotes are doubled so user input cannot break out of the SQL literal
            if (!Interface_Busca_Produtos_CDV.txt_certidao_baixa.getText().trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_SUCATA_CERTIDAO_BAIXA = '" + Interface_Busca_Produtos_CDV.txt_certidao_baixa.getText().trim().replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_SUCATA_CERTIDAO_BAIXA = '" + Interface_Busca_Produtos_CDV.txt_certidao_baixa.getText().trim().replace("'", "''") + "'";
                }
            }
            
            // The hyphen is stripped from the typed plate so it compares against stored plates
            // without one, which the row code below splits back as three plus four characters;
            // unlike other fields this value is not trimmed before use.
            if (!Interface_Busca_Produtos_CDV.txt_placa.getText().trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_PLACA = '" + Interface_Busca_Produtos_CDV.txt_placa.getText().replace("-", "").replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_PLACA = '" + Interface_Busca_Produtos_CDV.txt_placa.getText().replace("-", "").replace("'", "''") + "'";
                }
            }
            
            if (!Interface_Busca_Produtos_CDV.txt_chassi.getText().trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_CHASSI = '" + Interface_Busca_Produtos_CDV.txt_chassi.getText().trim().replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_CHASSI = '" + Interface_Busca_Produtos_CDV.txt_chassi.getText().trim().replace("'", "''") + "'";
                }
            }
            
            // Marca and modelo come from combo boxes and are compared upper-cased; String.valueOf
            // turns a missing selection into the text null, which counts as non-empty here.
            if (!String.valueOf(Interface_Busca_Produtos_CDV.txt_marca.getSelectedItem()).trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_MARCA = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_marca.getSelectedItem()).toUpperCase().replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_MARCA = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_marca.getSelectedItem()).toUpperCase().replace("'", "''") + "'";
                }
            }
            
            if (!String.valueOf(Interface_Busca_Produtos_CDV.txt_modelo.getSelectedItem()).trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_MODELO = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_modelo.getSelectedItem()).toUpperCase().replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_MODELO = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_modelo.getSelectedItem()).toUpperCase().replace("'", "''") + "'";
                }
            }
            
            if (!Interface_Busca_Produtos_CDV.txt_ano.getText().trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where SUCATAS.SUCATA_ANO = '" + Interface_Busca_Produtos_CDV.txt_ano.getText().replace("'", "''") + "'";
                } else {
                    where += " and SUCATAS.SUCATA_ANO = '" + Interface_Busca_Produtos_CDV.txt_ano.getText().replace("'", "''") + "'";
                }
            }
            
            // The category is compared with PRODUTO_SUCATA_PAI exactly as selected, without
            // upper-casing.
            if (!String.valueOf(Interface_Busca_Produtos_CDV.txt_categoria.getSelectedItem()).trim().isEmpty()) {
                if (where.trim().isEmpty()) {
                    where = " where PRODUTOS.PRODUTO_SUCATA_PAI = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_categoria.getSelectedItem()).replace("'", "''") + "'";
                } else {
                    where += " and PRODUTOS.PRODUTO_SUCATA_PAI = '" + String.valueOf(Interface_Busca_Produtos_CDV.txt_categoria.getSelectedItem()).replace("'", "''") + "'";
                }
            }
            
            DefaultTableModel table = (DefaultTableModel) Interface_Busca_Produtos_CDV.Table.getModel();
            // Rows are cleared before the query runs, so a failing query leaves the table empty
            // rather than showing the previous results.
            table.setNumRows(0);
            
            System.out.println("sql -> " + sql + where);
            
            // Connection, statement and result set are all closed by try-with-resources, including
            // when building a row throws.
            try (Connection conn = Class_Conexao.GetConnection();
                 PreparedStatement Pstmt = conn.prepareStatement(sql + where)) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    String sitTrib;
                    while (rs.next()) {
                        sitTrib = "";
                        String barras = rs.getString("PRODUTO_BARRAS");
                        // A barcode with no digits at all, such as an empty string, is shown as
                        // fourteen zeros.
                        if (barras.replaceAll("[^0-9]", "").length() == 0) {
                            barras = "00000000000000";
                        }
                        // Rates FF, NN and II become their letter followed by 1, so FF gives F1;
                        // any other value is wrapped as T plus the value plus 00, so 17 gives
                        // T1700.
                        if (rs.getString("PRODUTO_ALIQ_VALOR").equals("FF") || rs.getString("PRODUTO_ALIQ_VALOR").equals("NN") || rs.getString("PRODUTO_ALIQ_VALOR").equals("II")) {
                            sitTrib = rs.getString("PRODUTO_ALIQ_VALOR").substring(0, 1) + "1";
                        } else {
                            sitTrib = "T" + rs.getString("PRODUTO_ALIQ_VALOR") + "00";
                        }
                        // Columns are read by position in the select list. 1 id, 2 description, 3
                        // PRODUTO_SUCATA_PAI, 4 plate with ABC1234 shown as ABC-1234 (at least
                        // seven characters needed), 5 model, 6 year, 7 stock with
                        // CASAS_DECIMAIS_QNT decimals (2 gives %.02f), 8 price with two decimals.
                        // Then barcode, 9 CEST, 10 NCM, 11 unit, the tax code, a fixed T and 12
                        // production type. Commas become dots so decimal-comma locales still show
                        // a point.
                        table.addRow(new Object[]{rs.getInt(1), rs.getString(2), rs.getString(3),
                            rs.getString(4).substring(0, 3) + "-" + rs.getString(4).substring(3, 7),
                            rs.getString(5), rs.getInt(6), String.format("%.0" + Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT + "f", rs.getDouble(7)).replace(",", "."),
                            String.format("%.02f", rs.getDouble(8)).replace(",", "."), barras, rs.getString(9), rs.getString(10), rs.getString(11), sitTrib, "T", rs.getString(12)});
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }
}
