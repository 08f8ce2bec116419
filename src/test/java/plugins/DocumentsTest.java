package plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * The three field documents show the digits with implied decimals and give back text that
 * Class_Adiciona_Produto_Venda parses by dropping the dots and turning the comma into a point.
 */
class DocumentsTest {

    private static double lido(JTextField campo) {
        return Double.parseDouble(campo.getText().replace(".", "").replace(",", "."));
    }

    @Test
    void quantidade_com_as_casas_configuradas() throws BadLocationException {
        Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT = 3;
        JTextField campo = new JTextField();
        campo.setDocument(new Class_Quantidade_Document());
        campo.setText("1000");
        assertEquals("1,000", campo.getText());
        assertEquals(1.0, lido(campo));

        // Typing a digit at the end moves the decimals: 1,000 then "5" gives 10,005.
        campo.getDocument().insertString(campo.getText().length(), "5", null);
        assertEquals("10,005", campo.getText());
        campo.setText("1234567");
        assertEquals("1.234,567", campo.getText());
        assertEquals(1234.567, lido(campo));
    }

    @Test
    void dinheiro_com_duas_casas() throws BadLocationException {
        JTextField campo = new JTextField();
        campo.setDocument(new Class_Dinheiro_Document());
        campo.setText("0");
        assertEquals("0,00", campo.getText());
        campo.setText("123450");
        assertEquals("1.234,50", campo.getText());
        assertEquals(1234.5, lido(campo));

        // Backspace drops the last digit; letters are not kept.
        campo.getDocument().remove(campo.getText().length() - 1, 1);
        assertEquals("123,45", campo.getText());
        campo.setText("-12a3");
        assertEquals("1,23", campo.getText());
    }

    @Test
    void monetario_guarda_o_sinal() {
        JTextField campo = new JTextField();
        campo.setDocument(new Class_Monetario_Document());
        campo.setText(String.format("%.02f", 1234.5).replaceAll("[^0-9-]", ""));
        assertEquals("1.234,50", campo.getText());
        campo.setText("-500");
        assertEquals("-5,00", campo.getText());
        assertEquals(-5.0, lido(campo));
    }
}
