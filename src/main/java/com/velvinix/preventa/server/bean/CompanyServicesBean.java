package com.velvinix.preventa.server.bean;

/**
 * Datos de la empresa que entrega el servidor de configuracion: nombre, servidores, clave de
 * acceso, correos y version.
 */
public class CompanyServicesBean {

	private String companyName;
	private String mainServer;
	private String server1;
	private String server2;
	private String server3;
	private String accessPassword;
	private String email;
	private String emailSupport;
	private String version;
	private String obligatorio;
	private boolean success = false;
	private String errorMsg;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMainServer() {
		return mainServer;
	}

	public void setMainServer(String mainServer) {
		this.mainServer = mainServer;
	}

	public String getServer1() {
		return server1;
	}

	public void setServer1(String server1) {
		this.server1 = server1;
	}

	public String getServer2() {
		return server2;
	}

	public void setServer2(String server2) {
		this.server2 = server2;
	}

	public String getServer3() {
		return server3;
	}

	public void setServer3(String server3) {
		this.server3 = server3;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailSupport() {
		return emailSupport;
	}

	public void setEmailSupport(String emailSupport) {
		this.emailSupport = emailSupport;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getObligatorio() {
		return obligatorio;
	}

	public void setObligatorio(String obligatorio) {
		this.obligatorio = obligatorio;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
