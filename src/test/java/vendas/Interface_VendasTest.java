/*
 * Drives the sale screen as a user would: each test inserts its products, writes the quantity
 * field when it needs one, types a barcode into the search field and fires Enter, then reads the
 * sale table and total. The screen is built once and a new sale is started before each test.
 * Dialogs the sale opens are handled in two ways. Dialogos closes message dialogs and records
 * their text. For the restricted access and lot dialogs, responder is started before the search,
 * on another thread, because the search's event-thread task does not end until the modal dialog it
 * opens is closed.
 */
package vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import acesso_restrito.Interface_Acesso_Restrito;

import banco_de_dados.Class_Conexao;

import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * The sale screen's item flow, through its real fields, with no printer (MELLETRO "N"), quantity
 * and price not asked (Enter in the search adds the item with quantity 1) and a 10 % discount limit.
 */
class Interface_VendasTest {

    /**
     * Eight digits of the clock, behind a two-digit prefix that differs in each test, keep every
     * barcode unique to its test and run.
     */
    private static final String N = String.valueOf(System.nanoTime() % 100000000L);

    /**
     * The single screen; the cancel test reaches its menu bar through it.
     */
    private static Interface_Vendas tela;

    @BeforeAll
    static void tela() throws Exception {
        Dialogos.iniciar();
        Class_Variaveis_PAF_ECF.MELLETRO = "N";
        Class_Variaveis_PAF_ECF.ALTERA_QUANTIDADE = "N";
        Class_Variaveis_PAF_ECF.ALTERA_VALOR_VENDA = "N";
        Class_Variaveis_PAF_ECF.SELECIONA_LOTE_VENDA = "N";
        // With three decimals the quantity field is read in thousandths: "2000" is two units and
        // "10000" ten, and the table shows one unit as "1,000".
        Class_Variaveis_PAF_ECF.CASAS_DECIMAIS_QNT = 3;
        Class_Variaveis_PAF_ECF.CON_ACES_VENDAS_MAX_DESCONTO = 10;
        // Swing components are built on the event thread; this also fills the screen's static
        // fields the tests use.
        SwingUtilities.invokeAndWait(() -> tela = new Interface_Vendas());
    }

    @BeforeEach
    void nova_venda() throws Exception {
        // One test turns this to "N", so it is reset before each test.
        Class_Variaveis_PAF_ECF.VENDA_ESTOQUE_ZERO = "S";
        SwingUtilities.invokeAndWait(Interface_Vendas::Nova_Venda);
        // Cleared after Nova_Venda, so only messages from the test's own steps are checked.
        Dialogos.limpar();
    }

    private static void produto(String barras, String descricao, double valor, double estoque) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_UND,PRODUTO_ALIQ_ICMS,PRODUTO_VAL_VENDA,PRODUTO_ESTOQUE) values (?,?,?,1,4,?,?)")) {
            ps.setString(1, "C" + barras);
            ps.setString(2, barras);
            ps.setString(3, descricao);
            ps.setDouble(4, valor);
            ps.setDouble(5, estoque);
            ps.executeUpdate();
        }
    }

    /**
     * Types the text in the search field and presses Enter.
     */
    private static void buscar(String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Interface_Vendas.txt_produto_busca.setText(texto);
            // Runs the field's action listeners as Enter would; invokeAndWait returns only when
            // they have finished, including any modal dialog they open.
            Interface_Vendas.txt_produto_busca.postActionEvent();
        });
    }

    /**
     * From another thread, waits for each dialog of the type in turn and acts on it in the event
     * thread.
     */
    private static void responder_acesso(List<Consumer<Interface_Acesso_Restrito>> acoes) {
        // Access dialogs are answered by their static fields, so the dialog passed to each action
        // goes unused.
        responder(Interface_Acesso_Restrito.class, acoes);
    }

    private static <T extends Window> void responder(Class<T> tipo, List<Consumer<T>> acoes) {
        Thread t = new Thread(() -> {
            for (Consumer<T> acao : acoes) {
                List<T> achado = new java.util.ArrayList<>();
                try {
                    // Polls every 50 ms for at most 300 tries, about 15 seconds; each look runs in
                    // the event thread, which a modal dialog keeps serving.
                    for (int i = 0; i < 300 && achado.isEmpty(); i++) {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(() -> {
                            for (Window w : Window.getWindows()) {
                                if (tipo.isInstance(w) && w.isShowing()) {
                                    achado.add(tipo.cast(w));
                                }
                            }
                        });
                    }
                    // When no dialog turned up, get(0) throws and the thread ends without
                    // answering the remaining actions.
                    SwingUtilities.invokeAndWait(() -> acao.accept(achado.get(0)));
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread left waiting cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    private static Consumer<Interface_Acesso_Restrito> senha(String usuario, String senha) {
        return d -> {
            Interface_Acesso_Restrito.txt_usuario.setText(usuario);
            Interface_Acesso_Restrito.txt_senha.setText(senha);
            Interface_Acesso_Restrito.btn_confirmar.doClick();
        };
    }

    private static final Consumer<Interface_Acesso_Restrito> CANCELAR = d -> Interface_Acesso_Restrito.btn_cancelar.doClick();

    @Test
    void produto_pelo_codigo_de_barras_entra_na_tabela_e_no_total() throws Exception {
        produto("71" + N, "CHAVE DE RODA " + N, 12.5, 10);

        buscar("71" + N);
        buscar("71" + N);

        assertEquals(2, Interface_Vendas.Table_Venda.getRowCount());
        assertEquals(1, Interface_Vendas.Table_Venda.getValueAt(0, 0));
        // Column 0 numbers the items in order.
        assertEquals(2, Interface_Vendas.Table_Venda.getValueAt(1, 0));
        assertEquals("71" + N, Interface_Vendas.Table_Venda.getValueAt(0, 2));
        assertEquals("CHAVE DE RODA " + N, Interface_Vendas.Table_Venda.getValueAt(0, 3));
        assertEquals("1,000", Interface_Vendas.Table_Venda.getValueAt(0, 5));
        assertEquals("12,50", Interface_Vendas.Table_Venda.getValueAt(0, 6));
        // Two units at 12,50 make 25,00.
        assertEquals("25,00", Interface_Vendas.txt_total_venda.getText());
        // The product id field is emptied once the item is added.
        assertEquals("", Interface_Vendas.txt_produto_id.getText());
    }

    @Test
    void produto_que_nao_existe_e_avisado() throws Exception {
        buscar("NAOEXISTE" + N);

        assertEquals(0, Interface_Vendas.Table_Venda.getRowCount());
        assertTrue(Dialogos.textos().contains("Produto não encontrado!"));
    }

    @Test
    void desconto_acima_do_limite_exige_usuario_autorizado() throws Exception {
        // Price 100, so a 15 % discount is exactly 15,00.
        produto("72" + N, "MACACO HIDRAULICO " + N, 100, 10);
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into ACESSO_RESTRITO_USUARIOS (ACESSO_USUARIO_NOME, ACESSO_USUARIO_SENHA) values (?,?)")) {
            ps.setString(1, "GERENTE" + N);
            // The password is stored as its Sha256, as the access dialog compares it.
            ps.setString(2, Interface_Acesso_Restrito.Sha256("segredo"));
            ps.executeUpdate();
        }
        // Fifteen percent is above the 10 % limit set for the screen, so adding the item asks for
        // an authorized user.
        Class_Adiciona_Produto_Venda.DESCONTO_UNI_PORCENTAGEM = 15.0;

        // Closed with no user: refused.
        responder_acesso(List.of(CANCELAR));
        // Returns only after responder's thread has cancelled the dialog.
        buscar("72" + N);
        assertEquals(0, Interface_Vendas.Table_Venda.getRowCount());
        assertTrue(Dialogos.textos().contains("O limite máximo de desconto é de 10,00 %."));

        // A wrong password is refused and the dialog stays open until cancelled.
        Dialogos.limpar();
        responder_acesso(List.of(senha("GERENTE" + N, "errada"), CANCELAR));
        // The wrong password and the cancel are two actions on the same dialog; the second finds
        // it still open.
        buscar("72" + N);
        assertEquals(0, Interface_Vendas.Table_Venda.getRowCount());
        assertTrue(Dialogos.textos().contains("Usuário ou senha inválidos!"));

        // The right password lets the item in, and the next one needs its own.
        responder_acesso(List.of(senha("GERENTE" + N, "segredo")));
        // The percentage stays 15 through the refused attempts, as the 15,00 discount of this item
        // shows.
        buscar("72" + N);
        assertEquals(1, Interface_Vendas.Table_Venda.getRowCount());
        // Column 8 holds the item's discount.
        assertEquals("15,00", Interface_Vendas.Table_Venda.getValueAt(0, 8));
        // 100 less the 15,00 discount.
        assertEquals("85,00", Interface_Vendas.txt_total_venda.getText());
        assertFalse(Interface_Acesso_Restrito.PERMISSION_SUCESS);
        // After the item goes in, the authorization and the percentage are both reset.
        assertEquals(0.0, Class_Adiciona_Produto_Venda.DESCONTO_UNI_PORCENTAGEM);
    }

    /**
     * 5 % off 9,90 is 0,50 a unit, so ten units come to 94,00, as the printer registers them.
     */
    @Test
    void desconto_em_porcentagem_arredondado_ao_centavo() throws Exception {
        produto("75" + N, "PALHETA " + N, 9.90, 100);
        Class_Adiciona_Produto_Venda.DESCONTO_UNI_PORCENTAGEM = 5.0;
        // Ten units, in thousandths; quantity is not asked, so it is written before the search.
        SwingUtilities.invokeAndWait(() -> Interface_Vendas.txt_produto_quantidade.setText("10000"));
        buscar("75" + N);

        // Column 4 holds the unit price after the discount; without rounding the total would be
        // 94,05.
        assertEquals("9,40", Interface_Vendas.Table_Venda.getValueAt(0, 4));
        assertEquals("94,00", Interface_Vendas.txt_total_venda.getText());
    }

    @Test
    void sem_venda_com_estoque_zero_quantidade_acima_do_estoque_e_recusada() throws Exception {
        // With this "N", a quantity above the product's stock is refused.
        Class_Variaveis_PAF_ECF.VENDA_ESTOQUE_ZERO = "N";
        produto("73" + N, "FILTRO DE OLEO " + N, 30, 2);

        // Three units against a stock of two.
        SwingUtilities.invokeAndWait(() -> Interface_Vendas.txt_produto_quantidade.setText("3000"));
        buscar("73" + N);
        assertEquals(0, Interface_Vendas.Table_Venda.getRowCount());
        assertTrue(Dialogos.textos().contains("Produto indisponível no estoque!"));

        SwingUtilities.invokeAndWait(() -> Interface_Vendas.txt_produto_quantidade.setText("2000"));
        buscar("73" + N);
        assertEquals(1, Interface_Vendas.Table_Venda.getRowCount());
        // Two units at 30.
        assertEquals("60,00", Interface_Vendas.txt_total_venda.getText());

        // Once the item is cancelled (F6 on its row), its quantity is free to sell again.
        SwingUtilities.invokeAndWait(() -> {
            Interface_Vendas.Table_Venda.setRowSelectionInterval(0, 0);
            // The fourth item of the first menu cancels the selected row; the quantity is written
            // in the same task, before the next search.
            tela.getJMenuBar().getMenu(0).getItem(3).doClick();
            Interface_Vendas.txt_produto_quantidade.setText("2000");
        });
        buscar("73" + N);
        // The cancelled row stays in the table, which now holds two rows, and the stock check lets
        // the new two units through.
        assertEquals(2, Interface_Vendas.Table_Venda.getRowCount(), Dialogos.textos().toString());
        // Only the new item counts in the total: the cancelled 60,00 left it.
        assertEquals("60,00", Interface_Vendas.txt_total_venda.getText());
    }

    @Test
    void com_selecao_de_lote_o_lote_escolhido_vai_com_o_item() throws Exception {
        produto("74" + N, "BATERIA 60AH " + N, 400, 10);
        int lote;
        // The lot is tied to the product by its barcode and holds ten units; its generated id is
        // kept to compare with the table.
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into PRODUTOS_LOTES (PRODUTO_ID, PRODUTO_LOTE_NUMERO, PRODUTO_LOTE_VALIDADE, PRODUTO_LOTE_QNT) values ((select PRODUTO_ID from PRODUTOS where PRODUTO_BARRAS=?), ?, '31.12.2030', 10) returning PRODUTO_LOTE_ID")) {
            ps.setString(1, "74" + N);
            ps.setString(2, "L" + N);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                lote = rs.getInt(1);
            }
        }
        // Turned back to "N" in finally, so a failing search cannot leave other tests waiting on a
        // lot dialog nobody answers.
        Class_Variaveis_PAF_ECF.SELECIONA_LOTE_VENDA = "S";
        try {
            // The dialog lists the lot selected; its default button takes it.
            responder(Interface_Seleciona_Lotes.class, List.of(d -> d.getRootPane().getDefaultButton().doClick()));
            buscar("74" + N);
        } finally {
            Class_Variaveis_PAF_ECF.SELECIONA_LOTE_VENDA = "N";
        }

        assertEquals(1, Interface_Vendas.Table_Venda.getRowCount());
        // Column 10 carries the chosen lot's id.
        assertEquals(lote, Interface_Vendas.Table_Venda.getValueAt(0, 10));
        // The lot kept for the item being added is cleared once the item is in.
        assertEquals(null, Class_Adiciona_Produto_Venda.PRODUTO_LOTE);
    }
}
