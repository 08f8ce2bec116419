package SAT;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the SAT package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: SAT
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ConsultarStatusMetodosBlocoXResponse }
     * 
     */
    public ConsultarStatusMetodosBlocoXResponse createConsultarStatusMetodosBlocoXResponse() {
        // Every create method here returns a new, empty instance with all fields null. The
        // @XmlRegistry annotation lets a JAXBContext built for this package find these classes
        // through the factory, so each bound type has to keep a create method here.
        return new ConsultarStatusMetodosBlocoXResponse();
    }

    /**
     * Create an instance of {@link DownloadArquivoResponse }
     * 
     */
    public DownloadArquivoResponse createDownloadArquivoResponse() {
        return new DownloadArquivoResponse();
    }

    /**
     * Create an instance of {@link ReprocessarArquivo }
     * 
     */
    public ReprocessarArquivo createReprocessarArquivo() {
        return new ReprocessarArquivo();
    }

    /**
     * Create an instance of {@link ListarArquivos }
     * 
     */
    public ListarArquivos createListarArquivos() {
        // ListarArquivos, ReprocessarArquivo and TransmitirArquivo are the request wrappers whose
        // code is shown here. Each matching ...Response type holds the single result string
        // returned by the service.
        return new ListarArquivos();
    }

    /**
     * Create an instance of {@link TransmitirArquivo }
     * 
     */
    public TransmitirArquivo createTransmitirArquivo() {
        // TransmitirArquivo carries its payload as bytes, not as a string. Callers fill it with
        // setPXmlCompactado before sending.
        return new TransmitirArquivo();
    }

    /**
     * Create an instance of {@link ConsultarProcessamentoArquivo }
     * 
     */
    public ConsultarProcessamentoArquivo createConsultarProcessamentoArquivo() {
        return new ConsultarProcessamentoArquivo();
    }

    /**
     * Create an instance of {@link CancelarArquivo }
     * 
     */
    public CancelarArquivo createCancelarArquivo() {
        return new CancelarArquivo();
    }

    /**
     * Create an instance of {@link ListarArquivosResponse }
     * 
     */
    public ListarArquivosResponse createListarArquivosResponse() {
        // The response types are normally created by JAXB while unmarshalling a reply. They are
        // rarely built by hand.
        return new ListarArquivosResponse();
    }

    /**
     * Create an instance of {@link ConsultarHistoricoArquivo }
     * 
     */
    public ConsultarHistoricoArquivo createConsultarHistoricoArquivo() {
        return new ConsultarHistoricoArquivo();
    }

    /**
     * Create an instance of {@link CancelarArquivoResponse }
     * 
     */
    public CancelarArquivoResponse createCancelarArquivoResponse() {
        return new CancelarArquivoResponse();
    }

    /**
     * Create an instance of {@link ReprocessarArquivoResponse }
     * 
     */
    public ReprocessarArquivoResponse createReprocessarArquivoResponse() {
        return new ReprocessarArquivoResponse();
    }

    /**
     * Create an instance of {@link ConsultarPendenciasDesenvolvedorPafEcf }
     * 
     */
    public ConsultarPendenciasDesenvolvedorPafEcf createConsultarPendenciasDesenvolvedorPafEcf() {
        return new ConsultarPendenciasDesenvolvedorPafEcf();
    }

    /**
     * Create an instance of {@link ConsultarPendenciasContribuinte }
     * 
     */
    public ConsultarPendenciasContribuinte createConsultarPendenciasContribuinte() {
        return new ConsultarPendenciasContribuinte();
    }

    /**
     * Create an instance of {@link DownloadArquivo }
     * 
     */
    public DownloadArquivo createDownloadArquivo() {
        return new DownloadArquivo();
    }

    /**
     * Create an instance of {@link ConsultarProcessamentoArquivoResponse }
     * 
     */
    public ConsultarProcessamentoArquivoResponse createConsultarProcessamentoArquivoResponse() {
        return new ConsultarProcessamentoArquivoResponse();
    }

    /**
     * Create an instance of {@link TransmitirArquivoResponse }
     * 
     */
    public TransmitirArquivoResponse createTransmitirArquivoResponse() {
        return new TransmitirArquivoResponse();
    }

    /**
     * Create an instance of {@link ConsultarHistoricoArquivoResponse }
     * 
     */
    public ConsultarHistoricoArquivoResponse createConsultarHistoricoArquivoResponse() {
        return new ConsultarHistoricoArquivoResponse();
    }

    /**
     * Create an instance of {@link ConsultarStatusMetodosBlocoX }
     * 
     */
    public ConsultarStatusMetodosBlocoX createConsultarStatusMetodosBlocoX() {
        return new ConsultarStatusMetodosBlocoX();
    }

    /**
     * Create an instance of {@link ConsultarPendenciasDesenvolvedorPafEcfResponse }
     * 
     */
    public ConsultarPendenciasDesenvolvedorPafEcfResponse createConsultarPendenciasDesenvolvedorPafEcfResponse() {
        return new ConsultarPendenciasDesenvolvedorPafEcfResponse();
    }

    /**
     * Create an instance of {@link ConsultarPendenciasContribuinteResponse }
     * 
     */
    public ConsultarPendenciasContribuinteResponse createConsultarPendenciasContribuinteResponse() {
        return new ConsultarPendenciasContribuinteResponse();
    }

}
