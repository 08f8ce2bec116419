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
 *         &lt;element name="ReprocessarArquivoResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "reprocessarArquivoResult"
})
@XmlRootElement(name = "ReprocessarArquivoResponse")
public class ReprocessarArquivoResponse {

    // This maps the field to the capitalised schema element name. Without it JAXB would expect
    // "reprocessarArquivoResult" and the service result would be left null.
    @XmlElement(name = "ReprocessarArquivoResult")
    protected String reprocessarArquivoResult;

    /**
     * Obtém o valor da propriedade reprocessarArquivoResult.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReprocessarArquivoResult() {
        // Null when the reply omitted ReprocessarArquivoResult, which minOccurs="0" permits.
        return reprocessarArquivoResult;
    }

    /**
     * Define o valor da propriedade reprocessarArquivoResult.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReprocessarArquivoResult(String value) {
        this.reprocessarArquivoResult = value;
    }

}
