package com.velvinix.preventa.logreport;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvinix.preventa.utils.ApplicationContext;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Envia correos por SMTP (JavaMail) con la cuenta que entrega el servidor (USUARIO_ENVIOS /
 * CLAVE_ENVIOS). El servidor SMTP se lee de las preferencias "TEST": SMTP_HOST (por defecto
 * smtp.gmail.com, por SSL; otro servidor, con STARTTLS si lo ofrece) y SMTP_PORT (por defecto 465).
 */
public class GMailSender extends Authenticator {

	public static final String PREF_SMTP_HOST = "SMTP_HOST";
	public static final String PREF_SMTP_PORT = "SMTP_PORT";
	public static final String DEFAULT_SMTP_HOST = "smtp.gmail.com";
	public static final String DEFAULT_SMTP_PORT = "465";

	private String user;
	private String password;
	private String from;
	private String[] to;
	private String subject;
	private String body;
	private Multipart multipart = new MimeMultipart();

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addAttachment(String path) throws Exception {
		addAttachment(path, new File(path).getName());
	}

	public void addAttachment(String path, String nombre) throws Exception {
		MimeBodyPart parte = new MimeBodyPart();
		DataSource source = new FileDataSource(path);
		parte.setDataHandler(new DataHandler(source));
		parte.setFileName(nombre);
		multipart.addBodyPart(parte);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Envia el correo; devuelve true si el servidor SMTP lo acepto. Lanza la excepcion de JavaMail
	 * si falla.
	 */
	public synchronized boolean send() throws Exception {
		String host = DEFAULT_SMTP_HOST;
		String port = DEFAULT_SMTP_PORT;
		Context context = ApplicationContext.getInstance();
		if (context != null) {
			SharedPreferences prefe = context.getSharedPreferences("TEST", Context.MODE_PRIVATE);
			host = prefe.getString(PREF_SMTP_HOST, DEFAULT_SMTP_HOST);
			port = prefe.getString(PREF_SMTP_PORT, DEFAULT_SMTP_PORT);
		}
		boolean autenticar = user != null && user.length() > 0;

		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", autenticar ? "true" : "false");
		boolean ssl = DEFAULT_SMTP_HOST.equals(host);
		props.put("mail.smtp.ssl.enable", ssl ? "true" : "false");
		props.put("mail.smtp.starttls.enable", ssl ? "false" : "true");
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "60000");
		Session session = Session.getInstance(props, autenticar ? this : null);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from != null ? from : user));
		InternetAddress[] direcciones = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			direcciones[i] = new InternetAddress(to[i].trim());
		}
		msg.setRecipients(Message.RecipientType.TO, direcciones);
		msg.setSubject(subject);
		msg.setSentDate(new Date());

		MimeBodyPart texto = new MimeBodyPart();
		texto.setText(body != null ? body : "");
		multipart.addBodyPart(texto, 0);
		try {
			msg.setContent(multipart);
			Transport.send(msg);
		} finally {
			// send() may be retried: the body part is added again on the next call.
			multipart.removeBodyPart(texto);
		}
		return true;
	}
}
