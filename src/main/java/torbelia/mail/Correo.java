/*
 * Builds and sends one MIME e-mail through JavaMail, with optional CC, BCC, HTML body and file
 * attachments, and reports the outcome in a Salida instead of throwing. Settings live in fields
 * filled by constructors or setters, and enviar or enviarConFicheros reads them when sending. If
 * no mail Session was supplied, the first send builds one with mail.smtp.host set to host and
 * keeps it, so a host changed later on the same object is not used. Recipient lists are single
 * strings separated by ';' or ','.
 */
package torbelia.mail;

import torbelia.util.Misc;
import torbelia.util.out.Salida;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Correo {
	private String to = ""; //con el ; por separador
	private String from = "";
	private String host = "";
	/**
	 * Passed to session.setDebug on every send.
	 */
	private boolean debug = true;
	private boolean html = true;
	private String subject = "";
	private String msgText = "";
	private String cc = ""; //con el ; por separador
	private String cco = ""; //con el ; por separador
	/**
	 * Null until the first send builds it from host, unless a private constructor set it; once it
	 * is set, host is no longer read.
	 */
	private Session session;

	public Correo(String to, String from, String host, String subject, String msg, boolean debug, boolean html) {
		this.to = to;
		this.from = from;
		this.host = host;
		this.subject = subject;
		this.msgText = msg;
		this.debug = debug;
		this.html = html;
	}

	/**
	 * Same as the seven-argument constructor, but the body is always sent as plain text.
	 */
	public Correo(String to, String from, String host, String subject, String msg, boolean debug) {
		this.to = to;
		this.from = from;
		this.host = host;
		this.subject = subject;
		this.msgText = msg;
		this.debug = debug;
		this.html = false;
	}
	
	/**
	 * Uses the given Session, so host stays empty and is never read when sending.
	 */
	private Correo(String to, String from, String subject, String msg, boolean debug, boolean html,Session sesion) {
		this.to = to;
		this.from = from;
		this.session=sesion;
		this.subject = subject;
		this.msgText = msg;
		this.debug = debug;
		this.html = html;
	}
	
	/**
	 * The Session is looked up by JNDI name here, so a failed lookup throws NamingException at
	 * construction rather than at send time.
	 */
	private Correo(String to, String from, String subject, String msg, boolean debug, boolean html,String jndiMailSession)throws NamingException  {
		this.to = to;
		this.from = from;
		Context ctx = new InitialContext();
		session=(Session)ctx.lookup(jndiMailSession);
		this.subject = subject;
		this.msgText = msg;
		this.debug = debug;
		this.html = html;
	}	

	//SET                            

	public void setTo(String to) {
		this.to = to;
	}

	//GET                            

	public String getTo() {
		return(this.to);
	}

	//SET                            

	public void setFrom(String from) {
		this.from = from;
	}

	//GET                            

	public String getFrom() {
		return(this.from);
	}

	//SET                            

	public void setHost(String host) {
		this.host = host;
	}

	//GET                            

	public String getHost() {
		return(this.host);
	}

	//SET                            

	public void setSubject(String subject) {
		this.subject = subject;
	}

	//SET                            

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	//SET                            

	public void setCco(String cco) {
		this.cco = cco;
	}

	//SET                            

	public void setCc(String cc) {
		this.cc = cc;
	}

	//SET                            

	public void setHtml(boolean html) {
		this.html = html;
	}

	//SET                            

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	//GET                            

	public String getSubject() {
		return(this.subject);
	}

	//GET                            

	public String getMsgText() {
		return(this.msgText);
	}

	//GET                            

	public String getCco() {
		return(this.cco);
	}

	//GET                            

	public String getCc() {
		return(this.cc);
	}

	//GET                            

	public boolean isHtml() {
		return(this.html);
	}

	//GET                            

	public boolean isDebug() {
		return(this.debug);
	}

	public void setMsg(String msg) {
		this.msgText = msg;
	}

	public String getMsg() {
		return this.msgText;
	}
	
	/**
	 * Expects exactly seven arguments; the last two go through Boolean.valueOf, so any word other
	 * than "true" in any letter case gives false. A failed send prints the Salida message but
	 * still exits normally.
	 */
	public static void main(String[] args) {
		if (args.length != 7) {
			System.out.println(
				"usage: java torbelia.mail.Correo <to> <from> <smtp> <subject> <msg> debug(true|false) html(true|false)");
			System.exit(1);
		}

		Correo sendMail =
			new Correo(
				args[0],
				args[1],
				args[2],
				args[3],
				args[4],
				Boolean.valueOf(args[5]).booleanValue(),
				Boolean.valueOf(args[6]).booleanValue());
		Salida salida = sendMail.enviar();
		if (salida.getError() == true) {
			System.out.println(Misc.nz(salida.getMsgException()));
		}
	}

	private InternetAddress[] generaAddress(String listaDist) throws AddressException {
		String listaDistAux = Misc.remplazar(listaDist, ",", ";");
		StringTokenizer tokenizer = new StringTokenizer(listaDistAux, ";");
		InternetAddress[] address = null;
		if (tokenizer.countTokens() > 0) {
			int i = 0;
			address = new InternetAddress[tokenizer.countTokens()];
			while (tokenizer.hasMoreTokens()) {
				address[i] = new InternetAddress(tokenizer.nextToken());
				i++;
			}
		}
		return address;
	}
	
	public Salida enviar(){
		// Both arrays are null, so the message carries only the body part.
		String[] ficheros = null;
		return this.enviarConFicheros(ficheros,ficheros);	
	}

	/**
	 * nombreFichero[i] is the attachment name shown for the file at pathFichero[i]. The loop runs
	 * to pathFichero.length, so nombreFichero must be at least as long. The method does not throw:
	 * any failure is recorded in the returned Salida.
	 */
	public Salida enviarConFicheros(String[] nombreFichero, String[] pathFichero) {
		Message msg;
		Salida salida = new Salida();

		if (this.session==null){

			
		// Creamos las propiedades
		Properties props = System.getProperties();

		   // System.getProperties() is the JVM-wide property set, so this puts the SMTP host into
		   // it for the whole process.
		   props.put("mail.smtp.host", host);

		// Creamos una sesion
		   session = Session.getDefaultInstance(props, null);
		}
		// Applied on every send, so calling setDebug between sends still takes effect when the
		// session is reused.
		session.setDebug(debug);

		try
		{
			// Creamos el mensaje
			 msg = new MimeMessage(session);


			// El From
			msg.setFrom(new InternetAddress(from));
			// El To
			msg.setRecipients(Message.RecipientType.TO, generaAddress(to));
			// El CC
			InternetAddress[] adCC = generaAddress(cc);
			// CC and BCC are optional: for an empty list generaAddress returns null, and the
			// header is then left unset.
			if (adCC != null) {
				msg.setRecipients(Message.RecipientType.CC, adCC);
			}
			//EL CCO
			InternetAddress[] adCCO = generaAddress(cco);
			if (adCCO != null) {
				msg.setRecipients(Message.RecipientType.BCC, adCCO);
			}


			msg.setSubject(subject);

			// Both branches build a multipart with the body first and one part per attachment.
			// They differ only in the body part: HTML through a ByteArrayDataSource typed
			// text/html, or plain text through setText.
			if (html) { //Se envia con formato html y puede llevar ficheros

				javax.activation.DataSource source;
				//CREAMOS LA PARTE DE TEXTO CON LA DATA SOURCE DONDE SE INCLUYE EL HTML
				MimeBodyPart mbp1 = new MimeBodyPart();
				mbp1.setDataHandler(new DataHandler(new ByteArrayDataSource(msgText, "text/html")));
				MimeBodyPart mbp2;

				//CREAMOS LOS FICHEROS ASOCIADOS SI LOS HUBIERA
				Multipart mp = new MimeMultipart();
				mp.addBodyPart(mbp1);

				if (pathFichero != null && nombreFichero != null)
					for (int i = 0; i < pathFichero.length; i++) {
						// FileDataSource opens the file only when its content is read, so a bad
						// path fails while the message is written and is caught below.
						source = new FileDataSource(pathFichero[i]);
						mbp2 = new MimeBodyPart();
						mbp2.setDataHandler(new DataHandler(source));
						mbp2.setFileName(nombreFichero[i]);
						mp.addBodyPart(mbp2);
					}

				//INCLUIR PARTES (TEXTO + FICHEROS) EN EL MSG
				msg.setContent(mp);

			} else { // Envio en texto normal y puede llevar ficheros

				javax.activation.DataSource source;
				//CREAMOS LA PARTE DE TEXTO PLANO
				MimeBodyPart mbp1 = new MimeBodyPart();
				mbp1.setText(msgText);
				MimeBodyPart mbp2;

				//CREAMOS LOS FICHEROS ASOCIADOS SI LOS HUBIERA
				Multipart mp = new MimeMultipart();
				mp.addBodyPart(mbp1);

				if (pathFichero != null && nombreFichero != null)
					for (int i = 0; i < pathFichero.length; i++) {
						source = new FileDataSource(pathFichero[i]);
						mbp2 = new MimeBodyPart();
						mbp2.setDataHandler(new DataHandler(source));
						mbp2.setFileName(nombreFichero[i]);
						mp.addBodyPart(mbp2);
					}

				//INCLUIR PARTES (TEXTO + FICHEROS) EN EL MSG
				msg.setContent(mp);

			}



			msg.setSentDate(new Date());
			

			// Enviamos el mensaje
			Transport.send(msg);
			salida.setOk();
		} catch (MessagingException mex) {
			// The Salida receives the exception itself, the error flag and its text.
			salida.setExcepcion(mex);
			salida.setError(true);
			salida.setMsgException(mex.getMessage() + " - " + mex.toString());
			Exception ex = null;
			// A MessagingException can wrap a further cause from the transport. Its text is
			// recorded too, through the two-argument setMsgException with true.
			if ((ex = mex.getNextException()) != null) {
				salida.setMsgException(ex.getMessage() + " - " + ex.toString(), true);				
				
			}			
		} catch (Exception mex) {
			// Runtime failures land here, such as an index past the end of nombreFichero.
			salida.setExcepcion(mex);
			salida.setError(true);
			salida.setMsgException(mex.getMessage() + " - " + mex.toString());
		}
		return salida;		
	}	
}
