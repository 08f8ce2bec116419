package SAT;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="pXmlCompactado" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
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
    "pXmlCompactado"
})
@XmlRootElement(name = "TransmitirArquivo")
public class TransmitirArquivo {

    // xs:base64Binary maps to byte[]. JAXB writes these bytes as base64 text in the message and
    // decodes them back on read.
    protected byte[] pXmlCompactado;

    /**
     * Obtém o valor da propriedade pXmlCompactado.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getPXmlCompactado() {
        // Returns the stored array itself, so changes to it alter the request content.
        return pXmlCompactado;
    }

    /**
     * Define o valor da propriedade pXmlCompactado.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setPXmlCompactado(byte[] value) {
        // Keeps a reference to the caller's array without copying it.
        this.pXmlCompactado = value;
    }

}
