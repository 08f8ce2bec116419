package validar_CPF_CNPJ;

/**
 * Check digits of a CPF: 11 digits, the last two computed from the first nine.
 */
public class Class_Valida_Cpf {

    /**
     * True when cpf has 11 digits and both check digits match. Each check digit is the sum of the
     * digits before it weighted from 10 (or 11) down to 2, taken modulo 11: a remainder below 2
     * gives 0, any other gives 11 minus the remainder.
     */
    public static boolean validacpf(String cpf) {
        boolean info = false;
        if (cpf != null && cpf.matches("[0-9]{11}")) {
            int[] digitos = new int[11];
            for (int i = 0; i < 11; i++) {
                digitos[i] = cpf.charAt(i) - '0';
            }
            info = digitos[9] == Digito(digitos, 9) && digitos[10] == Digito(digitos, 10);
        }
        return info;
    }

    private static int Digito(int[] digitos, int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += digitos[i] * (quantidade + 1 - i);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
