package nfe;

import variaveis.Class_Variaveis_PAF_ECF;

public class Class_Certificado_Digital {

    /**
     * The alias of the company's certificate in the Windows-MY store (setting CERTIFICADO_ALIAS).
     */
    public static String Certificado() {
        return Class_Variaveis_PAF_ECF.CONFIG.getProperty("CERTIFICADO_ALIAS");
    }

    /**
     * The password of the certificate (setting CERTIFICADO_SENHA).
     */
    public static String Senha_Certificado() {
        return Class_Variaveis_PAF_ECF.CONFIG.getProperty("CERTIFICADO_SENHA");
    }
}
