package com.fenvaro.messaging;

/**
 * One MP of the individual-message picker: the name shown in the row and whether its check box
 * is ticked. MessagingActivity fills the list; IndMPListActivity and NamesAdapter read and flip
 * the flag.
 */
public class NameBean {

	private String name = "";
	private boolean selected = false;

	public NameBean() {
	}

	public String getName() {
		return name;
	}

	/**
	 * A null name is kept as "", because IndMPListActivity sorts the list with compareTo on it.
	 */
	public void setName(String name) {
		this.name = (name == null) ? "" : name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
