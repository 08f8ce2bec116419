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
 *         &lt;element name="ConsultarStatusMetodosBlocoXResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "consultarStatusMetodosBlocoXResult"
})
@XmlRootElement(name = "ConsultarStatusMetodosBlocoXResponse")
public class ConsultarStatusMetodosBlocoXResponse {

    // XmlElement fixes the wire name as ConsultarStatusMetodosBlocoXResult. The propOrder entry
    // above refers to the Java field name, so a rename must change both places.
    @XmlElement(name = "ConsultarStatusMetodosBlocoXResult")
    protected String consultarStatusMetodosBlocoXResult;

    /**
     * Gets the value of the consultarStatusMetodosBlocoXResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConsultarStatusMetodosBlocoXResult() {
        // Null when the response carried no ConsultarStatusMetodosBlocoXResult element, as
        // minOccurs=0 allows. Check for it before parsing the text.
        return consultarStatusMetodosBlocoXResult;
    }

    /**
     * Sets the value of the consultarStatusMetodosBlocoXResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConsultarStatusMetodosBlocoXResult(String value) {
        this.consultarStatusMetodosBlocoXResult = value;
    }

}
