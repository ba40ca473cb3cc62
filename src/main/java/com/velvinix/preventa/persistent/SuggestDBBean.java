/*
 * Holds one suggested-order row for a client and product, as stored in the sugerido table and as
 * received inside a server payload. Two sets of accessors share the same fields. The English-named
 * ones (getSuggestOrder, getCompanyCode, getMicrosegmentColor, getOrderOnSuggestList, getClientId,
 * getProduct) are used by the full constructor and the database manager, and they read and write
 * the same storage as the Spanish-named ones. The static convert method flattens the suggestions
 * nested under each client of a server bean into one list.
 */
package com.velvinix.preventa.persistent;

import com.velvinix.preventa.server.bean.SuggestNewServerBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestDBBean {
	/**
	 * Shared by getProduct and getProducto. The two product constructors refuse null here, but the
	 * no-arg constructor leaves it null.
	 */
	private ProductBean producto;
	/**
	 * Written by both setSuggestOrder and setCantidadSugerida, so either getter returns the same
	 * suggested quantity.
	 */
	private int cantidadSugerida;
	private String codigoInterno;
	private String colorMicrosegmentacion;
	/**
	 * Position in the suggestion list, also reached through getOrderOnSuggestList and
	 * setOrderOnSuggestList.
	 */
	private int ordenSugerido;
	private String clienteCodigo;
	/**
	 * No constructor fills this field; only its own setter does.
	 */
	private String productoCodigo;
    /**
     * Filled when a row is read back from the database, taking the name from the product table.
     */
    private String productoNombre;
    /**
     * The four monthly figures are kept as strings exactly as passed in, with no parsing or range
     * check.
     */
    private String unidadesPresupuestadas;
    private String unidadesVendidas;
    private String visitasMes;
    private String visitasPendientesMes;




     /**
      * Constructor with all relevant campos
      *
      * @param product
      * @param day
      * @param cant
      * @param suggestOrder
      * @param companyCode
      * @param microsegmentColor
      * @param orderOnSuggestList
      * @param clientId
      * @param unidadesPresupuestadas
      * @param unidadesVendidas
      * @param visitasMes
      * @param visitasPendientesMes
      */
	 
	public SuggestDBBean(ProductBean product, int day, int cant,
						 int suggestOrder, String companyCode, String microsegmentColor,
						 int orderOnSuggestList, String clientId,
                         String unidadesPresupuestadas, String unidadesVendidas,
                        String visitasMes, String visitasPendientesMes) {
 		/** @todo Validar que los parametros sean correctos */
 		if(product == null) {
 			throw new IllegalArgumentException("Product can't be null");
 		}
 		// Through the aliased setters, suggestOrder becomes the suggested quantity
 		// (cantidadSugerida) and orderOnSuggestList becomes the list position (ordenSugerido).
 		// companyCode and clientId fill codigoInterno and clienteCodigo.
 		setProduct(product);
 		setSuggestOrder(suggestOrder);
 		setCompanyCode(companyCode);
 		setMicrosegmentColor(microsegmentColor);
 		setOrderOnSuggestList(orderOnSuggestList);
 		setClientId(clientId);
         this.setUnidadesPresupuestadas(unidadesPresupuestadas);
         this.setUnidadesVendidas(unidadesVendidas);
         this.setVisitasMes(visitasMes);
         this.setVisitasPendientesMes(visitasPendientesMes);
	}
	
 	/**
 	 * Sets only the product. The quantity and order stay 0, and every string field stays null.
 	 */
 	public SuggestDBBean(ProductBean product, int day, int iteration) {
 		/** @todo Validar que los parametros sean correctos */
 		if(product == null) {
 			throw new IllegalArgumentException("Product can't be null");
 		}
 		setProduct(product);
 		
 	}

    /**
     * Leaves every field at its default, product included. The cursor reader uses it and then sets
     * each field one by one.
     */
    public SuggestDBBean(){

     }

    public String getUnidadesPresupuestadas() {
        return unidadesPresupuestadas;
    }

    public void setUnidadesPresupuestadas(String unidadesPresupuestadas) {
        this.unidadesPresupuestadas = unidadesPresupuestadas;
    }

    public String getUnidadesVendidas() {
        return unidadesVendidas;
    }

    public void setUnidadesVendidas(String unidadesVendidas) {
        this.unidadesVendidas = unidadesVendidas;
    }

    public String getVisitasMes() {
        return visitasMes;
    }

    public void setVisitasMes(String visitasMes) {
        this.visitasMes = visitasMes;
    }

    public String getVisitasPendientesMes() {
        return visitasPendientesMes;
    }

    public void setVisitasPendientesMes(String visitasPendientesMes) {
        this.visitasPendientesMes = visitasPendientesMes;
    }

    //SUGGEST
	public ProductBean getProduct() {
		return producto;
	}

	public void setProduct(ProductBean product) {
		this.producto = product;
	}
	
	public int getCantidadSugerida() {
        return cantidadSugerida;
    }

    public void setCantidadSugerida(int cantidadSugerida) {
        this.cantidadSugerida = cantidadSugerida;
    }

    public String getCodigoInterno() {
        return codigoInterno;
    }

    public void setCodigoInterno(String codigoInterno) {
        this.codigoInterno = codigoInterno;
    }

    public String getColorMicrosegmentacion() {
        return colorMicrosegmentacion;
    }

    public void setColorMicrosegmentacion(String colorMicrosegmentacion) {
        this.colorMicrosegmentacion = colorMicrosegmentacion;
    }

    public int getOrdenSugerido() {
        return ordenSugerido;
    }

    public void setOrdenSugerido(int ordenSugerido) {
        this.ordenSugerido = ordenSugerido;
    }

    public String getClienteCodigo() {
        return clienteCodigo;
    }

    public void setClienteCodigo(String clienteCodigo) {
        this.clienteCodigo = clienteCodigo;
    }

    public String getProductoCodigo() {
        return productoCodigo;
    }

    public void setProductoCodigo(String productoCodigo) {
        this.productoCodigo = productoCodigo;
    }

    public ProductBean getProducto() {
        return producto;
    }

    public void setProducto(ProductBean producto) {
        this.producto = producto;
    }

    /**
     * Walks the clients in list order and, within each client, its suggestions in order, adding
     * the same SuggestDBBean instances rather than copies. A null or empty client list, or a
     * client with no suggestions, contributes nothing, and suggestions without a product are
     * dropped. Example: clients with suggestion lists [s1, s2 with no product] and [s3] yield [s1,
     * s3].
     */
    public static List<SuggestDBBean> convert(SuggestNewServerBean bean) {
        List<SuggestDBBean> list = new ArrayList<SuggestDBBean>();
        if(bean.getClients() == null || bean.getClients().isEmpty()) return list;
        List<ClientBean> clients = bean.getClients();
        if(clients != null) {
            for(ClientBean cb : clients) {
                List<SuggestDBBean> suggests = cb.getSuggest();
                if(suggests == null || suggests.isEmpty()) continue;
                for(SuggestDBBean sb : suggests) {
                    if(sb.getProduct() != null) {
                        list.add(sb);
                    }
                }
            }
        }
        return list;
    }



 	/**
 	 * Returns the same field as getCantidadSugerida: the suggested quantity, not a list position.
 	 * The position is in getOrderOnSuggestList.
 	 */
 	public int getSuggestOrder() {
 		return cantidadSugerida;
 	}
 	
 	public void setSuggestOrder(int suggestOrder) {
 		this.cantidadSugerida = suggestOrder;
 	}
 	
 	public String getCompanyCode() {
 		return codigoInterno;
 	}
 	
 	public void setCompanyCode(String companyCode) {
 		this.codigoInterno = companyCode;
 	}
 	
 	public String getMicrosegmentColor() {
 		return colorMicrosegmentacion;
 	}
 	
 	public void setMicrosegmentColor(String microsegmentColor) {
 		this.colorMicrosegmentacion = microsegmentColor;
 	}
 	
 	public int getOrderOnSuggestList() {
 		return ordenSugerido;
 	}
 	
 	public void setOrderOnSuggestList(int orderOnSuggestList) {
 		this.ordenSugerido = orderOnSuggestList;
 	}
 	
 	public String getClientId() {
 		return clienteCodigo;
 	}
 	
 	public void setClientId(String clientId) {
 		this.clienteCodigo = clientId;
 	}

    public String getProductoNombre() {
        return productoNombre;
    }

    public void setProductoNombre(String productoNombre) {
        this.productoNombre = productoNombre;
    }
}
