package plugins;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.swing.JOptionPane;

/**
 * MD5 of a file, as printed on the coupons and in the identification file.
 */
public class MD5 {

    /**
     * The MD5 of the file at path in 32 hexadecimal digits, upper case; empty when the file cannot
     * be read.
     */
    public String MD5File(String path) {
        String info = "";
        try ( InputStream in = Files.newInputStream(Paths.get(path))) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                md.update(buffer, 0, lidos);
            }
            info = HexFormat.of().withUpperCase().formatHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }
}
