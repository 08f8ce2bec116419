package acesso_restrito;

import banco_de_dados.Class_Conexao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user and password of someone allowed to authorize a discount over the limit
 * (table ACESSO_RESTRITO_USUARIOS). PERMISSION_SUCESS becomes true when they match; the caller
 * reads it after this modal dialog closes and sets it back to false.
 */
public class Interface_Acesso_Restrito extends JDialog {

    public static boolean PERMISSION_SUCESS = false;

    public static JTextField txt_usuario;
    public static JPasswordField txt_senha;
    public static JButton btn_confirmar;
    public static JButton btn_cancelar;

    public Interface_Acesso_Restrito(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Acesso restrito");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        txt_usuario = new JTextField(20);
        txt_senha = new JPasswordField(20);
        btn_confirmar = new JButton("Confirmar");
        btn_cancelar = new JButton("Cancelar");

        JPanel campos = new JPanel(new GridLayout(0, 2, 6, 6));
        campos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        campos.add(new JLabel("Usuário:"));
        campos.add(txt_usuario);
        campos.add(new JLabel("Senha:"));
        campos.add(txt_senha);

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btn_confirmar);
        botoes.add(btn_cancelar);

        getContentPane().add(new JLabel("  Desconto acima do limite: informe um usuário autorizado."), BorderLayout.NORTH);
        getContentPane().add(campos, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);

        txt_usuario.addActionListener(e -> txt_senha.grabFocus());
        txt_senha.addActionListener(e -> Confirmar());
        btn_confirmar.addActionListener(e -> Confirmar());
        btn_cancelar.addActionListener(e -> dispose());

        getRootPane().setDefaultButton(btn_confirmar);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Closes the dialog with PERMISSION_SUCESS true when the user exists and the SHA-256 of the
     * password typed is the one stored; otherwise says so and stays open.
     */
    private void Confirmar() {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement pstmt = conn.prepareStatement("select ACESSO_USUARIO_ID from ACESSO_RESTRITO_USUARIOS where ACESSO_USUARIO_NOME=? and ACESSO_USUARIO_SENHA=?")) {
            pstmt.setString(1, txt_usuario.getText().trim());
            pstmt.setString(2, Sha256(new String(txt_senha.getPassword())));
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    PERMISSION_SUCESS = true;
                    dispose();
                } else {
                    JOptionPane.showMessageDialog(null, "Usuário ou senha inválidos!");
                    txt_senha.setText("");
                    txt_senha.grabFocus();
                }
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * The SHA-256 of the text (UTF-8) in lower-case hex, as stored in ACESSO_USUARIO_SENHA.
     */
    public static String Sha256(String texto) {
        String info = "";
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            info = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
        return info;
    }
}
