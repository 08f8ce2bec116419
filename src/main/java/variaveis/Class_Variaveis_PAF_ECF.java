/*
 * Loads the key=value settings file as UTF-8 into the public CONFIG and copies each setting into a
 * public static field the first time the class is used. When the file or a key is absent, the
 * field takes the default given in its getProperty call. Static initializers run in textual order,
 * so the block that loads CONFIG runs before any field reads it. The fields are fixed at that
 * moment, while UPDATE_ESTOQUE reads CONFIG again on every call.
 */
package variaveis;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The program's settings, read once from melletro.properties in the working directory. Each field
 * takes the value of the key with its own name.
 */
public class Class_Variaveis_PAF_ECF {

    public static final Properties CONFIG = new Properties();

    static {
        // Reading through a UTF-8 reader, rather than Properties.load(InputStream), which reads
        // ISO-8859-1, keeps accented values as they were written.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("melletro.properties"), StandardCharsets.UTF_8)) {
            CONFIG.load(in);
        } catch (IOException e) {
            // A missing file only shows this message; the class still initializes with CONFIG
            // empty, so every field takes its default.
            JOptionPane.showMessageDialog(null, "Arquivo de configuração melletro.properties não encontrado no diretório " + System.getProperty("user.dir"));
        }
    }

    public static String MELLETRO_MARCA = CONFIG.getProperty("MELLETRO_MARCA", "");
    public static String MELLETRO_MODELO = CONFIG.getProperty("MELLETRO_MODELO", "");
    public static String MELLETRO_NUM_SERIE = CONFIG.getProperty("MELLETRO_NUM_SERIE", "");
    public static String MELLETRO_GAVETA = CONFIG.getProperty("MELLETRO_GAVETA", "N");
    public static String MELLETRO = CONFIG.getProperty("MELLETRO", "S");
    /**
     * Reads no key: it starts empty whatever the file holds.
     */
    public static String MELLETRO_MD5_IMPRESSO_CUPOM = "";
    public static String MELLETRO_VERSAO = CONFIG.getProperty("MELLETRO_VERSAO", "");
    public static String MELLETRO_PATCH = CONFIG.getProperty("MELLETRO_PATCH", "");
    public static String MELLETRO_NOME_COMERCIAL = CONFIG.getProperty("MELLETRO_NOME_COMERCIAL", "");
    public static String MELLETRO_CODIGO_NACIONAL = CONFIG.getProperty("MELLETRO_CODIGO_NACIONAL", "");
    public static String MELLETRO_LAUDO = CONFIG.getProperty("MELLETRO_LAUDO", "");
    public static String MELLETRO_DATA_LAUDO = CONFIG.getProperty("MELLETRO_DATA_LAUDO", "");
    public static String MELLETRO_CNPJ = CONFIG.getProperty("MELLETRO_CNPJ", "");
    public static String MELLETRO_RAZAO = CONFIG.getProperty("MELLETRO_RAZAO", "");
    public static String MELLETRO_ENDERECO = CONFIG.getProperty("MELLETRO_ENDERECO", "");
    public static String MELLETRO_TELEFONE = CONFIG.getProperty("MELLETRO_TELEFONE", "");
    public static String MELLETRO_CONTATO = CONFIG.getProperty("MELLETRO_CONTATO", "");
    public static String MELLETRO_MD5_EXE = CONFIG.getProperty("MELLETRO_MD5_EXE", "");
    public static String MELLETRO_ARQUIVOS = CONFIG.getProperty("MELLETRO_ARQUIVOS", "");
    public static String MELLETRO_MD5_ARQUIVOS = CONFIG.getProperty("MELLETRO_MD5_ARQUIVOS", "");
    public static String PAF_NUM_CREDENCIAMENTO = CONFIG.getProperty("PAF_NUM_CREDENCIAMENTO", "");
    public static String SYSTEM_ID = CONFIG.getProperty("SYSTEM_ID", "");
    /**
     * Integer.parseInt and Double.parseDouble here throw on a value that is not a plain number,
     * and that fails the initialization of the whole class, so numeric keys must hold values such
     * as 3 or 10.5 (not 10,5).
     */
    public static int USER_ID = Integer.parseInt(CONFIG.getProperty("USER_ID", "1"));
    public static String ALTERA_QUANTIDADE = CONFIG.getProperty("ALTERA_QUANTIDADE", "S");
    public static String ALTERA_VALOR_VENDA = CONFIG.getProperty("ALTERA_VALOR_VENDA", "N");
    public static String VENDA_ESTOQUE_ZERO = CONFIG.getProperty("VENDA_ESTOQUE_ZERO", "S");
    public static String SELECIONA_LOTE_VENDA = CONFIG.getProperty("SELECIONA_LOTE_VENDA", "N");
    public static int CASAS_DECIMAIS_QNT = Integer.parseInt(CONFIG.getProperty("CASAS_DECIMAIS_QNT", "3"));
    public static double CON_ACES_VENDAS_MAX_DESCONTO = Double.parseDouble(CONFIG.getProperty("CON_ACES_VENDAS_MAX_DESCONTO", "0"));
    public static int EPSON_LOG = Integer.parseInt(CONFIG.getProperty("EPSON_LOG", "0"));

    /**
     * Whether each sale and fiscal operation brings the stock up to date (key ATUALIZA_ESTOQUE).
     */
    public static boolean UPDATE_ESTOQUE() {
        // Only an exact capital S counts as true; a lowercase s or any other value turns the
        // update off. CONFIG can change after it is loaded, and this method sees the change.
        return CONFIG.getProperty("ATUALIZA_ESTOQUE", "S").equals("S");
    }
}
