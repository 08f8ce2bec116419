package plugins;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text of a field that keeps only the digits typed and shows them with implied decimals, in the
 * Brazilian format: with two decimals "123450" shows "1.234,50" and "0" shows "0,00". This one
 * keeps a leading "-", so "-500" shows "-5,00". Every change (typing, deleting, setText) rebuilds
 * the whole text.
 */
public class Class_Monetario_Document extends PlainDocument {

    private final int casas;
    private final boolean sinal;

    public Class_Monetario_Document() {
        this(2, true);
    }

    /**
     * casas is the number of implied decimals; sinal tells whether a leading "-" is kept.
     */
    protected Class_Monetario_Document(int casas, boolean sinal) {
        this.casas = casas;
        this.sinal = sinal;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str != null) {
            String atual = getText(0, getLength());
            Formata(atual.substring(0, offs) + str + atual.substring(offs), a);
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        String atual = getText(0, getLength());
        Formata(atual.substring(0, offs) + atual.substring(offs + len), null);
    }

    /**
     * setText and typing over a selection come here; the text is formatted once, not after the
     * removal and again after the insertion.
     */
    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String atual = getText(0, getLength());
        Formata(atual.substring(0, offset) + (text == null ? "" : text) + atual.substring(offset + length), attrs);
    }

    private void Formata(String texto, AttributeSet a) throws BadLocationException {
        String digitos = texto.replaceAll("[^0-9]", "");
        BigInteger numero = digitos.isEmpty() ? BigInteger.ZERO : new BigInteger(digitos);
        String padrao = casas > 0 ? "#,##0." + "0".repeat(casas) : "#,##0";
        String info = new DecimalFormat(padrao, new DecimalFormatSymbols(new Locale("pt", "BR"))).format(new BigDecimal(numero, casas));
        if (sinal && texto.trim().startsWith("-")) {
            info = "-" + info;
        }
        super.remove(0, getLength());
        super.insertString(0, info, a);
    }
}
