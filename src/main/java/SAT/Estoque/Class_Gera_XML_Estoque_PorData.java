/*
 * Builds a signed XML stock report for a given date and saves it as a file, telling the user the
 * outcome in dialogs. The one public method reads the establishment IE and the PAF credential
 * number. It then walks each product bought up to that date and fills one product element per row,
 * using private helpers that each open their own connection and run one aggregate query over
 * purchases or sales. The helpers wrap errors in IllegalStateException, which the public method
 * catches, so any failure ends in false. The filled JAXB tree is marshalled to a string, stripped
 * of one namespace declaration, signed and saved.
 */
package SAT.Estoque;

import banco_de_dados.Class_Conexao;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import nfe.Class_NFe_Salva_Arquivo_XML;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Holds only static methods and keeps no fields, so every call starts from fresh locals and fresh
 * connections.
 */
public class Class_Gera_XML_Estoque_PorData {

    /**
     * Returns true once the file is saved and false on any exception. Only the day of the given
     * date matters: it is formatted as yyyy-MM-dd and compared with <=, so rows dated on that day
     * are included.
     */
    public static boolean XML_Estoque(Date data) {

        boolean info = true;

        try {
            // formato de data usado no xml
            SimpleDateFormat dtXml = new SimpleDateFormat("yyyy-MM-dd");
            
            // criando a mensagem do xml
            Estoque.Mensagem msgm = new Estoque.Mensagem();
            
            // Everything up to saving the file runs inside this block, so this connection stays
            // open while the XML is marshalled, signed and saved; the per-product helpers still
            // open their own connections rather than reusing it.
            try (Connection conn = Class_Conexao.GetConnection()) {
                
                try (PreparedStatement Pstmt = conn.prepareStatement("select EMPRESA_IE from INF_EMPRESA")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        // Only the first row of INF_EMPRESA is read; if the table is empty no
                        // Estabelecimento element is set on the message at all.
                        if (rs.next()) {
                            Estoque.Mensagem.Estabelecimento estb = new Estoque.Mensagem.Estabelecimento();
                            msgm.setEstabelecimento(estb);
                            estb.setIe(rs.getString(1));

                        }
                    }
                }

                Estoque.Mensagem.PafEcf paf = new Estoque.Mensagem.PafEcf();
                // The credential number is taken as it stands in the static field when this runs.
                paf.setNumeroCredenciamento(Class_Variaveis_PAF_ECF.PAF_NUM_CREDENCIAMENTO);
                msgm.setPafEcf(paf);

                Estoque.Mensagem.DadosEstoque dadosEstoque = new Estoque.Mensagem.DadosEstoque();
                msgm.setDadosEstoque(dadosEstoque);

                Estoque.Mensagem.DadosEstoque.Produtos produtos = new Estoque.Mensagem.DadosEstoque.Produtos();
                dadosEstoque.setProdutos(produtos);

                //tras os produtos comprados ate a data informada
                try (PreparedStatement pstmtProdutos = conn.prepareStatement(
                        "select distinct(PRODUTO_ID),PRODUTO_DESCRICAO,PRODUTO_BARRAS,PRODUTO_CEST,PRODUTO_NCM,PRODUTO_UN_SIGLA,PRODUTO_ALIQ_VALOR,PRODUTO_TIPO_PRODUCAO from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID "
                        + "inner join PRODUTOS on COMPRAS_PRODUTOS.COMPRA_ID_PRODUTO = PRODUTOS.PRODUTO_ID "
                        + "inner join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "inner join PRODUTOS_ALIQUOTAS on PRODUTOS.PRODUTO_ALIQ_ICMS = PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID "
                        + "where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + dtXml.format(data) + "' order by PRODUTO_ID")) {
                    
                    // The query returns each product id once, from purchases whose access key is
                    // exactly 44 characters long and whose system date falls on or before the day.
                    // The inner joins leave out products without a matching unit or ICMS rate row,
                    // and the rows are ordered by id, so products appear in the XML in id order.
                    try (ResultSet rs = pstmtProdutos.executeQuery()) {
                        while (rs.next()) {
                            String ippt = rs.getString(8);
                            String situacao = "";
                            Double aliquota = 0.0;
                            String situacaoEstoque = "Positivo";

                            // Each product row opens about nine separate connections: two in
                            // Estoque, two each for ValorUnitario and EstoqueAquisicao because
                            // each is called twice, and one for each of the other helpers.
                            Double estoque = Estoque(rs.getInt(1), data);
                            // A negative balance is written as its magnitude and flagged in
                            // situacaoEstoque; for example, -2 becomes quantity 2 with Negativo.
                            if (estoque < 0) {
                                estoque = (estoque * -1);
                                situacaoEstoque = "Negativo";

                            }

                            // A blank production type falls back to T, which the replacement
                            // further down turns into Terceiros.
                            if (ippt.trim().isEmpty()) {
                                ippt = "T";
                            }

                            // Column 7 is the rate value. The codes FF, NN and II give their
                            // situation text with rate 0. Any other value is taken as the ICMS
                            // rate itself and read as a number through getDouble.
                            switch (rs.getString(7)) {
                                case "FF":
                                    situacao = "Substituicao tributaria";
                                    aliquota = 0.0;
                                    break;
                                case "NN":
                                    situacao = "Nao tributado";
                                    aliquota = 0.0;
                                    break;
                                case "II":
                                    situacao = "Isento";
                                    aliquota = 0.0;
                                    break;
                                default:
                                    situacao = "Tributado pelo ICMS";
                                    aliquota = rs.getDouble(7);
                                    break;
                            }

                            Estoque.Mensagem.DadosEstoque.Produtos.Produto prod = new Estoque.Mensagem.DadosEstoque.Produtos.Produto();
                            // The product is added to the list before its fields are set; this
                            // works because the list holds the same object that the setters below
                            // fill in.
                            produtos.getProduto().add(prod);

                            prod.setCodigoProprio(rs.getString(1).trim()); //codigo proprio
                            prod.setDescricao(removeAccents(rs.getString(2).trim())); //descricao
                            prod.setCodigoGTIN(rs.getString(3).trim()); //barras

                            prod.setCodigoCEST(rs.getString(4).trim()); //CEST
                            prod.setCodigoNCMSH(rs.getString(5).trim()); //NCM

                            // String.format without a Locale uses the JVM default, so the decimal
                            // separator follows that locale; quantities and the unit value use
                            // three decimals, money totals two.
                            prod.setQuantidade(String.format("%.03f", estoque)); //qatendidade em estoque

                            prod.setQuantidadeTotalAquisicao(String.format("%.03f", EstoqueAquisicao(rs.getInt(1), data))); //quantidade total adquirida

                            prod.setUnidade(rs.getString(6)); //unidade

                            // This call and the total on the next statement both use the weighted
                            // unit value. With 1 bought at 3.00 and 3 at 5.00, the unit value is
                            // 4.500 and the total is 4.50 times 4, giving 18.00.
                            prod.setValorUnitario(String.format("%.03f", ValorUnitario(rs.getInt(1), data))); //aquisicao

                            //calcula o valor total a aquisicao, valor unitario medio x qtde adquirida
                            prod.setValorTotalAquisicao(String.format("%.02f", ValorUnitario(rs.getInt(1), data) * EstoqueAquisicao(rs.getInt(1), data))); //aquisicao

                            // ICMS, ICMS-ST base and ICMS-ST value are each summed over the same
                            // purchase lines the product list was drawn from, so a product with no
                            // such amounts gets 0.00.
                            prod.setValorTotalICMSDebitoFornecedor(String.format("%.02f", ValorICMS(rs.getInt(1), data))); //somatoria do icms
                            prod.setValorBaseCalculoICMSST(String.format("%.02f", BCST(rs.getInt(1), data)));  //somatoria da base de calculo do st
                            prod.setValorTotalICMSST(String.format("%.02f", ValorST(rs.getInt(1), data))); //somatoria do icms st
                            prod.setSituacaoTributaria(situacao); //situacao do produto
                            prod.setAliquota(String.format("%.02f", aliquota)); //aliquota de icms
                            prod.setIsArredondado(false);
                            // P becomes Proprio and T becomes Terceiros; any other letter passes
                            // through unchanged.
                            prod.setIppt(ippt.replace("P", "Proprio").replace("T", "Terceiros")); // P Proprio T Terceiros

                            prod.setSituacaoEstoque(situacaoEstoque);

                        }
                    }
                }

                // seta a data de estoque do xml
                dadosEstoque.setDataReferencia(dtXml.format(data));

                //fluxo de assinatura do xml, do preenchimento a criacao do arquivo
                JAXBContext context = JAXBContext.newInstance(Estoque.class);
                Marshaller marshaller = context.createMarshaller();

                ObjectFactory f = new ObjectFactory();
                Estoque element = f.createEstoque();
                element.setVersao("1.0");
                element.setMensagem(msgm);

                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
                // Fragment mode makes the marshaller leave out the XML declaration, and formatting
                // is off, so the output is one line without added indentation.
                marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
                StringWriter sw = new StringWriter();
                marshaller.marshal(element, sw);

                String xml = sw.toString();
                //remove o namespace criado pelo jaxb que nao deve ir no xml
                xml = xml.replace("xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "");
                // The string passed for signing is the one already stripped of the namespace
                // declaration, and the signed result is what gets saved under the name estoque.
                xml = Class_Estoque_Assina_XML.Assina_XML_Envio(xml);
                Class_NFe_Salva_Arquivo_XML.Salvar_XML(xml, "estoque");
                JOptionPane.showMessageDialog(null, "Arquivo Fisco Estoque gerado com sucesso e salvo no diretório C:/EXEMPLO-PAF-ECF/estoque.xml");

            }

        } catch (Exception e) {
            // Any exception lands here, including the IllegalStateException thrown by the helpers.
            // The result becomes false and both dialogs are shown one after the other.
            info = false;
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Erro ao gerar o arquivo de Estoque do PAF-ECF: " + e.toString());
            JOptionPane.showMessageDialog(null, "Existem arquivos do bloco X pendentes de envio!");
        }

        return info;
    }

    /**
     * Stock on the date is purchases minus authorized ECF sales (COO set, situation AUT); for
     * example, 10 bought and 12 sold gives -2. A database error here, as in the other
     * per-product sums, fails the whole export.
     */
    private static Double Estoque(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            // The purchase sum and the sales sum each use their own connection, opened and closed
            // in turn.
            try (Connection conn = Class_Conexao.GetConnection()) {

                //soma as quantidades compradas do produto ate a data
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(COMPRA_PROD_QNT) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            // An SQL sum over no rows is NULL, and getDouble returns 0 for NULL,
                            // so a product with no qualifying purchases starts from 0.
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

            try (Connection conn = Class_Conexao.GetConnection()) {

                //verifica quantas vendas desse produto existe, para descontar do estoque e ter o valor certo de estoque
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(VENDA_PROD_QNT) from VENDAS_PRODUTOS "
                        + "inner join VENDAS on VENDAS_PRODUTOS.VENDA_ID = VENDAS.VENDA_ID "
                        + "where VENDA_MELLETRO_COO is not null and VENDA_SITUACAO = 'AUT' and VENDA_PROD_CANCELADO = 'N' and cast(VENDA_DATA as date) <='" + df.format(data) + "' and VENDA_PRODUTO_ID='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            // Sales count only when they have a COO and situation AUT, and items
                            // only when not cancelled, so other sales do not reduce the stock.
                            info = info - rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (SQLException e) {
            // Only SQLException is caught here, while the other helpers catch Exception; either
            // way the error is rethrown unchecked and reaches the catch in XML_Estoque.
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * Returns the total quantity bought up to and including the day: the same purchase sum Estoque
     * starts from, but with no sales subtracted. For example, 10 bought and 12 sold still gives 10
     * here, and no matching purchases give 0.
     */
    private static Double EstoqueAquisicao(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try (Connection conn = Class_Conexao.GetConnection()) {

                //soma as quantidades compradas do produto ate a data
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(COMPRA_PROD_QNT) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * The unit value of the matching purchase lines, weighted by their quantities; for example,
     * 1 at 3.00 and 3 at 5.00 give 4.50. No quantity bought gives 0.
     */
    private static Double ValorUnitario(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try (Connection conn = Class_Conexao.GetConnection()) {

                //media dos valores unitarios de compra do produto ate a data, pesada pelas quantidades
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(cast(COMPRA_PROD_V_UNI * COMPRA_PROD_QNT as double precision)) / nullif(sum(COMPRA_PROD_QNT), 0) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            // nullif turns a zero quantity sum into NULL, so the division yields
                            // NULL instead of an error, and getDouble then maps that NULL to 0.
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * Like the other per-product sums, an error fails the export instead of writing 0 into the
     * file.
     */
    private static Double ValorICMS(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try (Connection conn = Class_Conexao.GetConnection()) {

                //soma o icms das compras do produto ate a data
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(COMPRA_PROD_VAL_ICMS) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            // Lines with no ICMS recorded add nothing to the sum, and a product
                            // with no matching lines gets 0 through the NULL-to-0 mapping of
                            // getDouble.
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * Sums the ICMS-ST calculation base over the same purchase lines, up to and including the day;
     * no matching lines give 0.
     */
    private static Double BCST(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try (Connection conn = Class_Conexao.GetConnection()) {

                //soma a base de calculo do st das compras do produto ate a data
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(COMPRA_PROD_BC_ICMSST) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * Sums the ICMS-ST amount over the same purchase lines, up to and including the day; no
     * matching lines give 0.
     */
    private static Double ValorST(int id, Date data) {
        Double info = 0.0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try (Connection conn = Class_Conexao.GetConnection()) {

                //soma o icms st das compras do produto ate a data
                try (PreparedStatement Pstmt = conn.prepareStatement("select sum(COMPRA_PROD_VAL_ICMSST) from COMPRAS_PRODUTOS "
                        + "inner join COMPRAS on COMPRAS_PRODUTOS.COMPRA_ID = COMPRAS.COMPRA_ID where char_length(COMPRA_CHAVE_ACESSO) = 44 and cast(COMPRA_DT_SISTEMA as date) <='" + df.format(data) + "' and COMPRA_ID_PRODUTO='" + id + "'")) {
                    
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        
                        if (rs.next()) {
                            info = rs.getDouble(1);

                        }
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return info;
    }

    /**
     * NFD splits each accented letter into its base letter plus a combining mark, and the regex
     * then deletes every non-ASCII code point. So "Açúcar" becomes "Acucar", while symbols with no
     * ASCII base letter are dropped outright; null is returned as it came in.
     */
    private static String removeAccents(String str) {
        if (str != null) {
            str = Normalizer.normalize(str, Normalizer.Form.NFD);
            str = str.replaceAll("[^\\p{ASCII}]", "");

        }
        return str;
    }
}
