/*
 * Defines the SOAP operations that the port proxies from BlocoX's getBlocoXSoap and
 * getBlocoXSoap12 implement, so the SOAP 1.1 and SOAP 1.2 ports share one Java contract. Both
 * getters reach the WSDL read from Class_WS.WS_MELLETRO() only through BlocoX's no-argument or
 * feature-only constructors, which throw the stored WebServiceException if that address was
 * malformed. For each call, the JAX-WS runtime puts the argument into its request wrapper class,
 * such as CancelarArquivo with its single pXml field, and sends it with the operation's
 * SOAPAction. It then takes the String out of the matching response wrapper, such as
 * CancelarArquivoResponse.cancelarArquivoResult, and returns it. transmitirArquivo is the one
 * operation whose argument is a byte array rather than a string. consultarStatusMetodosBlocoX
 * takes no argument, matching its wrapper class, which has no fields.
 */
package SAT;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "BlocoXSoap", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context that the runtime builds for this port. The element
    // declarations it registers are then available alongside the wrapper classes named in each
    // operation's annotations when requests are marshalled and responses unmarshalled.
    ObjectFactory.class
})
public interface BlocoXSoap {


    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "DownloadArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/DownloadArquivo")
    @WebResult(name = "DownloadArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "DownloadArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.DownloadArquivo")
    @ResponseWrapper(localName = "DownloadArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.DownloadArquivoResponse")
    public String downloadArquivo(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ListarArquivos", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ListarArquivos")
    @WebResult(name = "ListarArquivosResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ListarArquivos", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ListarArquivos")
    @ResponseWrapper(localName = "ListarArquivosResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ListarArquivosResponse")
    public String listarArquivos(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ConsultarStatusMetodosBlocoX", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ConsultarStatusMetodosBlocoX")
    @WebResult(name = "ConsultarStatusMetodosBlocoXResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ConsultarStatusMetodosBlocoX", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarStatusMetodosBlocoX")
    @ResponseWrapper(localName = "ConsultarStatusMetodosBlocoXResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarStatusMetodosBlocoXResponse")
    public String consultarStatusMetodosBlocoX();

    /**
     * 
     * @param pXmlCompactado
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "TransmitirArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/TransmitirArquivo")
    @WebResult(name = "TransmitirArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "TransmitirArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.TransmitirArquivo")
    @ResponseWrapper(localName = "TransmitirArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.TransmitirArquivoResponse")
    public String transmitirArquivo(
        @WebParam(name = "pXmlCompactado", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        byte[] pXmlCompactado);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ConsultarHistoricoArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ConsultarHistoricoArquivo")
    @WebResult(name = "ConsultarHistoricoArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ConsultarHistoricoArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarHistoricoArquivo")
    @ResponseWrapper(localName = "ConsultarHistoricoArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarHistoricoArquivoResponse")
    public String consultarHistoricoArquivo(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ConsultarPendenciasContribuinte", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ConsultarPendenciasContribuinte")
    @WebResult(name = "ConsultarPendenciasContribuinteResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ConsultarPendenciasContribuinte", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarPendenciasContribuinte")
    @ResponseWrapper(localName = "ConsultarPendenciasContribuinteResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarPendenciasContribuinteResponse")
    public String consultarPendenciasContribuinte(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ConsultarPendenciasDesenvolvedorPafEcf", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ConsultarPendenciasDesenvolvedorPafEcf")
    @WebResult(name = "ConsultarPendenciasDesenvolvedorPafEcfResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ConsultarPendenciasDesenvolvedorPafEcf", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarPendenciasDesenvolvedorPafEcf")
    @ResponseWrapper(localName = "ConsultarPendenciasDesenvolvedorPafEcfResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarPendenciasDesenvolvedorPafEcfResponse")
    public String consultarPendenciasDesenvolvedorPafEcf(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ReprocessarArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ReprocessarArquivo")
    @WebResult(name = "ReprocessarArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ReprocessarArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ReprocessarArquivo")
    @ResponseWrapper(localName = "ReprocessarArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ReprocessarArquivoResponse")
    public String reprocessarArquivo(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "CancelarArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/CancelarArquivo")
    @WebResult(name = "CancelarArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "CancelarArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.CancelarArquivo")
    @ResponseWrapper(localName = "CancelarArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.CancelarArquivoResponse")
    public String cancelarArquivo(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

    /**
     * 
     * @param pXml
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "ConsultarProcessamentoArquivo", action = "http://webservices.sef.sc.gov.br/wsDfeSiv/ConsultarProcessamentoArquivo")
    @WebResult(name = "ConsultarProcessamentoArquivoResult", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
    @RequestWrapper(localName = "ConsultarProcessamentoArquivo", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarProcessamentoArquivo")
    @ResponseWrapper(localName = "ConsultarProcessamentoArquivoResponse", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", className = "SAT.ConsultarProcessamentoArquivoResponse")
    public String consultarProcessamentoArquivo(
        @WebParam(name = "pXml", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/")
        String pXml);

}
