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
 *         &lt;element name="DownloadArquivoResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "downloadArquivoResult"
})
@XmlRootElement(name = "DownloadArquivoResponse")
public class DownloadArquivoResponse {

    // XmlElement fixes the wire name as DownloadArquivoResult. The propOrder entry above refers to
    // the Java field name, so a rename must change both places.
    @XmlElement(name = "DownloadArquivoResult")
    protected String downloadArquivoResult;

    /**
     * Gets the value of the downloadArquivoResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDownloadArquivoResult() {
        // Null when the response carried no DownloadArquivoResult element, as minOccurs=0 allows.
        // Check for it before parsing the text.
        return downloadArquivoResult;
    }

    /**
     * Sets the value of the downloadArquivoResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDownloadArquivoResult(String value) {
        this.downloadArquivoResult = value;
    }

}
