package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ClientBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientsByDayBean {

  private List<ClientBean> allClients = null;
  private HashMap<String,String> aux = null;
   
  /**
   * Obtiene clientsBeans
   * 
   * @return
   */
  public List<ClientBean> getAllClients() {
    if (allClients == null) {
      allClients = new ArrayList<ClientBean>();
    }
    return allClients;
  }

  /**
   * Asigna all clients bean
   * 
   * @param allClients
   */
  public void setAllClients(List<ClientBean> allClients) {
    this.allClients = allClients;
  }

  /**
   * Agrega un cliente a la lista
   * 
   * @param clientBean
   */
  public void addClient(ClientBean clientBean) {
    getAllClients().add(clientBean);
  }

  /**
   * Agrega todos los clientes a la lista no repetido por el id del cliente.
   * Si el cliente ya esta en la lista no lo adiciona
   * Ademas cambia el dia de los clientes agregados por un 8
   * 
   * @param allClientsFromExt
   */
  public void addAllClient(List<ClientBean> allClientsFromExt) {
    if((allClientsFromExt != null) && (!allClientsFromExt.isEmpty())){
      // Null or empty input returns before this point, leaving allClients untouched, even if it is
      // still null.
      if(this.allClients == null){
        this.allClients = new ArrayList<ClientBean>();
      }
      if(this.aux == null){
        this.aux = new HashMap<String,String>(); 
      }
      boolean agregar;
      for (ClientBean client : allClientsFromExt) {
        agregar = true;
        // aux maps each id added here to itself and lasts across calls. Clients put in through
        // addClient or setAllClients are not recorded, so they never block one here. A null id
        // stores a null value, so null ids are never treated as repeats.
        if((aux.get(client.getId()) != null) && aux.get(client.getId()).equals(client.getId())){
          agregar = false;
        }
        
        if (agregar) {
          // Only clients actually added get day "8", and the caller's objects are changed in
          // place.
          client.setDay("8");
          this.allClients.add(client);
          aux.put(client.getId(), client.getId());
        }
      }
   }
 }
}
