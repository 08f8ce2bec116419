/**
 * Puts every element of this package in the service namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://webservices.sef.sc.gov.br/wsDfeSiv/", elementFormDefault = XmlNsForm.QUALIFIED)
package SAT;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
