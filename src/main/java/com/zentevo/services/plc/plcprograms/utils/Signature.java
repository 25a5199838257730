package com.zentevo.services.plc.plcprograms.utils;

/**
 * Classe contenant les informations contenues dans la signature des MCO
 * 
 */
public class Signature {

	public Signature(int cid, int mid, int lid, int did) {
		this.cid = cid;
		this.mid = mid;
		this.lid = lid;
		this.did = did;
	}

	/**
	 * nomAppli, versionAppli and signature stay null for signatures built without text.
	 */
	public Signature() {
		cid = 0;
		mid = 0;
		lid = 0;
		did = 0;
	}

	/**
	 * Créé une signature à partir du nom de l'application et d'une chaine de
	 * caractères que référence les CID MID LID DID (Ex :
	 * "Grafcet26ScsNis:02/0000/3226/0317/0005").
	 * 
	 */
	public Signature(String signatureText) {

		// Expects "name:version/cid/mid/lid/did". No colon, or fewer than five slash fields,
		// throws ArrayIndexOutOfBoundsException; a non-numeric field throws NumberFormatException.
		String[] textTab = signatureText.split(":");
		nomAppli = textTab[0];

		textTab = textTab[1].split("/");
		// The field order is cid, mid, lid, did, although the locals are read in a different
		// order. "02/0000/3226/0317/0005" gives version "02", cid 0, mid 3226, lid 317 and did 5,
		// because parseInt drops leading zeros.
		String stringCid = textTab[1];
		String stringLid = textTab[3];
		String stringMid = textTab[2];
		String stringDid = textTab[4];

		versionAppli = textTab[0];
		cid = Integer.parseInt(stringCid);
		mid = Integer.parseInt(stringMid);
		lid = Integer.parseInt(stringLid);
		did = Integer.parseInt(stringDid);
	}

	/**
	 * Défini le code de compilateur (CID) utilisé pour la création du MCO.
	 * 
	 * @param cid
	 *            : Compiler id.
	 */
	public void setCid(int cid) {
		this.cid = cid;
	}

	/**
	 * Retourne le code de compilateur (CID) utilisé pour la création du MCO.
	 * 
	 * @return Compiler id (CID).
	 */
	public int getCid() {
		return this.cid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * Retourne le code modèle de PLC pour lequel le MCO a été créé.
	 * 
	 * @return model id (MID);
	 */
	public int getMid() {
		return this.mid;
	}

	/**
	 * Défini le code langage (LID) défini par l'OMC
	 * 
	 * @param lid
	 *            : language id
	 */
	public void setLid(int lid) {
		this.lid = lid;
	}

	/**
	 * Retourne le code langage (LID) défini par l'OMC.
	 * 
	 * @return Language id (LID).
	 */
	public int getLid() {
		return this.lid;
	}

	/**
	 * Défini la version de signature du MCO (DID).
	 * 
	 * @param did
	 */
	public void setDid(int did) {
		this.did = did;
	}

	/**
	 * Retourne la version de signature du MCO (DID).
	 * 
	 * @return DID.
	 */
	public int getDid() {
		return this.did;
	}

	/**
	 * Compare le did de l'objet avec un autre did. Retourne vraie en cas de
	 * changement du did.
	 * 
	 * @param did
	 *            paramètre comparé.
	 * @return indique si une différence entre les did a été trouvé.
	 */
	public boolean compareDid(int did) {
		// A difference is also stored, so a second call with the same value returns false.
		boolean status = false;
		if (this.did != did) {
			status = true;
			this.did = did;
		}
		return status;
	}

	/**
	 * Same rule as compareDid: on a change, returns true and keeps the new mid.
	 */
	public boolean compareMid(int mid) {
		boolean status = false;
		if (this.mid != mid) {
			status = true;
			this.mid = mid;
		}
		return status;
	}

	/**
	 * Compare les parties nom d'application, Cid et Lid avec celles de la
	 * signature donnée.
	 * 
	 * @param signature
	 *            signature à comparer
	 * @return true si le nom d'application, le Cid et le Lid sont égaux
	 */
	public boolean compareNomAppliAndOthersSign(String signature) {
		boolean status = true;

		// This form has no colon: the name is field 0, cid is field 1 and lid is field 3. Field 2
		// is never read, and fewer than four fields throws.
		String[] textTab = signature.split("/");
		String stringNomAppli = textTab[0];
		String stringCid = textTab[1];
		String stringLid = textTab[3];

		int cid = Integer.parseInt(stringCid);
		int lid = Integer.parseInt(stringLid);

		if (!stringNomAppli.equals(nomAppli)) {// Différence sur le nom => refus de
											// l'appli
			return false;
		} else {
			if (this.lid != lid) {
				return false;
			}
			if (cid != this.cid) {
				return false;
			}
		}
		return status;
	}

	/**
	 * fonction permettant d'obtenir la signature de l'objet Signature au format
	 * suivant : CID/MID/LID/DID.
	 * 
	 * @return MCO signature.
	 */
	public String getSignature() {
		// Leading zeros and the application name are not kept, e.g. cid 0, mid 3226, lid 317, did
		// 5 gives "0/3226/317/5". The result is also kept in the signature field.
		String cidString = String.valueOf(this.cid);
		String midString = String.valueOf(this.mid);
		String lidString = String.valueOf(this.lid);
		String didString = String.valueOf(this.did);

		if (signature != null) {
			signature = null;
		}
		signature = new String(cidString + "/" + midString + "/" + lidString + "/" + didString);
		return signature;
	}

	protected int cid = 0;
	protected int mid = 0;
	protected int lid = 0;
	protected int did = 0;

	protected int omc = 0;

	public void setOmc(int omc) {
		this.omc = omc;
	}

	public int getOmc() {
		return this.omc;
	}

	protected String signature = null;
	protected String nomAppli = null;
	protected String versionAppli = null;
}
