/*
 * Declares the Java entry points to one native library, loaded once when the class is first
 * initialized. Every call goes straight from a static method to native code, and the Java side
 * keeps no fields, so any state shared between calls lives in the library. Each method returns an
 * int. Further output comes back through byte[], int[] or PointerByReference arguments the caller
 * creates first. The JVM links each method to its symbol on that method's first call, so a missing
 * symbol throws UnsatisfiedLinkError only when that one method is invoked.
 */
package tellevia;

import com.sun.jna.ptr.PointerByReference;

/**
 * JNI bindings to the TelleviaFrameWork native library. Every method is static and native with no
 * Java body, so nothing here needs an instance. Each name maps to an exported symbol built from
 * the package, class and method names, with every underscore written as "_1". For example,
 * iLeituraX_ECF_Tellevia binds to Java_tellevia_Tellevia_1test_iLeituraX_1ECF_1Tellevia. Renaming the
 * package, the class or any method breaks that binding.
 */
public class Tellevia_test {

    /**
     * This declaration sits above the static block, but order does not matter. A call here first
     * triggers class initialization, which loads the library, and only then resolves the symbol
     * ending iSangriaPadrao_1ECF_1Tellevia.
     */
    public native static int iSangriaPadrao_ECF_Tellevia();

    static {

        String OSName = System.getProperty("os.name"); // verifica o SO
        OSName = OSName.toLowerCase(); // converte para minúsculas

        // The match is on a substring of the lowercased name, so "Linux" matches. Both branches
        // pass the same base name. System.loadLibrary adds the platform prefix and suffix, giving
        // TelleviaFrameWork.dll on Windows and libTelleviaFrameWork.so on Linux, and then searches
        // java.library.path.
        if (OSName.contains("linux")) { // se for linux
            // If the library is not on java.library.path, UnsatisfiedLinkError escapes the static
            // initializer and surfaces as ExceptionInInitializerError on the first call. Every
            // later call to any method of this class then fails with NoClassDefFoundError, because
            // the class stays uninitialized.
            System.loadLibrary("TelleviaFrameWork"); // Coloque em java.library.path
        } else { // demais sistemas
            // Within one class loader, a second load of the same library is ignored. Loading it
            // again through this class from a different class loader throws UnsatisfiedLinkError,
            // because one native library can be bound to only one loader.
            System.loadLibrary("TelleviaFrameWork");
        }
    }

    /**
     * The caller allocates the byte[] and fixes its size. The native side gets the array as a
     * reference and can learn its length only by asking, so Java does no bounds checking here. A
     * zero-length array, for example, leaves no room for any output.
     */
    public static native int eInterpretarErro_ECF_Tellevia(int codigoErro, byte[] ponteiro);

    /**
     * Same shape as eInterpretarErro_ECF_Tellevia: an int code goes in, and a caller-sized byte[]
     * is passed along with it.
     */
    public static native int eInterpretarAviso_ECF_Tellevia(int codigoAviso, byte[] ponteiro);

    /**
     * Third member of the same int-plus-byte[] family. The three differ only in the exported
     * symbol they bind to.
     */
    public static native int eInterpretarRetorno_ECF_Tellevia(int codigoRetorno, byte[] ponteiro);

    /**
     * With no arguments, the int return value is the only thing this call can hand back to Java.
     */
    public static native int eRetornarErro_ECF_Tellevia();

    public static native int eRetornarAviso_ECF_Tellevia();

    /**
     * Takes one path String. Compare tCarregarChaveRSA_Tellevia below, which takes the key parts
     * directly.
     */
    public static native int tCarregarChaveRSA_Arquivo_Tellevia(String arq_chave_publica);

    /**
     * All eight parameters are Strings, so swapping any two still compiles. Their order is both
     * moduli, then both exponents, then primo1, primo2, exp1, exp2.
     */
    public static native int tCarregarChaveRSA_Tellevia(String modulus_publica, String modulus_privada, String expoente_publica, String expoente_privada,
            String primo1, String primo2, String exp1, String exp2);

    /**
     * tamanho is passed separately and nothing in Java ties it to buffer. String.length() counts
     * UTF-16 units, not encoded bytes. For example, "ação" has length 4 but is 6 bytes in UTF-8,
     * because ç and ã take two bytes each.
     */
    public static native int tEnviarDados_Tellevia(String buffer, int tamanho);

    /**
     * comando_tef is an int, not a boolean, so any int value reaches the native side unchanged.
     */
    public static native int eEnviarComando_ECF_Tellevia(String comando, int tamanho, int comando_tef);

    // Funções ECF (impressora fiscal)
    public static native int confCFBPProgramarUF_ECF_Tellevia(String uf);

    /**
     * Two-String variant. confCadastrar_ECF_Tellevia below adds a third String for the separator.
     */
    public static native int confCadastrarPadrao_ECF_Tellevia(String tipo, String valor);

    /**
     * Same first two parameters as confCadastrarPadrao_ECF_Tellevia, plus separador. The two bind
     * to different symbols.
     */
    public static native int confCadastrar_ECF_Tellevia(String tipo, String valor, String separador);

    public static native int confDesabilitarHorarioVerao_ECF_Tellevia();

    public static native int confDesabilitarModoPreVenda_ECF_Tellevia();

    public static native int confHabilitarHorarioVerao_ECF_Tellevia();

    public static native int confHabilitarModoPreVenda_ECF_Tellevia();

    /**
     * Unlike its neighbours, this name has no _ECF segment, so its symbol ends
     * confModoMELLETRO_1Tellevia.
     */
    public static native int confModoMELLETRO_Tellevia(String habilitar, String chave, String modulo);

    /**
     * Five String parameters in a row. Their order is fixed only by position, and the compiler
     * cannot catch a swap.
     */
    public static native int confProgramarAvancoPapel_ECF_Tellevia(String separacaoCupons, String separacaoLinhas, String linhasSignificativas, String linhasAvanco, String minimoLinhas);

    public static native int confProgramarIDLoja_ECF_Tellevia(String idLoja);

    public static native int confProgramarOperador_ECF_Tellevia(String operador);

    public static native int eCarregarBitmapPromocional_ECF_Tellevia(String local, String indice, String orientacao);

    public static native int iImprimirCodigoBarras_ECF_Tellevia(String tipo, String largura, String altura, String imprimirTexto, String codigo, String orientacao, String textoLivre);

    /**
     * A Java boolean reaches native code as a jboolean, an unsigned 8-bit value, not as an int.
     */
    public static native int iTEF_ImprimirResposta_ECF_Tellevia(String arquivo, boolean travarTeclado);

    /**
     * Despite the Int suffix, the Java type is byte[], the same as the Str variant below. Both
     * rely on a caller-allocated array.
     */
    public static native int rCFVerificarStatusInt_ECF_Tellevia(byte[] status);

    /**
     * Binds to a different symbol from the Int variant but has an identical Java signature.
     */
    public static native int rCFVerificarStatusStr_ECF_Tellevia(byte[] status);

    public static native int rVerificarImpressoraLigada_ECF_Tellevia();

    public static native int eRSAAssinarArquivo_ECF_Tellevia(String arquivo, String assinatura_digital);

    public static native int eAcionarGuilhotina_ECF_Tellevia(String mostrar_erro);

    public static native int eAbrirGaveta_ECF_Tellevia();

    public static native int eBuscarPortaVelocidade_ECF_Tellevia();

    public static native int eAguardarCompactacao_ECF_Tellevia();

    public static native int eEjetarCheque_ECF_Tellevia();

    /**
     * Overloaded with the boolean version below. Under JNI, the JVM tries the short symbol first.
     * If that is absent, it tries the long symbol with the argument signature appended, so the two
     * overloads can bind apart only through long names.
     */
    public static native int eMemoriaFiscal_ECF_Tellevia(String inicio, String fim, int completa, String tipo);

    /**
     * completa is a boolean here and an int in the overload above. A call with a Java boolean
     * literal selects this one.
     */
    public static native int eMemoriaFiscal_ECF_Tellevia(String inicio, String fim, boolean completa, String tipo);

    /**
     * ePAFAtualizarGT, ePAFCadastrar and ePAFValidarDados share the same four-String parameter
     * list, in the same order.
     */
    public static native int ePAFAtualizarGT_ECF_Tellevia(String numeroSerie, String gt, String chave, String arquivo);

    public static native int ePAFCadastrar_ECF_Tellevia(String numeroSerie, String gt, String chave, String arquivo);

    public static native int ePAFValidarDados_ECF_Tellevia(String numeroSerie, String gt, String chave, String arquivo);

    /**
     * PointerByReference is a JNA class, but this binding uses JNI. The native side therefore
     * receives a Java object reference, not the address the JNA object holds.
     */
    public static native int eRetornarPortasCOM_ECF_Tellevia(PointerByReference portas);

    /**
     * tempo is an int and travar a boolean, so their Java types cannot be swapped by accident.
     */
    public static native int eTEF_EsperarArquivo_ECF_Tellevia(String arquivo, int tempo, boolean travar);

    public static native int eTEF_SetarFoco_ECF_Tellevia(String janela);

    public static native int eTEF_TravarTeclado_ECF_Tellevia(boolean travar);

    public static native int iCCDAbrirPadrao_ECF_Tellevia();

    /**
     * Four Strings. The longer iCCDAbrir_ECF_Tellevia below takes seven, in a different order.
     */
    public static native int iCCDAbrirSimplificado_ECF_Tellevia(String formapagamento, String valor, String documento, String nfcvinculado);

    /**
     * Seven String parameters. valor is the third parameter here but the second in
     * iCCDAbrirSimplificado_ECF_Tellevia.
     */
    public static native int iCCDAbrir_ECF_Tellevia(String formapagamento, String desconto_percentual, String valor, String doc_nfcvinculado, String acrescimo_percentual, String vinculado, String tipo_desconto_acrescimo);

    public static native int iCCDEstornarPadrao_ECF_Tellevia();

    /**
     * All four parameters are Strings, even the ones named for counts and positions.
     */
    public static native int iCCDEstornar_ECF_Tellevia(String parcelas, String ordem_parcela, String cupom_estornar, String id_ecf);

    public static native int iCCDFechar_ECF_Tellevia();

    public static native int iCCDImprimirArquivo_ECF_Tellevia(String cupom);

    public static native int iCCDImprimirTexto_ECF_Tellevia(String cupom);

    public static native int iCCDSegundaVia_ECF_Tellevia();

    public static native int iCFAbrirPadrao_ECF_Tellevia();

    /**
     * Three Strings. The no-argument iCFAbrirPadrao_ECF_Tellevia above binds to a separate symbol.
     */
    public static native int iCFAbrir_ECF_Tellevia(String NumeroCupom, String Nome, String Endereco);

    /**
     * Thirteen String parameters, running from Origem to EnderecoPassageiro. The compiler cannot
     * catch a positional mistake among them.
     */
    public static native int iCFBPAbrir_ECF_Tellevia(String Origem, String Destino, String UFDestino, String Percurso, String Prestadora, String Plataforma, String Poltrona, String ModalidadeTransp, String Categoria, String DataEmbarque, String RGPassageiro, String NomePassageiro, String EnderecoPassageiro);

    public static native int iCFBPVender_ECF_Tellevia(String Aliquota, String Valor, String TipoDescAcres, String ValorDescAcres, String Descricao);

    public static native int iCFCancelarAcrescimoItem_ECF_Tellevia(String NumeroItem);

    public static native int iCFCancelarAcrescimoSubtotal_ECF_Tellevia();

    public static native int iCFCancelarAcrescimoUltimoItem_ECF_Tellevia();

    public static native int iCFCancelarDescontoItem_ECF_Tellevia(String NumeroItem);

    public static native int iCFCancelarDescontoSubtotal_ECF_Tellevia();

    public static native int iCFCancelarDescontoUltimoItem_ECF_Tellevia();

    public static native int iCFCancelarItemParcial_ECF_Tellevia(String NumeroItem, String quantidade);

    public static native int iCFCancelarItem_ECF_Tellevia(String NumeroItem);

    public static native int iCFCancelarUltimoItemParcial_ECF_Tellevia(String quantidade);

    public static native int iCFCancelarUltimoItem_ECF_Tellevia();

    public static native int iCFCancelar_ECF_Tellevia();

    /**
     * Same parameter list as iCNFEfetuarPagamentoFormatado_ECF_Tellevia. The CF and CNF families
     * often mirror each other by signature.
     */
    public static native int iCFEfetuarPagamentoFormatado_ECF_Tellevia(String NomeFormaPagamento, String ValorRecebido);

    public static native int iCFEfetuarPagamentoPadrao_ECF_Tellevia();

    /**
     * Three Strings, in the same order as iCNFEfetuarPagamento_ECF_Tellevia.
     */
    public static native int iCFEfetuarPagamento_ECF_Tellevia(String cCodTotalizador, String cValor, String cObs);

    public static native int iCFEmitirCupomAdicional_ECF_Tellevia();

    public static native int iCFEncerrarConfigMsg_ECF_Tellevia(String mensagem);

    public static native int iCFEncerrarPadrao_ECF_Tellevia();

    public static native int iCFEncerrarResumido_ECF_Tellevia();

    public static native int iCFEncerrar_ECF_Tellevia(String Msg1, String Msg2);

    public static native int iCFIdentificarConsumidor_ECF_Tellevia(String CPF_CNPJ, String Nome, String Endereco);

    public static native int iCFLancarAcrescimoItem_ECF_Tellevia(String NumeroItem, String Valor, String Qtde);

    public static native int iCFLancarAcrescimoUltimoItem_ECF_Tellevia(String Valor, String Qtde);

    public static native int iCFLancarDescontoItem_ECF_Tellevia(String NumeroItem, String Valor, String Qtde);

    public static native int iCFLancarDescontoUltimoItem_ECF_Tellevia(String Valor, String Qtde);

    public static native int iCFTotalizarCupomPadrao_ECF_Tellevia();

    public static native int iCFTotalizarCupom_ECF_Tellevia(String TipoDescAcres, String ValorDescAcres);

    /**
     * Parameter order is Vlr_Unitario, Quantidade, Aliquota. This is the reverse of
     * iCFVender_ECF_Tellevia, which starts with Aliquota.
     */
    public static native int iCFVenderResumido_ECF_Tellevia(String Vlr_Unitario, String Quantidade, String Aliquota, String Desconto);

    /**
     * The order is Aliquota, Qtde, Vlr_Unitario, as in iCFVender_ECF_Tellevia, but with no
     * discount or surcharge pair.
     */
    public static native int iCFVenderSemDesc_ECF_Tellevia(String Aliquota, String Qtde, String Vlr_Unitario, String CodItem, String UnidMedida, String Descricao);

    /**
     * Eight Strings: the first three match iCFVenderSemDesc_ECF_Tellevia, and TipoDescAcres and
     * ValorDescAcres come in between.
     */
    public static native int iCFVender_ECF_Tellevia(String Aliquota, String Quantidade, String Vlr_Unitario, String TipoDescAcres, String ValorDescAcres, String CodItem, String UnidMedida, String Descricao);

    public static native int iCNFAbrirPadrao_ECF_Tellevia();

    /**
     * Three Strings, the first being NFCancelada. The order differs from iCFAbrir_ECF_Tellevia.
     */
    public static native int iCNFAbrir_ECF_Tellevia(String NFCancelada, String CPF_CNPJ, String Nome);

    public static native int iCNFCancelarAcrescimoItem_ECF_Tellevia(String NumeroItem);

    public static native int iCNFCancelarAcrescimoSubtotal_ECF_Tellevia();

    public static native int iCNFCancelarAcrescimoUltimoItem_ECF_Tellevia();

    public static native int iCNFCancelarDescontoItem_ECF_Tellevia(String NumeroItem);

    public static native int iCNFCancelarDescontoSubtotal_ECF_Tellevia();

    public static native int iCNFCancelarDescontoUltimoItem_ECF_Tellevia();

    public static native int iCNFCancelarItem_ECF_Tellevia(String NumeroItem);

    public static native int iCNFCancelarUltimoItem_ECF_Tellevia();

    public static native int iCNFCancelar_ECF_Tellevia();

    public static native int iCNFEfetuarPagamentoFormatado_ECF_Tellevia(String NomeFormaPagamento, String ValorRecebido);

    public static native int iCNFEfetuarPagamentoPadrao_ECF_Tellevia();

    public static native int iCNFEfetuarPagamento_ECF_Tellevia(String cCodTotalizador, String cValor, String cObs);

    public static native int iCNFEncerrarPadrao_ECF_Tellevia();

    public static native int iCNFEncerrar_ECF_Tellevia(String cMensagemPromocional);

    public static native int iCNFReceberSemDesc_ECF_Tellevia(String Vlr_Tota_CNF, String Qtde);

    /**
     * Four Strings. The first two match iCNFTotalizarComprovante_ECF_Tellevia, and the last two
     * match iCNFReceberSemDesc_ECF_Tellevia.
     */
    public static native int iCNFReceber_ECF_Tellevia(String TipoDescAcrsCNF, String ValorDescAcrsCNF, String Vlr_Tota_CNF, String Qtde);

    public static native int iCNFTotalizarComprovantePadrao_ECF_Tellevia();

    public static native int iCNFTotalizarComprovante_ECF_Tellevia(String TipoDescAcrsCNF, String ValorDescAcrsCNF);

    /**
     * Four Strings, with two payment-form names first.
     */
    public static native int iEstornarPagamento_ECF_Tellevia(String FormaPgtoEstornado, String FormaPgtoEfetivado, String Valor, String InfoAdicional);

    public static native int iLeituraX_ECF_Tellevia();

    /**
     * The parameter order here is FIM before INI, the reverse of iMFLer_ECF_Tellevia just below.
     * Both are Strings, so a swap compiles.
     */
    public static native int iMFLerSerial_ECF_Tellevia(String FIM, String INI);

    public static native int iMFLer_ECF_Tellevia(String INI, String FIM);

    /**
     * Selects by int. iRGAbrir_ECF_Tellevia below selects by String name, and each binds its own
     * symbol.
     */
    public static native int iRGAbrirIndice_ECF_Tellevia(int indice);

    public static native int iRGAbrirPadrao_ECF_Tellevia();

    public static native int iRGAbrir_ECF_Tellevia(String nomeRelatorio);

    public static native int iRGFechar_ECF_Tellevia();

    public static native int iRGImprimirTexto_ECF_Tellevia(String texto);

    /**
     * Both arguments are Strings. Their format is whatever the native side parses, since Java does
     * no checks.
     */
    public static native int iReducaoZ_ECF_Tellevia(String DATA, String HORA);

    public static native int iRelatorioConfiguracao_ECF_Tellevia();

    public static native int iSangria_ECF_Tellevia(String Valor, String Msg);

    public static native int iSuprimentoPadrao_ECF_Tellevia();

    public static native int iSuprimento_ECF_Tellevia(String Valor, String Msg);

    public static native int iTEF_Fechar_ECF_Tellevia();

    /**
     * Mixes a path String, a boolean, and two more Strings.
     */
    public static native int iTEF_ImprimirRespostaCartao_ECF_Tellevia(String cPath, boolean travarTeclado, String formaPagto, String valor);

    public static native int regAtocotepe_ECF_Tellevia(String cnpj, String desc);

    public static native int regCCDDocOrigem_ECF_Tellevia(String valor);

    public static native int regCCDFormaPgto_ECF_Tellevia(String valor);

    public static native int regCCDLinhasTEF_ECF_Tellevia(String valor);

    public static native int regCCDParcelas_ECF_Tellevia(String valor);

    public static native int regCCDValor_ECF_Tellevia(String valor);

    /**
     * Generic chave and valor form. The single-argument regCCD*_ECF_Tellevia methods above each
     * bind their own symbols.
     */
    public static native int regCCD_ECF_Tellevia(String chave, String valor);

    public static native int regCFCupomAdicionalDllConfig_ECF_Tellevia(String valor);

    public static native int regCFCupomAdicionalDllTitulo_ECF_Tellevia(String valor);

    public static native int regCFCupomAdicional_ECF_Tellevia(String valor);

    public static native int regCFCupomMania_ECF_Tellevia(String valor);

    public static native int regCFFormaPgto_ECF_Tellevia(String valor);

    public static native int regCFMensagemPromocional_ECF_Tellevia(String valor);

    public static native int regCFQuantidade_ECF_Tellevia(String valor);

    public static native int regCFTamanhoMinimoDescricao_ECF_Tellevia(String valor);

    public static native int regCFTipoDescAcresc_ECF_Tellevia(String valor);

    public static native int regCFUnidadeMedida_ECF_Tellevia(String valor);

    public static native int regCFValorDescAcresc_ECF_Tellevia(String valor);

    /**
     * Generic two-String form for the CF group, next to the specific regCF*_ECF_Tellevia setters.
     */
    public static native int regCF_ECF_Tellevia(String chave, String valor);

    public static native int regChequeXLinha1_ECF_Tellevia(String valor);

    public static native int regChequeXLinha2_ECF_Tellevia(String valor);

    public static native int regChequeXLinha3_ECF_Tellevia(String valor);

    public static native int regChequeYLinha1_ECF_Tellevia(String valor);

    public static native int regChequeYLinha2_ECF_Tellevia(String valor);

    public static native int regChequeYLinha3_ECF_Tellevia(String valor);

    /**
     * Generic form for the Cheque group, next to the six regChequeX/Y setters.
     */
    public static native int regCheque_ECF_Tellevia(String chave, String valor);

    public static native int regCompatibilidadeStatusFuncao_ECF_Tellevia(String valor);

    public static native int regCompatibilidade_ECF_Tellevia(String chave, String valor);

    public static native int regECFAguardarImpressao_ECF_Tellevia(String valor);

    public static native int regECFArquivoLeituraX_ECF_Tellevia(String valor);

    public static native int regECFAuditoria_ECF_Tellevia(String valor);

    public static native int regECFCaracterSeparador_ECF_Tellevia(String valor);

    public static native int regECFMaxFechamentoAutomatico_ECF_Tellevia(String valor);

    public static native int regECFReceberAvisoEmArquivo_ECF_Tellevia(String valor);

    public static native int regECFReceberErroEmArquivo_ECF_Tellevia(String valor);

    public static native int regECFReceberInfoEstendidaEmArquivo_ECF_Tellevia(String valor);

    public static native int regECFReceberInfoEstendida_ECF_Tellevia(String valor);

    /**
     * Two Strings, same shape as regSintegra_ECF_Tellevia and the other regGeral_* methods.
     */
    public static native int regGeral_ECF_Tellevia(String chave, String valor);

    public static native int regSintegra_ECF_Tellevia(String chave, String valor);

    /**
     * Two Strings go in, and a PointerByReference comes last for the output.
     */
    public static native int rAssinarRSA_ECF_Tellevia(String buffer, String ssl, PointerByReference buffer_);

    public static native int rCFSaldoAPagar_ECF_Tellevia(PointerByReference SaldoAPagar);

    public static native int rCFSubTotal_ECF_Tellevia(PointerByReference Subtotal);

    /**
     * Combines a caller-sized byte[] and an int[]. Java ints pass by value, so an array is the
     * only way this signature can carry an int back.
     */
    public static native int rCFVerificarStatus_ECF_Tellevia(byte[] buffer, int[] opc);

    public static native int rCMEfetuarCalculo_ECF_Tellevia(PointerByReference valor_calculado, PointerByReference calculo);

    /**
     * One path String in, two PointerByReference arguments out.
     */
    public static native int rCalcularMD5_ECF_Tellevia(String arq, PointerByReference MD5, PointerByReference NumSerie);

    public static native int rCarregarNumeroSerie_ECF_Tellevia(String NUMERO_SERIE);

    public static native int rCodigoModeloFiscal_ECF_Tellevia(PointerByReference Modelo);

    /**
     * pStatus is passed by value, and response is an int[] for returned numbers. The Str variant
     * below uses PointerByReference instead.
     */
    public static native int rConsultaStatusImpressoraInt_ECF_Tellevia(int pStatus, int[] response);

    /**
     * Same int selector as the Int variant, but the output slot is a PointerByReference.
     */
    public static native int rConsultaStatusImpressoraStr_ECF_Tellevia(int pStatus, PointerByReference str);

    /**
     * Date and time come back through two separate PointerByReference arguments.
     */
    public static native int rDataHoraImpressora_ECF_Tellevia(PointerByReference sData, PointerByReference sHora);

    public static native int rEfetuarDownloadMFD_ECF_Tellevia(String Tipo, String Inicio, String Fim, String Arquivo);

    public static native int rEfetuarDownloadMF_ECF_Tellevia(String Arquivo);

    public static native int rEfetuarDownloadTDM_ECF_Tellevia(String cInicio, String cFim, String cTipo, String cCaminho);

    public static native int rGerarArquivoInformacao_ECF_Tellevia();

    public static native int rGerarEspelhoMFD_ECF_Tellevia(String Tipo, String Inicio, String Fim);

    public static native int rGerarMFD_ECF_Tellevia(String Tipo, String Inicio, String Fim);

    public static native int rGerarMF_ECF_Tellevia(String DataInicial, String DataFinal, String NomeArquivo);

    public static native int rGerarNFP_ECF_Tellevia(String cInicial, String cFinal, String cTipo);

    /**
     * Seven String parameters, two of them file names in a row, so a swap between them compiles.
     */
    public static native int rGerarRelatorioOffline_ECF_Tellevia(String DataInicial, String DataFinal, String NomeArquivoI, String NomeArquivoII, String BIN, String ArqLSB, String RSAK);

    public static native int rGerarRelatorio_ECF_Tellevia(String relatorio, String tipo, String inicio, String fim);

    public static native int rGerarSINTEGRA_ECF_Tellevia(String Data, String ER, String Caminho);

    public static native int rGerarSPED_ECF_Tellevia(String DataInicial, String DataFinal, String NomeArquivo);

    public static native int rGerarTDM_ECF_Tellevia(String DataInicial, String DataFinal, String Caminho);

    /**
     * rInfoEstendida1 to rInfoEstendida5 each take only a PointerByReference.
     * rInfoEstendida_ECF_Tellevia adds an int index instead.
     */
    public static native int rInfoEstendida1_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstendida2_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstendida3_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstendida4_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstendida5_ECF_Tellevia(PointerByReference response);

    /**
     * Indexed form of the five numbered methods above.
     */
    public static native int rInfoEstendida_ECF_Tellevia(int indice, PointerByReference response);

    /**
     * The rInfoEstentida group differs from rInfoEstendida by one letter. Each binds to its own
     * exported symbol, so each spelling links only if the library exports it.
     */
    public static native int rInfoEstentida1_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstentida2_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstentida3_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstentida4_ECF_Tellevia(PointerByReference response);

    public static native int rInfoEstentida5_ECF_Tellevia(PointerByReference response);

    /**
     * Indexed form of the rInfoEstentida group, with the same signature as
     * rInfoEstendida_ECF_Tellevia.
     */
    public static native int rInfoEstentida_ECF_Tellevia(int indice, PointerByReference response);

    public static native int rLeituraXCustomizada_ECF_Tellevia(String Arquivo);

    public static native int rLeituraX_ECF_Tellevia();

    /**
     * Output goes to a caller-sized byte[].
     */
    public static native int rLerAliquotas_ECF_Tellevia(byte[] Aliquotas);

    public static native int rLerArqRegistroMELLETRO_Tellevia(String NumeroVersaoPafEcf, String NumeroLaudo, PointerByReference Arquivo);

    public static native int rLerCNF_ECF_Tellevia(PointerByReference Objeto);

    /**
     * Returns the two decimal counts through two channels at once: two PointerByReference
     * arguments and two int[] arrays.
     */
    public static native int rLerDecimais_ECF_Tellevia(PointerByReference QtdeDecimaisMoeda, PointerByReference QtdeDecimaisQtde, int[] qtdDecMoeda, int[] qtdDecQuantidade);

    /**
     * Int-only variant: two int[] arrays, with no PointerByReference.
     */
    public static native int rLerDecimaisInt_ECF_Tellevia(int[] pQtdeDecimaisMoeda, int[] pQtdeQtdeDecimais);

    public static native int rLerDecimaisStr_ECF_Tellevia(PointerByReference pQtdeDecimaisMoeda, PointerByReference pQtdeQtdeDecimais);

    public static native int rLerMeiosPagto_ECF_Tellevia(PointerByReference Objeto);

    public static native int rLerRG_ECF_Tellevia(PointerByReference RG);

    public static native int rMinasLegal_ECF_Tellevia(PointerByReference TempoVenda);

    public static native int rRGVerificarStatus_ECF_Tellevia(PointerByReference RG);

    public static native int rRSAChavePublica_ECF_Tellevia(String chavePrivada, PointerByReference modulo, PointerByReference expoente);

    public static native int rRetornarDadosReducaoZ_ECF_Tellevia(PointerByReference DadosReducaoZ);

    public static native int rRetornarGTCodificado_ECF_Tellevia(PointerByReference GT);

    /**
     * Takes an extra separador String and returns through a PointerByReference.
     * rRetornarInformacao_ECF_Tellevia below uses a byte[] instead.
     */
    public static native int rRetornarInformacaoSeparador_ECF_Tellevia(String Identificador, String separador, PointerByReference response);

    /**
     * Identificador is a String, and output lands in a caller-allocated byte[].
     */
    public static native int rRetornarInformacao_ECF_Tellevia(String Identificador, byte[] response);

    public static native int rRetornarNumeroSerieCodificado_ECF_Tellevia(PointerByReference apNumeroSerieCodificado);

    public static native int rRetornarVendaBruta_ECF_Tellevia(byte[] venda);

    /**
     * A one-element int[] is enough to carry a single int back.
     */
    public static native int rStatusGaveta_ECF_Tellevia(int[] StatusGaveta);

    public static native int rStatusImpressoraBinario_ECF_Tellevia(PointerByReference opc);

    public static native int rStatusImpressora_ECF_Tellevia(PointerByReference opc);

    /**
     * Two int[] outputs, one for each code.
     */
    public static native int rStatusUltimoCmdInt_ECF_Tellevia(int[] erro, int[] aviso);

    /**
     * Str variant: the same two outputs as PointerByReference.
     */
    public static native int rStatusUltimoCmdStr_ECF_Tellevia(PointerByReference erro, PointerByReference aviso);

    /**
     * Combines both forms: two PointerByReference arguments followed by two int[] arrays.
     */
    public static native int rStatusUltimoCmd_ECF_Tellevia(PointerByReference erro, PointerByReference aviso, int[] numErro, int[] numAviso);

    /**
     * Despite the Int suffix, the output is a PointerByReference, unlike
     * rConsultaStatusImpressoraInt_ECF_Tellevia.
     */
    public static native int rTipoUltimoDocumentoInt_ECF_Tellevia(PointerByReference opc);

    public static native int rTipoUltimoDocumentoStr_ECF_Tellevia(PointerByReference opc);

    public static native int rUltimoCMDEnviado_ECF_Tellevia(PointerByReference comando);

    public static native int rVerificarGTCodificado_ECF_Tellevia(PointerByReference GT);

    public static native int rVerificarNumeroSerieCodificado_ECF_Tellevia(PointerByReference numeroSerie);

    public static native int rVerificarReducaoZ_ECF_Tellevia(PointerByReference reducaoZ);

    // Funções MODEM
    public static native int eApagarSms_MODEM_TelleviaFramework(String linha);

    public static native int eAtivarConexaoCsd_MODEM_TelleviaFramework();

    public static native int eAtivarServidorGprs_MODEM_TelleviaFramework();

    public static native int eConfigurarClienteGprs_MODEM_TelleviaFramework();

    public static native int eConfigurarServidorGprs_MODEM_TelleviaFramework();

    public static native int eRealizarChamadaCsd_MODEM_TelleviaFramework(String linha);

    public static native int eRealizarConexaoClienteGprs_MODEM_TelleviaFramework();

    public static native int rObterIpConexaoGprs_MODEM_TelleviaFramework(PointerByReference ip);

    /**
     * Java Strings are immutable, so this argument only carries data into the call. The Gprs
     * counterpart below takes a PointerByReference.
     */
    public static native int rReceberDadosCsd_MODEM_TelleviaFramework(String buffer);

    public static native int rReceberDadosGprs_MODEM_TelleviaFramework(PointerByReference dados);

    /**
     * Five PointerByReference outputs. The caller creates each one before the call.
     */
    public static native int rReceberSms_MODEM_TelleviaFramework(PointerByReference linha, PointerByReference data, PointerByReference hora, PointerByReference mensagem, PointerByReference remetente);

    public static native int regApnGprs_MODEM_TelleviaFramework(String valor);

    public static native int regBandejaInicio_MODEM_TelleviaFramework(String valor);

    public static native int regCaptionWinAPP_MODEM_TelleviaFramework(String valor);

    public static native int regConfirmaEntregaSms_MODEM_TelleviaFramework(String valor);

    /**
     * Ends in _MODEM_Tellevia rather than _MODEM_TelleviaFramework, so its symbol ends
     * regGeral_1MODEM_1Tellevia.
     */
    public static native int regGeral_MODEM_Tellevia(String chave, String valor);

    public static native int regIpClienteGprs_MODEM_TelleviaFramework(String valor);

    public static native int regIpServidorGprs_MODEM_TelleviaFramework(String valor);

    public static native int regLerApagar_MODEM_TelleviaFramework(String valor);

    public static native int regPortaTimeOut_MODEM_TelleviaFramework(String valor);

    public static native int regPorta_MODEM_TelleviaFramework(String valor);

    public static native int regSenhaGprs_MODEM_TelleviaFramework(String valor);

    public static native int regTecla_MODEM_TelleviaFramework(String valor);

    public static native int regTempoAlertar_MODEM_TelleviaFramework(String valor);

    public static native int regThread_MODEM_TelleviaFramework(String valor);

    public static native int regUsuarioGprs_MODEM_TelleviaFramework(String valor);

    public static native int regVelocidade_MODEM_TelleviaFramework(String valor);

    public static native int tEnviarDadosCsd_MODEM_TelleviaFramework(String buffer);

    public static native int tEnviarDadosGprs_MODEM_TelleviaFramework(String dados);

    /**
     * Adds operadora after the same two Strings that tEnviarSms_MODEM_TelleviaFramework takes.
     */
    public static native int tEnviarSmsOperadora_MODEM_TelleviaFramework(String numero, String mensagem, String operadora);

    public static native int tEnviarSms_MODEM_TelleviaFramework(String numero, String mensagem);

    /**
     * No arguments, so the int return is the only result Java sees.
     */
    public static native int rListarSms_MODEM_TelleviaFramework();

    public static native int eFinalizarChamadaCsd_MODEM_TelleviaFramework();

    public static native int eFinalizarConexaoGprs_MODEM_TelleviaFramework();

    public static native int eInicializar_MODEM_TelleviaFramework();

    public static native int eReiniciar_MODEM_TelleviaFramework();

    public static native int eTrocarBandeja_MODEM_TelleviaFramework();

    public static native int rNivelSinalRecebido_MODEM_TelleviaFramework();

    public static native int rObterStatusConexaoGprs_MODEM_TelleviaFramework();

    /**
     * A PointerByReference output, as in rRetornarOperadora_MODEM_TelleviaFramework.
     */
    public static native int rRetornarImei_MODEM_TelleviaFramework(PointerByReference imei);

    public static native int rRetornarOperadora_MODEM_TelleviaFramework(PointerByReference operadora);

    public static native int eAguardarConexaoGprs_MODEM_TelleviaFramework();

    // Funções de cheque
    public static native int iImprimirVertical_CHEQUE_Tellevia(String banco, String cidade, String data, String favorecido, String mensagem, String valor);

    public static native int iAtributo_CHEQUE_Tellevia(String atributo);

    public static native int iAutenticar_CHEQUE_Tellevia(String posicao, String texto);

    public static native int iImprimirVerso_CHEQUE_Tellevia(String texto);

    /**
     * Same six Strings, in the same order, as iImprimirVertical_CHEQUE_Tellevia.
     */
    public static native int iImprimir_CHEQUE_Tellevia(String banco, String cidade, String data, String favorecido, String mensagem, String valor);

    /**
     * Sixteen String parameters, campo1 through campo16, passed by position only.
     */
    public static native int confCorrigirGeometria_CHEQUE_Tellevia(String campo1, String campo2, String campo3, String campo4, String campo5, String campo6, String campo7, String campo8, String campo9, String campo10, String campo11, String campo12, String campo13, String campo14, String campo15, String campo16);

    // Funções DUAL (impressora não fiscal)
    public static native int regPortaComunicacao_DUAL_TelleviaFramework(String porta);

    public static native int regZeroCortado_DUAL_TelleviaFramework(String ZeroCortado);

    public static native int regLinhasGuilhotina_DUAL_TelleviaFramework(String LinhasGuilhotina);

    public static native int regModoGaveta_DUAL_TelleviaFramework(String ModoGaveta);

    public static native int regCodePageAutomatico_DUAL_TelleviaFramework(String CodePageAutomatico);

    public static native int regTermica_DUAL_TelleviaFramework(String Termica);

    public static native int regTabulacao_DUAL_TelleviaFramework(String Tabulacao);

    public static native int regAguardarProcesso_DUAL_TelleviaFramework(String AguardarProcesso);

    public static native int regEnterFinal_DUAL_TelleviaFramework(String EnterFinal);

    public static native int regVelocidade_DUAL_TelleviaFramework(String Velocidade);

    public static native int regInicializou_DUAL_TelleviaFramework(String Inicializou);

    /**
     * Uses the _DUAL_Tellevia suffix, unlike the _DUAL_TelleviaFramework setters around it.
     */
    public static native int regGeral_DUAL_Tellevia(String chave, String valor);

    public static native int iImprimirArquivo_DUAL_TelleviaFramework(String arquivo);

    public static native int iAcionarGaveta_DUAL_TelleviaFramework();

    public static native int iAutenticarDocumento_DUAL_TelleviaFramework(String texto, String local, String tempo);

    /**
     * Both arguments are ints, so habilitar is not limited to two values on the Java side.
     */
    public static native int iConfigurarGuilhotina_DUAL_TelleviaFramework(int habilitar, int linhas);

    public static native int iEnviarBMP_DUAL_TelleviaFramework(String arquivo);

    /**
     * The text goes as a String. Tempo is an int passed by value.
     */
    public static native int iImprimirTexto_DUAL_TelleviaFramework(String buffer, int Tempo);

    public static native int iLimparBuffer_DUAL_TelleviaFramework();

    public static native int iReinicializar_DUAL_TelleviaFramework();

    /**
     * A single int[] output, as with rStatusGaveta_ECF_Tellevia.
     */
    public static native int rStatusGaveta_DUAL_TelleviaFramework(int[] GavetaA);

    public static native int rStatusGuilhotina_DUAL_TelleviaFramework();

    public static native int rStatusDocumento_DUAL_TelleviaFramework();

    public static native int rStatusImpressora_DUAL_TelleviaFramework();

    // Funções gerais
    public static native int comEnviarDados_Tellevia(String dados, int TamanhoBuffer);

    /**
     * Output through a PointerByReference, the same shape as rReceberDados_Tellevia.
     */
    public static native int comReceberDados_Tellevia(PointerByReference dados);

    /**
     * porta and velocidade are both Strings, so the speed is passed as text, not as a number.
     */
    public static native int eAbrirSerial_Tellevia(String porta, String velocidade);

    public static native int eAguardarRecepcao_Tellevia();

    public static native int eCancelaComunicacao_Tellevia();

    public static native int eDefinirProduto_Tellevia(String Produto);

    public static native int eFecharSerial_Tellevia();

    public static native int eRegistry_Carregar_Tellevia();

    public static native int eRegistry_Gravar_Tellevia();

    /**
     * The only parameter is a PointerByReference output.
     */
    public static native int eVerificarVersaoDLL_Tellevia(PointerByReference Versao);

    public static native int eXML_AlterarValor_Tellevia(String chave, String valor);

    public static native int eXML_CarregarArquivo_Tellevia();

    public static native int eXML_CriarArquivo_Tellevia();

    /**
     * Reads through a PointerByReference. eXML_AlterarValor_Tellevia writes with a plain String.
     */
    public static native int eXML_RetornarValor_Tellevia(String chave, PointerByReference valor);

    /**
     * Takes one String. Its symbol contains the segment _1DS2000_1TelleviaFramework.
     */
    public static native int iSelecionarImpressao_DS2000_TelleviaFramework(String tipo);

    /**
     * valor is a PointerByReference here, while regAlterarValor_Tellevia takes it as a String. The
     * two calls are not interchangeable at a call site.
     */
    public static native int regAlteraValorChave_TelleviaFramework(String produto, String chave, PointerByReference valor);

    public static native int regAlterarValor_Tellevia(String chave, String valor);

    /**
     * Same two-String shape as regGeral_START_Tellevia. Only the bound symbol differs.
     */
    public static native int regGeral_GERAL_Tellevia(String chave, String valor);

    public static native int regGeral_START_Tellevia(String chave, String valor);

    public static native int regLogin_Tellevia(String login);

    /**
     * Same signature as regAlteraValorChave_TelleviaFramework: two Strings and a
     * PointerByReference.
     */
    public static native int regRetornaValorChave_TelleviaFramework(String produto, String chave, PointerByReference valor);

    public static native int rReceberDados_Tellevia(PointerByReference dados);

    /**
     * A String followed by an int tipo.
     */
    public static native int eAuditar_Tellevia(String texto, int tipo);

    /**
     * The single int argument is passed by value.
     */
    public static native int eDefinirModoRegistro_Tellevia(int DefinirModoRegistro);
}
