package melletro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import testes.Dialogos;

class Class_Verifica_Envios_Pendentes_FiscoTest {

    private static int executar(String sql, Object... valores) throws SQLException {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            if (sql.startsWith("select") || sql.contains(" returning ")) {
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getInt(1);
                }
            }
            return ps.executeUpdate();
        }
    }

    /**
     * A stock file the service has not accepted stops the Z reduction before the printer is
     * called.
     */
    @Test
    void arquivo_pendente_impede_a_reducao_z() throws Exception {
        Dialogos.iniciar();
        // The encrypted file of whichever printer an earlier test used starts again for this one.
        Files.deleteIfExists(Arquivo_Criptografado.ARQUIVO);
        int estoque = executar("insert into MELLETRO_ESTOQUE_MENSAL (MELLETRO_ESTOQUE_MENSAL_DATA) values ('31.12.2000') returning MELLETRO_ESTOQUE_MENSAL_ID");
        int reducoes = executar("select count(*) from MELLETRO_REDUCAOZ");
        Dialogos.limpar();
        try {
            assertEquals(0, Class_MELLETRO.ReducaoZ());

            assertTrue(Dialogos.textos().contains("Existem arquivos do bloco X pendentes de envio!"), Dialogos.textos().toString());
            assertEquals(reducoes, executar("select count(*) from MELLETRO_REDUCAOZ"));
        } finally {
            // The row would keep every later fiscal operation waiting for it.
            executar("delete from MELLETRO_ESTOQUE_MENSAL where MELLETRO_ESTOQUE_MENSAL_ID=?", estoque);
        }
    }
}
