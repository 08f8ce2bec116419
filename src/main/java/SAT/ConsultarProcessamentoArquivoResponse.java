package SAT;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConsultarProcessamentoArquivoResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "consultarProcessamentoArquivoResult"
})
@XmlRootElement(name = "ConsultarProcessamentoArquivoResponse")
public class ConsultarProcessamentoArquivoResponse {

    // XmlElement fixes the wire name as ConsultarProcessamentoArquivoResult. The propOrder entry
    // above refers to the Java field name, so a rename must change both places.
    @XmlElement(name = "ConsultarProcessamentoArquivoResult")
    protected String consultarProcessamentoArquivoResult;

    /**
     * Gets the value of the consultarProcessamentoArquivoResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConsultarProcessamentoArquivoResult() {
        // Null when the response carried no ConsultarProcessamentoArquivoResult element, as
        // minOccurs=0 allows. Check for it before parsing the text.
        return consultarProcessamentoArquivoResult;
    }

    /**
     * Sets the value of the consultarProcessamentoArquivoResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConsultarProcessamentoArquivoResult(String value) {
        this.consultarProcessamentoArquivoResult = value;
    }

}
