/*
 * Describes, as JAXB-annotated classes, the tree of the BlocoX stock message: the root carries a
 * version attribute and one message, which holds the establishment, the program's accreditation
 * and the stock data with its list of products. Each class binds its fields directly, so an
 * element's name is the field's name, and the nested types are anonymous, written only where their
 * parent field sits. A caller fills the tree top-down through the setters and by adding to the
 * live product list, then marshals the root. A field left null is simply not written.
 */
package SAT.Estoque;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The BlocoX stock message: root Estoque with its Versao attribute and one Mensagem. JAXB binds
 * the fields, each named after its element, in the order of propOrder; the setters are only what
 * Class_Gera_XML_Estoque_PorData fills.
 */
@XmlRootElement(name = "Estoque")
@XmlAccessorType(XmlAccessType.FIELD)
public class Estoque {

    /**
     * Written as an attribute of the root, not as an element; when left null, JAXB omits the
     * attribute.
     */
    @XmlAttribute(name = "Versao")
    protected String Versao;
    /**
     * The only element under the root, so the root needs no propOrder.
     */
    protected Mensagem Mensagem;

    public void setVersao(String value) {
        Versao = value;
    }

    public void setMensagem(Mensagem value) {
        Mensagem = value;
    }

    /**
     * Every mapped field of this class must appear in propOrder, or JAXB refuses to build its
     * context; the order given here is the order of the elements in the output.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"Estabelecimento", "PafEcf", "DadosEstoque"})
    public static class Mensagem {

        protected Estabelecimento Estabelecimento;
        protected PafEcf PafEcf;
        protected DadosEstoque DadosEstoque;

        public void setEstabelecimento(Estabelecimento value) {
            Estabelecimento = value;
        }

        public void setPafEcf(PafEcf value) {
            PafEcf = value;
        }

        public void setDadosEstoque(DadosEstoque value) {
            DadosEstoque = value;
        }

        // Anonymous types like this one (empty name) appear only where their parent's field refers
        // to them, never as separate top-level types.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Estabelecimento {

            protected String Ie;

            public void setIe(String value) {
                Ie = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PafEcf {

            protected String NumeroCredenciamento;

            public void setNumeroCredenciamento(String value) {
                NumeroCredenciamento = value;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"DataReferencia", "Produtos"})
        public static class DadosEstoque {

            // Written as given, so the caller chooses the date's text format.
            protected String DataReferencia;
            protected Produtos Produtos;

            public void setDataReferencia(String value) {
                DataReferencia = value;
            }

            public void setProdutos(Produtos value) {
                Produtos = value;
            }

            // Only a holder for the product list, written after DataReferencia.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Produtos {

                /**
                 * Each list item becomes one Produto element directly inside Produtos, with no
                 * extra wrapper, and an empty list leaves Produtos empty. The list is created
                 * here, so getProduto never returns null.
                 */
                @XmlElement(name = "Produto")
                protected List<Produto> Produto = new ArrayList<>();

                /**
                 * The live list: products added to it are written in the order added.
                 */
                public List<Produto> getProduto() {
                    return Produto;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"Descricao", "CodigoGTIN", "CodigoCEST", "CodigoNCMSH", "CodigoProprio", "Quantidade",
                    "QuantidadeTotalAquisicao", "Unidade", "ValorUnitario", "ValorTotalAquisicao", "ValorTotalICMSDebitoFornecedor",
                    "ValorBaseCalculoICMSST", "ValorTotalICMSST", "SituacaoTributaria", "Aliquota", "IsArredondado", "Ippt", "SituacaoEstoque"})
                public static class Produto {

                    // All values except IsArredondado are text, so numbers are written exactly as
                    // the caller formatted them, decimal separator included.
                    protected String Descricao, CodigoGTIN, CodigoCEST, CodigoNCMSH, CodigoProprio, Quantidade, QuantidadeTotalAquisicao,
                            Unidade, ValorUnitario, ValorTotalAquisicao, ValorTotalICMSDebitoFornecedor, ValorBaseCalculoICMSST,
                            ValorTotalICMSST, SituacaoTributaria, Aliquota, Ippt, SituacaoEstoque;
                    // A primitive boolean is always written, as true or false, and stays false
                    // when its setter is never called, unlike the text fields, which vanish when
                    // null.
                    protected boolean IsArredondado;

                    public void setDescricao(String value) {
                        Descricao = value;
                    }

                    public void setCodigoGTIN(String value) {
                        CodigoGTIN = value;
                    }

                    public void setCodigoCEST(String value) {
                        CodigoCEST = value;
                    }

                    public void setCodigoNCMSH(String value) {
                        CodigoNCMSH = value;
                    }

                    public void setCodigoProprio(String value) {
                        CodigoProprio = value;
                    }

                    public void setQuantidade(String value) {
                        Quantidade = value;
                    }

                    public void setQuantidadeTotalAquisicao(String value) {
                        QuantidadeTotalAquisicao = value;
                    }

                    public void setUnidade(String value) {
                        Unidade = value;
                    }

                    public void setValorUnitario(String value) {
                        ValorUnitario = value;
                    }

                    public void setValorTotalAquisicao(String value) {
                        ValorTotalAquisicao = value;
                    }

                    public void setValorTotalICMSDebitoFornecedor(String value) {
                        ValorTotalICMSDebitoFornecedor = value;
                    }

                    public void setValorBaseCalculoICMSST(String value) {
                        ValorBaseCalculoICMSST = value;
                    }

                    public void setValorTotalICMSST(String value) {
                        ValorTotalICMSST = value;
                    }

                    public void setSituacaoTributaria(String value) {
                        SituacaoTributaria = value;
                    }

                    public void setAliquota(String value) {
                        Aliquota = value;
                    }

                    public void setIsArredondado(boolean value) {
                        IsArredondado = value;
                    }

                    public void setIppt(String value) {
                        Ippt = value;
                    }

                    // The last element of each product, as the propOrder above places it.
                    public void setSituacaoEstoque(String value) {
                        SituacaoEstoque = value;
                    }
                }
            }
        }
    }
}
