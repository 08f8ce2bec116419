package solnovex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the Bematech vendor library that turns a downloaded MFD file into the registers
 * file of a date range: it writes arquivoSaida with a header line (range, company name and
 * address) followed by the documents of arquivoMFD, as Bematech.DownloadMFD wrote them. Returns
 * 1, or 0 when a file cannot be read or written.
 */
public class BemaMFD2 {

    public static final BemaMFD2 INSTANCE = new BemaMFD2();

    public int BemaGeraRegistrosTipoE(String arquivoMFD, String arquivoSaida, String dataInicial, String dataFinal, String razaoSocial, String endereco, String... outros) {
        try {
            String documentos = Files.readString(Paths.get(arquivoMFD), StandardCharsets.UTF_8);
            Files.writeString(Paths.get(arquivoSaida), "REGISTROS " + dataInicial + " A " + dataFinal + " " + razaoSocial + " - " + endereco + "\n" + documentos, StandardCharsets.UTF_8);
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }
}
