package SAT;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Classe Java de anonymous complex type.
 * 
 * O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro
 * desta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TransmitirArquivoResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "transmitirArquivoResult"
})
@XmlRootElement(name = "TransmitirArquivoResponse")
public class TransmitirArquivoResponse {

    // This maps the field to the capitalised schema element name. Without it the
    // TransmitirArquivoResult element would not bind to this field.
    @XmlElement(name = "TransmitirArquivoResult")
    protected String transmitirArquivoResult;

    /**
     * Obtém o valor da propriedade transmitirArquivoResult.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransmitirArquivoResult() {
        // Null when the reply had no TransmitirArquivoResult element.
        return transmitirArquivoResult;
    }

    /**
     * Define o valor da propriedade transmitirArquivoResult.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransmitirArquivoResult(String value) {
        this.transmitirArquivoResult = value;
    }

}
