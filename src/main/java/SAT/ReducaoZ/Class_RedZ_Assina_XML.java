/*
 * Signs an XML message with a certificate from the local Windows store and returns the signed
 * text. It loads the key and certificate, parses the text into a namespace-aware DOM, and builds
 * one reference covering the whole document. It then signs the DOM in place and serializes the
 * modified document back to text.
 */
package SAT.ReducaoZ;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nfe.Class_Certificado_Digital;

import org.w3c.dom.Document;

public class Class_RedZ_Assina_XML {

    /**
     * Signs the whole message with an enveloped XML signature (RSA with SHA-256, canonical XML)
     * placed as the last child of the root, carrying the certificate in its KeyInfo. The key and
     * certificate come from the Windows-MY store under the configured alias and password. Returns
     * the signed text without an XML declaration.
     */
    public static String Assina_XML_Envio(String xml) throws Exception {
        String senha = Class_Certificado_Digital.Senha_Certificado();
        String alias = Class_Certificado_Digital.Certificado();
        // The SunMSCAPI provider reads the current user's personal store, so this works only on
        // Windows.
        KeyStore ks = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
        ks.load(null, senha.toCharArray());
        // When the alias is not in the store, getKey returns null and the signing below fails.
        PrivateKey chave = (PrivateKey) ks.getKey(alias, senha.toCharArray());
        X509Certificate certificado = (X509Certificate) ks.getCertificate(alias);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // XML signature processing needs a namespace-aware document.
        dbf.setNamespaceAware(true);
        // Any input carrying a DOCTYPE is rejected with a parse error.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // The reference with an empty URI covers the whole document, less the signature itself.
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // The enveloped transform drops the signature from what is digested, then inclusive
        // canonicalization fixes the digested form before SHA-256 is taken.
        Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
                Arrays.asList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                        fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null)),
                null, null);
        SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        // Signing adds the Signature element to doc itself, which is why doc, not the input text,
        // is serialized afterwards.
        fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(certificado)))))
                .sign(new DOMSignContext(chave, doc.getDocumentElement()));

        // The default transformer copies the tree without indenting; added whitespace inside the
        // root would change the signed content and break the digest.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter sw = new StringWriter();
        trans.transform(new DOMSource(doc), new StreamResult(sw));
        return sw.toString();
    }
}
