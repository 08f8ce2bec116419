package melletro;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

import plugins.MD5;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Writes the identification file of the program, the same data the identification report prints.
 */
public class Class_Arquivo_Identificacao_MELLETRO {

    /**
     * Writes IDENTIFICACAO-PAF-ECF.txt in the working directory: the laudo, the developer, the
     * program, the main executable and each file of MELLETRO_ARQUIVOS with the MD5 computed now,
     * and the authorized printers. Class_MELLETRO.Arquivo_MELLETRO signs it afterwards.
     */
    public static void ARQUIVO_MELLETRO() {
        MD5 md5 = new MD5();
        try (BufferedWriter arquivo = Files.newBufferedWriter(Paths.get("IDENTIFICACAO-PAF-ECF.txt"), StandardCharsets.UTF_8)) {
            String text = "IDENTIFICACAO DO PAF-ECF\r\n";
            text += "Numero do Laudo: " + Class_Variaveis_PAF_ECF.MELLETRO_LAUDO + "\r\n";
            text += "Data do Laudo: " + Class_Variaveis_PAF_ECF.MELLETRO_DATA_LAUDO + "\r\n";
            text += "CNPJ Empresa Desenvolvedora: " + Class_Variaveis_PAF_ECF.MELLETRO_CNPJ + "\r\n";
            text += "Razao Social: " + Class_Variaveis_PAF_ECF.MELLETRO_RAZAO + "\r\n";
            text += "Endereco: " + Class_Variaveis_PAF_ECF.MELLETRO_ENDERECO + "\r\n";
            text += "Telefone: " + Class_Variaveis_PAF_ECF.MELLETRO_TELEFONE + "\r\n";
            text += "Contato: " + Class_Variaveis_PAF_ECF.MELLETRO_CONTATO + "\r\n";
            text += "Nome Comercial: " + Class_Variaveis_PAF_ECF.MELLETRO_NOME_COMERCIAL + "\r\n";
            text += "Versao: " + Class_Variaveis_PAF_ECF.MELLETRO_VERSAO + "\r\n";
            text += "Principal Arquivo Executavel: " + nome(Class_Variaveis_PAF_ECF.MELLETRO_PATCH) + "\r\n";
            text += "MD5: " + md5.MD5File(Class_Variaveis_PAF_ECF.MELLETRO_PATCH) + "\r\n";
            text += "Demais Arquivos e MD5\r\n";
            // An empty MELLETRO_ARQUIVOS lists no file.
            for (String arq : Class_Variaveis_PAF_ECF.MELLETRO_ARQUIVOS.split(",")) {
                if (!arq.trim().isEmpty()) {
                    text += nome(arq.trim()) + "\r\n";
                    text += "MD5: " + md5.MD5File(arq.trim()) + "\r\n";
                }
            }
            text += "ECFs Autorizados PAF-ECF\r\n";
            for (String sn : Class_Variaveis_PAF_ECF.MELLETRO_NUM_SERIE.split(",")) {
                text += sn.trim() + "\r\n";
            }
            arquivo.write(text);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.toString());
        }
    }

    /**
     * The name after the last "/", as the identification report prints it.
     */
    private static String nome(String caminho) {
        return caminho.substring(caminho.lastIndexOf("/") + 1);
    }
}
