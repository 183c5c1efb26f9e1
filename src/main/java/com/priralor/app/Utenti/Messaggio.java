package com.priralor.app.Utenti;

import java.util.ArrayList;

/**
 * The Class Messaggio.
 */
public class Messaggio {

	/** The nome mittente. */
	private String nomeMittente="";
	
	/** The localita mittente. */
	private String localitaMittente="";
	
	/** The id mittente. */
	private Integer idMittente=0;
	
	/** The id destinatario. */
	private Integer idDestinatario=0;
	
	/** The id richiesta. */
	private Integer idRichiesta=0;
	
	/** The id struttura. */
	private Integer idStruttura=0;
	
	/** The data ora. */
	private String dataOra="";
	
	/** The data lettura. */
	private Integer dataLettura=0;
	
	/** The ora lettura. */
	private Integer oraLettura=0;
	
	/** The testo. */
	private String testo="";
	
	/** The occorrenze. */
	private Integer occorrenze=0;
	
	/** The is messaggio inviato. */
	private Boolean isMessaggioInviato=false;
	
	/** The id foto. */
	private Integer idFoto=0;
	
	/** The id struttura foto. */
	private Integer idStrutturaFoto=0;
	
	/** The array strutture. */
	ArrayList<Integer> arrayStrutture = new ArrayList<>();
	
	/** The array des strutture. */
	ArrayList<String> arrayDesStrutture = new ArrayList<>();
	
	/**
	 * Sets the checks if is messaggio inviato.
	 *
	 * @param isMessaggioInviato the new checks if is messaggio inviato
	 */
	public void setIsMessaggioInviato(Boolean isMessaggioInviato) {
		// True marks a message this user sent. The adapter then takes the recipient as the other
		// party of the conversation, and otherwise the sender.
		this.isMessaggioInviato = isMessaggioInviato;
	}
	
	/**
	 * Sets the localita mittente.
	 *
	 * @param localitaMittente the new localita mittente
	 */
	public void setLocalitaMittente(String localitaMittente) {
		this.localitaMittente = localitaMittente;
	}
	
	/**
	 * Sets the nome mittente.
	 *
	 * @param nomeMittente the new nome mittente
	 */
	public void setNomeMittente(String nomeMittente) {
		this.nomeMittente = nomeMittente;
	}
	
	/**
	 * Sets the occorrenze.
	 *
	 * @param occorrenze the new occorrenze
	 */
	public void setOccorrenze(Integer occorrenze) {
		this.occorrenze = occorrenze;
	}
	
	/**
	 * Sets the ora lettura.
	 *
	 * @param oraLettura the new ora lettura
	 */
	public void setOraLettura(Integer oraLettura) {
		this.oraLettura = oraLettura;
	}
	
	/**
	 * Sets the testo.
	 *
	 * @param testo the new testo
	 */
	public void setTesto(String testo) {
		this.testo = testo;
	}
	
	/**
	 * Gets the array des strutture.
	 *
	 * @return the array des strutture
	 */
	public ArrayList<String> getArrayDesStrutture() {
		// Returns the live list. Its entries pair index by index with getArrayStrutture and give
		// the labels of the structure menu.
		return arrayDesStrutture;
	}
	
	/**
	 * Gets the array strutture.
	 *
	 * @return the array strutture
	 */
	public ArrayList<Integer> getArrayStrutture() {
		// Returns the live list of structure ids. With exactly one entry the adapter opens that
		// detail directly, otherwise it builds a menu from both lists.
		return arrayStrutture;
	}
	
	/**
	 * Gets the data lettura.
	 *
	 * @return the data lettura
	 */
	public Integer getDataLettura() {
		// Zero means not yet read. A positive value is formatted with Utils.formatDateInt and
		// appended to the date of a sent message.
		return dataLettura;
	}
	
	/**
	 * Gets the data ora.
	 *
	 * @return the data ora
	 */
	public String getDataOra() {
		// Shown as stored, before any read-time suffix is added.
		return dataOra;
	}
	
	/**
	 * Gets the id destinatario.
	 *
	 * @return the id destinatario
	 */
	public Integer getIdDestinatario() {
		return idDestinatario;
	}
	
	/**
	 * Gets the id foto.
	 *
	 * @return the id foto
	 */
	public Integer getIdFoto() {
		// Only a positive id shows the photo column and loads the image.
		return idFoto;
	}
	
	/**
	 * Gets the id mittente.
	 *
	 * @return the id mittente
	 */
	public Integer getIdMittente() {
		return idMittente;
	}
	
	/**
	 * Gets the id richiesta.
	 *
	 * @return the id richiesta
	 */
	public Integer getIdRichiesta() {
		return idRichiesta;
	}
	
	/**
	 * Gets the id struttura.
	 *
	 * @return the id struttura
	 */
	public Integer getIdStruttura() {
		return idStruttura;
	}
	
	/**
	 * Gets the id struttura foto.
	 *
	 * @return the id struttura foto
	 */
	public Integer getIdStrutturaFoto() {
		return idStrutturaFoto;
	}
	
	/**
	 * Gets the checks if is messaggio inviato.
	 *
	 * @return the checks if is messaggio inviato
	 */
	public Boolean getIsMessaggioInviato() {
		return isMessaggioInviato;
	}
	
	/**
	 * Gets the localita mittente.
	 *
	 * @return the localita mittente
	 */
	public String getLocalitaMittente() {
		return localitaMittente;
	}
	
	/**
	 * Gets the nome mittente.
	 *
	 * @return the nome mittente
	 */
	public String getNomeMittente() {
		return nomeMittente;
	}
	
	/**
	 * Gets the occorrenze.
	 *
	 * @return the occorrenze
	 */
	public Integer getOccorrenze() {
		return occorrenze;
	}
	
	/**
	 * Gets the ora lettura.
	 *
	 * @return the ora lettura
	 */
	public Integer getOraLettura() {
		// Read time as an hhmmss integer, with zero meaning none. For example 93015 is padded to
		// "093015" and shown as "09:30". Seconds are dropped.
		return oraLettura;
	}
	
	/**
	 * Gets the testo.
	 *
	 * @return the testo
	 */
	public String getTesto() {
		return testo;
	}
	
	/**
	 * Sets the array des strutture.
	 *
	 * @param arrayDesStrutture the new array des strutture
	 */
	public void setArrayDesStrutture(ArrayList<String> arrayDesStrutture) {
		// Stores the given reference, so later changes by the caller show up here.
		this.arrayDesStrutture = arrayDesStrutture;
	}
	
	/**
	 * Sets the array strutture.
	 *
	 * @param arrayStrutture the new array strutture
	 */
	public void setArrayStrutture(ArrayList<Integer> arrayStrutture) {
		// Stores the given reference. It must stay index-aligned with the description list.
		this.arrayStrutture = arrayStrutture;
	}
	
	/**
	 * Sets the data lettura.
	 *
	 * @param dataLettura the new data lettura
	 */
	public void setDataLettura(Integer dataLettura) {
		this.dataLettura = dataLettura;
	}
	
	/**
	 * Sets the data ora.
	 *
	 * @param dataOra the new data ora
	 */
	public void setDataOra(String dataOra) {
		this.dataOra = dataOra;
	}
	
	/**
	 * Sets the id destinatario.
	 *
	 * @param idDestinatario the new id destinatario
	 */
	public void setIdDestinatario(Integer idDestinatario) {
		this.idDestinatario = idDestinatario;
	}
	
	/**
	 * Sets the id foto.
	 *
	 * @param idFoto the new id foto
	 */
	public void setIdFoto(Integer idFoto) {
		this.idFoto = idFoto;
	}
	
	/**
	 * Sets the id mittente.
	 *
	 * @param idMittente the new id mittente
	 */
	public void setIdMittente(Integer idMittente) {
		this.idMittente = idMittente;
	}
	
	/**
	 * Sets the id richiesta.
	 *
	 * @param idRichiesta the new id richiesta
	 */
	public void setIdRichiesta(Integer idRichiesta) {
		this.idRichiesta = idRichiesta;
	}
	
	/**
	 * Sets the id struttura.
	 *
	 * @param idStruttura the new id struttura
	 */
	public void setIdStruttura(Integer idStruttura) {
		this.idStruttura = idStruttura;
	}
	
	/**
	 * Sets the id struttura foto.
	 *
	 * @param idStrutturaFoto the new id struttura foto
	 */
	public void setIdStrutturaFoto(Integer idStrutturaFoto) {
		this.idStrutturaFoto = idStrutturaFoto;
	}

}
