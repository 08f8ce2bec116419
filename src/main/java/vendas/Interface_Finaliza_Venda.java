/*
 * Reads the sale total from Interface_Vendas once as the subtotal. Through Atualiza, it keeps the
 * total to pay, the amount missing or the change, and a proposed next payment up to date as the
 * discount, surcharge and payments change. Payments pile up in a read-only table model as method
 * and amount text, and no code here removes them. Finalizar checks that the payments cover the
 * total, adds any excess as TROCO, and publishes the lists in Class_Salva_Cupon_Pagamentos. It
 * then closes the coupon through Class_MELLETRO when MELLETRO is "S" and, on success, starts a new
 * sale.
 */
package vendas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import melletro.Class_MELLETRO;
import melletro.Class_Salva_Cupon_Pagamentos;

import plugins.Class_Dinheiro_Document;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Takes the payments of the sale (method and amount, as many as needed), the discount and
 * surcharge on the subtotal and the NF series and number, then closes the coupon. What is paid
 * over the total goes in as "TROCO".
 */
public class Interface_Finaliza_Venda extends JDialog {

    /**
     * Fixed when the dialog is built; a later change to the sale total is not seen here.
     */
    private final Double subtotal;
    private final JTextField txt_desconto = new JTextField();
    private final JTextField txt_acrescimo = new JTextField();
    private final JComboBox<String> txt_forma = new JComboBox<>(new String[]{"DINHEIRO", "CARTAO CREDITO", "CARTAO DEBITO", "CHEQUE", "A PRAZO"});
    private final JTextField txt_valor = new JTextField();
    private final JTextField txt_serie_nf = new JTextField();
    private final JTextField txt_numero_nf = new JTextField();
    private final JLabel lbl_total = new JLabel();
    private final JLabel lbl_situacao = new JLabel();
    private final DefaultTableModel pagamentos = new DefaultTableModel(new Object[]{"Forma de pagamento", "Valor"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public Interface_Finaliza_Venda(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Finalizar venda");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        subtotal = Valor(Interface_Vendas.txt_total_venda);

        txt_desconto.setDocument(new Class_Dinheiro_Document());
        txt_acrescimo.setDocument(new Class_Dinheiro_Document());
        txt_valor.setDocument(new Class_Dinheiro_Document());
        // These run before the document listeners are attached, so they do not trigger Atualiza;
        // the explicit call further down does the first update.
        txt_desconto.setText("0");
        txt_acrescimo.setText("0");

        JPanel campos = new JPanel(new GridLayout(0, 2, 6, 6));
        campos.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        campos.add(new JLabel("Subtotal:"));
        campos.add(new JLabel(String.format("%,.2f", subtotal)));
        campos.add(new JLabel("Desconto no subtotal:"));
        campos.add(txt_desconto);
        campos.add(new JLabel("Acréscimo no subtotal:"));
        campos.add(txt_acrescimo);
        campos.add(new JLabel("Total a pagar:"));
        campos.add(lbl_total);
        campos.add(new JLabel("Forma de pagamento:"));
        campos.add(txt_forma);
        campos.add(new JLabel("Valor (Enter adiciona):"));
        campos.add(txt_valor);
        campos.add(new JLabel("Série da NF:"));
        campos.add(txt_serie_nf);
        campos.add(new JLabel("Número da NF:"));
        campos.add(txt_numero_nf);

        JButton btn_adicionar = new JButton("Adicionar pagamento");
        JButton btn_finalizar = new JButton("Finalizar");
        JButton btn_cancelar = new JButton("Voltar");
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(lbl_situacao);
        botoes.add(btn_adicionar);
        botoes.add(btn_finalizar);
        botoes.add(btn_cancelar);

        getContentPane().add(campos, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(pagamentos)), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        // One listener serves both discount and surcharge, so each keystroke recomputes the total
        // and overwrites the proposed payment. txt_valor has no document listener, so Atualiza
        // setting its text does not call Atualiza again.
        DocumentListener atualiza = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                Atualiza();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                Atualiza();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                Atualiza();
            }
        };
        txt_desconto.getDocument().addDocumentListener(atualiza);
        txt_acrescimo.getDocument().addDocumentListener(atualiza);
        txt_valor.addActionListener(e -> Adiciona_Pagamento());
        btn_adicionar.addActionListener(e -> Adiciona_Pagamento());
        btn_finalizar.addActionListener(e -> Finalizar());
        btn_cancelar.addActionListener(e -> dispose());

        // The payment amount takes the focus, and typing replaces the amount proposed.
        txt_valor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txt_valor.selectAll();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // Together with the focusGained handler, opening the dialog leaves the proposed
                // amount selected in the payment field.
                txt_valor.requestFocusInWindow();
            }
        });

        Atualiza();
        setSize(520, 520);
        setLocationRelativeTo(parent);
    }

    /**
     * A field in the Brazilian format ("1.234,50") as a number. The documents rebuild their text
     * by emptying it first, so a listener may see it empty for a moment; that counts as zero.
     */
    private static Double Valor(JTextField campo) {
        if (campo.getText().isEmpty()) {
            return 0.00;
        }
        // The dots go first, then the comma becomes the decimal point: "1.234,50" becomes
        // "1234.50" and parses as 1234.5.
        return Double.parseDouble(campo.getText().replace(".", "").replace(",", "."));
    }

    private Double Total() {
        // For example, a subtotal of 100,00 with 10,00 off and 2,50 added gives 92,50.
        return subtotal - Valor(txt_desconto) + Valor(txt_acrescimo);
    }

    private Double Pago() {
        Double info = 0.00;
        for (int i = 0; i < pagamentos.getRowCount(); i++) {
            // Rows hold text made by String.format("%.02f"), which uses the default locale's
            // decimal mark; turning a comma into a dot lets it parse either way.
            info += Double.parseDouble(String.valueOf(pagamentos.getValueAt(i, 1)).replace(",", "."));
        }
        return info;
    }

    /**
     * Shows the total and what is still missing or given back, and proposes the missing amount
     * as the next payment.
     */
    private void Atualiza() {
        lbl_total.setText(String.format("%,.2f", Total()));
        Double falta = Total() - Pago();
        // Half a cent of slack absorbs floating-point residue from the sums, so 92.49999 paid
        // against 92.50 counts as paid.
        if (falta > 0.005) {
            lbl_situacao.setText("Falta: " + String.format("%,.2f", falta));
            // Only digits are set: for example, 12.5 missing formats as 12.50 or 12,50, depending
            // on the locale, and goes in as 1250.
            txt_valor.setText(String.format("%.02f", falta).replaceAll("[^0-9]", ""));
        } else {
            lbl_situacao.setText("Troco: " + String.format("%,.2f", -falta));
            // When the sale is paid exactly or over, for example a total of 92,50 with 100,00
            // paid, this shows Troco 7,50 and proposes 0, which Adiciona_Pagamento does not add.
            txt_valor.setText("0");
        }
    }

    private void Adiciona_Pagamento() {
        Double valor = Valor(txt_valor);
        // Zero or negative amounts add nothing, so Enter on the proposed 0 once the sale is
        // covered does nothing.
        if (valor > 0) {
            pagamentos.addRow(new Object[]{String.valueOf(txt_forma.getSelectedItem()), String.format("%.02f", valor)});
            Atualiza();
            // Selecting after Atualiza has written the next missing amount lets the next typed
            // amount replace it.
            txt_valor.selectAll();
        }
    }

    /**
     * Closes the coupon with the payments, the change as "TROCO", and starts a new sale when the
     * close succeeds. With MELLETRO "N" nothing goes to the printer.
     */
    private void Finalizar() {
        Double total = Total();
        Double pago = Pago();
        // This uses the same half-cent slack as Atualiza, so a sale the label shows as covered
        // passes this check.
        if (total - pago > 0.005) {
            JOptionPane.showMessageDialog(null, "Falta pagar " + String.format("%,.2f", total - pago) + "!");
            return;
        }
        List<String> formas = new ArrayList<>();
        List<Double> valores = new ArrayList<>();
        for (int i = 0; i < pagamentos.getRowCount(); i++) {
            formas.add(String.valueOf(pagamentos.getValueAt(i, 0)));
            valores.add(Double.parseDouble(String.valueOf(pagamentos.getValueAt(i, 1)).replace(",", ".")));
        }
        if (pago - total > 0.005) {
            formas.add("TROCO");
            // The change is rounded to two places by formatting and parsing again, so a residue
            // such as 7.4999999 becomes 7.5.
            valores.add(Double.parseDouble(String.format("%.02f", pago - total).replace(",", ".")));
        }
        // The lists are published before the printer branch, so they are set even when MELLETRO is
        // not S.
        Class_Salva_Cupon_Pagamentos.FORMAS_PAGAMENTO = formas;
        Class_Salva_Cupon_Pagamentos.VALORES_PAGAMENTO = valores;
        boolean fechado = true;
        if (Class_Variaveis_PAF_ECF.MELLETRO.equals("S")) {
            // Discount and surcharge are read again from the fields, and the trimmed NF series and
            // number may be empty; the last two arguments are 0.00 and the configured USER_ID.
            fechado = Class_MELLETRO.FechaCupom(Valor(txt_desconto), Valor(txt_acrescimo), formas, valores, txt_serie_nf.getText().trim(), txt_numero_nf.getText().trim(), 0.00, Class_Variaveis_PAF_ECF.USER_ID);
        }
        // When the close fails, FechaCupom and the driver have said why; the dialog stays open.
        if (fechado) {
            // Nova_Venda runs after this dialog is gone, whether or not anything was printed.
            dispose();
            Interface_Vendas.Nova_Venda();
        }
    }
}
