/*
 * Builds the point-of-sale window: a product entry strip, a read-only item table, a customer and
 * total strip, and menus for sale actions, fiscal printer reports and BlocoX files. Enter in the
 * search, quantity or price field ends in Class_Adiciona_Produto_Venda.Adicionar_Produto_Tabela,
 * which works on the static fields declared here. Cancelling an item marks its description with
 * "#cancelado", and Atualiza_Total sums the subtotals of unmarked rows. Nova_Venda clears the
 * table, the fields and the item counter, discounts and lot shared with
 * Class_Adiciona_Produto_Venda; it runs from the constructor and after a cancelled coupon. The
 * fiscal menu entries collect dates, ranges or names through dialogs and call Class_MELLETRO only
 * when no dialog was cancelled.
 */
package vendas;

import banco_de_dados.Class_Conexao;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import melletro.Class_MELLETRO;
import melletro.Class_Rotina_Envio_Arquivos_Fisco;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Monetario_Document;
import plugins.Class_Quantidade_Document;

import SAT.Estoque.Class_Consulta_Recibo_Estoque;
import SAT.Estoque.Class_Gera_XML_Estoque_PorData;
import SAT.ReducaoZ.Class_Consulta_Recibo_RedZ;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * The sale screen and the program's start. Its fields are public and static because
 * Class_Adiciona_Produto_Venda and Class_MELLETRO read and write them.
 */
public class Interface_Vendas extends JFrame {

    /**
     * Each static method here reads these fields, so the constructor must have run before any of
     * them is called; building a second window would point the fields at the new components.
     */
    public static JTextField txt_produto_busca;
    public static JTextField txt_produto_id;
    public static JTextField txt_produto_quantidade;
    public static JTextField txt_produto_valor_venda;
    public static JTextField txt_cliente_cpf;
    public static JTextField txt_cliente_nome;
    public static JTextField txt_cliente_endereco;
    public static JTextField txt_total_venda;
    /**
     * Column 0 holds the item number sent to the printer when an item is cancelled, column 3 the
     * description that carries the cancel mark, and column 6 the subtotal that Atualiza_Total
     * parses.
     */
    public static JTable Table_Venda;

    public Interface_Vendas() {
        setTitle(Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + " " + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + " - Vendas");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        txt_produto_busca = new JTextField();
        txt_produto_id = new JTextField();
        // The id cannot be typed: Adiciona_Produto fills it from a search result and Nova_Venda
        // clears it.
        txt_produto_id.setEditable(false);
        txt_produto_quantidade = new JTextField();
        txt_produto_valor_venda = new JTextField();
        txt_cliente_cpf = new JTextField();
        txt_cliente_nome = new JTextField();
        txt_cliente_endereco = new JTextField();
        txt_total_venda = new JTextField();
        // Atualiza_Total writes the total as digits, and the field is set large, bold and
        // right-aligned so it stands out from the entry fields.
        txt_total_venda.setEditable(false);
        txt_total_venda.setFont(txt_total_venda.getFont().deriveFont(Font.BOLD, 22f));
        txt_total_venda.setHorizontalAlignment(JTextField.RIGHT);

        // The 15 columns Class_Adiciona_Produto_Venda fills.
        Table_Venda = new JTable(new DefaultTableModel(new Object[]{"Item", "Código", "Barras", "Descrição", "Valor unit.", "Quantidade", "Subtotal", "Acréscimo", "Desconto", "", "Lote", "", "NCM", "Alíquota", "CEST"}, 0) {
            // No cell can be edited, so a typed subtotal cannot break the number parsing in
            // Atualiza_Total and the cancel mark in column 3 changes only through Cancela_Item.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        Table_Venda.getColumnModel().getColumn(3).setPreferredWidth(300);

        // A grid of two rows of four: the first four add calls fill the label row and the next
        // four fill the field row below it, so labels and fields must be added in the same order.
        JPanel produto = new JPanel(new GridLayout(2, 4, 6, 2));
        produto.setBorder(BorderFactory.createTitledBorder("Produto (código de barras, código ou descrição)"));
        produto.add(new JLabel("Busca"));
        produto.add(new JLabel("Id"));
        produto.add(new JLabel("Quantidade"));
        produto.add(new JLabel("Valor unitário"));
        produto.add(txt_produto_busca);
        produto.add(txt_produto_id);
        produto.add(txt_produto_quantidade);
        produto.add(txt_produto_valor_venda);

        JPanel cliente = new JPanel(new GridLayout(2, 4, 6, 2));
        cliente.setBorder(BorderFactory.createTitledBorder("Cliente"));
        cliente.add(new JLabel("CPF/CNPJ"));
        cliente.add(new JLabel("Nome"));
        cliente.add(new JLabel("Endereço"));
        cliente.add(new JLabel("Total da venda"));
        cliente.add(txt_cliente_cpf);
        cliente.add(txt_cliente_nome);
        cliente.add(txt_cliente_endereco);
        cliente.add(txt_total_venda);

        // In a BorderLayout the center takes the space left over, so the table is what grows when
        // the window is resized.
        getContentPane().add(produto, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(Table_Venda), BorderLayout.CENTER);
        getContentPane().add(cliente, BorderLayout.SOUTH);

        // Typing in the quantity or the price replaces what is there.
        FocusAdapter seleciona = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                ((JTextField) e.getComponent()).selectAll();
            }
        };
        txt_produto_quantidade.addFocusListener(seleciona);
        txt_produto_valor_venda.addFocusListener(seleciona);
        // Enter in the search field starts the lookup. Enter in quantity or price passes that same
        // field to Adicionar_Produto_Tabela, just as Adiciona_Produto passes the search field.
        txt_produto_busca.addActionListener(e -> Busca_Produto());
        txt_produto_quantidade.addActionListener(e -> Class_Adiciona_Produto_Venda.Adicionar_Produto_Tabela(txt_produto_quantidade));
        txt_produto_valor_venda.addActionListener(e -> Class_Adiciona_Produto_Venda.Adicionar_Produto_Tabela(txt_produto_valor_venda));

        setJMenuBar(Menu());
        // Nova_Venda touches the table and every field, so it has to come after they are built.
        // Its grabFocus has no effect on a window that is not yet shown, which is why main grabs
        // focus again.
        Nova_Venda();
        setSize(1100, 650);
        setLocationRelativeTo(null);
    }

    /**
     * Opens the screen; a coupon left open on the printer is cancelled first.
     */
    public static void main(String[] args) {
        // Components are built and shown on the event dispatch thread, as Swing requires. Focus is
        // taken only after setVisible, because a component that is not showing cannot receive it.
        SwingUtilities.invokeLater(() -> {
            Interface_Vendas view = new Interface_Vendas();
            Class_MELLETRO.EstadoCupom();
            view.setVisible(true);
            txt_produto_busca.grabFocus();
        });
    }

    /**
     * Three menus are built. The sale actions get bare function keys (F2, F3, F4, F6, F7, F9); the
     * fiscal and BlocoX entries get no key. Each entry that prompts goes on only when its dialog
     * returns a value.
     */
    private JMenuBar Menu() {
        JMenuBar info = new JMenuBar();

        JMenu venda = new JMenu("Venda");
        venda.add(Item("Busca de peças", KeyEvent.VK_F4, e -> new Interface_Busca_Produtos_CDV(this, true).setVisible(true)));
        venda.add(Item("Desconto no próximo item (R$)", KeyEvent.VK_F2, e -> Desconto(false)));
        venda.add(Item("Desconto no próximo item (%)", KeyEvent.VK_F3, e -> Desconto(true)));
        venda.add(Item("Cancelar item selecionado", KeyEvent.VK_F6, e -> Cancela_Item()));
        venda.add(Item("Cancelar cupom", KeyEvent.VK_F7, e -> Cancela_Cupom()));
        venda.add(Item("Finalizar venda", KeyEvent.VK_F9, e -> Finaliza_Venda()));
        info.add(venda);

        JMenu fiscal = new JMenu("Fiscal");
        fiscal.add(Item("Leitura X", 0, e -> Class_MELLETRO.LeituraX()));
        fiscal.add(Item("Redução Z", 0, e -> {
            // Only Yes calls ReducaoZ; No or closing the dialog returns without touching the
            // printer.
            if (JOptionPane.showConfirmDialog(null, "Emitir a Redução Z? O movimento do dia será encerrado.", "Redução Z", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                Class_MELLETRO.ReducaoZ();
            }
        }));
        fiscal.add(Item("Recupera última Redução Z", 0, e -> Class_MELLETRO.RecuperaUltimaRedZ()));
        fiscal.addSeparator();
        fiscal.add(Item("Sangria", 0, e -> {
            // Cancel gives null and skips the call. Otherwise the text is only trimmed, so reading
            // a value such as "1.234,50" is left to Sangria; Suprimento below works the same way.
            String valor = JOptionPane.showInputDialog(null, "Valor da sangria (ex.: 1.234,50):");
            if (valor != null) {
                Class_MELLETRO.Sangria(valor.trim());
            }
        }));
        fiscal.add(Item("Suprimento", 0, e -> {
            String valor = JOptionPane.showInputDialog(null, "Valor do suprimento (ex.: 1.234,50):");
            if (valor != null) {
                Class_MELLETRO.Suprimento(valor.trim());
            }
        }));
        fiscal.add(Item("Abre Gaveta", 0, e -> Class_MELLETRO.AbreGaveta()));
        fiscal.addSeparator();
        fiscal.add(Item("Leitura da Memória Fiscal", 0, e -> Leitura_Memoria_Fiscal()));
        fiscal.add(Item("Arquivo MF", 0, e -> {
            // The name is prefilled with MF and is passed without extension; the MFD entry below
            // follows the same pattern.
            String nome = JOptionPane.showInputDialog(null, "Nome do arquivo (sem extensão):", "MF");
            if (nome != null) {
                Class_MELLETRO.ArquivoMF(nome.trim());
            }
        }));
        fiscal.add(Item("Arquivo MFD", 0, e -> {
            String nome = JOptionPane.showInputDialog(null, "Nome do arquivo (sem extensão):", "MFD");
            if (nome != null) {
                Class_MELLETRO.ArquivoMFD(nome.trim());
            }
        }));
        // These entries, like Leitura da Memória Fiscal above, first ask whether the range is
        // given by date or by counter, then ask for its two ends.
        fiscal.add(Item("Arquivo AC1704", 0, e -> Arquivo_AC1704()));
        fiscal.add(Item("Espelho MFD", 0, e -> Espelho_MFD()));
        fiscal.addSeparator();
        fiscal.add(Item("Registros do PAF-ECF", 0, e -> Registros_Paf_Ecf()));
        fiscal.add(Item("Arquivo de identificação", 0, e -> Class_MELLETRO.Arquivo_MELLETRO()));
        fiscal.add(Item("Vendas identificadas por CPF/CNPJ", 0, e -> Vendas_CPF_CNPJ()));
        fiscal.add(Item("Identificação do PAF-ECF", 0, e -> Class_MELLETRO.IdentificacaoPafEcf()));
        fiscal.add(Item("Parâmetros de Configuração", 0, e -> Class_MELLETRO.ParametrosConfiguracao()));
        info.add(fiscal);

        JMenu blocox = new JMenu("BlocoX");
        blocox.add(Item("Arquivo de estoque de uma data", 0, e -> {
            // Data has already reported a bad date and returns null, so in that case no file is
            // generated.
            Date data = Data("Data do estoque (dd/MM/aaaa):");
            if (data != null) {
                Class_Gera_XML_Estoque_PorData.XML_Estoque(data);
            }
        }));
        // These three take no input from this screen.
        blocox.add(Item("Enviar arquivos pendentes", 0, e -> Class_Rotina_Envio_Arquivos_Fisco.EnvioFisco()));
        blocox.add(Item("Consultar recibos das Reduções Z", 0, e -> Class_Consulta_Recibo_RedZ.ConsultaRecibo()));
        blocox.add(Item("Consultar recibos de estoque", 0, e -> Class_Consulta_Recibo_Estoque.ConsultaRecibo()));
        info.add(blocox);

        return info;
    }

    /**
     * A menu item, with a function key when tecla is not 0.
     */
    private static JMenuItem Item(String texto, int tecla, ActionListener acao) {
        JMenuItem info = new JMenuItem(texto);
        // A KeyStroke with no modifiers binds the bare key, so VK_F9 alone finishes the sale. A
        // tecla of 0 can mean "no key" because no function-key code is 0.
        if (tecla != 0) {
            info.setAccelerator(KeyStroke.getKeyStroke(tecla, 0));
        }
        info.addActionListener(acao);
        return info;
    }

    /**
     * Enter in the search field: the first product the search finds goes into the id and price
     * fields, then the sale goes on as the settings say.
     */
    static void Busca_Produto() {
        // An empty search would list every product: a second Enter of the scanner adds nothing.
        if (txt_produto_busca.getText().trim().isEmpty()) {
            return;
        }
        // A null query from Class_Filtro_Produto is handled like a query that returns no rows: the
        // same not-found message appears and nothing is added.
        String sql = Class_Filtro_Produto.Filtro_Produtos(txt_produto_busca.getText().trim());
        if (sql == null) {
            JOptionPane.showMessageDialog(null, "Produto não encontrado!");
            return;
        }
        // The try-with-resources blocks close the result set, the statement and the connection on
        // every path, including the path that shows an error.
        try (Connection conn = Class_Conexao.GetConnection()) {
            try (PreparedStatement pstmt = conn.prepareStatement(sql);
                    ResultSet rs = pstmt.executeQuery()) {
                // Only the first row is used, even when the text matches several products. The
                // price gets two decimals, so 12.5 becomes "12,50" or "12.50" depending on the
                // locale, and Adiciona_Produto reduces either one to "1250".
                if (rs.next()) {
                    Adiciona_Produto(rs.getString("PRODUTO_ID"), String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA")));
                } else {
                    JOptionPane.showMessageDialog(null, "Produto não encontrado!");
                }
            }
        } catch (SQLException e) {
            // The exception text is shown and no field is changed, because nothing was written
            // before the query ran.
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * Puts a product found (by the search field or the parts search) into the sale: its id, its
     * price (only the digits count, e.g. "12,50" or "12.50"), then the field flow of
     * Class_Adiciona_Produto_Venda.
     */
    static void Adiciona_Produto(String id, String valor) {
        txt_produto_id.setText(id);
        // Removing the non-digits leaves the value in hundredths, so callers must send exactly two
        // decimals: "12,50" gives 1250, while "12.5" would give 125.
        txt_produto_valor_venda.setText(valor.replaceAll("[^0-9]", ""));
        // The search field is passed as the field the entry came from.
        Class_Adiciona_Produto_Venda.Adicionar_Produto_Tabela(txt_produto_busca);
    }

    /**
     * Sets the next item's unit discount, in reais or in percent; the other one goes back to zero.
     */
    private static void Desconto(boolean porcentagem) {
        String valor = JOptionPane.showInputDialog(null, porcentagem ? "Desconto no próximo item (%):" : "Desconto unitário no próximo item (R$):");
        // If the dialog is cancelled or left blank, both discounts keep their current values.
        if (valor != null && !valor.trim().isEmpty()) {
            try {
                // Thousand dots are removed and the decimal comma becomes a point: "1.234,50"
                // becomes "1234,50", then "1234.50", which parses to 1234.5.
                Double desconto = Double.parseDouble(valor.trim().replace(".", "").replace(",", "."));
                Class_Adiciona_Produto_Venda.DESCONTO_UNI_REAIS = porcentagem ? 0.00 : desconto;
                Class_Adiciona_Produto_Venda.DESCONTO_UNI_PORCENTAGEM = porcentagem ? desconto : 0.00;
            } catch (NumberFormatException e) {
                // Text that is not a number leaves both discounts unchanged.
                JOptionPane.showMessageDialog(null, "Valor inválido!");
            }
        }
        // Focus returns to the search field whether the discount was set, rejected or cancelled,
        // so the next scan goes there.
        txt_produto_busca.grabFocus();
    }

    /**
     * Cancels the selected item on the printer; its description then carries "#cancelado", which
     * the total leaves out.
     */
    private static void Cancela_Item() {
        // getSelectedRow returns -1 when no row is selected.
        int linha = Table_Venda.getSelectedRow();
        if (linha < 0) {
            JOptionPane.showMessageDialog(null, "Selecione o item a cancelar!");
            return;
        }
        boolean cancelado = true;
        // When MELLETRO is not "S", the item is cancelled on screen only. Otherwise the mark is
        // added only when CancelaItem reports success, so the screen and the printer agree.
        if (Class_Variaveis_PAF_ECF.MELLETRO.equals("S")) {
            cancelado = Class_MELLETRO.CancelaItem(String.valueOf(Table_Venda.getValueAt(linha, 0)));
        }
        if (cancelado) {
            // A description "PARAFUSO" becomes "PARAFUSO #cancelado". The row stays in the table,
            // so the item numbers in column 0 do not shift.
            Table_Venda.setValueAt(Table_Venda.getValueAt(linha, 3) + " #cancelado", linha, 3);
            Atualiza_Total();
        }
    }

    private static void Cancela_Cupom() {
        if (JOptionPane.showConfirmDialog(null, "Cancelar o cupom?", "Cancelar cupom", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            boolean cancelado = true;
            if (Class_Variaveis_PAF_ECF.MELLETRO.equals("S")) {
                // The sale is cleared only when the printer reports the coupon cancelled, or at
                // once when no printer is used.
                cancelado = Class_MELLETRO.CancelaCupon();
            }
            if (cancelado) {
                Nova_Venda();
            }
        }
    }

    private void Finaliza_Venda() {
        if (Table_Venda.getRowCount() == 0) {
            JOptionPane.showMessageDialog(null, "Nenhum item na venda!");
        } else {
            // The closing dialog is opened with this window as its owner.
            new Interface_Finaliza_Venda(this, true).setVisible(true);
        }
    }

    /**
     * The sale total from the table, leaving out cancelled items, as Class_Adiciona_Produto_Venda
     * computes it.
     */
    private static void Atualiza_Total() {
        // Each subtotal in column 6 is parsed after its comma becomes a point, so a subtotal may
        // hold only one separator. Example: "10,00", "2,50" (cancelled) and "7,25" add up to
        // 17.25.
        Double total_venda = 0.00;
        for (int i = 0; i < Table_Venda.getRowCount(); i++) {
            if (!String.valueOf(Table_Venda.getValueAt(i, 3)).contains("#cancelado")) {
                total_venda += Double.parseDouble(String.valueOf(Table_Venda.getValueAt(i, 6)).replace(",", "."));
            }
        }
        // All characters except digits and the minus sign are dropped, which leaves the total in
        // hundredths: 17.25 is written as "1725" into the field whose Class_Monetario_Document
        // Nova_Venda installs.
        txt_total_venda.setText(String.format("%.02f", total_venda).replaceAll("[^0-9-]", ""));
    }

    /**
     * A new sale: item numbers back to 1, fields and table cleared.
     */
    public static void Nova_Venda() {
        ((DefaultTableModel) Table_Venda.getModel()).setRowCount(0);
        // Rows are removed first, then the item counter goes back.
        Class_Adiciona_Produto_Venda.NUMERO_ITEM = 1;
        // The discounts and the lot are cleared too, so nothing set during the previous sale
        // carries into the next one.
        Class_Adiciona_Produto_Venda.DESCONTO_UNI_REAIS = 0.00;
        Class_Adiciona_Produto_Venda.DESCONTO_UNI_PORCENTAGEM = 0.00;
        Class_Adiciona_Produto_Venda.PRODUTO_LOTE = null;
        txt_produto_busca.setText("");
        txt_produto_id.setText("");
        // Each document is replaced before its text is set, so the new document receives the
        // initial value. Listeners are attached to the field, not to the document, so they survive
        // the swap.
        txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
        // With CASAS_DECIMAIS_QNT = 3, "%.03f" gives "1,000" or "1.000" depending on the locale,
        // and both reduce to "1000"; with 2 the result is "100".
        txt_produto_quantidade.setText(String.format("%.0" + Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT + "f", 1.0).replaceAll("[^0-9]", ""));
        txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
        txt_produto_valor_venda.setText("0");
        txt_cliente_cpf.setText("");
        txt_cliente_nome.setText("");
        txt_cliente_endereco.setText("");
        txt_total_venda.setDocument(new Class_Monetario_Document());
        txt_total_venda.setText("0");
        txt_produto_busca.grabFocus();
    }

    /**
     * A date typed as dd/MM/aaaa, or null when the dialog is cancelled or the text is no date.
     */
    private static Date Data(String pergunta) {
        // The prompt is prefilled with today's date. Non-lenient parsing rejects a day of 32 or a
        // month of 13 instead of rolling the date over, and an empty entry also fails, with the
        // same message.
        String texto = JOptionPane.showInputDialog(null, pergunta, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        Date info = null;
        if (texto != null) {
            try {
                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                formato.setLenient(false);
                info = formato.parse(texto.trim());
            } catch (ParseException e) {
                JOptionPane.showMessageDialog(null, "Data inválida: " + texto);
            }
        }
        return info;
    }

    /**
     * Asks whether the range is of dates (true) or of counters (false, COO or CRZ); null when
     * cancelled.
     */
    private static Boolean Por_Data(String contador) {
        Object[] opcoes = {"Por data", "Por " + contador};
        int escolha = JOptionPane.showOptionDialog(null, "Intervalo:", "Intervalo", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
        // showOptionDialog returns the index of the button pressed, or -1 when the dialog is
        // closed; -1 maps to null, 0 to true and 1 to false.
        return escolha < 0 ? null : escolha == 0;
    }

    /**
     * The two ends of a range, as typed (dates as dd/MM/aaaa); null when cancelled.
     */
    private static String[] Intervalo(boolean data, String contador) {
        // Both ends are returned trimmed but not checked; Class_MELLETRO receives them as strings,
        // whether they are dates or counters.
        String formato = data ? " (dd/MM/aaaa)" : " (" + contador + ")";
        String inicio = JOptionPane.showInputDialog(null, "Início" + formato + ":");
        if (inicio == null) {
            return null;
        }
        String fim = JOptionPane.showInputDialog(null, "Fim" + formato + ":");
        if (fim == null) {
            return null;
        }
        return new String[]{inicio.trim(), fim.trim()};
    }

    private static void Leitura_Memoria_Fiscal() {
        // The choice is passed twice, as data and as !data, so exactly one of the two range flags
        // is true.
        Boolean data = Por_Data("CRZ");
        if (data == null) {
            return;
        }
        Object[] tipos = {"Completa", "Simplificada"};
        int tipo = JOptionPane.showOptionDialog(null, "Tipo da leitura:", "Leitura da Memória Fiscal", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, tipos, tipos[0]);
        // Closing the type dialog (-1) stops here. Button 0 sends "c" (Completa) and button 1
        // sends "s".
        if (tipo < 0) {
            return;
        }
        String[] valores = Intervalo(data, "CRZ");
        if (valores != null) {
            Class_MELLETRO.LeituraMemoriaFiscal(data, !data, tipo == 0 ? "c" : "s", valores[0], valores[1]);
        }
    }

    private static void Arquivo_AC1704() {
        Boolean data = Por_Data("COO");
        if (data == null) {
            return;
        }
        String[] valores = Intervalo(data, "COO");
        if (valores == null) {
            return;
        }
        // Cancelling any prompt stops the export; the name and address are sent trimmed.
        String razao = JOptionPane.showInputDialog(null, "Razão social do estabelecimento:");
        if (razao == null) {
            return;
        }
        String endereco = JOptionPane.showInputDialog(null, "Endereço do estabelecimento:");
        if (endereco != null) {
            Class_MELLETRO.ArquivoAC1704(data, !data, valores[0], valores[1], razao.trim(), endereco.trim());
        }
    }

    private static void Espelho_MFD() {
        Boolean data = Por_Data("COO");
        if (data == null) {
            return;
        }
        String[] valores = Intervalo(data, "COO");
        if (valores != null) {
            Class_MELLETRO.EspelhoMFD(data, !data, valores[0], valores[1]);
        }
    }

    /**
     * The registers file of a period, named as the Z reduction names it: national code, the
     * last 14 characters of the serial and the first day as ddMMyyyy.
     */
    private static void Registros_Paf_Ecf() {
        Date inicio = Data("Data inicial (dd/MM/aaaa):");
        if (inicio == null) {
            return;
        }
        Date fim = Data("Data final (dd/MM/aaaa):");
        if (fim == null) {
            return;
        }
        String sn = Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE;
        // A serial of 14 characters or more keeps only its last 14, so a 20-character serial loses
        // its first 6; a shorter serial is used whole.
        if (sn.length() >= 14) {
            sn = sn.substring(sn.length() - 14);
        }
        String nome = Class_Variaveis_PAF_ECF.MELLETRO_CODIGO_NACIONAL + sn + new SimpleDateFormat("ddMMyyyy").format(inicio) + ".txt";
        // When RegistrosPafEcf returns false, no message is shown here.
        if (Class_MELLETRO.RegistrosPafEcf(nome, inicio, fim, false, null, true)) {
            JOptionPane.showMessageDialog(null, "Arquivo " + nome + " gerado com sucesso e salvo no diretório " + System.getProperty("user.dir"));
        }
    }

    private static void Vendas_CPF_CNPJ() {
        Date inicio = Data("Data inicial (dd/MM/aaaa):");
        if (inicio == null) {
            return;
        }
        Date fim = Data("Data final (dd/MM/aaaa):");
        if (fim == null) {
            return;
        }
        String cpf = JOptionPane.showInputDialog(null, "CPF/CNPJ:");
        if (cpf != null) {
            // Punctuation is removed before the call, so a typed 111.222.333-44 is passed as
            // 11122233344.
            Class_MELLETRO.IdentificacaoVendasCPFCNPJ(inicio, fim, cpf.replaceAll("[^0-9]", ""));
        }
    }
}
