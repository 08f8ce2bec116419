/*
 * Builds one scrap vehicle with three parts in the database, then opens the parts search dialog
 * once, on the event thread. Each search writes the dialog's static description and plate fields,
 * runs Class_Filtro_Pecas.Filtro_Pecas and reads the dialog's table. Dialogos is started first, so
 * any message dialog closes by itself instead of blocking.
 */
package vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testes.Dialogos;

/**
 * The parts search through the dialog's fields and Class_Filtro_Pecas.
 */
class Interface_Busca_Produtos_CDVTest {

    /**
     * Six digits of the clock tag this run's plate, chassis and descriptions.
     */
    private static final String N = String.valueOf(System.nanoTime() % 1000000L);
    /**
     * The number is padded to six digits and its first digit dropped, leaving five: for N 42,
     * "000042" becomes "00042" and the plate "QZ00042".
     */
    private static final String PLACA = "QZ" + String.format("%06d", Long.parseLong(N)).substring(1);

    @BeforeAll
    static void pecas() throws Exception {
        Dialogos.iniciar();
        int sucata;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into SUCATAS (SUCATA_PLACA, SUCATA_CHASSI, SUCATA_MARCA, SUCATA_MODELO, SUCATA_ANO) values (?,?,'VW','GOL','2010') returning SUCATA_ID")) {
            ps.setString(1, PLACA);
            ps.setString(2, "CH" + N);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // The scrap's generated id links the three parts to it.
                sucata = rs.getInt(1);
            }
        }
        peca("PARACHOQUE DIANTEIRO " + N, sucata);
        peca("PARACHOQUE TRASEIRO " + N, sucata);
        peca("BOMBA D'AGUA " + N, sucata);
        // Only built, never shown; this fills the static fields and table that buscar uses.
        SwingUtilities.invokeAndWait(() -> new Interface_Busca_Produtos_CDV(null, false));
    }

    private static void peca(String descricao, int sucata) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement ps = conn.prepareStatement("insert into PRODUTOS (PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_UND,PRODUTO_ALIQ_ICMS,PRODUTO_VAL_VENDA,PRODUTO_ESTOQUE,PRODUTO_SUCATA_ID,PRODUTO_SUCATA_PAI) values ('',?,1,1,150,1,?,'LATARIA')")) {
            ps.setString(1, descricao);
            ps.setInt(2, sucata);
            ps.executeUpdate();
        }
    }

    /**
     * Searches with the given description and plate, the other fields empty, and gives back the
     * descriptions found.
     */
    private static List<String> buscar(String descricao, String placa) throws Exception {
        List<String> info = new ArrayList<>();
        // Filling the fields, filtering and reading the table all happen in one event-thread task,
        // so the rows read are this search's.
        SwingUtilities.invokeAndWait(() -> {
            Interface_Busca_Produtos_CDV.txt_descricao.setText(descricao);
            Interface_Busca_Produtos_CDV.txt_placa.setText(placa);
            Class_Filtro_Pecas.Filtro_Pecas();
            for (int i = 0; i < Interface_Busca_Produtos_CDV.Table.getRowCount(); i++) {
                // Column 1 holds the description.
                info.add(String.valueOf(Interface_Busca_Produtos_CDV.Table.getValueAt(i, 1)));
            }
        });
        return info;
    }

    @Test
    void busca_pela_placa() throws Exception {
        // The plate is searched with a dash after its third character, "QZ0-0042" for "QZ00042",
        // and all three parts of the scrap come back.
        List<String> achados = buscar("", PLACA.substring(0, 3) + "-" + PLACA.substring(3));

        assertEquals(3, achados.size());
        // Column 3 shows the plate in the same dashed form.
        assertEquals(PLACA.substring(0, 3) + "-" + PLACA.substring(3), Interface_Busca_Produtos_CDV.Table.getValueAt(0, 3));
    }

    @Test
    void busca_pelas_palavras_da_descricao_em_qualquer_ordem() throws Exception {
        // Every word must occur in the description, in any order and any case, so only the front
        // bumper matches.
        assertEquals(List.of("PARACHOQUE DIANTEIRO " + N), buscar(N + " dianteiro parachoque", ""));
        assertEquals(2, buscar("parachoque " + N, "").size());
        // An apostrophe in the search text still finds the part.
        assertEquals(List.of("BOMBA D'AGUA " + N), buscar("d'agua " + N, ""));
        // No one description holds both words, so nothing is found.
        assertEquals(List.of(), buscar("dianteiro traseiro " + N, ""));
    }
}
