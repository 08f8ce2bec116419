package banco_de_dados;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Opens a new connection to the Firebird database on each call; callers close it.
 */
public class Class_Conexao {

    public static Connection GetConnection() throws SQLException {
        return DriverManager.getConnection(Class_Variaveis_PAF_ECF.CONFIG.getProperty("DB_URL"), Class_Variaveis_PAF_ECF.CONFIG.getProperty("DB_USER"), Class_Variaveis_PAF_ECF.CONFIG.getProperty("DB_PASSWORD"));
    }
}
