/*
 * Tests the CPF and CNPJ check-digit validators with one valid number each and the same number
 * with its last digit changed. It then checks that VendeItem refuses a sale carrying such a number
 * and says why in a message dialog. Dialogos closes each dialog and keeps its text, so VendeItem
 * does not wait on a user.
 */
package validar_CPF_CNPJ;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import melletro.Class_MELLETRO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import vendas.Interface_Vendas;

class Class_Valida_Cpf_CnpjTest {

    @BeforeAll
    static void iniciar() {
        Dialogos.iniciar();
        // Gives the sale screen's static search field a value, since these tests never build an
        // Interface_Vendas.
        Interface_Vendas.txt_produto_busca = new JTextField();
    }

    @Test
    void cpf() {
        assertTrue(Class_Valida_Cpf.validacpf("52998224725"));
        assertFalse(Class_Valida_Cpf.validacpf("52998224724"));
    }

    @Test
    void cnpj() {
        assertTrue(Class_Valida_Cnpj.validaCnpj("11222333000181"));
        assertFalse(Class_Valida_Cnpj.validaCnpj("11222333000180"));
    }

    @Test
    void vendeItemRecusaCpfInvalido() {
        // Clearing first leaves only this call's messages to be checked; on failure the assertion
        // prints what was recorded.
        Dialogos.limpar();
        // The tenth argument carries the customer's document; the wrong check digit makes
        // VendeItem return false.
        assertFalse(Class_MELLETRO.VendeItem("1", "PRODUTO", "18", 1.0, 10.00, 0.00, 0.00, "UN", 0, "52998224724", "", "", "87089990", "", ""));
        assertTrue(Dialogos.textos().contains("CPF inválido!"), Dialogos.textos().toString());
    }

    @Test
    void vendeItemRecusaCnpjInvalido() {
        Dialogos.limpar();
        assertFalse(Class_MELLETRO.VendeItem("1", "PRODUTO", "18", 1.0, 10.00, 0.00, 0.00, "UN", 0, "11222333000180", "", "", "87089990", "", ""));
        assertTrue(Dialogos.textos().contains("CNPJ inválido!"), Dialogos.textos().toString());
    }
}
