/*
 * Adds the product typed on the sales screen to the sale table and refreshes the sale total.
 * Adicionar_Produto_Tabela is called with the field that fired and either moves focus to the next
 * editable field or calls Adicionar_Produto. That method runs a fixed sequence: validate the
 * fields, optionally show lot selection, read the product row, apply and authorize the unit
 * discount, check stock, optionally call Class_MELLETRO.VendeItem, add the row, and reset the
 * inputs. The static fields carry state between calls: the unit discounts and PRODUTO_LOTE apply
 * to the next item only and are cleared after it, while NUMERO_ITEM keeps counting.
 */
package vendas;

import acesso_restrito.Interface_Acesso_Restrito;

import banco_de_dados.Class_Conexao;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import melletro.Class_MELLETRO;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Monetario_Document;
import plugins.Class_Quantidade_Document;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Adiciona_Produto_Venda {

    /**
     * Item sequence number written to column 0 of each new row; this class only increments it, and
     * only when a row is actually added.
     */
    protected static Integer NUMERO_ITEM = 1;
    /**
     * Unit discount in currency, read by Adicionar_Produto. It is used only while
     * DESCONTO_UNI_PORCENTAGEM is zero, and it is zeroed after each item whose discount passes.
     */
    protected static Double DESCONTO_UNI_REAIS = 0.0;
    /**
     * Unit discount as a percentage of the typed sale price, used only while DESCONTO_UNI_REAIS is
     * zero. It is reset together with the currency discount.
     */
    protected static Double DESCONTO_UNI_PORCENTAGEM = 0.0;
    /**
     * Lot value copied into column 10 of the next added row, then set back to null.
     */
    protected static Integer PRODUTO_LOTE = null;

    /**
     * Decides what Enter does in each input field. The search field leads to quantity, then price,
     * skipping whichever the ALTERA_QUANTIDADE and ALTERA_VALOR_VENDA flags mark "N". The last
     * field in that chain triggers the add.
     */
    public static void Adicionar_Produto_Tabela(Component comp) {

        if (comp.equals(Interface_Vendas.txt_produto_busca) && Class_Variaveis_PAF_ECF.ALTERA_QUANTIDADE.equals("N") && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("N")) {
            // Brazilian number text is converted before parsing: "1.234,56" loses "." to give
            // "1234,56", then "," becomes ".", giving 1234.56. A zero price sends focus to the
            // price field instead of adding.
            if (Double.parseDouble(Interface_Vendas.txt_produto_valor_venda.getText().replace(".", "").replace(",", ".")) > 0) {
                Adicionar_Produto();
            } else {
                Interface_Vendas.txt_produto_valor_venda.grabFocus();
            }
        } else if (comp.equals(Interface_Vendas.txt_produto_busca) && Class_Variaveis_PAF_ECF.ALTERA_QUANTIDADE.equals("S") && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("N")) {
            // When both flags are "S", quantity still comes first; the quantity branch below then
            // forwards focus to price.
            Interface_Vendas.txt_produto_quantidade.grabFocus();

        } else if (comp.equals(Interface_Vendas.txt_produto_busca) && Class_Variaveis_PAF_ECF.ALTERA_QUANTIDADE.equals("N") && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("S")) {
            Interface_Vendas.txt_produto_valor_venda.grabFocus();

        } else if (comp.equals(Interface_Vendas.txt_produto_busca) && Class_Variaveis_PAF_ECF.ALTERA_QUANTIDADE.equals("S") && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("S")) {
            Interface_Vendas.txt_produto_quantidade.grabFocus();

        } else if (comp.equals(Interface_Vendas.txt_produto_quantidade) && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("N")) {
            // Quantity is the last editable field when price can't be changed, so the item is
            // added from here.
            Adicionar_Produto();
        } else if (comp.equals(Interface_Vendas.txt_produto_quantidade) && Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA.equals("S")) {
            Interface_Vendas.txt_produto_valor_venda.grabFocus();

        } else if (comp.equals(Interface_Vendas.txt_produto_valor_venda)) {
            // The price field is always the last step, whatever the flags say.
            Adicionar_Produto();
        }

    }

    /**
     * Returns true once the discount is within the limit or authorized, even if the stock check or
     * VendeItem then keeps the row out. In that case the inputs are still reset. Returns false on
     * a failed guard, a missing product row, or a refused discount.
     */
    public static boolean Adicionar_Produto() {
        boolean info = false;
        // Three guards run in order: product id, quantity, then price. Each failure shows a
        // message and focuses the field to correct.
        if (!Interface_Vendas.txt_produto_id.getText().trim().isEmpty()) {
            if (Double.parseDouble(Interface_Vendas.txt_produto_quantidade.getText().replace(".", "").replace(",", ".")) > 0) {
                if (Double.parseDouble(Interface_Vendas.txt_produto_valor_venda.getText().replace(".", "").replace(",", ".")) > 0) {
                    try {
                        if (Class_Variaveis_PAF_ECF.SELECIONA_LOTE_VENDA.equals("S")) {
                            // The product id is placed in Interface_Seleciona_Lotes' static field
                            // before the view is built and shown.
                            Interface_Seleciona_Lotes.PRODUTO_ID = Interface_Vendas.txt_produto_id.getText();
                            Interface_Seleciona_Lotes view = new Interface_Seleciona_Lotes(null, true);
                            view.setVisible(true);
                        }

                        // Try-with-resources closes the result set, statement and connection even
                        // when parsing or a dialog below throws.
                        try (Connection conn = Class_Conexao.GetConnection()) {
                            // Both joins are inner, so a product lacking a matching aliquota or
                            // unit row returns nothing. Then no item is added, but the total below
                            // is still recomputed.
                            String sql = "select PRODUTO_ID, PRODUTO_BARRAS, PRODUTO_DESCRICAO, PRODUTO_VAL_VENDA, PRODUTO_ALIQ_VALOR, PRODUTO_NCM, PRODUTO_UN_SIGLA, PRODUTO_CEST, PRODUTO_ESTOQUE from PRODUTOS inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID where PRODUTO_ID=?";
                            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                                pstmt.setString(1, Interface_Vendas.txt_produto_id.getText());
                                try (ResultSet rs = pstmt.executeQuery()) {
                                    if (rs.next()) {
                                        Double quantidade = Double.parseDouble(Interface_Vendas.txt_produto_quantidade.getText().replace(".", "").replace(",", "."));
                                        Double valor_venda = Double.parseDouble(Interface_Vendas.txt_produto_valor_venda.getText().replace(".", "").replace(",", "."));
                                        Double descontoUnitario = 0.00;
                                        // Desconto em reais ou em porcentagem, nunca os dois
                                        if (DESCONTO_UNI_REAIS > 0.00 && DESCONTO_UNI_PORCENTAGEM == 0.00) {
                                            // A currency discount is taken as is, per unit.
                                            descontoUnitario = DESCONTO_UNI_REAIS;
                                        } else if (DESCONTO_UNI_REAIS == 0.00 && DESCONTO_UNI_PORCENTAGEM > 0.00) {
                                            // Rounded to the cent, as the printer takes the price.
                                            descontoUnitario = Math.round(valor_venda * DESCONTO_UNI_PORCENTAGEM) / 100.0;
                                        }
                                        boolean sucess = false;
                                        // The discount is compared as a percentage of the typed
                                        // price, e.g. 1.50 / 9.99 * 100 = 15.02 against
                                        // CON_ACES_VENDAS_MAX_DESCONTO. The price guard above
                                        // ensures the divisor is above zero.
                                        if ((descontoUnitario / valor_venda) * 100 <= Class_Variaveis_PAF_ECF.CON_ACES_VENDAS_MAX_DESCONTO) {
                                            sucess = true;
                                        }
                                        // Desconto acima do limite exige liberação por acesso restrito
                                        if (!sucess) {
                                            // Over the limit, the restricted-access view is shown,
                                            // and its static PERMISSION_SUCESS flag is read after
                                            // setVisible returns.
                                            Interface_Acesso_Restrito view = new Interface_Acesso_Restrito(null, true);
                                            view.setVisible(true);
                                            if (Interface_Acesso_Restrito.PERMISSION_SUCESS) {
                                                // The flag is cleared at once so the next over-limit
                                                // discount needs its own authorization.
                                                Interface_Acesso_Restrito.PERMISSION_SUCESS = false;
                                                sucess = true;
                                            } else {
                                                sucess = false;
                                            }
                                        }
                                        if (sucess) {
                                            // The authorized unit discount lowers the price sold.
                                            valor_venda -= descontoUnitario;
                                            Double acrescimo = 0.00;
                                            Double desconto = 0.00;
                                            // The difference from the registered price is split
                                            // into a discount or a surcharge, per unit. Registered
                                            // 10.00 sold at 8.50 gives desconto 1.50; sold at
                                            // 11.00 gives acrescimo 1.00. The unit discount above
                                            // is therefore included in this difference.
                                            Double ajustes = valor_venda - rs.getDouble("PRODUTO_VAL_VENDA");
                                            if (ajustes < 0.00) {
                                                desconto = ajustes * -1.00;
                                            } else if (ajustes > 0.00) {
                                                acrescimo = ajustes;
                                            }

                                            DefaultTableModel table = (DefaultTableModel) Interface_Vendas.Table_Venda.getModel();
                                            boolean add = true;
                                            // The stock check runs only when VENDA_ESTOQUE_ZERO is
                                            // "N"; otherwise stock is never read.
                                            if (Class_Variaveis_PAF_ECF.VENDA_ESTOQUE_ZERO.equals("N")) {

                                                Double estoque = rs.getDouble("PRODUTO_ESTOQUE");
                                                Double quantidade_vendida = quantidade;

                                                // Adds the quantities already in the table for the
                                                // same product (column 1 id, column 5 quantity),
                                                // leaving out cancelled items. For example, stock 5
                                                // with 3 already listed refuses a new 3.
                                                for (int i = 0; i < Interface_Vendas.Table_Venda.getRowCount(); i++) {
                                                    String id = String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 1));
                                                    // Rows written by this method use String.format with
                                                    // no grouping, so only the decimal comma needs
                                                    // converting before parsing.
                                                    Double qnt = Double.parseDouble(String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 5)).replace(",", "."));
                                                    if (id.equals(rs.getString("PRODUTO_ID")) && !String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 3)).contains("#cancelado")) {
                                                        quantidade_vendida = quantidade_vendida + qnt;
                                                    }

                                                }

                                                Double estoque_venda = estoque - quantidade_vendida;
                                                // A refused item only sets add to false. The method
                                                // still goes on to reset the inputs and report true.
                                                if (estoque_venda < 0.00) {
                                                    add = false;
                                                    JOptionPane.showMessageDialog(null, "Produto indisponível no estoque!");
                                                }

                                            }

                                            if (Class_Variaveis_PAF_ECF.MELLETRO.equals("S") && add) {
                                                // VendeItem is called only if the stock check
                                                // passed, and its result decides whether the row is
                                                // added. Money values are rounded to two decimals by
                                                // formatting and reparsing. The row count passed is
                                                // taken before the new row exists.
                                                add = Class_MELLETRO.VendeItem(
                                                        rs.getString("PRODUTO_ID"),
                                                        rs.getString("PRODUTO_DESCRICAO"),
                                                        rs.getString("PRODUTO_ALIQ_VALOR"),
                                                        quantidade,
                                                        Double.parseDouble(String.format("%.02f", valor_venda).replace(",", ".")),
                                                        Double.parseDouble(String.format("%.02f", desconto).replace(",", ".")),
                                                        Double.parseDouble(String.format("%.02f", acrescimo).replace(",", ".")),
                                                        rs.getString("PRODUTO_UN_SIGLA"),
                                                        Interface_Vendas.Table_Venda.getRowCount(),
                                                        Interface_Vendas.txt_cliente_cpf.getText().replaceAll("[^0-9]", ""),
                                                        Interface_Vendas.txt_cliente_nome.getText().trim(),
                                                        Interface_Vendas.txt_cliente_endereco.getText().trim(),
                                                        rs.getString("PRODUTO_NCM"),
                                                        rs.getString("PRODUTO_CEST"),
                                                        rs.getString("PRODUTO_BARRAS")
                                                );
                                            }

                                            if (add) {
                                                // Column layout read elsewhere in this method: 1 id,
                                                // 3 description (checked for "#cancelado"), 5
                                                // quantity with CASAS_DECIMAIS_QNT decimals, 6 line
                                                // total, 7 surcharge total, 8 discount total.
                                                // Columns 7 and 8 hold per-unit amounts times
                                                // quantity.
                                                table.addRow(new Object[]{
                                                    NUMERO_ITEM++,
                                                    rs.getString("PRODUTO_ID"),
                                                    rs.getString("PRODUTO_BARRAS"),
                                                    rs.getString("PRODUTO_DESCRICAO"),
                                                    String.format("%.02f", valor_venda),
                                                    String.format("%.0" + Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT + "f", quantidade),
                                                    String.format("%.02f", valor_venda * quantidade),
                                                    String.format("%.02f", acrescimo * quantidade),
                                                    String.format("%.02f", desconto * quantidade),
                                                    "",
                                                    PRODUTO_LOTE,
                                                    "",
                                                    rs.getString("PRODUTO_NCM"),
                                                    rs.getString("PRODUTO_ALIQ_VALOR"),
                                                    rs.getString("PRODUTO_CEST")
                                                });
                                            }

                                            // Selects the last row so the newest item is
                                            // highlighted. This also runs when no row was added,
                                            // selecting the previous last item.
                                            int qntLine = Interface_Vendas.Table_Venda.getRowCount() - 1;
                                            if (qntLine >= 0) {
                                                Interface_Vendas.Table_Venda.setColumnSelectionInterval(0, 0);
                                                Interface_Vendas.Table_Venda.setRowSelectionInterval(qntLine, qntLine);
                                                Interface_Vendas.Table_Venda.changeSelection(Interface_Vendas.Table_Venda.getRowCount() - 1, 0, false, false);
                                            }

                                            Interface_Vendas.txt_produto_id.setText("");
                                            Interface_Vendas.txt_produto_busca.setText("");
                                            // A fresh document is set before setText, resetting
                                            // the field's formatting. The default quantity of 1 is
                                            // formatted and stripped to digits: with 3 decimals,
                                            // "1,000" becomes "1000".
                                            Interface_Vendas.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
                                            Interface_Vendas.txt_produto_quantidade.setText(String.format("%.0" + Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT + "f", 1.0).replaceAll("[^0-9]", ""));
                                            Interface_Vendas.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
                                            Interface_Vendas.txt_produto_valor_venda.setText("0");
                                            Interface_Vendas.txt_produto_busca.grabFocus();
                                            // Clears the one-item state so a discount or lot
                                            // chosen for this product is not applied to the next
                                            // one.
                                            DESCONTO_UNI_REAIS = 0.00;
                                            DESCONTO_UNI_PORCENTAGEM = 0.00;
                                            PRODUTO_LOTE = null;
                                            info = true;
                                        } else {
                                            // An unauthorized discount leaves the inputs
                                            // untouched, so the operator can change the price or
                                            // discount and try again.
                                            JOptionPane.showMessageDialog(null, "O limite máximo de desconto é de " + String.format("%.02f", Class_Variaveis_PAF_ECF.CON_ACES_VENDAS_MAX_DESCONTO) + " %.");
                                        }

                                    }

                                }

                            }

                        }

                        // The total is rebuilt from the table on every call, including calls where
                        // no row was added or the product wasn't found.
                        Double total_venda = 0.00;
                        Double total_desconto = 0.00;
                        Double total_acrescimos = 0.00;

                        // Recalcula o total ignorando itens cancelados
                        for (int i = 0; i < Interface_Vendas.Table_Venda.getRowCount(); i++) {

                            Double subtotal = Double.parseDouble(String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 6)).replace(",", "."));
                            Double acrescimo = Double.parseDouble(String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 7)).replace(",", "."));
                            Double desconto = Double.parseDouble(String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 8)).replace(",", "."));
                            String status = String.valueOf(Interface_Vendas.Table_Venda.getValueAt(i, 3));
                            // Cancelled rows are marked in the description column and count toward
                            // no total.
                            if (!status.contains("#cancelado")) {
                                total_venda = total_venda + subtotal;
                                total_desconto = total_desconto + desconto;
                                total_acrescimos = total_acrescimos + acrescimo;
                            }

                        }

                        Interface_Vendas.txt_total_venda.setDocument(new Class_Monetario_Document());
                        // "123,45" is stripped to "12345", keeping digits and a minus sign, and
                        // passed to a fresh Class_Monetario_Document.
                        Interface_Vendas.txt_total_venda.setText(String.format("%.02f", total_venda).replaceAll("[^0-9-]", ""));
                    } catch (SQLException | NumberFormatException e) {
                        // Parse and database errors are shown as text. info keeps the value it had
                        // reached, so an error raised while totalling after a successful add still
                        // returns true.
                        JOptionPane.showMessageDialog(null, e.toString());
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "O valor de venda do produto deve ser maior que zero (0,00)!");
                    Interface_Vendas.txt_produto_valor_venda.grabFocus();

                }
            } else {
                JOptionPane.showMessageDialog(null, "A quantidade de venda do produto deve ser maior que zero (0,000)!");
                Interface_Vendas.txt_produto_quantidade.grabFocus();

            }
        } else {
            JOptionPane.showMessageDialog(null, "Selecione um produto para prosseguir com a venda!");
            Interface_Vendas.txt_produto_busca.grabFocus();

        }

        return info;
    }

}
