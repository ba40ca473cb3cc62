/*
 * Holds settings and catalog lists as fields with getters and setters. Most accessors only store
 * and return their field, but two derive a value. getParametroCoordenadasString joins the
 * parametroCoordenadas array with commas. getAutoventa fills in a default when the stored text
 * counts as empty under Util.isEmptyValidation. Lists and arrays are stored and returned by
 * reference, with no copying and no lazy creation, so each such getter returns null until its
 * setter runs.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.CategoriaBean;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.ConvencionBean;
import com.velvinix.preventa.persistent.EncuestaBean;
import com.velvinix.preventa.persistent.EstadoCivilBean;
import com.velvinix.preventa.persistent.FamiliaBean;
import com.velvinix.preventa.persistent.GrupoProductoBean;
import com.velvinix.preventa.persistent.ProveedorBean;
import com.velvinix.preventa.persistent.SectorDaneBean;
import com.velvinix.preventa.persistent.SoporteBean;
import com.velvinix.preventa.persistent.TipoDocumentoBean;
import com.velvinix.preventa.persistent.TipoPedidoBean;
import com.velvinix.preventa.persistent.TipologiaBean;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SesionUsuarioBean {
  /**
   * Kept as a String, not a boolean, so its value is whatever the caller sets, and it is null
   * until then.
   */
  private String finalizo;

  private String errorMsg;

  /**
   * isSuccess returns false until setSuccess(true) is called.
   */
  private boolean success;

  private String consecutivoPedido;

  /**
   * Read through getAutoventa, which may overwrite this field on a read when it is empty.
   */
  private String autoventa;

  /**
   * Each catalog list below keeps the caller's reference, so later changes to that list are
   * visible through the getter.
   */
  private List<EstadoCivilBean> allEstadoCivil;

  private List<ConceptoCambioBean> allConceptoCambio;

  private List<CategoriaBean> allCategoria;

  private List<TipoPedidoBean> allTipoPedido;

  private List<ProveedorBean> allProveedor;

  private List<TipologiaBean> allTipologia;

  private List<EncuestaBean> encuestaBeans;

  private List<ConvencionBean> convencionBeans;

  private List<TipoDocumentoBean> tipoDocumentoBeans;

  private List<FamiliaBean> allFamilia;

  private List<CiudadBean> allCiudad;

  private List<SectorDaneBean> allSectroDane;

  private List<GrupoProductoBean> allAgrupacionBeans;

  /**
   * Joined into one comma-separated String by getParametroCoordenadasString, while
   * getParametroCoordenadas returns the array as stored.
   */
  private String[] parametroCoordenadas;

  private String idioma;

  private String sigDiaHabil;

  private String fechaActual;

  private boolean alertaSaleruta;

  private boolean buscaClienteRemoto;

  /**
   * Int fields start at 0 and booleans at false when their setters are never called.
   */
  private int valorMinPedido;

  private boolean bloquaIdDispDif;

  /**
   * The explicit null matches the default that every other object field already has.
   */
  private String dispositivoId = null;

  private int maxDiasPost;

  private List<SoporteBean> soporteBeans;

  public List<SoporteBean> getSoporteBeans() {
    return soporteBeans;
  }

  public void setSoporteBeans(List<SoporteBean> soporteBeans) {
    this.soporteBeans = soporteBeans;
  }

  public int getMaxDiasPost() {
    return maxDiasPost;
  }

  /**
   * There is no range check; any int, including a negative one, is stored.
   */
  public void setMaxDiasPost(int maxDiasPost) {
    this.maxDiasPost = maxDiasPost;
  }

  public String getDispositivoId() {
    return dispositivoId;
  }

  public void setDispositivoId(String dispositivoId) {
    this.dispositivoId = dispositivoId;
  }

  public boolean isBloquaIdDispDif() {
    return bloquaIdDispDif;
  }

  public void setBloquaIdDispDif(boolean bloquaIdDispDif) {
    this.bloquaIdDispDif = bloquaIdDispDif;
  }

  public int getValorMinPedido() {
    return valorMinPedido;
  }

  /**
   * There is no range check; the value is stored as given.
   */
  public void setValorMinPedido(int valorMinPedido) {
    this.valorMinPedido = valorMinPedido;
  }

  public boolean isBuscaClienteRemoto() {
    return buscaClienteRemoto;
  }

  public void setBuscaClienteRemoto(boolean buscaClienteRemoto) {
    this.buscaClienteRemoto = buscaClienteRemoto;
  }

  public boolean isAlertaSaleruta() {
    return alertaSaleruta;
  }

  public void setAlertaSaleruta(boolean alertaSaleruta) {
    this.alertaSaleruta = alertaSaleruta;
  }

  public String getFechaActual() {
    return fechaActual;
  }

  public void setFechaActual(String fechaActual) {
    this.fechaActual = fechaActual;
  }

  public String getSigDiaHabil() {
    return sigDiaHabil;
  }

  public void setSigDiaHabil(String sigDiaHabil) {
    this.sigDiaHabil = sigDiaHabil;
  }

  public String getIdioma() {
    return idioma;
  }

  public void setIdioma(String idioma) {
    this.idioma = idioma;
  }

  public List<EstadoCivilBean> getAllEstadoCivil() {
    return allEstadoCivil;
  }

  public void setAllEstadoCivil(List<EstadoCivilBean> allEstadoCivil) {
    this.allEstadoCivil = allEstadoCivil;
  }

  public List<ConceptoCambioBean> getAllConceptoCambio() {
    return allConceptoCambio;
  }

  public void setAllConceptoCambio(List<ConceptoCambioBean> allConceptoCambio) {
    this.allConceptoCambio = allConceptoCambio;
  }

  public List<CategoriaBean> getAllCategoria() {
    return allCategoria;
  }

  public void setAllCategoria(List<CategoriaBean> allCategoria) {
    this.allCategoria = allCategoria;
  }

  public List<TipoPedidoBean> getAllTipoPedido() {
    return allTipoPedido;
  }

  public void setAllTipoPedido(List<TipoPedidoBean> allTipoPedidoBeans) {
    this.allTipoPedido = allTipoPedidoBeans;
  }

  public List<ProveedorBean> getAllProveedor() {
    return allProveedor;
  }

  public void setAllProveedor(List<ProveedorBean> allProveedor) {
    this.allProveedor = allProveedor;
  }

  public List<TipologiaBean> getAllTipologia() {
    return allTipologia;
  }

  public void setAllTipologia(List<TipologiaBean> allTipologia) {
    this.allTipologia = allTipologia;
  }

  public List<CiudadBean> getAllCiudad() {
    return allCiudad;
  }

  public void setAllCiudad(List<CiudadBean> allCiudad) {
    this.allCiudad = allCiudad;
  }

  public List<SectorDaneBean> getAllSectroDane() {
    return allSectroDane;
  }

  /**
   * Takes an ArrayList; the List overload further down does the same assignment, and a call whose
   * argument has static type ArrayList picks this one.
   */
  public void setAllSectroDane(ArrayList<SectorDaneBean> arrayList) {
    this.allSectroDane = arrayList;
  }

  public List<GrupoProductoBean> getAllAgrupacionBeans() {
    return allAgrupacionBeans;
  }

  public void setAllAgrupacionBeans(List<GrupoProductoBean> allAgrupacionBeans) {
    this.allAgrupacionBeans = allAgrupacionBeans;
  }

  public String getConsecutivoPedido() {
    return consecutivoPedido;
  }

  public void setConsecutivoPedido(String consecutivoPedido) {
    this.consecutivoPedido = consecutivoPedido;
  }

  public String[] getParametroCoordenadas() {
    // Returns the stored array itself, so element changes made by the caller alter this bean's
    // state.
    return parametroCoordenadas;
  }

  public String getParametroCoordenadasString() {
    // Accumulates the result; it stays at its starting value when parametroCoordenadas is null.
    String cad = "";
    if(parametroCoordenadas != null){
      
      for (String c : parametroCoordenadas) {
        // While Util.isEmptyValidation treats the text built so far as empty, the element is
        // appended bare; once it does not, each later element gets a leading comma, keeping the
        // values in array order.
        if(Util.isEmptyValidation(cad)){
          cad += c;        
        }else{
          cad += "," + c;
        }  
      }
    }
    
    return cad;
  }
  
  public void setParametroCoordenadas(String[] parametroCoordenadas) {
    this.parametroCoordenadas = parametroCoordenadas;
  }

  public String getAutoventa() {
    // An empty value is replaced by the String form of Util.boolean2Int(false) and stored back, so
    // this getter changes state and later reads return that default.
    if(Util.isEmptyValidation(autoventa)){
      // Concatenating onto the empty string converts the result to a String.
      autoventa = ""+ Util.boolean2Int(false);
    }
    return autoventa;
  }

  /**
   * Setting an empty value here is replaced on the next getAutoventa call, which swaps in the
   * default.
   */
  public void setAutoventa(String autoventa) {
    this.autoventa = autoventa;
  }

  public String getFinalizo() {
    return finalizo;
  }

  public void setFinalizo(String finalizo) {
    this.finalizo = finalizo;
  }

  public List<FamiliaBean> getAllFamilia() {
    return allFamilia;
  }

  public void setAllFamilia(List<FamiliaBean> allFamilia) {
    this.allFamilia = allFamilia;
  }

  public List<TipoDocumentoBean> getTipoDocumentoBeans() {
    return tipoDocumentoBeans;
  }

  public void setTipoDocumentoBeans(List<TipoDocumentoBean> tipoDocumentoBeans) {
    this.tipoDocumentoBeans = tipoDocumentoBeans;
  }

  public List<ConvencionBean> getConvencionBeans() {
    return convencionBeans;
  }

  public void setConvencionBeans(List<ConvencionBean> convencionBeans) {
    this.convencionBeans = convencionBeans;
  }

  public List<EncuestaBean> getEncuestaBeans() {
    return encuestaBeans;
  }

  public void setEncuestaBeans(List<EncuestaBean> encuestaBeans) {
    this.encuestaBeans = encuestaBeans;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  /**
   * Has the same effect as the ArrayList overload above; an argument whose static type is List
   * resolves here.
   */
  public void setAllSectroDane(List<SectorDaneBean> allSectroDane) {
    this.allSectroDane = allSectroDane;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

}
