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
 *         &lt;element name="ConsultarPendenciasDesenvolvedorPafEcfResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "consultarPendenciasDesenvolvedorPafEcfResult"
})
@XmlRootElement(name = "ConsultarPendenciasDesenvolvedorPafEcfResponse")
public class ConsultarPendenciasDesenvolvedorPafEcfResponse {

    // XmlElement fixes the wire name as ConsultarPendenciasDesenvolvedorPafEcfResult. The
    // propOrder entry above refers to the Java field name, so a rename must change both places.
    @XmlElement(name = "ConsultarPendenciasDesenvolvedorPafEcfResult")
    protected String consultarPendenciasDesenvolvedorPafEcfResult;

    /**
     * Gets the value of the consultarPendenciasDesenvolvedorPafEcfResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConsultarPendenciasDesenvolvedorPafEcfResult() {
        // Null when the response carried no ConsultarPendenciasDesenvolvedorPafEcfResult element,
        // as minOccurs=0 allows. Check for it before parsing the text.
        return consultarPendenciasDesenvolvedorPafEcfResult;
    }

    /**
     * Sets the value of the consultarPendenciasDesenvolvedorPafEcfResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConsultarPendenciasDesenvolvedorPafEcfResult(String value) {
        this.consultarPendenciasDesenvolvedorPafEcfResult = value;
    }

}
