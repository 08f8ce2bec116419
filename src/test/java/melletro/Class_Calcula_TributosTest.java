/*
 * Runs Class_Calcula_Tributos.CalcTrib over a three-row sale table. It checks the product total
 * and the federal and state taxes left in Class_Salva_Cupon, and the source, state and key that
 * Class_MELLETRO_Calcula_Impostos reports.
 */
package melletro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import vendas.Interface_Vendas;

class Class_Calcula_TributosTest {

    @BeforeAll
    static void dialogos() {
        Dialogos.iniciar();
    }

    @Test
    void tributosDeDoisNcm() {
        // Reference rows of the schema: 87089990 at 15.28% federal and 18% state, 40111000 at
        // 14.90% and 18%. The cancelled item counts for nothing.
        DefaultTableModel modelo = new DefaultTableModel(0, 15);
        modelo.addRow(new Object[]{1, "1", "", "PECA", "100,00", "1,000", "100,00", "0,00", "0,00", "", null, "", "87089990", "18", ""});
        modelo.addRow(new Object[]{2, "2", "", "PNEU", "25,00", "2,000", "50,00", "0,00", "0,00", "", null, "", "40111000", "18", ""});
        // The item is marked cancelled only by the text "#cancelado" in its description.
        modelo.addRow(new Object[]{3, "1", "", "PECA #cancelado", "999,00", "1,000", "999,00", "0,00", "0,00", "", null, "", "87089990", "18", ""});
        Interface_Vendas.Table_Venda = new JTable(modelo);

        Class_Calcula_Tributos.CalcTrib();

        // 100 + 50 = 150; federal is 100 × 15.28% + 50 × 14.90% = 15.28 + 7.45 = 22.73; state is
        // 150 × 18% = 27.
        assertEquals(150.00, Class_Salva_Cupon.valor_produtos, 0.001);
        assertEquals(22.73, Class_Salva_Cupon.tributos_federais, 0.001);
        assertEquals(27.00, Class_Salva_Cupon.tributos_estaduais, 0.001);
        assertEquals("IBPT SP A1B2C3", Class_MELLETRO_Calcula_Impostos.Fonte() + " " + Class_MELLETRO_Calcula_Impostos.UF() + " " + Class_MELLETRO_Calcula_Impostos.Chave());
    }
}
