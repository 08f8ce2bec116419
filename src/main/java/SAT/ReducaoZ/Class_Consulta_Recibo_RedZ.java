/*
 * Polls the fisco web service for the processing status of each Reduction Z row that holds a
 * receipt but is still flagged ENVIADO='N', and updates that row to match. For each row it builds
 * a small Manutencao XML carrying the receipt, passes it through Assina_XML_Envio, and sets
 * JVM-wide SSL properties so the connection uses the Windows certificate store. It then calls
 * consultarProcessamentoArquivo. The status is read by plain substring search in the response
 * text, not by parsing. All rows share one connection, and any exception ends the whole loop with
 * a single dialog.
 */
package SAT.ReducaoZ;

import SAT.BlocoX;
import SAT.BlocoXSoap;
import SAT.Class_WS;

import banco_de_dados.Class_Conexao;

import com.sun.net.ssl.internal.ssl.Provider;

import java.net.URL;
import java.security.KeyStore;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JOptionPane;

import nfe.Class_Certificado_Digital;

public class Class_Consulta_Recibo_RedZ {
	
	/**
	 * Outcomes per row: operation code 0 with processing code 0 leaves the row untouched so a
	 * later call polls it again; 1 sets ENVIADO='S'; 2 and 3 clear the receipt and keep 'N', so
	 * the row drops out of this query until a new receipt is stored; any other operation code also
	 * clears the receipt; an unlisted processing code changes nothing.
	 */
	public static void ConsultaRecibo(){		
		try(Connection conn = Class_Conexao.GetConnection()) {
			// Scroll-insensitive with held cursors, so the result set stays open and unchanged
			// while the loop runs its own updates on the same connection.
			try(PreparedStatement Pstmt = conn.prepareStatement("select MELLETRO_REDUCAOZ_ID,MELLETRO_REDUCAOZ_RECIBO from MELLETRO_REDUCAOZ where MELLETRO_REDUCAOZ_RECIBO is not null and MELLETRO_REDUCAOZ_ENVIADO='N'", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT)) {
				try(ResultSet rs = Pstmt.executeQuery()) {
					while(rs.next()){						
						// Column 2 is the receipt, placed into the element text as stored.
						String xml = "<Manutencao Versao=\"1.0\">"+
										"<Mensagem>"+
											"<Recibo>"+rs.getString(2)+"</Recibo>"+
										"</Mensagem>"+
									  "</Manutencao>";
							
						xml = Class_RedZ_Assina_XML.Assina_XML_Envio(xml);
						System.out.println(xml);				
						
						//Iniciando conexão com o webservice do fisco
						URL url = new URL(Class_WS.WS_MELLETRO());						
						String arquivoCacertsGeradoTodosOsEstados = "cacerts";				        
				        // Opens the Windows personal certificate store through the SunMSCAPI
				        // provider, using the certificate password from Class_Certificado_Digital.
				        KeyStore ks = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
						ks.load(null, Class_Certificado_Digital.Senha_Certificado().toCharArray());						
						String alias = Class_Certificado_Digital.Certificado();                         
						// These are process-wide system properties, reapplied on every row. They
						// affect any later SSL connection in the JVM. The trust store path
						// "cacerts" is relative, so it resolves against the working directory.
						System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
						Security.addProvider(new Provider());					
						System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI"); 
						System.setProperty("javax.net.ssl.keyStoreType","Windows-MY"); 				        
					    System.clearProperty("javax.net.ssl.keyStore"); 
					    System.clearProperty("javax.net.ssl.keyStorePassword"); 
					    System.clearProperty("javax.net.ssl.trustStore");
					    System.setProperty("javax.net.ssl.keyStoreAlias",alias); 
					    System.setProperty("javax.net.ssl.keyStorePassword",Class_Certificado_Digital.Senha_Certificado()); 				        
				        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
				        System.setProperty("javax.net.ssl.trustStore",arquivoCacertsGeradoTodosOsEstados);
		
				    	BlocoX ws = new BlocoX(url);							
						BlocoXSoap nf = ws.getBlocoXSoap(); //Recebe o webservice
										
						String result = nf.consultarProcessamentoArquivo(xml);
						System.out.println(result);
						// Each check needs the exact tag and digit text, with no whitespace inside
						// the element.
						if(result.contains("<SituacaoOperacaoCodigo>0</SituacaoOperacaoCodigo>")){//Homologando a situação da operação
							if(result.contains("<SituacaoProcessamentoCodigo>0</SituacaoProcessamentoCodigo>")){								
								// Still processing: skip the row and keep its receipt and 'N' flag
								// for the next poll.
								continue;
							}else if(result.contains("<SituacaoProcessamentoCodigo>1</SituacaoProcessamentoCodigo>")){																
								// Processed: the row is marked sent and leaves this query for
								// good.
								try(PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_ENVIADO=? where MELLETRO_REDUCAOZ_ID='"+rs.getInt(1)+"'")){
									Pstmt_.setString(1, "S");
									Pstmt_.executeUpdate();
								}
								JOptionPane.showMessageDialog(null, "Recibo "+rs.getString(2)+" processado com sucesso!");
								
							}else if(result.contains("<SituacaoProcessamentoCodigo>2</SituacaoProcessamentoCodigo>")){
								String msgm;
								try(PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_ENVIADO=?, MELLETRO_REDUCAOZ_RECIBO=? where MELLETRO_REDUCAOZ_ID='"+rs.getInt(1)+"'")){
									Pstmt_.setString(1, "N");
									Pstmt_.setNull(2, Types.VARCHAR);
									Pstmt_.executeUpdate();
								}
								// Takes the text from the opening tag up to the closing tag, then
								// strips the opening tag. For example,
								// "<SituacaoProcessamentoDescricao>Falha</SituacaoProcessamentoDescricao>"
								// yields "Falha". If the tag is absent, indexOf returns -1,
								// substring throws, and the outer catch ends the loop.
								msgm = result.substring(result.indexOf("<SituacaoProcessamentoDescricao>"), result.indexOf("</SituacaoProcessamentoDescricao>")).replace("<SituacaoProcessamentoDescricao>", "");
								JOptionPane.showMessageDialog(null, "Erro no processamento do recibo "+rs.getString(2)+" -> "+msgm);
							}else if(result.contains("<SituacaoProcessamentoCodigo>3</SituacaoProcessamentoCodigo>")){
								try(PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_ENVIADO=?, MELLETRO_REDUCAOZ_RECIBO=? where MELLETRO_REDUCAOZ_ID='"+rs.getInt(1)+"'")){
									Pstmt_.setString(1, "N");
									Pstmt_.setNull(2, Types.VARCHAR);
									Pstmt_.executeUpdate();
								}
								JOptionPane.showMessageDialog(null, "O recibo "+rs.getString(2)+" foi cancelado! Reenvie o arquivo ao fisco!");
							}
						}else{							
							// Operation status not 0: the receipt is cleared so the file can be
							// transmitted again.
							try(PreparedStatement Pstmt_ = conn.prepareStatement("update MELLETRO_REDUCAOZ set MELLETRO_REDUCAOZ_ENVIADO=?, MELLETRO_REDUCAOZ_RECIBO=? where MELLETRO_REDUCAOZ_ID='"+rs.getInt(1)+"'")){
								Pstmt_.setString(1, "N");
								Pstmt_.setNull(2, Types.VARCHAR);
								Pstmt_.executeUpdate();
							}	
							String msgm = result.substring(result.indexOf("<SituacaoOperacaoDescricao>"), result.indexOf("</SituacaoOperacaoDescricao>")).replace("<SituacaoOperacaoDescricao>", "");
							JOptionPane.showMessageDialog(null, "Erro ao consultar processamento do recibo "+rs.getString(2)+" ->"+msgm);							
						}							
					}
				}
			}			
		} catch (Exception e) {
			// Any failure on any row, whether SQL, SOAP or string handling, stops processing of
			// the remaining rows.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString());
		} 		
	}
}
