/*
 * Checks how the MELLETRO_A2 rows of one day total the payments of a terminal's coupons. fechar
 * puts a one-item sale table and payment lists into the static fields read by the save code. It
 * then runs the save, the close, the payments and the H2 and A2 updates, in that order, for one
 * CCF. Two coupons on a random day are closed this way, and the A2 rows of that day are read back
 * by form of payment.
 */
package melletro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

import vendas.Interface_Vendas;

class Class_Atualiza_Registros_MELLETROTest {

    @BeforeAll
    static void iniciar() {
        Dialogos.iniciar();
        // Empty text fields fill the static customer slots of Interface_Vendas, so no sale screen
        // is built.
        Interface_Vendas.txt_cliente_cpf = new JTextField();
        Interface_Vendas.txt_cliente_nome = new JTextField();
        Interface_Vendas.txt_cliente_endereco = new JTextField();
    }

    /**
     * Closes a coupon as FechaCupom does after the printer: one item of this subtotal, these
     * payments.
     */
    private static void fechar(String coo, String ccf, String dataHora, String subtotal, List<String> formas, List<Double> valores) {
        DefaultTableModel modelo = new DefaultTableModel(0, 15);
        // Fifteen columns, as in the sale table; the subtotal is both the unit price and the item
        // total at quantity 1,000.
        modelo.addRow(new Object[]{1, "1", "", "PRODUTO", subtotal, "1,000", subtotal, "0,00", "0,00", "", null, "", "87089990", "18", ""});
        Interface_Vendas.Table_Venda = new JTable(modelo);
        Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO = formas;
        Class_Salva_Cupon_Pagamentos.VALORES_PAGAMENTO = valores;
        // The steps that follow depend on this order; each one must succeed, or the test stops at
        // that step.
        assertTrue(Class_Salva_Cupon.SaveCupom(coo, ccf, dataHora));
        assertTrue(Class_Salva_Cupon.UpdateFechamentoCupon(1, 0.00, "", "", ccf));
        assertTrue(Class_Salva_Cupon_Pagamentos.Salvar_Formas_Pagamento());
        assertTrue(Class_Atualiza_Registros_MELLETRO.UpdateRegisterH2(ccf));
        assertTrue(Class_Atualiza_Registros_MELLETRO.UpdateRegisterA2(ccf, null, 1));
    }

    @Test
    void a2PorFormaDePagamento() throws Exception {
        // A day of its own, counters no printer reaches and a COO of this run, so other rows
        // stay out.
        Random r = new Random();
        LocalDate dia = LocalDate.of(1950, 1, 1).plusDays(r.nextInt(20000));
        String dataHora = dia.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 10:00:00";
        // An even CCF from 900000 to 999996, so ccf + 1 is odd and still has six digits.
        String ccf = String.valueOf(900000 + r.nextInt(49999) * 2);
        String ccf2 = String.valueOf(Integer.parseInt(ccf) + 1);
        String coo = String.valueOf(System.nanoTime() % 100000000L);

        // Cash of 60 with 10 change pays the 50 coupon; the second coupon pays 30 with 20 on card
        // and 10 in cash.
        fechar(coo, ccf, dataHora, "50,00", List.of("DINHEIRO", "TROCO"), List.of(60.00, 10.00));
        fechar(coo, ccf2, dataHora, "30,00", List.of("CARTAO CREDITO", "DINHEIRO"), List.of(20.00, 10.00));

        Map<String, Double> a2 = new HashMap<>();
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("select MELLETRO_A2_FORMA_PAGAMENTO, MELLETRO_A2_VALOR from MELLETRO_A2"
                        + " where MELLETRO_A2_TERMINAL = ? and MELLETRO_A2_DATA = ? and MELLETRO_A2_TIPO_DOCUMENTO = 1")) {
            ps.setString(1, Class_Variaveis_PAF_ECF.SYSTEM_ID);
            ps.setDate(2, java.sql.Date.valueOf(dia));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // put keeps only the last row read for a form, so a form appearing twice would
                    // show a single value.
                    a2.put(rs.getString(1), rs.getDouble(2));
                }
            }
        }
        // Exactly two forms are expected, with no TROCO key.
        assertEquals(Map.of("DINHEIRO", 60.00, "CARTAO CREDITO", 20.00), a2);
    }
}
