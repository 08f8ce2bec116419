package SAT;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * The wsdlLocation in this annotation is not the address used when the class loads. The static
 * block below builds that address from Class_WS.
 */
@WebServiceClient(name = "BlocoX", targetNamespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", wsdlLocation = "http://webservices.sef.sc.gov.br/wsDfeSiv/BlocoX.asmx?WSDL")
public class BlocoX
    extends Service
{

    private static final URL BLOCOX_WSDL_LOCATION;
    /**
     * Holds a URL parse failure instead of throwing it from the static block. The class still
     * loads, and the constructors that take an explicit URL keep working.
     */
    private static final WebServiceException BLOCOX_EXCEPTION;
    private static final QName BLOCOX_QNAME = new QName("http://webservices.sef.sc.gov.br/wsDfeSiv/", "BlocoX");

    static {
        // The WSDL address used at runtime comes from Class_WS, not from the annotation above
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL(Class_WS.WS_MELLETRO());
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        // Exactly one of these two is non-null after the block, so __getWsdlLocation can choose
        // between throwing and returning.
        BLOCOX_WSDL_LOCATION = url;
        BLOCOX_EXCEPTION = e;
    }

    /**
     * Uses the address built at class load. Throws the stored WebServiceException if that address
     * could not be parsed.
     */
    public BlocoX() {
        super(__getWsdlLocation(), BLOCOX_QNAME);
    }

    public BlocoX(WebServiceFeature... features) {
        super(__getWsdlLocation(), BLOCOX_QNAME, features);
    }

    /**
     * Uses the given WSDL address as is, so a malformed address from Class_WS does not affect this
     * constructor.
     */
    public BlocoX(URL wsdlLocation) {
        super(wsdlLocation, BLOCOX_QNAME);
    }

    public BlocoX(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, BLOCOX_QNAME, features);
    }

    public BlocoX(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public BlocoX(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns BlocoXSoap
     */
    @WebEndpoint(name = "BlocoXSoap")
    public BlocoXSoap getBlocoXSoap() {
        return super.getPort(new QName("http://webservices.sef.sc.gov.br/wsDfeSiv/", "BlocoXSoap"), BlocoXSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns BlocoXSoap
     */
    @WebEndpoint(name = "BlocoXSoap")
    public BlocoXSoap getBlocoXSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://webservices.sef.sc.gov.br/wsDfeSiv/", "BlocoXSoap"), BlocoXSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns BlocoXSoap
     */
    @WebEndpoint(name = "BlocoXSoap12")
    public BlocoXSoap getBlocoXSoap12() {
        // The SOAP 1.2 port is served through the same BlocoXSoap interface as the SOAP 1.1 port.
        // Only the port QName differs, and it must match the port name in the WSDL.
        return super.getPort(new QName("http://webservices.sef.sc.gov.br/wsDfeSiv/", "BlocoXSoap12"), BlocoXSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns BlocoXSoap
     */
    @WebEndpoint(name = "BlocoXSoap12")
    public BlocoXSoap getBlocoXSoap12(WebServiceFeature... features) {
        return super.getPort(new QName("http://webservices.sef.sc.gov.br/wsDfeSiv/", "BlocoXSoap12"), BlocoXSoap.class, features);
    }

    /**
     * Throws the same exception instance on every call. The address is parsed only once, at class
     * load.
     */
    private static URL __getWsdlLocation() {
        if (BLOCOX_EXCEPTION!= null) {
            throw BLOCOX_EXCEPTION;
        }
        return BLOCOX_WSDL_LOCATION;
    }

}
