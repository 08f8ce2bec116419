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
 *         &lt;element name="CancelarArquivoResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "cancelarArquivoResult"
})
@XmlRootElement(name = "CancelarArquivoResponse")
public class CancelarArquivoResponse {

    // XmlElement fixes the wire name as CancelarArquivoResult. The propOrder entry above refers to
    // the Java field name, so a rename must change both places.
    @XmlElement(name = "CancelarArquivoResult")
    protected String cancelarArquivoResult;

    /**
     * Gets the value of the cancelarArquivoResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCancelarArquivoResult() {
        // Null when the response carried no CancelarArquivoResult element, as minOccurs=0 allows.
        // Check for it before parsing the text.
        return cancelarArquivoResult;
    }

    /**
     * Sets the value of the cancelarArquivoResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCancelarArquivoResult(String value) {
        this.cancelarArquivoResult = value;
    }

}
