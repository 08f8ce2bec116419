package nfe;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_NFe_Salva_Arquivo_XML {

    /**
     * Writes the XML as nome + ".xml" in UTF-8 into the folder of the setting PASTA_XML, making the
     * folder when it is missing and replacing a file of the same name. A failure is thrown to the
     * caller, which reports it.
     */
    public static void Salvar_XML(String xml, String nome) throws IOException {
        Path pasta = Paths.get(Class_Variaveis_PAF_ECF.CONFIG.getProperty("PASTA_XML"));
        Files.createDirectories(pasta);
        Files.write(pasta.resolve(nome + ".xml"), xml.getBytes(StandardCharsets.UTF_8));
    }
}
