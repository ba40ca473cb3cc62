package com.velvinix.preventa.persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * A client row (cliente). The English accessors used by the managers and the Spanish ones used by
 * the screens and server calls name the same fields: Address/Direccion, Telephone/Telefono,
 * Neighbourthood/Barrio, City/Ciudad, Visit/OrdenVisita, Day/DiaVisita, Bill/Cartera, Status/Estado,
 * BussinessName/Negocio, the Crm* pairs and so on. Writing through either name changes the value
 * read through both. The four day and order vectors are kept as arrays; the *String accessors and
 * the String setters convert from and to the stored text.
 */
public class ClientBean {

    private String id;
    private String name;
    private String nit;
    private String razonSocial;
    private String direccion;
    private String telefono;
    private String barrio;
    private String ciudad;
    private String ordenVisita;
    private String tipologia;
    private String nivelSocioEconomico;
    private String diaVisita;
    private int cartera;
    private int estado;
    private String tipoCliente;
    private String tipoDocumento;
    private String numeroDocumento;
    private String digitoVerificacion;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String contactoNombre;
    private String contactoApellido;
    private String negocio;
    private String pais;
    private String grupo;
    private String dane;
    private String fechaIngreso;
    private String latitud;
    private String longitud;
    private String microsegmentacion;
    private String encuesta;
    private String[] diasVisitaVector;
    private String[] ordenVisitaVector;
    private String[] diasEntregaVector;
    private String[] ordenEntregaVector;
    private String fechaNacimiento;
    private String fechaAniversario;
    private String estadoCivil;
    private String conyugeNombre;
    private String conyugeFechaNacimiento;
    private int cantidadOrdenesHoy;
    private String motivoNoCompra;
    private String codigoBarras;
    private String modificacionIngreso;
    private String valorCartera;
    private String enviarLocalizacion;
    private String enviarCrm;
    private String correo;
    private String listaPrecios;
    private String actividadEconomica;
    private ArrayList<HijoClienteBean> hijos;
    private ArrayList<ActivoBean> activos;
    private List<SuggestDBBean> suggest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getSocialReason() {
        return razonSocial;
    }

    public void setSocialReason(String socialReason) {
        this.razonSocial = socialReason;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getAddress() {
        return direccion;
    }

    public void setAddress(String address) {
        this.direccion = address;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelephone() {
        return telefono;
    }

    public void setTelephone(String telephone) {
        this.telefono = telephone;
    }

    public void setNeighBourthood(String neighBourthood) {
        this.barrio = neighBourthood;
    }

    public String getNeighbourthood() {
        return barrio;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getCity() {
        return ciudad;
    }

    public void setCity(String city) {
        this.ciudad = city;
    }

    public String getVisit() {
        return ordenVisita;
    }

    public void setVisit(String visit) {
        this.ordenVisita = visit;
    }

    public void setOrdenVisita(String ordenVisita) {
        this.ordenVisita = ordenVisita;
    }

    public String getTipologia() {
        return tipologia;
    }

    public void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }

    public String getTypology() {
        return tipologia;
    }

    public void setTypology(String typology) {
        this.tipologia = typology;
    }

    public String getSocialEconomicLevel() {
        return nivelSocioEconomico;
    }

    public void setSocialEconomicLevel(String socialEconomicLevel) {
        this.nivelSocioEconomico = socialEconomicLevel;
    }

    public String getNivelSocioEconomico() {
        return nivelSocioEconomico;
    }

    public void setNivelSocioEconomico(String nivelSocioEconomico) {
        this.nivelSocioEconomico = nivelSocioEconomico;
    }

    public String getDiaVisita() {
        return diaVisita;
    }

    public void setDiaVisita(String diaVisita) {
        this.diaVisita = diaVisita;
    }

    public String getDay() {
        return diaVisita;
    }

    public void setDay(String day) {
        this.diaVisita = day;
    }

    public void setCartera(int cartera) {
        this.cartera = cartera;
    }

    public int getBill() {
        return cartera;
    }

    public void setBill(int bill) {
        this.cartera = bill;
    }

    public int getStatus() {
        return estado;
    }

    public void setStatus(int status) {
        this.estado = status;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public String getCtype() {
        return tipoCliente;
    }

    public void setCtype(String ctype) {
        this.tipoCliente = ctype;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getDocType() {
        return tipoDocumento;
    }

    public void setDocType(String docType) {
        this.tipoDocumento = docType;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getDocNum() {
        return numeroDocumento;
    }

    public void setDocNum(String docNum) {
        this.numeroDocumento = docNum;
    }

    public String getDocDigit() {
        return digitoVerificacion;
    }

    public void setDocDigit(String docDigit) {
        this.digitoVerificacion = docDigit;
    }

    public String getDigitoVerificacion() {
        return digitoVerificacion;
    }

    public void setDigitoVerificacion(String digitoVerificacion) {
        this.digitoVerificacion = digitoVerificacion;
    }

    public String getFirstName() {
        return primerNombre;
    }

    public void setFirstName(String firstName) {
        this.primerNombre = firstName;
    }

    public String getPrimerNombre() {
        return primerNombre;
    }

    public void setPrimerNombre(String primerNombre) {
        this.primerNombre = primerNombre;
    }

    public String getSegundoNombre() {
        return segundoNombre;
    }

    public void setSegundoNombre(String segundoNombre) {
        this.segundoNombre = segundoNombre;
    }

    public String getMiddleName() {
        return segundoNombre;
    }

    public void setMiddleName(String middleName) {
        this.segundoNombre = middleName;
    }

    public String getFirstLastName() {
        return primerApellido;
    }

    public void setFirstLastName(String firstLastName) {
        this.primerApellido = firstLastName;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSecondLastName() {
        return segundoApellido;
    }

    public void setSecondLastName(String secondLastName) {
        this.segundoApellido = secondLastName;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getContactoNombre() {
        return contactoNombre;
    }

    public void setContactoNombre(String contactoNombre) {
        this.contactoNombre = contactoNombre;
    }

    public String getContactName() {
        return contactoNombre;
    }

    public void setContactName(String contactName) {
        this.contactoNombre = contactName;
    }

    public String getContactoApellido() {
        return contactoApellido;
    }

    public void setContactoApellido(String contactoApellido) {
        this.contactoApellido = contactoApellido;
    }

    public String getContactLastName() {
        return contactoApellido;
    }

    public void setContactLastName(String contactLastName) {
        this.contactoApellido = contactLastName;
    }

    public String getNegocio() {
        return negocio;
    }

    public void setNegocio(String negocio) {
        this.negocio = negocio;
    }

    public String getBussinessName() {
        return negocio;
    }

    public void setBussinessName(String bussinessName) {
        this.negocio = bussinessName;
    }

    public String getCountry() {
        return pais;
    }

    public void setCountry(String country) {
        this.pais = country;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getGroup() {
        return grupo;
    }

    public void setGroup(String group) {
        this.grupo = group;
    }

    public String getDaneCod() {
        return dane;
    }

    public void setDaneCod(String daneCod) {
        this.dane = daneCod;
    }

    public String getDane() {
        return dane;
    }

    public void setDane(String dane) {
        this.dane = dane;
    }

    public String getAddDate() {
        return fechaIngreso;
    }

    public void setAddDate(String addDate) {
        this.fechaIngreso = addDate;
    }

    public void setFechaIngreso(String fechaIngreso) {
        this.fechaIngreso = fechaIngreso;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getMicrosegment() {
        return microsegmentacion;
    }

    public void setMicrosegment(String microsegment) {
        this.microsegmentacion = microsegment;
    }

    public void setEncuesta(String encuesta) {
        this.encuesta = encuesta;
    }

    public String getSurvey() {
        return encuesta;
    }

    public void setSurvey(String survey) {
        this.encuesta = survey;
    }

    public String getCrmFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setCrmFechaNacimiento(String crmFechaNacimiento) {
        this.fechaNacimiento = crmFechaNacimiento;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getFechaAniversario() {
        return fechaAniversario;
    }

    public void setFechaAniversario(String fechaAniversario) {
        this.fechaAniversario = fechaAniversario;
    }

    public String getCrmFechaAniversario() {
        return fechaAniversario;
    }

    public void setCrmFechaAniversario(String crmFechaAniversario) {
        this.fechaAniversario = crmFechaAniversario;
    }

    public String getCrmEstadoCivil() {
        return estadoCivil;
    }

    public void setCrmEstadoCivil(String crmEstadoCivil) {
        this.estadoCivil = crmEstadoCivil;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public void setEstadoCivil(String estadoCivil) {
        this.estadoCivil = estadoCivil;
    }

    public String getCrmConyugeNombre() {
        return conyugeNombre;
    }

    public void setCrmConyugeNombre(String crmConyugeNombre) {
        this.conyugeNombre = crmConyugeNombre;
    }

    public String getConyugeNombre() {
        return conyugeNombre;
    }

    public void setConyugeNombre(String conyugeNombre) {
        this.conyugeNombre = conyugeNombre;
    }

    public String getConyugeFechaNacimiento() {
        return conyugeFechaNacimiento;
    }

    public void setConyugeFechaNacimiento(String conyugeFechaNacimiento) {
        this.conyugeFechaNacimiento = conyugeFechaNacimiento;
    }

    public String getCrmConyugeFechaNacimiento() {
        return conyugeFechaNacimiento;
    }

    public void setCrmConyugeFechaNacimiento(String crmConyugeFechaNacimiento) {
        this.conyugeFechaNacimiento = crmConyugeFechaNacimiento;
    }

    public void setCantidadOrdenesHoy(int cantidadOrdenesHoy) {
        this.cantidadOrdenesHoy = cantidadOrdenesHoy;
    }

    public int getOrderQ() {
        return cantidadOrdenesHoy;
    }

    public void setOrderQ(int orderQ) {
        this.cantidadOrdenesHoy = orderQ;
    }

    public String getMotivoNoCompra() {
        return motivoNoCompra;
    }

    public void setMotivoNoCompra(String motivoNoCompra) {
        this.motivoNoCompra = motivoNoCompra;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getModificacionIngreso() {
        return modificacionIngreso;
    }

    public void setModificacionIngreso(String modificacionIngreso) {
        this.modificacionIngreso = modificacionIngreso;
    }

    public String getValorCartera() {
        return valorCartera;
    }

    public void setValorCartera(String valorCartera) {
        this.valorCartera = valorCartera;
    }

    public String getEnviarLocalizacion() {
        return enviarLocalizacion;
    }

    public void setEnviarLocalizacion(String enviarLocalizacion) {
        this.enviarLocalizacion = enviarLocalizacion;
    }

    public String getEnviarCrm() {
        return enviarCrm;
    }

    public void setEnviarCrm(String enviarCrm) {
        this.enviarCrm = enviarCrm;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getListaPrecios() {
        return listaPrecios;
    }

    public void setListaPrecios(String listaPrecios) {
        this.listaPrecios = listaPrecios;
    }

    public String getActividadEconomica() {
        return actividadEconomica;
    }

    public void setActividadEconomica(String actividadEconomica) {
        this.actividadEconomica = actividadEconomica;
    }

    public ArrayList<HijoClienteBean> getHijos() {
        return hijos;
    }

    public void setHijos(ArrayList<HijoClienteBean> hijos) {
        this.hijos = hijos;
    }

    public ArrayList<ActivoBean> getActivos() {
        return activos;
    }

    public void setActivos(ArrayList<ActivoBean> activos) {
        this.activos = activos;
    }

    public List<SuggestDBBean> getSuggest() {
        return suggest;
    }

    public String[] getDiasVisitaVector() {
        return diasVisitaVector;
    }

    public void setDiasVisitaVector(String[] diasVisitaVector) {
        this.diasVisitaVector = diasVisitaVector;
    }

    public String getVisitDaysString() {
        return joinVector(diasVisitaVector);
    }

    public void setVisitDays(String visitDays) {
        this.diasVisitaVector = splitVector(visitDays);
    }

    public void setVisitDays(String[] visitDays) {
        this.diasVisitaVector = visitDays;
    }

    public String[] getOrdenVisitaVector() {
        return ordenVisitaVector;
    }

    public void setOrdenVisitaVector(String[] ordenVisitaVector) {
        this.ordenVisitaVector = ordenVisitaVector;
    }

    public String getVisitOrderString() {
        return joinVector(ordenVisitaVector);
    }

    public void setVisitOrder(String visitOrder) {
        this.ordenVisitaVector = splitVector(visitOrder);
    }

    public void setVisitOrder(String[] visitOrder) {
        this.ordenVisitaVector = visitOrder;
    }

    public String[] getDiasEntregaVector() {
        return diasEntregaVector;
    }

    public void setDiasEntregaVector(String[] diasEntregaVector) {
        this.diasEntregaVector = diasEntregaVector;
    }

    public String getDeliverDaysString() {
        return joinVector(diasEntregaVector);
    }

    public void setDeliverDays(String deliverDays) {
        this.diasEntregaVector = splitVector(deliverDays);
    }

    public void setDeliverDays(String[] deliverDays) {
        this.diasEntregaVector = deliverDays;
    }

    public String[] getOrdenEntregaVector() {
        return ordenEntregaVector;
    }

    public void setOrdenEntregaVector(String[] ordenEntregaVector) {
        this.ordenEntregaVector = ordenEntregaVector;
    }

    public String getDeliverOrderString() {
        return joinVector(ordenEntregaVector);
    }

    public void setDeliverOrder(String deliverOrder) {
        this.ordenEntregaVector = splitVector(deliverOrder);
    }

    public void setDeliverOrder(String[] deliverOrder) {
        this.ordenEntregaVector = deliverOrder;
    }

    /**
     * The day and order vectors are stored as one text of space-separated entries, Monday first
     * ("1 0 1 0 0 0 0").
     */
    private static String joinVector(String[] vector) {
        if (vector == null) {
            return null;
        }
        StringBuilder texto = new StringBuilder();
        for (String valor : vector) {
            if (texto.length() > 0) {
                texto.append(' ');
            }
            texto.append(valor);
        }
        return texto.toString();
    }

    private static String[] splitVector(String texto) {
        if (texto == null || texto.trim().length() == 0) {
            return null;
        }
        return texto.trim().split("\\s+");
    }
}
