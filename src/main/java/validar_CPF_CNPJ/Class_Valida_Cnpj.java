package validar_CPF_CNPJ;

/**
 * Check digits of a CNPJ: 14 digits, the last two computed from the first twelve.
 */
public class Class_Valida_Cnpj {

    /**
     * True when cnpj has 14 digits and both check digits match. Each check digit is the sum of the
     * digits before it weighted 2 to 9 from the right, repeating, taken modulo 11: a remainder
     * below 2 gives 0, any other gives 11 minus the remainder.
     */
    public static boolean validaCnpj(String cnpj) {
        boolean info = false;
        if (cnpj != null && cnpj.matches("[0-9]{14}")) {
            int[] digitos = new int[14];
            for (int i = 0; i < 14; i++) {
                digitos[i] = cnpj.charAt(i) - '0';
            }
            info = digitos[12] == Digito(digitos, 12) && digitos[13] == Digito(digitos, 13);
        }
        return info;
    }

    private static int Digito(int[] digitos, int quantidade) {
        int soma = 0;
        int peso = 2;
        for (int i = quantidade - 1; i >= 0; i--) {
            soma += digitos[i] * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
