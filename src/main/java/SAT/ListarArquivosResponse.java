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
 *         &lt;element name="ListarArquivosResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "listarArquivosResult"
})
@XmlRootElement(name = "ListarArquivosResponse")
public class ListarArquivosResponse {

    // The element name starts with a capital letter but the field does not. Without this mapping
    // JAXB would look for "listarArquivosResult" and the result would never bind.
    @XmlElement(name = "ListarArquivosResult")
    protected String listarArquivosResult;

    /**
     * Obtém o valor da propriedade listarArquivosResult.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListarArquivosResult() {
        // Null when the response carried no ListarArquivosResult element, which the schema allows.
        return listarArquivosResult;
    }

    /**
     * Define o valor da propriedade listarArquivosResult.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListarArquivosResult(String value) {
        this.listarArquivosResult = value;
    }

}
