package melletro;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Signs the fiscal text files (EAD): the developer's RSA signature of the file's content is
 * appended as its last line, "EAD" followed by the signature in hex.
 */
public class EAD {

    /**
     * Signs the file in place. The private key is the PEM (PKCS#8) file named by EAD_CHAVE_PRIVADA.
     * Returns false with a message when the file or the key is missing or the signing fails.
     */
    public static boolean gerarAssinatura(String fileName) {
        boolean info = false;
        File arquivo = new File(fileName);
        String chave = Class_Variaveis_PAF_ECF.CONFIG.getProperty("EAD_CHAVE_PRIVADA", "");
        if (!arquivo.isFile()) {
            JOptionPane.showMessageDialog(null, "Arquivo " + fileName + " não encontrado para a assinatura EAD!");
        } else if (chave.isEmpty() || !new File(chave).isFile()) {
            JOptionPane.showMessageDialog(null, "Chave privada do EAD não encontrada: " + chave);
        } else {
            try {
                // The signed content ends with a line break, so the EAD line always starts a line
                // of its own and a reader verifies every byte before it.
                byte[] conteudo = Files.readAllBytes(arquivo.toPath());
                if (conteudo.length > 0 && conteudo[conteudo.length - 1] != '\n') {
                    Files.write(arquivo.toPath(), "\r\n".getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
                    conteudo = Files.readAllBytes(arquivo.toPath());
                }
                Signature assinatura = Signature.getInstance("SHA256withRSA");
                assinatura.initSign(chavePrivada(chave));
                assinatura.update(conteudo);
                String ead = "EAD" + HexFormat.of().withUpperCase().formatHex(assinatura.sign()) + "\r\n";
                Files.write(arquivo.toPath(), ead.getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
                info = true;
            } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
                JOptionPane.showMessageDialog(null, "Erro ao assinar o arquivo " + fileName + ": " + e.toString());
            }
        }
        return info;
    }

    /**
     * Reads a PEM private key: the Base64 text between the BEGIN and END lines is the PKCS#8 key.
     */
    private static PrivateKey chavePrivada(String caminho) throws IOException, GeneralSecurityException {
        String pem = new String(Files.readAllBytes(new File(caminho).toPath()), StandardCharsets.US_ASCII);
        String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }
}
