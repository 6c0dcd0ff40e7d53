/*
 * Holds one damage record as eight mutable properties, each read and written through a plain
 * getter and setter with no checks and no defaults other than null. As a Serializable object it
 * serializes only when the list held in returnFields is itself a serializable list.
 */
package com.belremex.sdk.android.domain.hspuploadvalidate;

import java.io.Serializable;
import java.util.List;

public class HspDamage implements Serializable {
    private String resourceId;
	private String validity;
	private String direction;
	private String side;
	private String position;
	private List<String> returnFields;
	private String damageIndicator;
	private String base64;
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getSide() {
		return side;
	}
	public void setSide(String side) {
		this.side = side;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public List<String> getReturnFields() {
		return returnFields;
	}
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getReturnFields.
	 */
	public void setReturnFields(List<String> returnFields) {
		this.returnFields = returnFields;
	}
	public String getDamageIndicator() {
		return damageIndicator;
	}
	public void setDamageIndicator(String damageIndicator) {
		this.damageIndicator = damageIndicator;
	}
	public String getBase64() {
		return base64;
	}
	/**
	 * Any string is stored unchanged, including null or empty; nothing here checks that it is
	 * valid Base64.
	 */
	public void setBase64(String base64) {
		this.base64 = base64;
	}
}
