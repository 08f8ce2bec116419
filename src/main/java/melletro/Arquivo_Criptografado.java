package melletro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * The encrypted file that holds the fiscal printer's serial number and grand total as of the last
 * operation. Every fiscal operation first checks the printer against it and stops when the check
 * fails; after the operation the file is written again with the printer's new values.
 */
public class Arquivo_Criptografado {

    /**
     * The file, in the working directory: a 12-byte IV followed by "serial\ngrand total" sealed
     * with AES-GCM.
     */
    static final Path ARQUIVO = Paths.get("MELLETRO_GT.dat");

    /**
     * The AES key is the first 16 bytes of the SHA-256 of a text fixed in this class.
     */
    private static SecretKeySpec Chave() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("MELLETRO|Arquivo_Criptografado|GT".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /**
     * True when sn is one of the serials listed in MELLETRO_NUM_SERIE and gt equals the grand
     * total stored in the file. When the file is absent it is first written with these values, for
     * an authorized serial. Otherwise the reason is shown and the result is false.
     */
    public static synchronized boolean ReaderArqEncrypt(String sn, String gt) {
        boolean info = false;
        String serie = sn == null ? "" : sn.trim();
        String total = gt == null ? "" : gt.trim();
        boolean autorizada = false;
        for (String s : Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE.split(",")) {
            if (!serie.isEmpty() && s.trim().equals(serie)) {
                autorizada = true;
            }
        }
        if (!autorizada) {
            JOptionPane.showMessageDialog(null, "Impressora fiscal não autorizada para este PAF-ECF (número de série " + serie + ").");
        } else if (!Files.exists(ARQUIVO)) {
            info = WriteArqEncrypt(serie, total);
        } else {
            try {
                byte[] dados = Files.readAllBytes(ARQUIVO);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, Chave(), new GCMParameterSpec(128, dados, 0, 12));
                String[] campos = new String(cipher.doFinal(dados, 12, dados.length - 12), StandardCharsets.UTF_8).split("\n", -1);
                if (campos.length == 2 && campos[1].equals(total)) {
                    info = true;
                } else {
                    JOptionPane.showMessageDialog(null, "O Grande Total da impressora fiscal (" + total + ") difere do registrado no arquivo criptografado.");
                }
            } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
                JOptionPane.showMessageDialog(null, "Arquivo criptografado ilegível ou alterado: " + e.toString());
            }
        }
        return info;
    }

    /**
     * Writes the file with the printer's serial number and grand total; false when it could not
     * be written.
     */
    public static synchronized boolean WriteArqEncrypt(String sn, String gt) {
        boolean info = false;
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, Chave(), new GCMParameterSpec(128, iv));
            byte[] selado = cipher.doFinal(((sn == null ? "" : sn.trim()) + "\n" + (gt == null ? "" : gt.trim())).getBytes(StandardCharsets.UTF_8));
            byte[] dados = new byte[iv.length + selado.length];
            System.arraycopy(iv, 0, dados, 0, iv.length);
            System.arraycopy(selado, 0, dados, iv.length, selado.length);
            Files.write(ARQUIVO, dados);
            info = true;
        } catch (IOException | GeneralSecurityException e) {
            JOptionPane.showMessageDialog(null, "Não foi possível gravar o arquivo criptografado: " + e.toString());
        }
        return info;
    }
}
