/*
 * Sends a Reduction Z file to the fisco web service and records the receipt it returns.
 * EnvioXMLRedZ gets the XML from XML_RedZ and sets the same process-wide SSL properties used for
 * receipt polling. It zips the working-directory file reducaoz.xml under a timestamped name and
 * transmits the zip bytes read by getBytes. On processing code 0, SaveXML writes the response to
 * disk and the receipt is stored with ENVIADO='N'. Either way it then runs ConsultaRecibo, which
 * polls every pending receipt including the new one, then EnvioPendentes(true), and deletes the
 * zip.
 */
package SAT.ReducaoZ;

import SAT.BlocoX;
import SAT.BlocoXSoap;
import SAT.Class_WS;

import banco_de_dados.Class_Conexao;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nfe.Class_Certificado_Digital;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import melletro.Class_Verifica_Envios_Pendentes_Fisco;

public class Class_Envio_Xml_RedZ {	
	/**
	 * Generates the XML for the given Reduction Z, zips it and transmits it. It then stores the
	 * receipt and runs the receipt poll and the pending-send check. Returns true when the file was
	 * received and its receipt stored.
	 */
	public static boolean EnvioXMLRedZ(final Integer redz_id) {
		// Becomes true only when the response was saved to disk and the receipt row updated.
		boolean info = false;
		// Starts empty so the catch block can build a File even when the failure happens before a
		// name is set.
		String fileName="";
		try {
			String xml = Class_Gera_XML_RedZ.XML_RedZ(redz_id);

			// A null XML sends nothing, shows no dialog and returns false.
			if (xml != null) {
				
				// The pattern resolves to the second, so two sends within the same second would
				// share one zip name.
				SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
				fileName = "reducaoz_" + df.format(new Date()) + ".zip";
				
				// Iniciando conexão com o webservice do fisco
				URL url = new URL(Class_WS.WS_MELLETRO());
				String arquivoCacertsGeradoTodosOsEstados = "cacerts";
				KeyStore ks = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
				ks.load(null, Class_Certificado_Digital.Senha_Certificado().toCharArray());
				String alias = Class_Certificado_Digital.Certificado();
				// Same JVM-wide SSL setup as in ConsultaRecibo; it persists after this method
				// returns.
				System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
				Security.addProvider(new Provider());
				System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI");
				System.setProperty("javax.net.ssl.keyStoreType", "Windows-MY");
				System.clearProperty("javax.net.ssl.keyStore");
				System.clearProperty("javax.net.ssl.keyStorePassword");
				System.clearProperty("javax.net.ssl.trustStore");
				System.setProperty("javax.net.ssl.keyStoreAlias", alias);
				System.setProperty("javax.net.ssl.keyStorePassword", Class_Certificado_Digital.Senha_Certificado());
				System.setProperty("javax.net.ssl.trustStoreType", "JKS");
				System.setProperty("javax.net.ssl.trustStore", arquivoCacertsGeradoTodosOsEstados);

				BlocoX ws = new BlocoX(url);
				BlocoXSoap nf = ws.getBlocoXSoap(); 
				byte[] buffer = new byte[4096];
				// The stream is not in its own try block but is closed when the ZipOutputStream
				// wrapping it closes.
				FileOutputStream destino = new FileOutputStream(new File(fileName));
				try(ZipOutputStream saida = new ZipOutputStream(new BufferedOutputStream(destino))){
		            // The zip entry comes from the file reducaoz.xml in the working directory; the
		            // returned xml string is only checked for null.
		            File file = new File("reducaoz.xml");                     
		            FileInputStream streamDeEntrada = new FileInputStream(file);
		            try(BufferedInputStream origem = new BufferedInputStream(streamDeEntrada, buffer.length)){
		              ZipEntry entry = new ZipEntry(file.getName());  
		              saida.putNextEntry(entry);                        
		              int cont;                        
		              // Copies in chunks of up to 4096 bytes. For example, a 10000-byte file is
		              // written as 4096, 4096 and 1808.
		              while ((cont = origem.read(buffer, 0, buffer.length)) != -1) {  
		              	saida.write(buffer, 0, cont);
		              }
		            }
		         }		        
				
				// The zip try block has closed by now, so the archive's central directory is on
				// disk before the bytes are read.
				String result = nf.transmitirArquivo(getBytes(new File(fileName)));
				System.out.println(result);
				if(result.contains("<SituacaoProcessamentoCodigo>0</SituacaoProcessamentoCodigo>")){ // Validando situação do processamento
					// Text between <Recibo> and </Recibo> is the receipt. It also names the saved
					// file and goes into the row.
					String recibo = result.substring(result.indexOf("<Recibo>"), result.indexOf("</Recibo>")).replace("<Recibo>", "");
					
					// The database is updated only if the response file was written.
					if(SaveXML(result,recibo)){
						try (Connection conn = Class_Conexao.GetConnection()) {
							 // ENVIADO stays 'N' so that ConsultaRecibo, called below, picks this
							 // row up and polls its status.
							 try(PreparedStatement Pstmt = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_RECIBO=?, MELLETRO_REDUCAOZ_ENVIADO=? where MELLETRO_REDUCAOZ_ID='"+redz_id+"'")) {
									Pstmt.setString(1, recibo);
									Pstmt.setString(2, "N");
									Pstmt.executeUpdate();
							 }							  
						}
						JOptionPane.showMessageDialog(null, "Recibo recibo_reducaoz_"+recibo+".xml salvo com sucesso no diretório (Recibos dos Arquivos com Informações da Redução Z do PAF-ECF)");
						info = true;
					}					
					
				}else{
					// An error response may carry no receipt.
					String recibo = result.contains("<Recibo>") ? result.substring(result.indexOf("<Recibo>"), result.indexOf("</Recibo>")).replace("<Recibo>", "") : null;
					// The Mensagem element is required here. If it is absent, substring throws and
					// the catch block handles it.
					String msgm =  result.substring(result.indexOf("<Mensagem>"), result.indexOf("</Mensagem>")).replace("<Mensagem>", "");
					
					// For this error the row is marked 'S', and the receipt is stored, which is
					// null when the response had none.
					if(msgm.toUpperCase().contains("ERRO 1009")){						
						try (Connection conn = Class_Conexao.GetConnection()) {
							 try(PreparedStatement Pstmt = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_RECIBO=?, MELLETRO_REDUCAOZ_ENVIADO=? where MELLETRO_REDUCAOZ_ID='"+redz_id+"'")) {
									Pstmt.setString(1, recibo);
									Pstmt.setString(2, "S");
									Pstmt.executeUpdate();
								 }
						}
					}
					
					JOptionPane.showMessageDialog(null, "Recibo não gerado -> " + msgm);
				}
				// Runs after both success and error responses, but not when an exception reached
				// the catch.
				Class_Consulta_Recibo_RedZ.ConsultaRecibo();
				Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(true);
				File f = new File(fileName);
				if(f.exists()){
					f.delete();
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removes any partly written or sent zip before reporting. The pending-send check
			// still runs here.
			File f = new File(fileName);
			if(f.exists()){
				f.delete();
			}
			
			JOptionPane.showMessageDialog(null, "Erro ao enviar o arquivo de Redução Z do PAF-ECF: " + e.toString());
			Class_Verifica_Envios_Pendentes_Fisco.EnvioPendentes(true);			
		}

		return info;
	}
	
	/**
	 * Parses the response into a DOM and writes it into the receipts folder named in the path,
	 * which must already exist. Any parse, write or transform error shows a dialog and returns
	 * false, so the caller skips the database update.
	 */
	private static boolean SaveXML(final String xml,final String recibo){
		boolean info = true;
		
		try {			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        // Bloqueia DOCTYPE para evitar entidades externas na resposta
	        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        // getBytes() uses the platform default charset to turn the response text into parser
	        // input.
	        Document doc = dbf.newDocumentBuilder().parse( new ByteArrayInputStream( xml.getBytes() ) );   
	        DOMSource source = new DOMSource(doc);
			try (FileOutputStream arquivo = new FileOutputStream("Recibos dos Arquivos com Informações da Redução Z do PAF-ECF/recibo_reducaoz_"+recibo+".xml")) {
				StreamResult result = new StreamResult(arquivo);
				
				StringWriter writer = new StringWriter();
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer trans = tf.newTransformer();
				trans.transform(new DOMSource(doc), new StreamResult(writer)); 
		        // This is the transform that writes the receipt file.
		        trans.transform(source, result);		
			}
			
		} catch(IOException | ParserConfigurationException | TransformerException | SAXException e) {
			e.printStackTrace();
			info = false;
			JOptionPane.showMessageDialog(null, e.toString());
		}
		
		return info;
		
	}
	
	/**
	 * Buffer size comes from file.length(), which is 0 for a missing file, so that case returns an
	 * empty array. On an IOException the dialog is shown and the zero-filled buffer is still
	 * returned.
	 */
	public static byte[] getBytes(File file) { 
		int len = (int) file.length(); 
		byte[] sendBuf = new byte[len]; 
		FileInputStream inFile = null; 
		try { 
			inFile = new FileInputStream(file); 
			// Reads with one read call into the full-length buffer.
			inFile.read(sendBuf, 0, len);		 
		} catch (IOException e) {
			 e.printStackTrace();
			 JOptionPane.showMessageDialog(null, e.toString());		 
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sendBuf; 
	}

}
