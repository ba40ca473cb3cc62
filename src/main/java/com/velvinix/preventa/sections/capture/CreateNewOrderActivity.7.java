package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.DescuentoSugeridoBean;
import com.velvinix.preventa.persistent.DescuentoSugeridoBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ListaPreciosBeanDBManager;
import com.velvinix.preventa.persistent.MotivoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;
import java.util.HashMap;
import java.util.List;

/**
 * Activity where an order is captured for one client. existeSugeridos and dialogo are static, so
 * every instance shares the same product dialog and flag.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {
        /**
         * true si dentro del contenedor de productos sugeridos
         * existe al menos un producto
         */
        public static boolean existeSugeridos = false;

        /**
         * Elemento que contiene el formulario a subir al usuario cuando va a modificar
         * la informacion de un producto
         */
        public static Dialog dialogo = null;

        /**
         * Almacena el id del cliente del pedido
         */
        public String clientId = null;

    /**
     * Código del motivo de pedido.
     */
    public String motivoPedido = null;

        /**
         * Bean que ontiene la informacion del cliente
         * con el cual se está haciendo el pedido
         */
        public ClientBean cliente = null;

        /**
         * true si se puede poner descuento a los productos
         */
        public boolean permiteDescuento = false;

        /**
         * Permite poner descuentos libremente aunque no haya descuento sugerido
         */
        public boolean permiteDescuentoLibre = false;

        /**
         * permite modificar el valor unitario del producto
         */
        public boolean permiteModificarValor = false;

        /**
         * ProductBean con la inforamcion del producto seleccionado
         */
        private ProductBean productBean = null;

        /**
         * Valor unitario del producto seleccionado para usar en el pedido
         */
        private float valorUnitarioUsar = 0;

        /**
         * Valor que se le desconta al producto para el procentaje de descuento
         */
        private float descuento = 0;

        /**
         * valor del descuento con el que se abre el dialogo del producto
         */
        private float descuentoInicial = 0;

        /**
         * variables que guarda los valores antes de abrir el dialogo del producto
         */
        private float amount = -1;
        private float exchange = -1;
        private float inventariocliente = -1;
        private float solicitado = -1;

        /**
         * Contiene de los precios disponibles para el producto seleccionado
         * el precio con el nombre de la lista con el que coincide.
         */
        ListaPreciosBean precioActivo = null;

        /**
         * Contenedor actual donde esta el producto
         * 0 = SuggestContainer, 1 = totalContainer
         */
        int contenedor = 0;

        /**
         * La variable muestraDialogo es true si el dialog del producto esta en pantalla
         */
        boolean mostrandoDialogo = false;

        /**
         * boton para cambiar al valor maximo del producto
         */
        ImageView cambiarAValorMaximo = null;

        /**
         * boton para cambiar al valor minimo del producto
         */
        ImageView cambiarAValorMinimo = null;

        /**
         * Buscdar las ultimas cantidades cargadas para el cliente
         */
        CargaDeHistoricosAsincrona tempCH = null;


        /**
         * almacena los conceptos de cambio para saber si se usa el campo especial
         */
        HashMap<String, EditText> detalleCambios = new HashMap<String, EditText>();

        /**
         * contiene todos los conceptos de cambio
         */
        List<ConceptoCambioBean> conceptosCambio = null;

    private Mensaje message = new Mensaje();

        /**
         * contenedor con la informacion de los totales del pedido
         */
        public TotalContainer totalContainer = null;

        /**
         * Contenedor con la informacion de los productos de la categoria mix del pedido
         */
        private MixProductosContenedor mixContainer = null;

        /**
         * Contenedor con la informacion de los productos de la categoria de impulsar del pedido
         */
        private ImpulsarProductosContenedor impulsarContainer = null;

        /**
         * Contenedor con la informacion de los productos sugeridos para el pedido
         */
        public SuggestContainer suggestContainer = null;

        /**
         * El contenedor de productos principal con un resumen de los cambios que se le hicieron al pedido
         */
        private OrderContainer orderContainer = null;

        String tem;




		/**
         * Retorna si se debe mostrar la barra de navegacionn.
         * @return Retorna true si se debe mostrar, lo contrario en caso contraro.
         */
        public boolean showNavgationBar(){

		    // The preference is stored as text. Anything that Util.isBoolean rejects, including a
		    // missing value, leaves the bar shown.
		    String showNavigationBar = PreferencesUtils.getPreference("SHOW_NAVIGATION_BAR");
		    boolean result = true;

		    if(Util.isBoolean(showNavigationBar)){
		    	result = Boolean.parseBoolean(showNavigationBar);		    	
		    }
		    
		    return result;
        }

	@Override
        protected void onDestroy() {
            super.onDestroy();
	        // This runs after super.onDestroy(), so message is released only once the activity has
	        // torn down.
	        message.onDestroyInGuiThread();
        }



    /**
     * Método para seleccionar el motivo del pedido.
     */
    private void seleccionarMotivoPedido(){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.seleccionar_motivo_pedido);
        dialog.setCancelable(true);

        final Spinner motivosPedido=(Spinner)dialog.findViewById(R.id.spn_motivo_pedido1);
        // The spinner lists order reasons from MotivoPedidoBeanDBManager. Its items are turned
        // back into a code in getMotivoPedido.
        motivosPedido.setAdapter(MotivoPedidoBeanDBManager.getInstance().getArrayAdapter(R.layout.simple_list_item_estandar_bus));

        Button btnReady=(Button)dialog.findViewById(R.id.spn_motivo_pedido_ok);

        btnReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                motivoPedido = getMotivoPedido(motivosPedido);

                dialog.dismiss();
            }
        });

        // The dismiss listener also reads the spinner, so closing the dialog with back or a touch
        // outside still records the selected reason, not only the OK button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                motivoPedido = getMotivoPedido(motivosPedido);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Método para obtener el código del motivo del pedido seleccionado.
     * @param spn spinner con los motivos de pedido
     * @return código del motivo seleccionado
     */
    private String getMotivoPedido(Spinner spn){
        // With no selection, an empty label is passed to getIdByLabelOrId.
        String motivo = "";

        if(spn.getSelectedItem()!= null){
            motivo = spn.getSelectedItem().toString();
        }

        return MotivoPedidoBeanDBManager.getInstance().getIdByLabelOrId(motivo);
    }

        /**
         * Carga la informacion del producto seleccionado
         * y prepara el dialogo para editar sus valores.
         * @param productId -> id del producto a seleccionar
         * @param contenedor -> 0 = SuggestContainer, 1 = totalContainer
         */
        public void getDialogoProducto(String productId, int contenedor){
            // The cached values drop from their declared -1 to 0 on every opening, so -1 only
            // appears before the first dialog.
            this.mostrandoDialogo = true;
            this.amount = 0;
            this.exchange = 0;
            this.inventariocliente = 0;
            this.solicitado = 0;
            this.contenedor = contenedor;

            ProductBean productBeanFromCurrentOrder = PersistentApi.getProductFromCurrentOrderTable(productId, clientId);

            productBean = PersistentApi.getProductFromProductTalble(productId);

            // Only the container the dialog came from is deactivated. Any other contenedor value
            // deactivates none.
            if(contenedor==0){
                suggestContainer.activar = false;
            }else if(contenedor==1){
                totalContainer.activar = false;
            }

            // A faltante flag of "1" only shows a warning, and the dialog still opens.
            if(productBean.getFaltante().equals("1")){
                Toast.makeText(ApplicationContext.getInstance(),
                                "Producto sin inventario en bodega.",
                                Toast.LENGTH_LONG).show();
            }
            //conceptos de cambio
            if(conceptosCambio!=null && !conceptosCambio.isEmpty()){
                for(ConceptoCambioBean conceptoCambio:conceptosCambio){
                    // Every code in conceptosCambio needs an EditText in detalleCambios. The field
                    // is cleared first, so a concept with no stored detail shows empty.
                    EditText etConcepto=detalleCambios.get(conceptoCambio.getCodigo());
                    etConcepto.setHighlightColor(Color.parseColor("#66B3FF"));
                    etConcepto.setText("");
                    try {
                        DetalleCambioProcesoBean beandetalle=
                                DetalleCambioProcesoBeanDBManager.getInstance().getBean(
                                        productBean.getCodigo()+"",
                                        clientId,
                                        conceptoCambio.getCodigo());
                        if(beandetalle!=null){
                            etConcepto.setText(Util.getDoubleAsFormattedDoubleToEdit(beandetalle.getCantidad()));
                            // exchange becomes the sum of all stored change quantities for this
                            // product and client. If the parse fails after setText, the field
                            // shows the value but it is not added.
                            exchange+=Float.valueOf(beandetalle.getCantidad());
                        }
                    } catch (Exception e) {
                        // si falla la carga del detalle el concepto queda vacio
                    }
                }
            }


            valorUnitarioUsar = productBean.getValorUnitario();
            // A product already in the current order keeps its stored amounts and unit price. No
            // price-range checks are applied on this path.
            if(productBeanFromCurrentOrder != null){
                amount = productBeanFromCurrentOrder.getAmount();
                inventariocliente = productBeanFromCurrentOrder.getInventarioCliente();
                solicitado = productBeanFromCurrentOrder.getSolicitado();
                valorUnitarioUsar = productBeanFromCurrentOrder.getUnitValue();

                if(!permiteModificarValor){
                    ((TableRow) dialogo.findViewById(R.id.ly_valor_unitario_producto_modificable)).setVisibility(View.GONE);
                }

                // The discount row stays visible only when discounts are allowed and the line
                // carries a suggested discount above 0, or when free discounts are allowed.
                if((permiteDescuento && productBeanFromCurrentOrder.getDescuentoSugerido() > 0) || permiteDescuentoLibre){

                    descuento = productBeanFromCurrentOrder.getDescuentoSugerido();
                    descuentoInicial = productBeanFromCurrentOrder.getDescuentoSugerido();

                }else{
                    descuento = 0;
                    ((TableRow) dialogo.findViewById(R.id.ly_descuento_producto_modificable)).setVisibility(View.GONE);
                }
            }else{
                if(this.cliente != null && this.cliente.getListaPrecios() != null){
                    // Only the first row for this product in the client's price list is used.
                    List<ListaPreciosBean> beansPrecios = ListaPreciosBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_producto='"+productId+"' AND codigo='"+this.cliente.getListaPrecios()+"'");
                    if(beansPrecios != null && !beansPrecios.isEmpty()){
                        // A reversed range is swapped on the loaded bean, so the later checks can
                        // rely on min <= max.
                        if(beansPrecios.get(0).getValorMaximo()<beansPrecios.get(0).getValorMinimo()){
                            float tem=beansPrecios.get(0).getValorMaximo();
                            beansPrecios.get(0).setValorMaximo(beansPrecios.get(0).getValorMinimo());
                            beansPrecios.get(0).setValorMinimo(tem);
                        }
                        precioActivo = beansPrecios.get(0);
                        // A minimum of 0 counts as unset and becomes the lower of the list unit
                        // price and the product minimum. For example, a unit price of 100 and a
                        // product minimum of 80 give 80.
                        if(precioActivo.getValorMinimo()==0){
                            precioActivo.setValorMinimo(
                                    precioActivo.getValorUnitario()<productBean.getValorMinimo()?
                                            precioActivo.getValorUnitario():
                                            productBean.getValorMinimo()
                            );
                        }
                        // A maximum of 0 counts as unset and becomes the higher of the list unit
                        // price and the product maximum. For example, 100 and 120 give 120.
                        if(precioActivo.getValorMaximo()==0)
                            precioActivo.setValorMaximo(
                                    precioActivo.getValorUnitario()>productBean.getValorMaximo()?
                                            precioActivo.getValorUnitario():
                                            productBean.getValorMaximo()
                            );
                        // A bound that is still 0 counts as no bound. A price outside the range is
                        // replaced by the maximum, even when it fell below the minimum. For
                        // example, with range 80..120, both 130 and 50 become 120.
                        if((beansPrecios.get(0).getValorUnitario() < beansPrecios.get(0).getValorMinimo() && beansPrecios.get(0).getValorMinimo() > 0) ||
                                (beansPrecios.get(0).getValorUnitario() > beansPrecios.get(0).getValorMaximo() && beansPrecios.get(0).getValorMaximo() > 0)){

                            valorUnitarioUsar = beansPrecios.get(0).getValorMaximo();
                        }else{
                            valorUnitarioUsar = beansPrecios.get(0).getValorUnitario();
                        }
                    }else{
                        // Without a list price, the product's own range is normalised and applied
                        // the same way.
                        if(productBean.getValorMaximo()<productBean.getValorMinimo()){
                            float tem=productBean.getValorMaximo();
                            productBean.setValorMaximo(productBean.getValorMinimo());
                            productBean.setValorMinimo(tem);
                        }
                        if((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) ||
                                (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)){

                            valorUnitarioUsar = productBean.getValorMaximo();
                        }else{
                            valorUnitarioUsar = productBean.getUnitValue();
                        }
                    }
                }else{
                    if(productBean.getValorMaximo()<productBean.getValorMinimo()){
                        float tem=productBean.getValorMaximo();
                        productBean.setValorMaximo(productBean.getValorMinimo());
                        productBean.setValorMinimo(tem);
                    }
                    if((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) ||
                            (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)){

                        valorUnitarioUsar = productBean.getValorMaximo();
                    }else{
                        valorUnitarioUsar = productBean.getUnitValue();
                    }
                }

                // The max/min buttons get new listeners only on this path. For products already in
                // the order they keep whatever listeners they had.
                if(!permiteModificarValor){
                    ((TableRow) dialogo.findViewById(R.id.ly_valor_unitario_producto_modificable)).setVisibility(View.GONE);
                }else{
                    cambiarAValorMaximo.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // precioActivo is read at click time. It is set only when a list price
                            // is found and is not cleared in this method.
                            if(precioActivo == null){
                                // The max button only raises the price. For example, a current
                                // value of 150 with a maximum of 120 stays 150.
                                valorUnitarioUsar = productBean.getValorMaximo() > valorUnitarioUsar ? productBean.getValorMaximo() : valorUnitarioUsar;
                            }else{
                                valorUnitarioUsar = precioActivo.getValorMaximo() > valorUnitarioUsar ? precioActivo.getValorMaximo() : valorUnitarioUsar;
                            }

                            EditText etValorUnitario = (EditText)dialogo.findViewById(R.id.tv_valor_unitario_producto_modificable);
                            etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(valorUnitarioUsar+""));
                        }
                    });

                    cambiarAValorMinimo.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            if(precioActivo == null){
                                // The min button always sets the minimum, even when that is above
                                // the current value.
                                valorUnitarioUsar = productBean.getValorMinimo();
                            }else{
                                valorUnitarioUsar = precioActivo.getValorMinimo();
                            }

                            EditText etValorUnitario = (EditText)dialogo.findViewById(R.id.tv_valor_unitario_producto_modificable);
                            etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(valorUnitarioUsar+""));
                        }
                    });
                }


                // A client-specific discount for this product takes precedence over the product's
                // suggested discount.
                List<DescuentoSugeridoBean> descuentoPersonalizado =
                    DescuentoSugeridoBeanDBManager.getInstance().getAllBeansWithCondicion(
                        "codigo_cliente='" + this.cliente.getId() +
                        "' AND codigo_producto='" + productId + "'"
                    );

                // Order of checks: the client discount above 0, then the product's suggested
                // discount, then a free discount starting at 0. If none applies, the row is hidden
                // and no discount is used.
                if(permiteDescuento && descuentoPersonalizado != null && !descuentoPersonalizado.isEmpty() &&
                    descuentoPersonalizado.get(0).getValorDescuento() > 0){

                    descuento = descuentoPersonalizado.get(0).getValorDescuento();
                    descuentoInicial = descuentoPersonalizado.get(0).getValorDescuento();

                }else if(permiteDescuento && productBean.getDescuentoSugerido() > 0){

                    descuento = productBean.getDescuentoSugerido();
                    descuentoInicial = productBean.getDescuentoSugerido();

                }else if(permiteDescuentoLibre){

                    // descuentoInicial is not reset here, so it keeps the value from the previous
                    // dialog.
                    descuento = 0;

                }else{
                    descuento = 0;
                    ((TableRow) dialogo.findViewById(R.id.ly_descuento_producto_modificable)).setVisibility(View.GONE);
                }
            }

            // This branch undoes the opening state. It clears mostrandoDialogo and the
            // dialogoAbierto flag on every container that exists, cancels any pending history
            // load, and hides the shared dialog.
            if(productBean!=null){
                productBean.setClientId(this.clientId);
                iniciarDialogoProducto();
            }else{
                mostrandoDialogo = false;
                // suggestContainer is only touched when suggested products exist.
                if(existeSugeridos){
                    suggestContainer.dialogoAbierto = false;
                }
                totalContainer.dialogoAbierto = false;
                if(impulsarContainer != null){
                    impulsarContainer.dialogoAbierto = false;
                }
                if(mixContainer != null){
                    mixContainer.dialogoAbierto = false;
                }
                if(orderContainer != null){
                    orderContainer.dialogoAbierto = false;
                }
                if(tempCH!=null){
                    tempCH.cancel(true);
                    tempCH = null;
                }
                CreateNewOrderActivity.dialogo.hide();
            }
        }
}
