package blocox;

import SAT.BlocoXSoap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jws.WebService;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the state's BlocoX web service (service BlocoX, port BlocoXSoap), published on
 * localhost with the JAX-WS runtime. It serves the two operations the program calls.
 * TransmitirArquivo unzips the file, parses its XML and checks its signature, stores it under a new
 * receipt and answers that it was received. ConsultarProcessamentoArquivo checks the signed query
 * and answers for the receipt: processed when the file passed its checks, a processing error with
 * the reason when it did not, an operation error for an unknown receipt or a query that fails its
 * own checks. Receipts live as long as the process. Started alone with
 * main(port), default 8585; the WSDL is then http://localhost:port/BlocoX?wsdl.
 */
@WebService(serviceName = "BlocoX", portName = "BlocoXSoap", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", endpointInterface = "SAT.BlocoXSoap")
public class Servico_BlocoX implements BlocoXSoap {

    /**
     * A received file and the reason it was refused, null when it passed.
     */
    private record Arquivo(byte[] xml, String motivo) {
    }

    private final Map<String, Arquivo> arquivos = new ConcurrentHashMap<>();
    private final AtomicLong ultimoRecibo = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8585;
        Publicar(porta);
        System.out.println("Serviço BlocoX em http://localhost:" + porta + "/BlocoX?wsdl");
    }

    /**
     * Publishes a new service on localhost at the given port; stop it with Endpoint.stop.
     */
    public static Endpoint Publicar(int porta) {
        return Endpoint.publish("http://localhost:" + porta + "/BlocoX", new Servico_BlocoX());
    }

    @Override
    public String transmitirArquivo(byte[] pXmlCompactado) {
        String recibo = String.valueOf(ultimoRecibo.incrementAndGet());
        byte[] xml = null;
        String motivo;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pXmlCompactado))) {
            ZipEntry entrada = zip.getNextEntry();
            if (entrada == null) {
                throw new IllegalArgumentException("arquivo compactado vazio");
            }
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            zip.transferTo(saida);
            xml = saida.toByteArray();
            motivo = Motivo_Recusa(Ler_XML(xml));
        } catch (Exception e) {
            motivo = "Arquivo ilegível: " + e.getMessage();
        }
        arquivos.put(recibo, new Arquivo(xml, motivo));
        return "<Resposta Versao=\"1.0\"><Recibo>" + recibo + "</Recibo>"
                + "<SituacaoProcessamentoCodigo>0</SituacaoProcessamentoCodigo>"
                + "<SituacaoProcessamentoDescricao>Aguardando processamento</SituacaoProcessamentoDescricao>"
                + "<Mensagem>Arquivo recebido</Mensagem></Resposta>";
    }

    @Override
    public String consultarProcessamentoArquivo(String pXml) {
        String resposta;
        try {
            Document doc = Ler_XML(pXml.getBytes(StandardCharsets.UTF_8));
            String motivo = Motivo_Recusa(doc);
            NodeList recibos = doc.getElementsByTagName("Recibo");
            String recibo = recibos.getLength() > 0 ? recibos.item(0).getTextContent() : "";
            Arquivo arquivo = arquivos.get(recibo);
            if (motivo != null) {
                resposta = Operacao(1, "Consulta recusada: " + motivo);
            } else if (arquivo == null) {
                resposta = Operacao(1, "Recibo " + recibo + " não encontrado");
            } else if (arquivo.motivo() == null) {
                resposta = Operacao(0, "Consulta realizada") + "<SituacaoProcessamentoCodigo>1</SituacaoProcessamentoCodigo>"
                        + "<SituacaoProcessamentoDescricao>Processado</SituacaoProcessamentoDescricao>";
            } else {
                resposta = Operacao(0, "Consulta realizada") + "<SituacaoProcessamentoCodigo>2</SituacaoProcessamentoCodigo>"
                        + "<SituacaoProcessamentoDescricao>" + Texto(arquivo.motivo()) + "</SituacaoProcessamentoDescricao>";
            }
        } catch (Exception e) {
            resposta = Operacao(1, "Consulta ilegível: " + e.getMessage());
        }
        return "<Resposta Versao=\"1.0\">" + resposta + "</Resposta>";
    }

    private static String Operacao(int codigo, String descricao) {
        return "<SituacaoOperacaoCodigo>" + codigo + "</SituacaoOperacaoCodigo><SituacaoOperacaoDescricao>" + Texto(descricao) + "</SituacaoOperacaoDescricao>";
    }

    private static String Texto(String texto) {
        return String.valueOf(texto).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Document Ler_XML(byte[] xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /**
     * Checks the document's XML signature against the public key of the certificate it carries,
     * and that certificate's validity dates. Returns null when it holds, else the reason.
     */
    public static String Motivo_Recusa(Document doc) {
        NodeList assinaturas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (assinaturas.getLength() == 0) {
            return "Arquivo sem assinatura";
        }
        try {
            DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
                    for (Object dado : keyInfo == null ? java.util.List.of() : keyInfo.getContent()) {
                        for (Object item : dado instanceof X509Data ? ((X509Data) dado).getContent() : java.util.List.of()) {
                            if (item instanceof X509Certificate) {
                                try {
                                    ((X509Certificate) item).checkValidity();
                                } catch (Exception e) {
                                    throw new KeySelectorException("certificado fora da validade", e);
                                }
                                PublicKey chave = ((X509Certificate) item).getPublicKey();
                                return () -> chave;
                            }
                        }
                    }
                    throw new KeySelectorException("assinatura sem certificado");
                }
            }, assinaturas.item(0));
            if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx)) {
                return "Assinatura inválida";
            }
        } catch (Exception e) {
            return "Assinatura inválida: " + e.getMessage();
        }
        return null;
    }

    // The program calls only the two operations above; the others answer with a fault.

    @Override
    public String downloadArquivo(String pXml) {
        throw new UnsupportedOperationException("DownloadArquivo não é atendido por este serviço");
    }

    @Override
    public String listarArquivos(String pXml) {
        throw new UnsupportedOperationException("ListarArquivos não é atendido por este serviço");
    }

    @Override
    public String consultarStatusMetodosBlocoX() {
        throw new UnsupportedOperationException("ConsultarStatusMetodosBlocoX não é atendido por este serviço");
    }

    @Override
    public String consultarHistoricoArquivo(String pXml) {
        throw new UnsupportedOperationException("ConsultarHistoricoArquivo não é atendido por este serviço");
    }

    @Override
    public String consultarPendenciasContribuinte(String pXml) {
        throw new UnsupportedOperationException("ConsultarPendenciasContribuinte não é atendido por este serviço");
    }

    @Override
    public String consultarPendenciasDesenvolvedorPafEcf(String pXml) {
        throw new UnsupportedOperationException("ConsultarPendenciasDesenvolvedorPafEcf não é atendido por este serviço");
    }

    @Override
    public String reprocessarArquivo(String pXml) {
        throw new UnsupportedOperationException("ReprocessarArquivo não é atendido por este serviço");
    }

    @Override
    public String cancelarArquivo(String pXml) {
        throw new UnsupportedOperationException("CancelarArquivo não é atendido por este serviço");
    }
}
